/*
 * User types. Each pairs a numeric value with a desc that matches t_role.role_code, the same text
 * that RoleDao returns as RoleVO.roleCode.
 */
package net.drasalix.sa.base.common.enumeration;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 用户类型；desc 即数据库中的角色编码
 */
@Getter
@AllArgsConstructor
public enum UserTypeEnum {

    ADMIN_EMPLOYEE(1, "admin_employee"),

    CEO(2, "ceo"),

    CTO(3, "cto"),

    STAFF(4, "staff"),

    USER(5, "user"),

    Admin(6, "admin");

    private final Integer value;

    private final String desc;
}
