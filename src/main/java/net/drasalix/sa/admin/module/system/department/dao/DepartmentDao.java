/*
 * MyBatis-Plus mapper for department rows, with no queries of its own beyond the inherited
 * BaseMapper operations such as selectById.
 */
package net.drasalix.sa.admin.module.system.department.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import net.drasalix.sa.admin.module.system.department.domain.entity.DepartmentEntity;
import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface DepartmentDao extends BaseMapper<DepartmentEntity> {
}
