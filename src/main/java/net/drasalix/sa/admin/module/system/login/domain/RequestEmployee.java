/*
 * Per-request identity built by LoginService.getRequestEmployee. Consumer accounts leave
 * employeeId and departmentId null, so getUserId returns null for them.
 */
package net.drasalix.sa.admin.module.system.login.domain;

import lombok.Data;
import net.drasalix.sa.base.common.domain.RequestUser;

/**
 * 当前请求的登录员工；departmentId 即所属律所 id
 */
@Data
public class RequestEmployee implements RequestUser {

    private Long employeeId;

    private String loginName;

    private String actualName;

    private Long departmentId;

    private Boolean costReportViewOnly;

    private Boolean costVisibleFlag;

    @Override
    public Long getUserId() {
        return employeeId;
    }
}
