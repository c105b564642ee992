/*
 * Works out which employee ids a viewer may see. A role's stored scope value is read through the
 * role DAO. For the department scope, the viewer's department colleagues are listed through
 * EmployeeService. The viewer's own id is always part of the result.
 */
package net.drasalix.sa.admin.module.system.datascope.service;

import net.drasalix.sa.admin.module.system.datascope.constant.DataScopeViewTypeEnum;
import net.drasalix.sa.admin.module.system.employee.domain.entity.EmployeeEntity;
import net.drasalix.sa.admin.module.system.employee.service.EmployeeService;
import net.drasalix.sa.admin.module.system.role.dao.RoleDao;
import org.springframework.stereotype.Service;

import javax.annotation.Resource;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@Service
public class DataScopeViewService {

    @Resource
    private RoleDao roleDao;

    @Resource
    private EmployeeService employeeService;

    /**
     * 角色的数据可见范围（DataScopeViewTypeEnum 的 value）
     */
    public Integer getOneByRoleId(Long roleId) {
        return roleDao.selectViewTypeByRoleId(roleId);
    }

    /**
     * 按可见范围，员工能看到的员工 id
     */
    public List<Long> getCanViewEmployeeId(DataScopeViewTypeEnum viewType, Long employeeId) {
        List<Long> employeeIdList = new ArrayList<>();
        // Any other scope, including ME or null, skips the lookup and leaves just the viewer's id.
        if (DataScopeViewTypeEnum.DEPARTMENT == viewType) {
            EmployeeEntity employee = employeeService.queryById(employeeId);
            if (employee != null) {
                // Only enabled, non-deleted colleagues come back from getByDepartmentId; an
                // unknown viewer id leaves the list empty.
                employeeIdList = employeeService.getByDepartmentId(employee.getDepartmentId()).stream()
                        .map(EmployeeEntity::getEmployeeId).collect(Collectors.toList());
            }
        }
        // Adds the viewer when absent, for example under ME or when the viewer is disabled and so
        // filtered out above; the check prevents a duplicate entry.
        if (!employeeIdList.contains(employeeId)) {
            employeeIdList.add(employeeId);
        }
        return employeeIdList;
    }
}
