/*
 * Defines a MyBatis-Plus mapper over NSOrderEntity that adds a paged query, a delete keyed by user
 * id, an update keyed by an id list, and a bulk insert into t_notnorm_order.
 */
package net.drasalix.sa.admin.module.business.datafrom.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import net.drasalix.sa.admin.module.business.datafrom.domain.entity.NSOrderEntity;
import net.drasalix.sa.admin.module.business.datafrom.domain.form.NSOrderImportForm;
import net.drasalix.sa.admin.module.business.datafrom.domain.form.NSOrderQueryForm;
import net.drasalix.sa.admin.module.business.datafrom.domain.vo.NSOrderVO;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 合同表（非标准业务）	 Dao
 * </p>
 */
@Mapper
@Component
public interface NSOrderDao extends BaseMapper<NSOrderEntity> {

   /**
    * The form is reachable as query inside the statement, and the Page argument limits the rows
    * returned.
    */
   List<NSOrderVO> query(Page page, @Param("query") NSOrderQueryForm queryForm);

   void deleteAll(long user_id);

   // 批量更新 deleted 字段
   void batchUpdateDeleted(@Param("nsorderIdList") List<Long> nsorderIdList);

   /**
    * Builds one INSERT with a ten-value tuple per item, so a three-item import binds 30 values.
    * Column names differ from property names (nsorder_signtime takes nsorderSignTime), so each
    * value is matched by position. An empty list leaves the statement ending at VALUES.
    */
   @Insert({
           "<script>",
           "INSERT INTO t_notnorm_order (user_id,nsorder_signtime,nsorder_number,nsorder_khmc, nsorder_qdmc, nsorder_ddje, nsorder_incometime, nsorder_sre, nsorder_hktime, nsorder_hke) VALUES ",
           "<foreach collection='list' item='item' separator=','>",
           "(#{item.userId},#{item.nsorderSignTime}, #{item.nsorderNumber},#{item.nsorderKhmc}, #{item.nsorderQdmc}, #{item.nsorderDdje}, #{item.nsorderIncomeTime}, #{item.nsorderSre}, #{item.nsorderHkTime}, #{item.nsorderHke})",
           "</foreach>",
           "</script>"
   })
   void insertBatch(@Param("list") List<NSOrderImportForm> list);

}
