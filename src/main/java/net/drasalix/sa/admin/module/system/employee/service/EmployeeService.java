/*
 * Thin wrapper over EmployeeDao that offers id lookups and a department member listing used to
 * resolve data scope.
 */
package net.drasalix.sa.admin.module.system.employee.service;

import net.drasalix.sa.admin.module.system.employee.dao.EmployeeDao;
import net.drasalix.sa.admin.module.system.employee.domain.entity.EmployeeEntity;
import org.springframework.stereotype.Service;

import javax.annotation.Resource;
import java.util.List;

@Service
public class EmployeeService {

    @Resource
    private EmployeeDao employeeDao;

    public EmployeeEntity queryById(Long employeeId) {
        return employeeDao.selectById(employeeId);
    }

    /**
     * Behaves the same as queryById; both return null for an unknown id.
     */
    public EmployeeEntity getById(Long employeeId) {
        return employeeDao.selectById(employeeId);
    }

    /**
     * 部门（律所）下未禁用的员工
     */
    public List<EmployeeEntity> getByDepartmentId(Long departmentId) {
        // Passing false limits the list to enabled employees, and the query itself excludes
        // soft-deleted rows.
        return employeeDao.selectByDepartmentId(departmentId, false);
    }
}
