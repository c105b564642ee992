/*
 * MyBatis-Plus mapper for t_category. All of its queries come from the inherited BaseMapper
 * methods.
 */
package net.drasalix.sa.admin.module.business.category.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import net.drasalix.sa.admin.module.business.category.domain.entity.CategoryEntity;
import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface CategoryDao extends BaseMapper<CategoryEntity> {
}
