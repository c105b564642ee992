/*
 * Consumer registration input. Matching fields are copied into the new account, the password is
 * replaced by its hash, and code must equal the SMS code in Redis.
 */
package net.drasalix.sa.admin.module.system.login.domain;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

/**
 * C端用户注册
 */
@Data
public class RegisterForm {

    @Schema(description = "登陆名")
    private String loginName;

    @Schema(description = "用户名")
    private String userName;

    @Schema(description = "手机号")
    private String loginPhone;

    @Schema(description = "密码")
    private String loginPassword;

    @Schema(description = "短信验证码")
    private String code;
}
