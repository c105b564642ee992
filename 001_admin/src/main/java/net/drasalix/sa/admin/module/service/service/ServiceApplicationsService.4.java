package net.drasalix.sa.admin.module.service.service;

import cn.hutool.core.bean.BeanUtil;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import net.drasalix.sa.admin.common.enums.DateTimeEnum;
import net.drasalix.sa.admin.common.enums.ReviewEnum;
import net.drasalix.sa.admin.module.service.dao.ServiceApplicationsDao;
import net.drasalix.sa.admin.module.service.domain.entity.ServiceApplicationsEntity;
import net.drasalix.sa.admin.module.service.domain.form.LawyerStatisticsQueryForm;
import net.drasalix.sa.admin.module.service.domain.form.LawyerStatisticsQueryFormList;
import net.drasalix.sa.admin.module.service.domain.form.ServiceApplicationsUpdateForm;
import net.drasalix.sa.admin.module.service.domain.form.ServiceDepartmentImportForm;
import net.drasalix.sa.admin.module.service.domain.form.ServiceLawyerImportForm;
import net.drasalix.sa.admin.module.service.domain.form.ServiceLawyerQueryForm;
import net.drasalix.sa.admin.module.service.domain.vo.LawyerStatisticsVO;
import net.drasalix.sa.admin.module.service.domain.vo.ServiceApplicationsVO;
import net.drasalix.sa.admin.module.system.login.domain.RequestEmployee;
import net.drasalix.sa.admin.module.system.role.domain.vo.RoleVO;
import net.drasalix.sa.admin.module.system.role.service.RoleEmployeeService;
import net.drasalix.sa.admin.util.AdminRequestUtil;
import net.drasalix.sa.admin.util.DateTimeUtil;
import net.drasalix.sa.admin.util.TimeVo;
import net.drasalix.sa.base.common.code.UserErrorCode;
import net.drasalix.sa.base.common.domain.ResponseDTO;
import net.drasalix.sa.base.common.util.SmartBeanUtil;
import net.drasalix.sa.base.module.support.dict.domain.entity.DictEntity;
import net.drasalix.sa.base.module.support.dict.service.DictService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 服务申请的统计、成本计算、导出和批量审核逻辑。
 */
@Service
public class ServiceApplicationsService {
    private static final Logger log = LoggerFactory.getLogger(ServiceApplicationsService.class);

    @Resource
    private ServiceApplicationsDao serviceApplicationsDao;

    @Resource
    private RoleEmployeeService roleEmployeeService;

    @Resource
    private DictService dictService;

    /**
     * 添加季度金额数据到年度统计对象中
     * 该方法用于计算并添加季度服务金额到年度统计VO对象中
     *
     * @param annualStat 年度统计VO对象，用于存储统计结果
     * @param queryForm  查询表单，包含查询所需的参数，如年份、季度等
     */
    private void addQuarterlyAmountData(LawyerStatisticsVO annualStat,
                                        LawyerStatisticsQueryForm queryForm) {
        LawyerStatisticsQueryForm quarterlyAmountQueryForm = new LawyerStatisticsQueryForm();
        quarterlyAmountQueryForm.setFirmId(annualStat.getFirmId());
        // 设置时间范围为季度的开始和结束时间
        LocalDateTime quarterStart = DateTimeEnum.getQuarterStart(queryForm.getYear(), queryForm.getQuarter());
        LocalDateTime quarterEnd = DateTimeEnum.getQuarterEnd(queryForm.getYear(), queryForm.getQuarter());
        quarterlyAmountQueryForm.setStartTime(quarterStart.toString());
        quarterlyAmountQueryForm.setEndTime(quarterEnd.toString());
        BigDecimal quarterlyAmount =
                this.serviceApplicationsDao.getServiceAmount(quarterlyAmountQueryForm);
        if (quarterlyAmount != null && quarterlyAmount.compareTo(BigDecimal.ZERO) > 0) {
            annualStat.setQuarterlyServiceCost(
                    annualStat.getQuarterlyServiceCost().add(quarterlyAmount));
        }
    }

