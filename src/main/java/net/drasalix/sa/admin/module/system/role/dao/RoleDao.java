/*
 * Reads an employee's roles, the permissions those roles grant, and a role's data view type, using
 * hand-written SQL over the role, role-employee and role-data-scope tables.
 */
package net.drasalix.sa.admin.module.system.role.dao;

import net.drasalix.sa.admin.module.system.role.domain.vo.RoleVO;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

import java.util.List;

@Mapper
public interface RoleDao {

    /**
     * An employee linked to no role gets an empty list. Ordering by role_id keeps the result the
     * same from one call to the next.
     */
    @Select("SELECT r.role_id, r.role_code FROM t_role r JOIN t_role_employee re ON re.role_id = r.role_id"
            + " WHERE re.employee_id = #{employeeId} ORDER BY r.role_id")
    List<RoleVO> selectRoleByEmployeeId(@Param("employeeId") Long employeeId);

    /**
     * DISTINCT collapses a permission that more than one of the employee's roles grants.
     */
    @Select("SELECT DISTINCT p.permission FROM t_role_permission p JOIN t_role_employee re ON re.role_id = p.role_id"
            + " WHERE re.employee_id = #{employeeId}")
    List<String> selectPermissionByEmployeeId(@Param("employeeId") Long employeeId);

    /**
     * Returns null when the role has no data-scope row.
     */
    @Select("SELECT view_type FROM t_role_data_scope WHERE role_id = #{roleId} LIMIT 1")
    Integer selectViewTypeByRoleId(@Param("roleId") Long roleId);
}
