/*
 * The logged-in user, as SmartRequestUtil holds it for each thread.
 */
package net.drasalix.sa.base.common.domain;

/**
 * 请求的用户
 */
public interface RequestUser {

    Long getUserId();
}