    /**
     * 处理律师的详细信息
     * 该方法主要用于获取和处理律师的年度统计信息和季度统计信息
     *
     * @param annualStat 年度统计对象，用于存储律师的年度统计信息
     * @param queryForm  查询表单，包含查询参数如年份等
     * @param dictItem   字典项，用于处理律师信息时可能需要的字典值
     */
    private void processLawyerDetails(
            LawyerStatisticsVO annualStat, LawyerStatisticsQueryForm queryForm, DictEntity dictItem) {
        // 获取律师的年度统计信息
        List<ServiceLawyerImportForm> lawyerAnnualStats =
                getLawyerAnnualStats(annualStat.getFirmId(), queryForm);
        // 获取律师的季度统计信息
        List<ServiceLawyerImportForm> lawyerQuarterlyStats =
                getLawyerQuarterlyStats(annualStat.getFirmId(), queryForm);
        // 处理律师统计信息
        processLawyerStats(lawyerAnnualStats, lawyerQuarterlyStats, queryForm, dictItem);
        // 将处理后的年度统计信息设置到年度统计对象中
        annualStat.setLawyerServiceVOList(lawyerAnnualStats);
    }
    /**
     * 获取律师年度统计数据
     * 该方法根据给定的律所ID和查询表单，构建查询条件，从数据库中获取律师的年度服务统计信息
     *
     * @param firmId    律所ID，用于指定查询的律所范围
     * @param queryForm 查询表单对象，包含查询所需的年度和其他查询参数
     * @return 返回一个ServiceLawyerImportForm对象的列表，每个对象包含律师的年度服务统计信息
     */
    private List<ServiceLawyerImportForm> getLawyerAnnualStats(
            Long firmId, LawyerStatisticsQueryForm queryForm) {
        // 构建律师服务查询表单，用于筛选特定律所和年份的律师服务统计信息
        ServiceLawyerQueryForm serviceLawyerQueryForm = new ServiceLawyerQueryForm();
        // 设置律所ID
        serviceLawyerQueryForm.setFirmId(firmId);
        // 设置年份
        serviceLawyerQueryForm.setYear(queryForm.getYear());
        // 拼接 "yyyy-MM-dd" 格式的年份起止日期
        String yearStart = queryForm.getYear() + "-01-01";
        String yearEnd = queryForm.getYear() + "-12-31";
        serviceLawyerQueryForm.setStartTime(yearStart);
        serviceLawyerQueryForm.setEndTime(yearEnd);
        // 调用服务申请DAO的方法，根据查询表单获取律师年度统计数据
        return this.serviceApplicationsDao.getLawyerStatisticsWithParam(serviceLawyerQueryForm);
    }

    /**
     * 获取律师季度统计信息
     * <p>
     * 该方法根据律所ID、查询表单，查询律师季度的服务统计信息
     * 如果查询表单中未设置季度，则返回空列表
     *
     * @param firmId    律所ID
     * @param queryForm 查询表单，包含查询条件如季度信息
     * @return 律师季度统计信息列表如果季度为空则返回空列表
     */
    private List<ServiceLawyerImportForm> getLawyerQuarterlyStats(
            Long firmId, LawyerStatisticsQueryForm queryForm) {
        if (queryForm.getQuarter() == null) {
            return new ArrayList<>();
        }

        ServiceLawyerQueryForm lawyerQuarterlyQueryForm = new ServiceLawyerQueryForm();
        lawyerQuarterlyQueryForm.setFirmId(firmId);
        lawyerQuarterlyQueryForm.setYear(queryForm.getYear());
        // 使用 DateTimeEnum 获取季度的开始和结束时间
        LocalDateTime quarterStart =
                DateTimeEnum.getQuarterStart(queryForm.getYear(), queryForm.getQuarter());
        LocalDateTime quarterEnd =
                DateTimeEnum.getQuarterEnd(queryForm.getYear(), queryForm.getQuarter());
        lawyerQuarterlyQueryForm.setStartTime(quarterStart.toString());
        lawyerQuarterlyQueryForm.setEndTime(quarterEnd.toString());
        return this.serviceApplicationsDao.getLawyerStatisticsWithParam(lawyerQuarterlyQueryForm);
    }

