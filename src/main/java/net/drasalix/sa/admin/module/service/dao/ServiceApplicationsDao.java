/*
 * Declares the MyBatis data-access contract for service application records. Inherited BaseMapper
 * methods give single-table CRUD on ServiceApplicationsEntity, while each method declared here is
 * bound by name to a statement in the mapper XML. The SQL sees the @Param names, not the Java
 * parameter names, so renaming one side without the other breaks the binding. Reads return VO or
 * import-form rows for listings, statistics and exports; writes change deletion, submission and
 * review states in batches.
 */
package net.drasalix.sa.admin.module.service.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import net.drasalix.sa.admin.module.service.domain.entity.ServiceApplicationsEntity;
import net.drasalix.sa.admin.module.service.domain.form.LawyerStatisticsQueryForm;
import net.drasalix.sa.admin.module.service.domain.form.LawyerStatisticsQueryFormPage;
import net.drasalix.sa.admin.module.service.domain.form.ServiceApplicationsQueryForm;
import net.drasalix.sa.admin.module.service.domain.form.ServiceApplicationsUpdateForm;
import net.drasalix.sa.admin.module.service.domain.form.ServiceDepartmentImportForm;
import net.drasalix.sa.admin.module.service.domain.form.ServiceLawyerImportForm;
import net.drasalix.sa.admin.module.service.domain.form.ServiceLawyerQueryForm;
import net.drasalix.sa.admin.module.service.domain.vo.FirmActivityCountVO;
import net.drasalix.sa.admin.module.service.domain.vo.LawyerActivityCountVO;
import net.drasalix.sa.admin.module.service.domain.vo.LawyerStatisticsVO;
import net.drasalix.sa.admin.module.service.domain.vo.ServiceApplicationsVO;
import net.drasalix.sa.admin.module.service.domain.vo.ServiceReportStatisticsVO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis generates the implementing proxy for this interface at runtime and registers it as a
 * mapper.
 */
@Mapper
public interface ServiceApplicationsDao extends BaseMapper<ServiceApplicationsEntity> {
    List<ServiceApplicationsVO> queryPage(Page page,@Param("queryForm") ServiceApplicationsQueryForm queryForm);

    /**
     * The Java argument id is exposed to SQL as applicationId. For an update statement, MyBatis
     * returns the affected-row count as this long, so 0 means no row matched.
     */
    long updateDeleted(@Param("applicationId")Long id, @Param("deletedFlag") boolean deletedFlag);

    /**
     * One deletedFlag value is bound for the whole idList, and the void result gives callers no
     * count of changed rows.
     */
    void batchUpdateDeleted(@Param("idList") List<Long> idList,  @Param("deletedFlag") boolean deletedFlag);

    /**
     * The flag is bound under the name deletedFlag but typed Integer here, while
     * batchUpdateDeleted takes a primitive boolean, so null can reach the SQL only through this
     * method.
     */
    void batchSubmit(@Param("idList") List<Long> idList, @Param("deletedFlag") Integer deletedFlag);

    /**
     * The caller supplies the acting userId and one LocalDateTime, and that single submitTime is
     * bound for every id in the batch.
     */
    void batchSubmitAsFirm(@Param("idList") List<Long> idList, @Param("firmAuditStatus") Integer firmAuditStatus, 
                           @Param("userId") Long userId, @Param("submitTime") LocalDateTime submitTime);

    /**
     * No userId parameter is bound, so this association-level submit cannot be given the acting
     * user the way batchSubmitAsFirm is.
     */
    void batchSubmitAsAssociation(@Param("idList") List<Long> idList, @Param("associationAuditStatus") Integer associationAuditStatus);

    /**
     * This method takes no filter, so the scope of its result is fixed entirely by its SQL.
     */
    List<LawyerStatisticsVO> getLawyerStatistics();

    List<ServiceLawyerImportForm> getLawyerStatisticsWithParam(@Param("queryForm") ServiceLawyerQueryForm queryForm);

    List<LawyerStatisticsVO> getLawyerStatisticsWithParamYear(Page page, @Param("queryForm") LawyerStatisticsQueryForm queryForm);

    List<LawyerStatisticsVO> getLawyerStatisticsWithParamYearNoPage(@Param("queryForm") LawyerStatisticsQueryForm queryForm);

    /**
     * The result is a single object, so MyBatis returns null when no row comes back and throws
     * TooManyResultsException when more than one row does.
     */
    LawyerStatisticsVO getLawyerStatistic(@Param("queryForm") LawyerStatisticsQueryForm queryForm);

    List<LawyerStatisticsVO> getdepartmentStatistics(@Param("queryForm") LawyerStatisticsQueryForm queryForm);

    /**
     * The Page is also named page here, so the SQL can refer to it. The filter type is
     * LawyerStatisticsQueryFormPage rather than LawyerStatisticsQueryForm.
     */
    List<LawyerStatisticsVO> getdepartmentStatisticsPage(@Param("page") Page<?> page, @Param("queryForm") LawyerStatisticsQueryFormPage queryForm);

    /**
     * The single-row rule described for getLawyerStatistic applies here as well.
     */
    LawyerStatisticsVO getdepartmentMothStatistic(@Param("queryForm") LawyerStatisticsQueryForm queryForm);

    List<ServiceDepartmentImportForm> getDepartmentStatisticsWithParam(@Param("queryForm") ServiceLawyerQueryForm queryForm);

    /**
     * The Java list idList is bound as fileKeyList, so the SQL iterates string keys under that
     * name, with one Integer value bound for the whole list.
     */
    void batchReview(@Param("fileKeyList") List<String> idList, @Param("value") Integer value);

