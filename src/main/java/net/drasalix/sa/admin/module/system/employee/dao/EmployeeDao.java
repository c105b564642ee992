/*
 * Mapper for t_employee that adds two SQL lookups to BaseMapper's id-based operations.
 */
package net.drasalix.sa.admin.module.system.employee.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import net.drasalix.sa.admin.module.system.employee.domain.entity.EmployeeEntity;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

import java.util.List;

@Mapper
public interface EmployeeDao extends BaseMapper<EmployeeEntity> {

    /**
     * Returns the department's non-deleted employees whose disabled flag equals the argument, or
     * an empty list when none match.
     */
    @Select("SELECT * FROM t_employee WHERE department_id = #{departmentId} AND disabled_flag = #{disabledFlag} AND deleted_flag = 0")
    List<EmployeeEntity> selectByDepartmentId(@Param("departmentId") Long departmentId, @Param("disabledFlag") boolean disabledFlag);

    /**
     * Returns the non-deleted employee with this login name. Disabled accounts are still returned,
     * so callers must check the flag themselves.
     */
    @Select("SELECT * FROM t_employee WHERE login_name = #{loginName} AND deleted_flag = 0")
    EmployeeEntity selectByLoginName(@Param("loginName") String loginName);
}
