/*
 * Request body shared by the employee, consumer and phone login flows. Only loginName and password
 * carry NotBlank, while LoginService checks the captcha, phone and code fields itself.
 */
package net.drasalix.sa.admin.module.system.login.domain;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import javax.validation.constraints.NotBlank;

/**
 * 登录（登录名 + 密码 + 图形验证码；手机号登录用 phone + code）
 */
@Data
public class LoginForm {

    @Schema(description = "登录名")
    @NotBlank(message = "登录名不能为空")
    private String loginName;

    @Schema(description = "密码")
    @NotBlank(message = "密码不能为空")
    private String password;

    @Schema(description = "图形验证码")
    private String captchaCode;

    @Schema(description = "图形验证码uuid")
    private String captchaUuid;

    @Schema(description = "手机号")
    private String phone;

    @Schema(description = "短信验证码")
    private String code;
}