    /**
     * reviewTime and auditOpinion are passed as strings, unlike the LocalDateTime used by
     * batchSubmitAsFirm, so the caller decides how the time text is formatted.
     */
    void batchReviewAsFirm(@Param("fileKeyList") List<String> idList, @Param("value") Integer value, 
                          @Param("userId") Long userId, @Param("reviewTime") String reviewTime, @Param("auditOpinion") String auditOpinion);

    /**
     * This method uses the same bound names as batchReviewAsFirm, so one set of parameter
     * references in SQL fits both.
     */
    void batchReviewAsAssociation(@Param("fileKeyList") List<String> idList, @Param("value") Integer value, 
                                 @Param("userId") Long userId, @Param("reviewTime") String reviewTime, @Param("auditOpinion") String auditOpinion);

    List<ServiceReportStatisticsVO> getServiceReportStatistics(Page page, @Param("queryForm") ServiceApplicationsQueryForm queryForm);

    /**
     * The return type is a wrapper, so a query that returns no row or a null column gives null
     * here rather than 0.
     */
    Long getServiceApplicationsCost(@Param("queryForm") ServiceLawyerQueryForm queryForm);

    void batchReviewByDepartmentId(@Param("queryForm") ServiceApplicationsUpdateForm queryForm);

    List<ServiceLawyerImportForm> getLawyerStatisticsByMonth(@Param("queryForm") ServiceLawyerQueryForm queryForm);

    /**
     * The same null rule as getServiceApplicationsCost applies to this BigDecimal and to
     * getServiceAmount and getServiceAmountList below.
     */
    BigDecimal getServiceApplicationsAmount(@Param("queryForm") ServiceLawyerQueryForm queryForm);

    /**
     * The result is a list, so several records sharing one recordNo come back together.
     * selectByRecordNoNotMy binds a userId alongside the same recordNo.
     */
    List<ServiceApplicationsVO> selectByRecordNo(@Param("recordNo") String recordNo);

    BigDecimal getServiceAmount(@Param("queryForm") LawyerStatisticsQueryForm queryForm);

    BigDecimal getServiceAmountList(@Param("queryForm") LawyerStatisticsQueryForm queryForm);

    List<LawyerStatisticsVO> getLawyerAmountStatistics(@Param("queryForm") LawyerStatisticsQueryForm queryForm);

    List<ServiceApplicationsVO> selectByRecordNoNotMy(@Param("userId") Long userId, @Param("recordNo") String recordNo);

    /**
     * This count is taken per department, whereas queryNoReviewWithCostFilter below takes no
     * department argument at all.
     */
    Long queryNoReview(@Param("departmentId") Long departmentId);

    // ==================== 律师活跃度统计功能 ====================
    /**
     * 查询律师活跃度统计（分页）
     */
    List<LawyerActivityCountVO> getLawyerActivityCount(@Param("page") Page<?> page, @Param("queryForm") LawyerStatisticsQueryFormPage queryForm);

    /**
     * 查询律师活跃度统计详情
     */
    List<LawyerActivityCountVO> getLawyerActivityDetail(@Param("userId") Long userId, @Param("queryForm") LawyerStatisticsQueryFormPage queryForm);

    /**
     * 查询律所活跃度统计（分页）
     */
    List<FirmActivityCountVO> getFirmActivityCount(@Param("page") Page<?> page, @Param("queryForm") LawyerStatisticsQueryFormPage queryForm);

    /**
     * 查询律所下的律师列表
     */
    List<LawyerActivityCountVO> getLawyersByFirmId(@Param("firmId") Long firmId, @Param("queryForm") LawyerStatisticsQueryFormPage queryForm);

    /**
     * 查询所有律师统计
     */
    List<LawyerActivityCountVO> getAllLawyers(@Param("queryForm") LawyerStatisticsQueryForm queryForm);

    /**
     * 查询所有律所统计
     */
    List<FirmActivityCountVO> getAllFirms(@Param("queryForm") LawyerStatisticsQueryForm queryForm);

    /**
     * 查询律所活动详情
     */
    List<FirmActivityCountVO.ActivityParticipationVO> getFirmActivityDetail(@Param("firmId") Long firmId, @Param("queryForm") LawyerStatisticsQueryForm queryForm);

    /**
     * 导出律师活跃度统计
     */
    List<LawyerActivityCountVO> exportLawyerActivity(@Param("queryForm") LawyerStatisticsQueryForm queryForm);

    /**
     * 导出律所活跃度统计
     */
    List<FirmActivityCountVO> exportFirmActivity(@Param("queryForm") LawyerStatisticsQueryForm queryForm);

    /**
     * 导出活动参与明细
     */
    List<ServiceApplicationsVO> exportActivityDetail(@Param("queryForm") ServiceApplicationsQueryForm queryForm);

    /**
     * 获取未审核数量（按费用标准过滤）
     * @return 符合条件的未审核申请数量
     */
    Long queryNoReviewWithCostFilter();

    /**
     * 按费用权限统计律所的记录数量
     * @param firmId 律所ID
     * @return 数量
     */
    Integer countFirmWithCostPermission(@Param("firmId") Long firmId);

    /**
     * 根据律所ID和时间范围查询服务申请记录
     * @param firmId 律所ID
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return 服务申请列表
     */
    List<ServiceApplicationsVO> queryByFirmIdAndTimeRange(
            @Param("firmId") Long firmId,
            @Param("startTime") String startTime,
            @Param("endTime") String endTime);
}
