/*
 * Static helpers over the current request's user and that user's role list. Every role check reads
 * only the first role's code and compares it with the description of one UserTypeEnum constant.
 * The combined checks OR those single checks together.
 */
package net.drasalix.sa.admin.util;

import java.util.List;

import net.drasalix.sa.admin.module.system.login.domain.RequestEmployee;
import net.drasalix.sa.admin.module.system.role.domain.vo.RoleVO;
import net.drasalix.sa.base.common.domain.RequestUser;
import net.drasalix.sa.base.common.enumeration.UserTypeEnum;
import net.drasalix.sa.base.common.util.SmartRequestUtil;

public final class AdminRequestUtil {

    public static RequestEmployee getRequestUser() {
        // Casts whatever user SmartRequestUtil holds. A null user stays null, but a RequestUser of
        // another subtype throws ClassCastException.
        return (RequestEmployee) SmartRequestUtil.getRequestUser();
    }

    public static Long getRequestUserId() {
        RequestUser requestUser = getRequestUser();
        // Returns null when no user is attached to the request.
        return null == requestUser ? null : requestUser.getUserId();
    }

    /**
     * 判断是否是协会角色（角色编码需与系统实际值一致）
     */
    public static boolean isAssociationRole(List<RoleVO> roles) {
        if (roles == null || roles.isEmpty()) {
            return false;
        }
        // Only the first role counts, so a matching role at a later index is ignored.
        String roleCode = roles.get(0).getRoleCode();
        if (roleCode == null) {
            return false;
        }

        // The comparison ignores case, so "ceo" and "CEO" both match the CEO description.
        return UserTypeEnum.CEO.getDesc().equalsIgnoreCase(roleCode);
    }

    /**
     * 判断是否是律所负责人角色（角色编码需与系统实际值一致）
     */
    public static boolean isFirmDirectorRole(List<RoleVO> roles) {
        if (roles == null || roles.isEmpty()) {
            return false;
        }
        String roleCode = roles.get(0).getRoleCode();
        if (roleCode == null) {
            return false;
        }
        // Uses the same first-role, case-insensitive rule as isAssociationRole.
        return UserTypeEnum.CTO.getDesc().equalsIgnoreCase(roleCode);
    }

    /**
     * 判断是否是律所员工角色（角色编码需与系统实际值一致）
     */
    public static boolean isFirmStaffRole(List<RoleVO> roles) {
        if (roles == null || roles.isEmpty()) {
            return false;
        }
        String roleCode = roles.get(0).getRoleCode();
        if (roleCode == null) {
            return false;
        }
        return UserTypeEnum.STAFF.getDesc().equalsIgnoreCase(roleCode);
    }

    /**
     * 判断是否是律所角色（负责人或员工）
     */
    public static boolean isFirmRole(List<RoleVO> roles) {
        // True when the first role matches either the director or the staff description.
        return isFirmDirectorRole(roles) || isFirmStaffRole(roles);
    }

    /**
     * 判断是否是律师角色
     */
    public static boolean isLawyerRole(List<RoleVO> roles) {
        if (roles != null && !roles.isEmpty()) {
            // Unlike the other checks, this uses case-sensitive equals. A null role code gives
            // false because equals(null) is false.
            return UserTypeEnum.USER.getDesc().equals(roles.get(0).getRoleCode());
        }
        return false;
    }

    /**
     * 判断用户是否有服务申请权限（律所负责人、律师 或 协会）
     *
     * @param roles 用户角色列表
     * @return true-有权限，false-无权限
     */
    public static boolean hasServiceApplyPermission(List<RoleVO> roles) {
        // True when the first role is a director, lawyer or association role.
        return isFirmDirectorRole(roles) || isLawyerRole(roles) || isAssociationRole(roles);
    }

    /**
     * 获取第一个角色的角色编码
     *
     * @param roles 用户角色列表
     * @return 角色编码，无角色时为null
     */
    public static String getRoleCode(List<RoleVO> roles) {
        if (roles != null && !roles.isEmpty()) {
            // May still return null when the first role has no code.
            return roles.get(0).getRoleCode();
        }
        return null;
    }

}
