/*
 * Common shape of the error enums: a numeric code and a message.
 */
package net.drasalix.sa.base.common.code;

/**
 * 错误码
 */
public interface ErrorCode {

    int getCode();

    String getMsg();
}
