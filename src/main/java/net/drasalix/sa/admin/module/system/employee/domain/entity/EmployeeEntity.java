/*
 * Maps t_employee: login credentials, display name, owning department, cost-related flags and
 * status flags.
 */
package net.drasalix.sa.admin.module.system.employee.domain.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.time.LocalDateTime;

/**
 * 员工（账号）；部门即所属律所
 */
@Data
@TableName("t_employee")
public class EmployeeEntity {

    @TableId(type = IdType.AUTO)
    private Long employeeId;

    private String loginName;

    /**
     * Holds the SHA-256 hex digest of the password, which LoginService compares against the hashed
     * input.
     */
    private String loginPwd;

    private String actualName;

    private Long departmentId;

    private String certificateNumber;

    private Boolean costReportViewOnly;

    private Boolean costVisibleFlag;

    private Boolean disabledFlag;

    private Boolean deletedFlag;

    /**
     * Null until the first successful login, and LoginService treats that null as the first-login
     * signal.
     */
    private LocalDateTime lastLoginTime;
}