    /**
     * 处理律师统计数据
     *
     * @param lawyerAnnualStats   律师年度统计数据列表
     * @param lawyerQuarterlyStats 律师季度统计数据列表
     * @param queryForm          律所统计查询表单
     * @param dictItem           字典实体
     */
    private void processLawyerStats(
            List<ServiceLawyerImportForm> lawyerAnnualStats,
            List<ServiceLawyerImportForm> lawyerQuarterlyStats,
            LawyerStatisticsQueryForm queryForm,
            DictEntity dictItem) {
        // 将律师季度统计数据转换为以用户ID为键的映射表，便于快速查找
        Map<Long, ServiceLawyerImportForm> lawyerQuarterlyMap =
                lawyerQuarterlyStats.stream()
                        .collect(Collectors.toMap(ServiceLawyerImportForm::getUserId, Function.identity()));
        for (ServiceLawyerImportForm lawyerAnnual : lawyerAnnualStats) {
            calculateLawyerAnnualCost(lawyerAnnual, dictItem, queryForm);
            setLawyerQuarterlyData(lawyerAnnual, lawyerQuarterlyMap, queryForm, dictItem);
        }
    }

    /**
     * 计算律师年度服务费用
     * 该方法通过获取律师的年度服务时长和服务金额，计算出律师的年度服务费用
     *
     * @param lawyerAnnual 律师年度服务信息对象，用于获取律师的年度服务时长
     * @param dictItem     字典实体对象，用于获取服务费用的小时单价
     * @param queryForm    律师统计查询表单，用于构建查询条件以获取律师的服务金额
     */
    private void calculateLawyerAnnualCost(
            ServiceLawyerImportForm lawyerAnnual, DictEntity dictItem, LawyerStatisticsQueryForm queryForm) {
        BigDecimal lawyerAnnualCost =
                BigDecimal.valueOf(
                        lawyerAnnual.getAnnualServiceDuration() * Long.valueOf(dictItem.getRemark()));
        // 设置律师年度服务的总费用
        lawyerAnnual.setAnnualServiceCost(lawyerAnnualCost);
        // 构建律师金额查询表单，用于获取律师的服务金额
        LawyerStatisticsQueryForm lawyerAmountQueryForm = new LawyerStatisticsQueryForm();
        lawyerAmountQueryForm.setUserId(lawyerAnnual.getUserId());
        // 设置律师金额查询表单的起始时间为整个年份的开始
        String yearStart = queryForm.getYear() + "-01-01";
        // 设置律师金额查询表单的结束时间为整个年份的结束
        String yearEnd = queryForm.getYear() + "-12-31";
        lawyerAmountQueryForm.setStartTime(yearStart);
        lawyerAmountQueryForm.setEndTime(yearEnd);
        BigDecimal lawyerAnnualAmount =
                this.serviceApplicationsDao.getServiceAmount(lawyerAmountQueryForm);
        if (lawyerAnnualAmount != null && lawyerAnnualAmount.compareTo(BigDecimal.ZERO) > 0) {
            lawyerAnnual.setAnnualServiceCost(lawyerAnnual.getAnnualServiceCost().add(lawyerAnnualAmount));
        }
    }

