/*
 * Mapper for x_singlerowdata, which stores srd_xm/srd_value pairs per user. It supports lookup by
 * user and optional item, a batch insert, and an update of one value by row id.
 */
package net.drasalix.sa.admin.module.business.datafrom.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.SingleRowDataEntity;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 自定义数据（收入目标、利润目标）	 Dao
 * </p>
 */
@Mapper
@Component
public interface SingleRowDataDao extends BaseMapper<SingleRowDataEntity> {

   /**
    * srdXm 为 null 时返回该用户的全部项目
    */
   List<SingleRowDataEntity> queryByOne(@Param("userId") long userId, @Param("srdXm") String srdXm);

   /**
    * Inserts every element in one statement. srdValue is bound as a string, whatever the value
    * represents.
    */
   @Insert({
           "<script>",
           "INSERT INTO x_singlerowdata (user_id, srd_xm, srd_value) VALUES ",
           "<foreach collection='list' item='item' separator=','>",
           "(#{item.userId}, #{item.srdXm}, #{item.srdValue})",
           "</foreach>",
           "</script>"
   })
   void insertBatch(@Param("list") List<SingleRowDataEntity> list);

   void updateValue(@Param("srdId") long srdId, @Param("srdValue") String srdValue);
}
