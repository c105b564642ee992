/*
 * MyBatis mapper for firm report rows. BaseMapper supplies standard CRUD on FirmReportsEntity, and
 * the extra methods add paging, status changes and per-year or per-quarter lookups whose SQL reads
 * arguments through the @Param names.
 */
package net.drasalix.sa.admin.module.cost.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.math.BigDecimal;
import java.util.List;

import net.drasalix.sa.admin.module.cost.domain.entity.FirmReportsEntity;
import net.drasalix.sa.admin.module.cost.domain.form.FirmReportsQueryForm;
import net.drasalix.sa.admin.module.cost.domain.vo.FirmReportsCountVO;
import net.drasalix.sa.admin.module.cost.domain.vo.FirmReportsVO;
import net.drasalix.sa.base.common.domain.ValidateList;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 律师事务所年度经营报表 Dao
 */
@Mapper
public interface FirmReportsDao extends BaseMapper<FirmReportsEntity> {

    /**
     * MyBatis-Plus pagination takes its limits from the Page argument and fills in its total. The
     * SQL refers to the form as queryForm.
     */
    List<FirmReportsVO> queryPage(Page page, @Param("queryForm") FirmReportsQueryForm queryForm);

    void commit(ValidateList<Integer> idList);

    void reject(ValidateList<Integer> idList);

    /**
     * Returns a single entity for one quarter, year and firm, with the quarter passed as a String
     * rather than an int.
     */
    FirmReportsEntity selectList(@Param("declareQuarter") String declareQuarter,
                                 @Param("declareYear") Integer declareYear,
                                 @Param("firmId") Integer firmId);

    /**
     * Returns one boolean for a department, quarter and year, with the quarter given as an Integer
     * here.
     */
    boolean query(@Param("currentQuarter") Integer currentQuarter,
                  @Param("currentYear") Integer currentYear,
                  @Param("departmentId") Long departmentId);


    /**
     * Scoped by department and year, and returns the income figures as one FirmReportsCountVO.
     */
    FirmReportsCountVO income(@Param("departmentId") Long departmentId ,@Param("currentYear") Integer currentYear);

    /**
     * Filters by department and year. The result keeps the fractional part of the cost columns.
     */
    BigDecimal firmReportsCost(@Param("departmentId") Long departmentId ,@Param("currentYear") Integer currentYear);

    /**
     * Unlike selectList, returns all matching rows as a list, filtering by firm, year and String
     * quarter.
     */
    List<FirmReportsEntity> selectByFirmIdYearAndQuarter(@Param("firmId")Integer firmId,
                                                         @Param("year")Integer year,
                                                         @Param("quarter")String quarter);
}
