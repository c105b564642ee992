package net.drasalix.sa.admin.module.system.login.domain;

/**
 * 缓存常量
 */
public interface RedisConstant {
    //邮箱验证码
    public static final String EMAIL = "EMAIL_";
    //手机号验证码
    public static final String PHONE = "PHONE_";
    // 邮箱验证码，用于请求重复检查
    public static final String EMAIL_REQUEST_VERIFY = "EMAIL_REQUEST_VERIFY_";
    // 十秒
    public static final int EXPIRE_TEN_SECOND = 10;
    // 一分钟
    public static final int EXPIRE_ONE_MINUTE = 60;
    // 五分钟
    public static final int EXPIRE_FIVE_MINUTE = 300;
    // 半小时
    public static final int EXPIRE_HALF_HOUR = 1800;
    // 一天
    public static final int EXPIRE_ONE_DAY = 86400;

}
