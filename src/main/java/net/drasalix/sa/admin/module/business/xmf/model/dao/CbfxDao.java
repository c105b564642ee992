/*
 * MyBatis mapper for the financial indicator analysis: every method takes the user ID as a String
 * bound under the name userId and returns result rows as maps from column label to value. Most
 * indicators come in month, quarter and year variants, each with its own method, so a caller
 * chooses the period by choosing the method.
 */
package net.drasalix.sa.admin.module.business.xmf.model.dao;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 财务指标分析 Dao
 */
@Mapper
@Component
public interface CbfxDao {

    List<Map<String, Object>> selectLlzByUserId(@Param("userId") String userId);

    /**
     * Three period variants of one indicator, declared year, quarter, month, unlike the
     * month-first order used further down.
     */
    List<Map<String, Object>> selectYearSlxByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectQuarterSlxByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectMonthSlxByUserId(@Param("userId") String userId);

    /**
     * Srtarget, PfbData and Stage have one method each, with no month, quarter or year split.
     */
    List<Map<String, Object>> selectSrtargetByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectPfbDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectStageByUserId(@Param("userId") String userId);

    /**
     * From here the indicators are grouped by period: all month variants of a group, then its
     * quarter variants, then its year variants, with Zzc and Jzc alternating within each period.
     */
    List<Map<String, Object>> selectMonthZzcDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectMonthJzcDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectQuarterZzcDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectQuarterJzcDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearZzcDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearJzcDataByUserId(@Param("userId") String userId);

    /**
     * Same month, quarter, year layout as the pair above, for the names ending in l.
     */
    List<Map<String, Object>> selectMonthZzclDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectMonthJzclDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectQuarterZzclDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectQuarterJzclDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearZzclDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearJzclDataByUserId(@Param("userId") String userId);

    /**
     * Three indicators per period here, kept in the order Mlr, Yylr, Jlr for month, quarter and
     * year alike.
     */
    List<Map<String, Object>> selectMonthMlrDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectMonthYylrDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectMonthJlrDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectQuarterMlrDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectQuarterYylrDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectQuarterJlrDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearMlrDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearYylrDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearJlrDataByUserId(@Param("userId") String userId);

    /**
     * The names ending in l that follow the previous group, in the same Mll, Yylrl, Jll order per
     * period.
     */
    List<Map<String, Object>> selectMonthMllDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectMonthYylrlDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectMonthJllDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectQuarterMllDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectQuarterYylrlDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectQuarterJllDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearMllDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearYylrlDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearJllDataByUserId(@Param("userId") String userId);

    /**
     * Four indicators per period, so this group spans twelve methods: Xsfy, Glfy, Yffy, Cwfy for
     * month, then quarter, then year.
     */
    List<Map<String, Object>> selectMonthXsfyDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectMonthGlfyDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectMonthYffyDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectMonthCwfyDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectQuarterXsfyDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectQuarterGlfyDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectQuarterYffyDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectQuarterCwfyDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearXsfyDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearGlfyDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearYffyDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearCwfyDataByUserId(@Param("userId") String userId);

    /**
     * The forms ending in l of the four indicators above, again twelve methods in the same order.
     */
    List<Map<String, Object>> selectMonthXsfylDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectMonthGlfylDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectMonthYffylDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectMonthCwfylDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectQuarterXsfylDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectQuarterGlfylDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectQuarterYffylDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectQuarterCwfylDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearXsfylDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearGlfylDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearYffylDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearCwfylDataByUserId(@Param("userId") String userId);

    /**
     * From here each indicator is listed alone with its month, quarter and year methods side by
     * side, rather than interleaved with other indicators.
     */
    List<Map<String, Object>> selectMonthSdblDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectQuarterSdblDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearSdblDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectMonthZyzbblDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectQuarterZyzbblDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearZyzbblDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectMonthYszkzzlDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectQuarterYszkzzlDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearYszkzzlDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectMonthChzzlDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectQuarterChzzlDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearChzzlDataByUserId(@Param("userId") String userId);

    /**
     * Adding a period or an indicator means adding a method here together with a mapped statement
     * of the same id, since MyBatis resolves each method by its name.
     */
    List<Map<String, Object>> selectMonthZzczzlDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectQuarterZzczzlDataByUserId(@Param("userId") String userId);

    List<Map<String, Object>> selectYearZzczzlDataByUserId(@Param("userId") String userId);
}