    /**
     * 设置律师季度数据
     * 该方法用于根据律师的季度查询表单和现有的律师季度统计数据，更新律师的季度服务时长和费用
     *
     * @param lawyerAnnual 律师年度统计对象，用于存储律师的年度服务数据
     * @param lawyerQuarterlyMap 律师季度统计映射，包含律师的季度服务数据
     * @param queryForm 律师季度统计查询表单，包含查询律师季度数据所需的信息
     * @param dictItem 字典项，用于获取服务费用的小时单价
     */
    private void setLawyerQuarterlyData(
            ServiceLawyerImportForm lawyerAnnual,
            Map<Long, ServiceLawyerImportForm> lawyerQuarterlyMap,
            LawyerStatisticsQueryForm queryForm,
            DictEntity dictItem) {
        ServiceLawyerImportForm lawyerQuarterly = lawyerQuarterlyMap.get(lawyerAnnual.getUserId());
        if (lawyerQuarterly != null && queryForm.getQuarter() != null) {
            // 设置律师的季度服务时长
            lawyerAnnual.setQuarterlyServiceDuration(lawyerQuarterly.getAnnualServiceDuration());
            // 计算律师的季度服务费用
            BigDecimal lawyerQuarterlyCost =
                    BigDecimal.valueOf(
                            lawyerQuarterly.getAnnualServiceDuration() * Long.valueOf(dictItem.getRemark()));
            // 更新律师的季度服务费用
            lawyerAnnual.setQuarterlyServiceCost(lawyerQuarterlyCost);
            // 构建查询表单以获取律师的季度服务金额
            LawyerStatisticsQueryForm quarterlyAmountQueryForm = new LawyerStatisticsQueryForm();
            quarterlyAmountQueryForm.setUserId(lawyerAnnual.getUserId());
            // 设置查询表单的时间范围
            quarterlyAmountQueryForm.setStartTime(queryForm.getStartTime());
            quarterlyAmountQueryForm.setEndTime(queryForm.getEndTime());
            BigDecimal lawyerQuarterlyAmount =
                    this.serviceApplicationsDao.getServiceAmount(quarterlyAmountQueryForm);
            if (lawyerQuarterlyAmount != null && lawyerQuarterlyAmount.compareTo(BigDecimal.ZERO) > 0) {
                lawyerAnnual.setQuarterlyServiceCost(
                        lawyerAnnual.getQuarterlyServiceCost().add(lawyerQuarterlyAmount));
            }
        } else {
            // 将律师的季度服务时长设置为0
            lawyerAnnual.setQuarterlyServiceDuration(0.0);
            // 将律师的季度服务费用设置为0
            lawyerAnnual.setQuarterlyServiceCost(BigDecimal.ZERO);
        }
    }

    /**
     * 根据查询表单列表生成律所统计查询表单
     *
     * @param queryForms 律所统计查询表单列表，包含实例查询参数
     * @return LawyerStatisticsQueryForm 律所统计查询表单，封装了查询条件和处理后的参数
     */
    public LawyerStatisticsQueryForm getQueryForm(LawyerStatisticsQueryFormList queryForms) {
        LawyerStatisticsQueryForm queryForm = new LawyerStatisticsQueryForm();
        BeanUtil.copyProperties(queryForms, queryForm);
        // 如果未指定季度，则按年统计
        if (queryForm.getQuarter() == null) {
            // 按年统计时，将起始时间设置为整个年份
            int targetYear = queryForm.getYear() != null ? queryForm.getYear() : DateTimeUtil.getCurrentYear();
            String yearStart = targetYear + "-01-01";
            String yearEnd = targetYear + "-12-31";
            queryForm.setStartTime(yearStart);
            queryForm.setEndTime(yearEnd);
        } else {
            int targetYear = queryForm.getYear() != null ? queryForm.getYear() : DateTimeUtil.getCurrentYear();
            // 使用 DateTimeEnum 获取季度的开始和结束时间
            LocalDateTime quarterStart =
                    DateTimeEnum.getQuarterStart(targetYear, queryForm.getQuarter());
            LocalDateTime quarterEnd =
                    DateTimeEnum.getQuarterEnd(targetYear, queryForm.getQuarter());
            queryForm.setStartTime(quarterStart.toString());
            queryForm.setEndTime(quarterEnd.toString());
        }
        return queryForm;
    }

