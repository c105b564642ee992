/*
 * Hands an employee's roles to other services by delegating to RoleDao.
 */
package net.drasalix.sa.admin.module.system.role.service;

import net.drasalix.sa.admin.module.system.role.dao.RoleDao;
import net.drasalix.sa.admin.module.system.role.domain.vo.RoleVO;
import org.springframework.stereotype.Service;

import javax.annotation.Resource;
import java.util.List;

@Service
public class RoleEmployeeService {

    @Resource
    private RoleDao roleDao;

    /**
     * 员工的角色
     */
    public List<RoleVO> getRoleIdList(Long employeeId) {
        // Whole RoleVO rows, with both id and code, come back ordered by role id.
        return roleDao.selectRoleByEmployeeId(employeeId);
    }
}
