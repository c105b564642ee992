/*
 * Mapper for standard-business orders in t_norm_order. It covers paged queries, clearing one
 * user's rows, a bulk update by id list, and a single multi-row insert fed from import forms.
 */
package net.drasalix.sa.admin.module.business.datafrom.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import net.drasalix.sa.admin.module.business.datafrom.domain.entity.OrderEntity;
import net.drasalix.sa.admin.module.business.datafrom.domain.form.OrderImportForm;
import net.drasalix.sa.admin.module.business.datafrom.domain.form.OrderQueryForm;
import net.drasalix.sa.admin.module.business.datafrom.domain.vo.OrderVO;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 订单表（标准业务）	 Dao
 * </p>
 */
@Mapper
@Component
public interface OrderDao extends BaseMapper<OrderEntity> {

   /**
    * With the pagination interceptor, the page argument limits the returned rows and receives the
    * total count.
    */
   List<OrderVO> query(Page page, @Param("query") OrderQueryForm queryForm);

   void deleteAll(long user_id);

   void batchUpdateDeleted(@Param("orderIdList") List<Long> orderIdList);

   /**
    * Builds one INSERT with a VALUES tuple per list element, so the whole list goes in one
    * statement. order_id is left out for the database to assign, and the list must not be empty,
    * or nothing follows VALUES.
    */
   @Insert({
           "<script>",
           "INSERT INTO t_norm_order (user_id, order_time, order_number, order_cp, order_qd, order_xl, order_jg) VALUES ",
           "<foreach collection='list' item='item' separator=','>",
           "(#{item.userId}, #{item.orderTime}, #{item.orderNumber}, #{item.orderCp}, #{item.orderQd}, #{item.orderXl}, #{item.orderJg})",
           "</foreach>",
           "</script>"
   })
   void insertBatch(@Param("list") List<OrderImportForm> list);
}
