/*
 * MyBatis mapper for t_goods; every query it offers comes from BaseMapper, since it declares no
 * methods of its own.
 */
package net.drasalix.sa.admin.module.business.goods.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import net.drasalix.sa.admin.module.business.goods.domain.entity.GoodsEntity;
import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface GoodsDao extends BaseMapper<GoodsEntity> {
}