    /**
     * 导出律所统计信息到Excel文件
     *
     * @param queryForm 查询表单，包含需要导出的律所统计信息的查询条件
     * @param response  HttpServletResponse对象，用于将Excel文件流输出到客户端
     */
    public void exportLawyerByDepartment(ServiceLawyerQueryForm queryForm,
                                         HttpServletResponse response) {
        // 设置查询表单的时间参数
        if (queryForm.getQuarter() == null) {
            // 按年统计时，将起始时间设置为整个年份
            TimeVo timeVo =
                    DateTimeUtil.getYearStartAndEnd(queryForm.getYear());
            String yearStart = timeVo.getStartTime();
            String yearEnd = timeVo.getEndTime();
            queryForm.setStartTime(yearStart);
            queryForm.setEndTime(yearEnd);
        } else {
            // 使用 DateTimeEnum 获取季度的开始和结束时间
            LocalDateTime quarterStart =
                    DateTimeEnum.getQuarterStart(queryForm.getYear(), queryForm.getQuarter());
            LocalDateTime quarterEnd =
                    DateTimeEnum.getQuarterEnd(queryForm.getYear(), queryForm.getQuarter());
            queryForm.setStartTime(quarterStart.toString());
            queryForm.setEndTime(quarterEnd.toString());
        }

        // 根据查询表单获取律所统计信息
        List<ServiceDepartmentImportForm> lawyerStatisticsWithParamYear =
                this.serviceApplicationsDao.getDepartmentStatisticsWithParam(queryForm);
        // 如果有数据，则统计各部门、各律师服务金额
        if (!lawyerStatisticsWithParamYear.isEmpty()) {
            // 统计各部门、各律师服务金额
            LawyerStatisticsQueryForm queryForm1 = SmartBeanUtil.copy(queryForm, LawyerStatisticsQueryForm.class);
            this.monthStatisticsDepartment(queryForm1,null,lawyerStatisticsWithParamYear);
        }
        // 隐藏敏感的成本数据
        maskCostDataForLawyerExport(lawyerStatisticsWithParamYear);
        // 导出律所统计信息到Excel文件
        this.exportExcel(
                response, "律所统计信息.xlsx", "律所统计信息", ServiceDepartmentImportForm.class, lawyerStatisticsWithParamYear);
    }

    /**
     * 隐藏律所导出数据中的成本字段
     * <p>
     * 当导出律所统计信息时，需要根据当前用户的权限决定是否显示成本信息。
     * 如果用户没有查看成本的权限，则将成本字段设置为0以防止敏感财务数据泄露。
     * <p>
     * 权限判断逻辑：
     * - costVisibleFlag = true：用户可查看成本信息
     * - costVisibleFlag = false 或 null：用户不可查看成本信息
     *
     * @param statisticsList 要导出的律所统计信息列表，如果为空或null则直接返回
     */
    private void maskCostDataForLawyerExport(List<ServiceDepartmentImportForm> statisticsList) {
        if (statisticsList == null || statisticsList.isEmpty()) {
            return;
        }

        RequestEmployee requestUser = AdminRequestUtil.getRequestUser();
        if (requestUser == null) {
            // 如果未登录，隐藏所有成本数据
            statisticsList.forEach(this::clearCostForLawyer);
            return;
        }

        Boolean costVisibleFlag = requestUser.getCostVisibleFlag();
        if (costVisibleFlag == null || !costVisibleFlag) {
            // 如果没有查看成本的权限，隐藏成本数据
            statisticsList.forEach(this::clearCostForLawyer);
        }
    }

