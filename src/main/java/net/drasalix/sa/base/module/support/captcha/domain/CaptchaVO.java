/*
 * Captcha sent to the client; the tests use captchaUuid to find its code in Redis.
 */
package net.drasalix.sa.base.module.support.captcha.domain;

import lombok.Data;

/**
 * 图形验证码
 */
@Data
public class CaptchaVO {

    private String captchaUuid;

    private String captchaBase64Image;

    private Long expireSeconds;
}
