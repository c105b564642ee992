package net.drasalix.sa.admin.module.business.xmf.dataform.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;
import java.util.Map;

import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.CwbbEntity;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.form.CwbbImportForm;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.form.CwbbQueryForm;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.vo.CwbbVO;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 财务报表 Dao
 * </p>
 */
@Mapper
@Component
public interface CwbbDao extends BaseMapper<CwbbEntity> {
    /**
     * 分页查询财务报表
     *
     * @param page
     * @param queryForm
     * @return
     */
    List<CwbbVO> query(Page page, @Param("query") CwbbQueryForm queryForm);

    /**
     * 删除用户的所有财务报表
     *
     * @param userId
     */
    void deleteAll(@Param("userId")long userId);

    /**
     * 财务报表删除
     *
     * @param ncwbbIdList
     */
    void batchUpdateDeleted(@Param("ncwbbIdList") List<Long> ncwbbIdList);

    /**
     * 批量插入财务报表信息
     *
     * @param importForms
     */
    @Insert({"<script>",
            "INSERT INTO xmf_form_cwbb (user_id, cwbb_time, cwbb_ldzchj, cwbb_yspjjyszk, cwbb_ch, cwbb_fldzchj, cwbb_yfpjjyfzk, cwbb_ldfzhj, cwbb_fldfzhj, cwbb_gdqyhj, cwbb_yysr, cwbb_yycb, cwbb_xsfy, cwbb_glfy, cwbb_cwfy,cwbb_yffy,cwbb_sjjfj,cwbb_yylr, cwbb_jlr, cwbb_jyhdxjlrxj, cwbb_jyhdxjlcxj, cwbb_jyhdcsdxjllje, cwbb_tzhdxjlrxj, cwbb_tzhdxjlcxj, cwbb_tzhdcsdxjllje,cwbb_czhdxjlrxj, cwbb_czhdxjlcxj, cwbb_czhdcsdxjllje, cwbb_xjjxjdjwjzje, cwbb_qcxjjxjdjwye, cwbb_qmxjjxjdjwye) VALUES ",
            "<foreach collection='list' item='item' separator=','>",
            "(#{item.userId},#{item.cwbbTime}, #{item.ldzchj}, #{item.yspjjyszk}, #{item.ch}, #{item.fldzchj}, #{item.yfpjjyfzk}, #{item.ldfzhj}, #{item.fldfzhj}, #{item.gdqyhj}, #{item.yysr}, #{item.yycb}, #{item.xsfy}, #{item.glfy}, #{item.cwfy},#{item.yffy},#{item.sjjfj},#{item.yylr}, #{item.jlr}, #{item.jyhdxjlrxj}, #{item.jyhdxjlcxj},#{item.jyhdcsdxjllje}, #{item.tzhdxjlrxj}, #{item.tzhdxjlcxj}, #{item.tzhdcsdxjllje}, #{item.czhdxjlrxj}, #{item.czhdxjlcxj}, #{item.czhdcsdxjllje},#{item.xjjxjdjwjzje}, #{item.qcxjjxjdjwye}, #{item.qmxjjxjdjwye})",
            "</foreach>", "</script>"})
    public void insertBatch(@Param("list") List<CwbbImportForm> importForms);

    /**
     * 保存mapping列表json到x_json
     * @param jsonList
     */
    @Insert({"<script>", "INSERT INTO x_json (user_id, cwbb_json ,cwbb_mapping) VALUES",
            "<foreach collection='list' item='item' separator=','>",
            "(#{item.userId},#{item.cwbbJson},#{item.cwbbMapping})", "</foreach>", "</script>"})
    public void insertJson(@Param("list") List<Map<String,Object>> jsonList);

    // 保存用户的表数据配置信息
    void upsertJsonByUserId(@Param("userId")long userId, @Param("cwbbConfig") String cwbbConfig);

    // 删除用户的表数据配置信息
    void deleteAllJson(@Param("userId")long userId);

    // 获取映射字段
    String getMappingFormMysql(@Param("userId") long userId);

    // 获取mysql表数据
    String getMappingDataFormMysql(@Param("userId") long userId);

    // 获取配置信息
    String getMappingConfigFormMysql(@Param("userId") long userId);

    // 查询用户的所有表数据
    List<CwbbEntity> queryAll(@Param("userId") String userId);

}
