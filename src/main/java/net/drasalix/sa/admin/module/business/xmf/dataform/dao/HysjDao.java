/*
 * MyBatis mapper for industry data. It reads a user's rows and the industry tree with its target
 * rows and names, and replaces or updates a user's rows. Ids are passed as long, and the @Param
 * names fix the placeholders each statement binds.
 */
package net.drasalix.sa.admin.module.business.xmf.dataform.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.ATTIAEntity;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.ATTIATargetEntity;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.IndustryEntity;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.SingleRowDataEntity;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface HysjDao extends BaseMapper<SingleRowDataEntity> {

    List<IndustryEntity> queryById(@Param("userId")long userId);


    List<ATTIAEntity> queryATTIA();

    String queryATTIAName(@Param("industryId")long industryId);

    String queryIndustryName(@Param("userId")long userId);

    List<ATTIATargetEntity> queryATTIATarget(@Param("industryId")long industryId);

    void deleteAll(long userId);

    /**
     * Builds one multi-row INSERT into x_z_pfb with one tuple per entity, so the list must be
     * non-empty. With no entities the foreach leaves nothing after VALUES.
     */
    @Insert({"<script>",
            "INSERT INTO x_z_pfb (user_id, industry_jd ,industry_zb ,industry_pj ,industry_zg ,industry_name) VALUES ",
            "<foreach collection='list' item='item' separator=','>",
            "(#{item.userId},#{item.industryJd},#{item.industryZb},#{item.industryPj},#{item.industryZg},#{item.industryName})",
            "</foreach>", "</script>"})
    void insertBatch(@Param("list") List<IndustryEntity> industryEntities);

    /**
     * Targets the row with the given industryId, binding only the new industryPj and industryZg
     * values.
     */
    void updateValue(@Param("industryId")long industryId,@Param("industryPj") String industryPj,@Param("industryZg") String industryZg);
}
