package net.drasalix.sa.admin.module.business.xmf.dataform.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.DdbEntity;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.form.DdbImportForm;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.form.DdbQueryForm;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.vo.DdbVO;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 订单表 Dao
 * </p>
 */
@Mapper
@Component
public interface DdbDao extends BaseMapper<DdbEntity> {
    /**
     * 分页查询订单
     *
     * @param page
     * @param queryForm
     * @return
     */
    List<DdbVO> query(Page page, @Param("query") DdbQueryForm queryForm);

    /**
     * 删除用户的所有订单
     *
     * @param userId
     */
    void deleteAll(long userId);

    /**
     * 订单删除
     *
     * @param nsorderIdList
     */
    void batchUpdateDeleted(@Param("nsorderIdList") List<Long> nsorderIdList);

    /**
     * 批量插入订单信息
     *
     * @param importForms
     */
    @Insert({"<script>",
            "INSERT INTO xmf_form_ddb (user_id,ddb_ddrq,ddb_ddbh,ddb_khmc,ddb_cpmc,ddb_qdmc,ddb_cpxl,ddb_cpxse,ddb_srqrrq,ddb_srqrje,ddb_clcb,ddb_rgcb,ddb_zzfy,ddb_hkrq,ddb_hkje) VALUES ",
            "<foreach collection='list' item='item' separator=','>",
            "(#{item.userId}, #{item.ddbDdrqDateTime}, #{item.ddbDdbh}, #{item.ddbKhmc}, #{item.ddbCpmc}, #{item.ddbQdmc}, #{item.ddbCpxl}, #{item.ddbCpxse}, #{item.ddbSrqrrqDateTime}, #{item.ddbSrqrje}, #{item.ddbClcb}, #{item.ddbRgcb}, #{item.ddbZzfy}, #{item.ddbHkrqDateTime}, #{item.ddbHkje})",
            "</foreach>", "</script>"})
    public void insertBatch(@Param("list") List<DdbImportForm> importForms);
}