    /**
     * 清除单个律所统计信息实体中的成本字段
     * <p>
     * 将ServiceDepartmentImportForm实体中的季度和年度服务成本字段设置为0以防止敏感财务信息泄露。
     * 该方法确保即使在导出数据时，敏感的成本信息也不会被泄露给无权限用户。
     *
     * @param statisticsVO 律所统计信息实体对象，如果为null则不执行任何操作
     */
    private void clearCostForLawyer(ServiceDepartmentImportForm statisticsVO) {
        if (statisticsVO == null) {
            return;
        }
        statisticsVO.setQuarterlyServiceCost(BigDecimal.ZERO);
        statisticsVO.setAnnualServiceCost(BigDecimal.ZERO);
    }

    /**
     * 隐藏导出数据中的成本字段
     * <p>
     * 当导出律师统计信息时，需要根据当前用户的权限决定是否显示成本信息。
     * 如果用户没有查看成本的权限，则将成本字段设置为0以防止敏感财务数据泄露。
     * <p>
     * 权限判断逻辑：
     * - costVisibleFlag = true：用户可查看成本信息
     * - costVisibleFlag = false 或 null：用户不可查看成本信息
     *
     * @param statisticsList 要导出的律师统计信息列表，如果为空或null则直接返回
     */
    private void maskCostDataForExport(List<ServiceLawyerImportForm> statisticsList) {
        if (statisticsList == null || statisticsList.isEmpty()) {
            return;
        }

        RequestEmployee requestUser = AdminRequestUtil.getRequestUser();
        if (requestUser == null) {
            // 如果未登录，隐藏所有成本数据
            statisticsList.forEach(this::clearCostDataForLawyer);
            return;
        }

        Boolean costVisibleFlag = requestUser.getCostVisibleFlag();
        if (costVisibleFlag == null || !costVisibleFlag) {
            // 如果没有查看成本的权限，隐藏成本数据
            statisticsList.forEach(this::clearCostDataForLawyer);
        }
    }

    /**
     * 清除单个律师统计信息实体中的成本字段
     * <p>
     * 将ServiceLawyerImportForm实体中的季度和年度服务成本字段设置为0以防止敏感财务信息泄露。
     * 该方法确保即使在导出数据时，敏感的成本信息也不会被泄露给无权限用户。
     *
     * @param statisticsVO 律师统计信息实体对象，如果为null则不执行任何操作
     */
    private void clearCostDataForLawyer(ServiceLawyerImportForm statisticsVO) {
        if (statisticsVO == null) {
            return;
        }
        statisticsVO.setQuarterlyServiceCost(BigDecimal.ZERO);
        statisticsVO.setAnnualServiceCost(BigDecimal.ZERO);
    }

