/*
 * Looks up departments by id through DepartmentDao and returns either the raw entity or a copied
 * view object.
 */
package net.drasalix.sa.admin.module.system.department.service;

import net.drasalix.sa.admin.module.system.department.dao.DepartmentDao;
import net.drasalix.sa.admin.module.system.department.domain.entity.DepartmentEntity;
import net.drasalix.sa.admin.module.system.department.domain.vo.DepartmentVO;
import net.drasalix.sa.base.common.util.SmartBeanUtil;
import org.springframework.stereotype.Service;

import javax.annotation.Resource;

/**
 * 部门（律所）；firmId 即 departmentId
 */
@Service
public class DepartmentService {

    @Resource
    private DepartmentDao departmentDao;

    /**
     * Returns the entity, or null when no row matches; login uses it to fill in the department
     * name.
     */
    public DepartmentEntity queryByFirmId(Long firmId) {
        return departmentDao.selectById(firmId);
    }

    public DepartmentVO getDepartmentById(Long departmentId) {
        DepartmentEntity entity = departmentDao.selectById(departmentId);
        // Copies the matching fields into a DepartmentVO; a missing row yields null rather than an
        // empty object.
        return entity == null ? null : SmartBeanUtil.copy(entity, DepartmentVO.class);
    }

    /**
     * Gives the same result as getDepartmentById.
     */
    public DepartmentVO getById(Long departmentId) {
        return getDepartmentById(departmentId);
    }
}
