/*
 * Holds the current request's user in a thread-local.
 */
package net.drasalix.sa.base.common.util;

import net.drasalix.sa.base.common.domain.RequestUser;

/**
 * 当前请求的用户，由登录拦截器绑定
 */
public class SmartRequestUtil {

    private static final ThreadLocal<RequestUser> REQUEST_USER = new ThreadLocal<>();

    public static void setRequestUser(RequestUser requestUser) {
        REQUEST_USER.set(requestUser);
    }

    public static RequestUser getRequestUser() {
        return REQUEST_USER.get();
    }

    /**
     * Servlet threads are reused, so without remove() a later request on the same thread would see
     * this user.
     */
    public static void remove() {
        REQUEST_USER.remove();
    }
}
