/*
 * MyBatis mapper for industry rows keyed by user: it reads industry lists, names and target rows,
 * and rewrites a user's rows by deleting them and batch-inserting replacements. Methods without an
 * annotation are bound by MyBatis to the mapped statement whose id matches the method name. The
 * inherited BaseMapper operations work on SingleRowDataEntity, not on IndustryEntity.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.SingleRowDataEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.entity.ATTIAEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.entity.ATTIATargetEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.entity.IndustryEntity;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface IndustryDao extends BaseMapper<SingleRowDataEntity> {
    List<IndustryEntity> queryById(@Param("userId") long userId);

    List<ATTIAEntity> queryATTIA();

    String queryATTIAName(@Param("industryId") long industryId);

    String queryIndustryName(@Param("userId")long userId);

    List<ATTIATargetEntity> queryATTIATarget(@Param("industryId")long industryId);

    /**
     * With a single unnamed parameter, the statement may refer to the id under any name.
     */
    void deleteAll(long userId);

    /**
     * Builds one multi-row INSERT: two items give VALUES (...),(...), and an empty list leaves no
     * row after VALUES.
     */
    @Insert("<script>" +
            "INSERT INTO x_z_pfb (user_id, industry_jd ,industry_zb ,industry_pj ,industry_zg ,industry_name) VALUES " +
            "<foreach collection='list' item='item' separator=','>" +
            "(#{item.userId},#{item.industryJd},#{item.industryZb},#{item.industryPj},#{item.industryZg},#{item.industryName})" +
            "</foreach>" +
            "</script>")
    void insertBatch(@Param("list") List<IndustryEntity> list);

    void updateValue(@Param("industryId")long industryId,@Param("industryPj")String industryPj,@Param("industryZg")String industryZg);
}
