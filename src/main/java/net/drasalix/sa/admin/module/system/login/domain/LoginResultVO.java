/*
 * Response for login, registration and the first-login query. It is filled by copying a
 * RequestEmployee and then adding department name, role code, token and first-login flag.
 */
package net.drasalix.sa.admin.module.system.login.domain;

import lombok.Data;

/**
 * 登录结果
 */
@Data
public class LoginResultVO {

    private String token;

    private Long employeeId;

    private String loginName;

    private String actualName;

    private Long departmentId;

    private String departmentName;

    private String roleCode;

    /**
     * 是否第一次登录
     */
    private Boolean firstLogin;
}
