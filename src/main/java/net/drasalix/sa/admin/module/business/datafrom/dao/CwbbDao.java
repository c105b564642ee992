/*
 * Defines a MyBatis-Plus mapper over CwbbEntity that adds a paged query, an unpaged LineToLine
 * query, a delete keyed by user id, an update keyed by an id list, and a bulk insert into t_cwbb.
 * For each item, the insert writes user_id, cwbb_xm and ten time_ columns. Each time_ column takes
 * the item property with the same digits and no underscore. An empty list leaves invalid SQL
 * ending at VALUES.
 */
package net.drasalix.sa.admin.module.business.datafrom.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import net.drasalix.sa.admin.module.business.datafrom.domain.entity.CwbbEntity;
import net.drasalix.sa.admin.module.business.datafrom.domain.form.CwbbImportForm;
import net.drasalix.sa.admin.module.business.datafrom.domain.form.CwbbQueryForm;
import net.drasalix.sa.admin.module.business.datafrom.domain.vo.CwbbVO;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 财务报表表	 Dao
 * </p>
 */
@Mapper
@Component
public interface CwbbDao extends BaseMapper<CwbbEntity> {

   List<CwbbVO> query(Page page, @Param("query") CwbbQueryForm queryForm);

   void deleteAll(long user_id);
   // 批量更新 deleted 字段
   void batchUpdateDeleted(@Param("cwbbIdList") List<Long> cwbbIdList);

   /**
    * 添加导入
    *
    */
   @Insert({
           "<script>",
           "INSERT INTO t_cwbb (user_id, cwbb_xm, time_20221231, time_20230331, time_20230630, time_20230930, time_20231231, time_20240331, time_20240630, time_20240930, time_20241231, time_20250331) VALUES ",
           "<foreach collection='list' item='item' separator=','>",
           "(#{item.userId},#{item.cwbbXm}, #{item.time20221231}, #{item.time20230331}, #{item.time20230630}, #{item.time20230930}, #{item.time20231231}, #{item.time20240331}, #{item.time20240630}, #{item.time20240930}, #{item.time20241231}, #{item.time20250331})",
           "</foreach>",
           "</script>"
   })
   void insertBatch(@Param("list") List<CwbbImportForm> list);


   /**
    * LineToLine takes no Page, so it returns every matching row in a single list.
    */
   List<CwbbVO> LineToLine(@Param("query") CwbbQueryForm queryForm);
}
