/*
 * Account record for a public user, holding the login name, display name, phone, password, status
 * and binding flags, and time values. Lombok @Data generates its accessors, equals, hashCode and
 * toString. Creation and expiry times are LocalDateTime, while the active time is held as a
 * String.
 */
package net.drasalix.sa.admin.module.system.login.domain;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.time.LocalDateTime;

/**
 *C端用户账户
*/

@Data
public class PublicUserInfo {

@Schema(description = "用户id")
private int userId;

@Schema(description = "登陆名")
private String loginName;

@Schema(description = "用户名")
private String userName;

@Schema(description = "手机号")
private String loginPhone;

@Schema(description = "密码")
private String loginPassword;

@Schema(description = "账号创建时间")
private LocalDateTime createTime;

@Schema(description = "账号有效时间")
private String activeTime;

@Schema(description = "账号到期时间")
private LocalDateTime blockingTime;

@Schema(description = "账号状态")
private int userStatus;

@Schema(description = "绑定状态")
private int bindStatus;

}
