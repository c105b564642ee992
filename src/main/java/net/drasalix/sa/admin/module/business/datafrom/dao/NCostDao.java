package net.drasalix.sa.admin.module.business.datafrom.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import net.drasalix.sa.admin.module.business.datafrom.domain.entity.NCostEntity;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 费用表（非标准业务）	 Dao
 * </p>
 */
@Mapper
@Component
public interface NCostDao extends BaseMapper<NCostEntity> {
}