    /**
     * 批量审核服务申请
     * 该方法通过传递的更新表单进行批量审核服务申请的操作如果更新表单中的申请ID为空则不执行操作更新表单包含了申请ID集合以及审核结果等
     *
     * @param updateForm 服务申请更新表单，包含了申请ID集合以及审核结果等
     * @return ResponseDTO<String> 表示审核操作的结果
     */
    @Transactional
    public ResponseDTO<String> batchReview(@Valid ServiceApplicationsUpdateForm updateForm) {
        // 获取当前登录用户信息
        RequestEmployee requestUser = AdminRequestUtil.getRequestUser();
        // 获取当前用户的角色
        List<RoleVO> roles = roleEmployeeService.getRoleIdList(requestUser.getEmployeeId());
        if ( roles.isEmpty()) {
            return ResponseDTO.error(UserErrorCode.NO_PERMISSION);
        }

        // 解析申请ID集合
        String applicationIds = updateForm.getApplicationIds();
        if (applicationIds == null || applicationIds.trim().isEmpty()) {
            return ResponseDTO.ok();
        }
        Integer auditResult = updateForm.getAuditResult();
        if (auditResult == null) {
            return ResponseDTO.userErrorParam("审核结果不能为空");
        }

        String[] fileKeyArray = applicationIds.split(",");
        List<String> fileKeyList = Arrays.asList(fileKeyArray);
        String reviewTime = LocalDateTime.now().toString();
        String auditOpinion = updateForm.getAuditRemark();
        boolean isAssociationReview = AdminRequestUtil.isAssociationRole(roles);

        // 根据角色执行不同的审核
        if (isAssociationReview) {
            // 协会审核
            serviceApplicationsDao.batchReviewAsAssociation(fileKeyList,auditResult,requestUser.getEmployeeId(),reviewTime,auditOpinion);

        } else if (AdminRequestUtil.isFirmRole(roles)) {
            // 律所审核
            serviceApplicationsDao.batchReviewAsFirm(fileKeyList,auditResult,requestUser.getEmployeeId(),reviewTime,auditOpinion);

        } else {
            return ResponseDTO.error(UserErrorCode.NO_PERMISSION);
        }

        // 批量发送审核通知
        for (String applicationId : fileKeyList) {
            try {
                ServiceApplicationsEntity entity =
                        this.serviceApplicationsDao.selectById(Long.valueOf(applicationId));
                if (entity != null) {
                    if (isAssociationReview && ReviewEnum.PASS.getValue().equals(auditResult)) {
                        // 协会审核通过，更新年度公益成本数据
                        updateActualCostInFirmReports(entity);
                    }
                    // 发送审核通知
                    String opinion =
                            isAssociationReview
                                    ? updateForm.getAssociationAuditOpinion()
                                    : updateForm.getFirmAuditOpinion();
                    sendAuditNotification(entity, auditResult, opinion, isAssociationReview);
                }
            } catch (Exception e) {
                log.error("批量审核发送通知失败, applicationId={}: {}", applicationId, e.getMessage());
            }
        }

        return ResponseDTO.ok();
    }

    /**
     * 获取律所服务申请的成本
     * 根据传入的查询表单获取律所服务申请的成本，成本以万元为单位
     *
     * @param queryForm 查询表单，包含律所ID、年份、季度或月度等信息
     * @return 返回律所在指定查询条件下的成本，单位为万元
     */
    public BigDecimal getServiceApplicationsCost(ServiceLawyerQueryForm queryForm) {
        Long firmId = queryForm.getFirmId();
        int year = queryForm.getYear();
        Integer quarter = queryForm.getQuarter();
        Integer month = queryForm.getMonth();
        // 如果律所ID或年份为空，则直接返回0
        if (firmId == null || year == 0) {
            return BigDecimal.ZERO;
        }

        BigDecimal totalCost;

        // 根据月度、季度或全年计算成本
        if (month != null && month > 0) {
            // 按月统计
            totalCost = calculateMonthlyCost(firmId, year, month);
            log.info("获取月度成本：firmId={}, year={}, month={}, 成本={}元", firmId, year, month, totalCost);
        } else if (quarter != null && quarter > 0) {
            // 按季度统计
            totalCost = calculateActualPublicWelfareCost(firmId, year, quarter);
            log.info("获取季度成本：firmId={}, year={}, quarter={}, 成本={}元", firmId, year, quarter, totalCost);
        } else {
            // 按全年统计：累计四个季度
            totalCost = BigDecimal.ZERO;
            for (int q = 1; q <= 4; q++) {
                BigDecimal quarterCost = calculateActualPublicWelfareCost(firmId, year, q);
                totalCost = totalCost.add(quarterCost);
            }
            log.info("获取全年累计成本：firmId={}, year={}, 全年累计={}元", firmId, year, totalCost);
        }

        // 将成本转换为万元
        BigDecimal costInWan = totalCost.divide(new BigDecimal("10000"), 2, RoundingMode.HALF_UP);
        return costInWan;
    }

