/*
 * MyBatis-Plus mapper for t_position. BaseMapper supplies all of its CRUD methods, so none are
 * declared here.
 */
package net.drasalix.sa.admin.module.system.position.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import net.drasalix.sa.admin.module.system.position.domain.entity.PositionEntity;
import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PositionDao extends BaseMapper<PositionEntity> {
}
