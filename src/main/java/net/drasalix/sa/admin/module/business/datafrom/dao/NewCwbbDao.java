/*
 * Defines a MyBatis-Plus mapper over NewCwbbEntity that adds a paged query, a delete keyed by user
 * id, an update keyed by an id list, and a bulk insert into x_new_cwbb.
 */
package net.drasalix.sa.admin.module.business.datafrom.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import net.drasalix.sa.admin.module.business.datafrom.domain.entity.NewCwbbEntity;
import net.drasalix.sa.admin.module.business.datafrom.domain.form.NewCwbbImportForm;
import net.drasalix.sa.admin.module.business.datafrom.domain.form.NewCwbbQueryForm;
import net.drasalix.sa.admin.module.business.datafrom.domain.vo.NewCwbbVO;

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
public interface NewCwbbDao extends BaseMapper<NewCwbbEntity> {

   List<NewCwbbVO> query(Page page, @Param("query") NewCwbbQueryForm queryForm);

   void deleteAll(@Param("userId")long userId);

   // 批量更新 deleted 字段
   void batchUpdateDeleted(@Param("ncwbbIdList") List<Long> ncwbbIdList);

   /**
    * Writes 28 columns per item: user_id, ncwbb_time and 26 further ncwbb_ columns whose
    * properties drop the ncwbb_ prefix. Values are matched by position, so a new column needs its
    * placeholder at the same place in the tuple. A three-item list yields three tuples and 84
    * bound values, while an empty list yields no tuples and invalid SQL.
    */
   @Insert({
           "<script>",
           "INSERT INTO x_new_cwbb (user_id, ncwbb_time, ncwbb_ldzczj, ncwbb_yszk, ncwbb_ch, ncwbb_fldzczj, ncwbb_yfzk, ncwbb_ldzcfzzj, ncwbb_fldfz, ncwbb_syzqy, ncwbb_yysr, ncwbb_yycb, ncwbb_xsfy, ncwbb_glfy, ncwbb_cwfy,ncwbb_yffy,ncwbb_yysjjfj,ncwbb_yylr, ncwbb_jlr, ncwbb_jyhdxjlr, ncwbb_jyhdxjlc, ncwbb_tzhdxjlr, ncwbb_tzhdxjlc, ncwbb_czhdxjlr, ncwbb_czhdxjlc,ncwbb_xjjxjdjwjzje, ncwbb_jcqxjjxjdjwye, ncwbb_qmxjjxjdjwye) VALUES ",
           "<foreach collection='list' item='item' separator=','>",
           "(#{item.userId},#{item.ncwbbTime}, #{item.ldzczj}, #{item.yszk}, #{item.ch}, #{item.fldzczj}, #{item.yfzk}, #{item.ldzcfzzj}, #{item.fldfz}, #{item.syzqy}, #{item.yysr}, #{item.yycb}, #{item.xsfy}, #{item.glfy}, #{item.cwfy},#{item.yffy},#{item.yysjjfj},#{item.yylr}, #{item.jlr}, #{item.jyhdxjlr}, #{item.jyhdxjlc}, #{item.tzhdxjlr}, #{item.tzhdxjlc}, #{item.czhdxjlr}, #{item.czhdxjlc},#{item.xjjxjdjwjzje}, #{item.jcqxjjxjdjwye}, #{item.qmxjjxjdjwye})",
           "</foreach>",
           "</script>"
   })
   void insertBatch(@Param("list") List<NewCwbbImportForm> list);
}