    /**
     * 计算月度成本
     *
     * @param firmId 律所ID
     * @param year 年份
     * @param month 月份
     * @return 月度成本总额（元）
     */
    private BigDecimal calculateMonthlyCost(Long firmId, int year, int month) {
        BigDecimal actualCost = BigDecimal.ZERO;

        // 构建月度时间范围
        java.time.LocalDateTime monthStart = java.time.LocalDateTime.of(year, month, 1, 0, 0, 0);
        java.time.LocalDateTime monthEnd = monthStart.plusMonths(1).minusSeconds(1);

        // 查询该律所本月的服务申请
        List<ServiceApplicationsVO> serviceApplications = this.serviceApplicationsDao.queryByFirmIdAndTimeRange(firmId, monthStart.toString(),monthEnd.toString());

        // 获取单小时费用
        DictEntity dictItem = dictService.getOne("FILECOST");
        if (dictItem == null) {
            return actualCost;
        }

        // 计算每个通过的申请的金额
        for (ServiceApplicationsVO application : serviceApplications) {
            if (application.getAssociationAuditStatus() == ReviewEnum.PASS.getValue()) {
                String serviceType = application.getServiceType();
                if ("TIME".equals(serviceType)) {
                    // 时间类型：计算时长费用
                    double fixedHours = 0.0;
                    String activityPrice = application.getActivityPrice();
                    if (activityPrice != null && !activityPrice.isEmpty() && !activityPrice.contains("-")) {
                        try {
                            fixedHours = Double.parseDouble(activityPrice);
                        } catch (NumberFormatException e) {
                            fixedHours = 0.0;
                        }
                    }
                    BigDecimal cost = BigDecimal.valueOf(fixedHours * Long.valueOf(dictItem.getRemark()));
                    actualCost = actualCost.add(cost);
                } else if ("AMOUT".equals(serviceType)) {
                    // 金额类型：使用服务金额
                    BigDecimal amount = application.getServiceAmount() != null ? application.getServiceAmount() : BigDecimal.ZERO;
                    actualCost = actualCost.add(amount);
                } else if ("DICT".equals(serviceType)) {
                    // 字典类型：使用服务时长计算费用
                    double duration = application.getServiceDuration() != null ? application.getServiceDuration().doubleValue() : 0.0;
                    BigDecimal cost = BigDecimal.valueOf(duration * Long.valueOf(dictItem.getRemark()));
                    actualCost = actualCost.add(cost);
                }
            }
        }

        return actualCost;
    }

    /**
     * 根据部门ID批量审核服务申请
     * 此方法用于批量处理同一部门下的服务申请审核，将符合条件的申请按照规定进行处理
     *
     * @param updateForm 服务申请更新表单，包含部门ID、审核结果等
     * @return 返回批量审核结果的响应数据
     */
    public ResponseDTO<String> batchReviewByDepartmentId(@Valid ServiceApplicationsUpdateForm updateForm) {
        // 1. 获取当前登录人信息
        RequestEmployee requestUser = AdminRequestUtil.getRequestUser();
        // 2. 获取审核结果
        Integer auditResult = updateForm.getAuditResult();

        if (auditResult == null) {
            return ResponseDTO.userErrorParam("审核结果不能为空");
        }

        // 3. 批量审核
        updateForm.setAssociationAuditUser(requestUser.getEmployeeId());
        updateForm.setAssociationAuditTime(LocalDateTime.now());
        serviceApplicationsDao.batchReviewByDepartmentId(updateForm);
        return ResponseDTO.ok();
    }

    /**
     * 查询未审核的服务申请数量
     * 根据当前上下文中的部门ID，返回未审核的服务申请总数
     *
     * @return 未审核服务申请的数量
     */
    public Long queryNoReview() {
        // 1. 获取当前上下文
        RequestEmployee requestUser = AdminRequestUtil.getRequestUser();
        // 2. 获取当前部门ID
        Long departmentId = requestUser.getDepartmentId();
        // 3. 仅查看成本上报的用户按成本过滤查询，否则按部门查询
        Boolean costReportViewOnly = requestUser.getCostReportViewOnly();
        if (Boolean.TRUE.equals(costReportViewOnly)) {
            return this.serviceApplicationsDao.queryNoReviewWithCostFilter();
        }
        return this.serviceApplicationsDao.queryNoReview(departmentId);
    }

}
