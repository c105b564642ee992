/*
 * Defines a MyBatis-Plus mapper over CostEntity that adds paged queries, deletes keyed by a user
 * id, updates keyed by a list of ids, and two bulk inserts. Most operations come as a plain and an
 * n-suffixed pair, and the two inserts show that the pair writes to different tables, t_cost and
 * t_ncost.
 */
package net.drasalix.sa.admin.module.business.datafrom.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import net.drasalix.sa.admin.module.business.datafrom.domain.entity.CostEntity;
import net.drasalix.sa.admin.module.business.datafrom.domain.form.CostImportForm;
import net.drasalix.sa.admin.module.business.datafrom.domain.form.CostQueryForm;
import net.drasalix.sa.admin.module.business.datafrom.domain.form.NCostImportForm;
import net.drasalix.sa.admin.module.business.datafrom.domain.vo.CostVO;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 费用表	 Dao
 * </p>
 */
@Mapper
@Component
public interface CostDao extends BaseMapper<CostEntity> {

   List<CostVO> query(Page page, @Param("query") CostQueryForm queryForm);

   List<CostVO> queryn(Page page, @Param("query") CostQueryForm queryForm);

   void deleteAll(long user_id);

   void deleteAlln(long user_id);

   void batchUpdateDeleted(@Param("costIdList") List<Long> costIdList);

   void batchUpdateDeletedn(@Param("costIdList") List<Long> costIdList);

   /**
    * 添加导入
    *
    */
   @Insert({
           "<script>",
           "INSERT INTO t_cost (employee_id ,cost_time, cost_cp, cost_cl, cost_rg, cost_fy) VALUES ",
           "<foreach collection='list' item='item' separator=','>",
           "(#{item.employeeId},#{item.costTime}, #{item.costCp}, #{item.costCl}, #{item.costRg}, #{item.costFy})",
           "</foreach>",
           "</script>"
   })
   void insertBatch(@Param("list") List<CostImportForm> list);

   /**
    * As in insertBatch, the foreach builds one multi-row INSERT with a bound tuple per item, so
    * two items bind 12 values. Rows here are keyed by user_id in t_ncost, where insertBatch writes
    * employee_id into t_cost. An empty list leaves the statement ending at VALUES, which is not
    * valid SQL.
    */
   @Insert({
           "<script>",
           "INSERT INTO t_ncost (user_id ,cost_time, ncost_kh, cost_cl, cost_rg, cost_fy) VALUES ",
           "<foreach collection='list' item='item' separator=','>",
           "(#{item.userId},#{item.costTime}, #{item.ncostKh}, #{item.costCl}, #{item.costRg}, #{item.costFy})",
           "</foreach>",
           "</script>"
   })
   void insertBatchn(@Param("list") List<NCostImportForm> list);
}
