/*
 * Mapper for the delivery analysis, one select per figure, each taking the user ID under the bound
 * name userId and returning rows as column-label maps. The first eight methods have no period
 * split; Clcb, Rgcb and Zzfy each come as year, quarter and month methods, and the last three are
 * year-only.
 */
package net.drasalix.sa.admin.module.business.xmf.model.dao;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 交付分析 Dao
 */
@Mapper
@Component
public interface JffxDao {

    List<Map<String, Object>> selectZzcByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYysrByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYycbByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectDdsrByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectDdmlByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectDdmllByUserId(@Param("userId") String userId);

    /**
     * selectJfZqByUserId differs from selectYearJfzqByUserId below in letter case as well as the
     * Year prefix; MyBatis matches statement ids case-sensitively, so each needs its own
     * statement.
     */
    List<Map<String, Object>> selectJfZqByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectDdbZlByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearClcbByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectQuarterClcbByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectMonthClcbByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearRgcbByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectQuarterRgcbByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectMonthRgcbByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearZzfyByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectQuarterZzfyByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectMonthZzfyByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearJfzqByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearHkzqByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearXjzqByUserId(@Param("userId") String userId);
}
