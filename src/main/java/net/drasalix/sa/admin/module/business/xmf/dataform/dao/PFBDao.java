/*
 * MyBatis mapper for rows of the x_z_pfball table, mapped to PfbSheetEntity. It reads a user's
 * rows, optionally narrowed to one year, deletes them all, batch inserts replacements and updates
 * one row's values.
 */
package net.drasalix.sa.admin.module.business.xmf.dataform.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.PfbSheetEntity;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface PFBDao extends BaseMapper<PfbSheetEntity> {

    List<PfbSheetEntity> queryById(@Param("userId")long userId);

    List<PfbSheetEntity> queryByIdandYear(@Param("userId")long userId,@Param("year") String year);

    /**
     * The int result is the update count MyBatis reports for the statement.
     */
    int deleteAll(long userId);

    /**
     * One INSERT with fifteen columns per row. Each tuple's placeholders must stay in the same
     * order as the column list, and the list must be non-empty.
     */
    @Insert({"<script>",
            "INSERT INTO x_z_pfball (user_id, pfb_jd ,pfb_zb,pfb_time,pfb_bzf,pfb_pfsx,pfb_pfxx,pfb_sjbl ,pfb_pj ,pfb_zg,pfb_sjyhypjcy,pfb_mfblc,pfb_tzf,pfb_zf,pfb_zzdf) VALUES ",
            "<foreach collection='list' item='item' separator=','>",
            "(#{item.userId},#{item.pfbJd},#{item.pfbZb},#{item.pfbTime},#{item.pfbBzf},#{item.pfbPfsx},#{item.pfbPfxx},#{item.pfbSjbl},#{item.pfbPj},#{item.pfbZg},#{item.pfbSjyhypjcy},#{item.pfbMfblc},#{item.pfbTzf},#{item.pfbZf},#{item.pfbZzdf})",
            "</foreach>", "</script>"})
    void insertBatch(@Param("list") List<PfbSheetEntity> pfbSheetEntities);

    void updateValue(@Param("industryId")long industryId, @Param("industryPj") String industryPj, @Param("industryZg") String industryZg);
}
