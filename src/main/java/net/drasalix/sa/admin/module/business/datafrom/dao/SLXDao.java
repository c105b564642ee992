/*
 * Mapper for x_z_slx rows, with a delete of one user's rows and a multi-row insert of SLXEntity
 * values.
 */
package net.drasalix.sa.admin.module.business.datafrom.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.SLXEntity;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 收入、利润、现金流	 Dao
 * </p>
 */
@Mapper
@Component
public interface SLXDao extends BaseMapper<SLXEntity> {

   /**
    * Takes the user id as a primitive long, so a null Long fails at the call when it is unboxed.
    */
   void deleteAll(long user_id);

   /**
    * Writes every element in one statement without the key column. An empty list leaves nothing
    * after VALUES.
    */
   @Insert({
           "<script>",
           "INSERT INTO x_z_slx (user_id, slx_time, slx_sr, slx_lr, slx_xjl) VALUES ",
           "<foreach collection='list' item='item' separator=','>",
           "(#{item.userId}, #{item.slxTime}, #{item.slxSr}, #{item.slxLr}, #{item.slxXjl})",
           "</foreach>",
           "</script>"
   })
   void insertBatch(@Param("list") List<SLXEntity> list);
}
