/*
 * MyBatis mapper for per-user sheet rows stored as PfbSheetEntity. Rows are read by user or by
 * user and year, removed per user, and written in bulk, and the BaseMapper base adds the generic
 * CRUD calls on the same entity.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.PfbSheetEntity;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface PfbSheetDao extends BaseMapper<PfbSheetEntity>  {
    List<PfbSheetEntity> queryById(@Param("userId")long userId);

    List<PfbSheetEntity> queryByIdandYear(@Param("userId")long userId,@Param("year")String year);

    /**
     * Returns the number of rows deleted, which is 0 when the user has none.
     */
    int deleteAll(long userId);

    /**
     * Each list element becomes one parenthesised tuple of fifteen values in the column order
     * above, and an empty list leaves VALUES without rows.
     */
    @Insert("<script>" +
            "INSERT INTO x_z_pfball (user_id, pfb_jd ,pfb_zb,pfb_time,pfb_bzf,pfb_pfsx,pfb_pfxx,pfb_sjbl ,pfb_pj ,pfb_zg,pfb_sjyhypjcy,pfb_mfblc,pfb_tzf,pfb_zf,pfb_zzdf) VALUES " +
            "<foreach collection='list' item='item' separator=','>" +
            "(#{item.userId},#{item.pfbJd},#{item.pfbZb},#{item.pfbTime},#{item.pfbBzf},#{item.pfbPfsx},#{item.pfbPfxx},#{item.pfbSjbl},#{item.pfbPj},#{item.pfbZg},#{item.pfbSjyhypjcy},#{item.pfbMfblc},#{item.pfbTzf},#{item.pfbZf},#{item.pfbZzdf})" +
            "</foreach>" +
            "</script>")
    void insertBatch(@Param("list") List<PfbSheetEntity> list);

    void updateValue(@Param("industryId")long industryId,@Param("industryPj")String industryPj,@Param("industryZg")String industryZg);
}
