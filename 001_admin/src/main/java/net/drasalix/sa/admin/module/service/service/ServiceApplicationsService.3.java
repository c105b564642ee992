package net.drasalix.sa.admin.module.service.service;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import net.drasalix.sa.admin.common.enums.DateTimeEnum;
import net.drasalix.sa.admin.common.enums.ReviewEnum;
import net.drasalix.sa.admin.module.cost.dao.FirmReportsDao;
import net.drasalix.sa.admin.module.cost.domain.entity.FirmReportsEntity;
import net.drasalix.sa.admin.module.service.dao.ServiceApplicationsDao;
import net.drasalix.sa.admin.module.service.domain.entity.ServiceApplicationsEntity;
import net.drasalix.sa.admin.module.service.domain.form.LawyerStatisticsQueryForm;
import net.drasalix.sa.admin.module.service.domain.form.LawyerStatisticsQueryFormList;
import net.drasalix.sa.admin.module.service.domain.form.LawyerStatisticsQueryFormPage;
import net.drasalix.sa.admin.module.service.domain.form.ServiceApplicationsQueryForm;
import net.drasalix.sa.admin.module.service.domain.vo.LawyerStatisticsVO;
import net.drasalix.sa.admin.module.service.domain.vo.ServiceApplicationsVO;
import net.drasalix.sa.admin.module.system.login.domain.RequestEmployee;
import net.drasalix.sa.admin.util.AdminRequestUtil;
import net.drasalix.sa.base.common.domain.PageResult;
import net.drasalix.sa.base.common.util.SmartPageUtil;
import net.drasalix.sa.base.module.support.dict.domain.entity.DictEntity;
import net.drasalix.sa.base.module.support.dict.service.DictService;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ServiceApplicationsService  {
    private static final Logger log = LoggerFactory.getLogger(ServiceApplicationsService.class);

    @Resource
    private ServiceApplicationsDao serviceApplicationsDao;

    @Resource
    private DictService dictService;

    @Resource
    private FirmReportsDao firmReportsDao;

    /**
     * 更新firm_reports表中的实际成本
     *
     * @param serviceApplicationsEntity 服务申请信息
     */
    private void updateActualCostInFirmReports(ServiceApplicationsEntity serviceApplicationsEntity) {
        Long firmId = serviceApplicationsEntity.getFirmId();
        LocalDateTime reportTime = serviceApplicationsEntity.getReportTime();

        if (firmId == null || reportTime == null) {
            log.warn("更新成本失败：firmId或reportTime为空, firmId={}, reportTime={}", firmId, reportTime);
            return;
        }

        // 检查律所是否有成本查看权限
        if (!isFirmHasCostPermission(firmId)) {
            log.warn("更新成本失败：律所无成本查看权限, firmId={}", firmId);
            return;
        }

        // 根据上报时间判断归属季度
        // 1-3月：属于上一年度第4季度
        // 4-6月：属于当年第1季度
        // 7-9月：属于当年第2季度
        // 10-12月：属于当年第3季度
        int reportMonth = reportTime.getMonthValue();

        int costYear;
        int costQuarter;
        // Reports are made one quarter after the quarter they cover. Example: a report made in
        // February 2024 is charged to 2023 Q4, and one made in May 2024 to 2024 Q1.
        if (reportMonth >= 1 && reportMonth <= 3) {
            // 1-3月：归属上一年度Q4
            costYear = reportTime.getYear() - 1;
            costQuarter = 4;
        } else if (reportMonth >= 4 && reportMonth <= 6) {
            // 4-6月：归属当年Q1
            costYear = reportTime.getYear();
            costQuarter = 1;
        } else if (reportMonth >= 7 && reportMonth <= 9) {
            // 7-9月：归属当年Q2
            costYear = reportTime.getYear();
            costQuarter = 2;
        } else {
            // 10-12月：归属当年Q3
            costYear = reportTime.getYear();
            costQuarter = 3;
        }

        log.info("更新成本：firmId={}, reportTime={}, reportMonth={}, 成本归属年份={}, 成本归属季度=Q{}",
                firmId, reportTime, reportMonth, costYear, costQuarter);

        // 查询该律所在该年份的所有季度记录
        List<FirmReportsEntity> allQuarterReports = new ArrayList<>();
        // Quarters are passed to the DAO as the strings "1" to "4", matching the string form of
        // declareQuarter read below.
        for (int quarter = 1; quarter <= 4; quarter++) {
            List<FirmReportsEntity> quarterReports = firmReportsDao
                    .selectByFirmIdYearAndQuarter(firmId.intValue(), costYear, String.valueOf(quarter));
            if (CollectionUtils.isNotEmpty(quarterReports)) {
                allQuarterReports.addAll(quarterReports);
            }
        }

        // With no report rows for the cost year, nothing is written. The cost calculation below is
        // never run in that case.
        if (CollectionUtils.isEmpty(allQuarterReports)) {
            log.warn("更新成本失败：未找到成本管理记录, firmId={}, costYear={}", firmId, costYear);
            return;
        }

        // 全年所有季度的实际成本总和 = 全年实际公益成本
        BigDecimal annualActualCost = BigDecimal.ZERO;
        // Each quarter is recomputed from the application records rather than read from stored
        // report fields. This means the annual total does not depend on earlier updates having
        // run.
        for (int quarter = 1; quarter <= 4; quarter++) {
            BigDecimal quarterCost = calculateActualPublicWelfareCost(firmId, costYear, quarter);
            annualActualCost = annualActualCost.add(quarterCost);
        }
        // Example: 1,234,567 yuan / 10000 = 123.4567, rounded HALF_UP to 2 places gives 123.46
        // wan. The ratio below divides this wan figure by revenue, so both sides are assumed to be
        // in wan.
        BigDecimal annualActualCostInWan = annualActualCost.divide(new BigDecimal("10000"), 2, RoundingMode.HALF_UP);
        log.info("更新成本：firmId={}, costYear={}, 全年实际公益成本={}元, 折合{}万元",
                firmId, costYear, annualActualCost, annualActualCostInWan);

        // 全年所有季度的营业收入总和
        BigDecimal annualRevenue = BigDecimal.ZERO;

        // Revenue is summed across every row returned for the year, so duplicate rows for a
        // quarter would be counted more than once.
        for (FirmReportsEntity report : allQuarterReports) {
            if (report.getRevenue() != null) {
                annualRevenue = annualRevenue.add(report.getRevenue());
            }
        }

        log.info("更新成本：firmId={}, costYear={}, 全年营业收入={}万元", firmId, costYear, annualRevenue);

        // 全年实际成本收入比 = 全年实际公益成本（万元）/ 全年营业收入（万元）× 100%
        BigDecimal annualCostIncomeRatio = BigDecimal.ZERO;
        if (annualRevenue.compareTo(BigDecimal.ZERO) > 0) {
            // Divides at scale 4 before multiplying by 100, so the ratio keeps only two decimals
            // of precision. Example: 12.34 / 200 = 0.0617 (HALF_UP), times 100 gives 6.17. Revenue
            // of zero or less skips the division and leaves the ratio at 0.
            annualCostIncomeRatio = annualActualCostInWan
                    .divide(annualRevenue, 4, RoundingMode.HALF_UP)
                    .multiply(new BigDecimal(100))
                    .setScale(2, RoundingMode.HALF_UP);

            // 全年实际成本收入比封顶25%
            if (annualCostIncomeRatio.compareTo(new BigDecimal("25.00")) > 0) {
                // Any ratio above 25.00 is stored as exactly 25.00, so the persisted ratio never
                // exceeds it.
                annualCostIncomeRatio = new BigDecimal("25.00");
            }
        }

        log.info("更新成本：firmId={}, costYear={}, 全年实际成本收入比={}%", firmId, costYear, annualCostIncomeRatio);

        // 更新当前季度的实际成本和全年的实际成本收入比
        // 找到目标季度的记录
        FirmReportsEntity targetQuarterReport = null;
        for (FirmReportsEntity report : allQuarterReports) {
            String quarterStr = report.getDeclareQuarter();
            // A null quarter maps to 0, which never matches a cost quarter of 1 to 4. A
            // non-numeric value makes parseInt throw and aborts the update.
            int quarter = quarterStr != null ? Integer.parseInt(quarterStr) : 0;
            if (quarter == costQuarter) {
                targetQuarterReport = report;
                break;
            }
        }

        if (targetQuarterReport != null) {
            // 更新目标季度的实际成本（转换为万元）
            BigDecimal quarterActualCost = calculateActualPublicWelfareCost(firmId, costYear, costQuarter);
            BigDecimal quarterActualCostInWan = quarterActualCost.divide(new BigDecimal("10000"), 2, RoundingMode.HALF_UP);
            targetQuarterReport.setActualPublicWelfareCost(quarterActualCostInWan);
            // 填充全年实际成本收入比
            targetQuarterReport.setActualCostIncomeRatio(annualCostIncomeRatio);
            firmReportsDao.updateById(targetQuarterReport);
            log.info("更新季度成本：firmId={}, costYear={}, quarter={}, 季度实际成本={}万元, 全年实际成本收入比={}%",
                    firmId, costYear, costQuarter, quarterActualCostInWan, annualCostIncomeRatio);
        } else {
            log.warn("更新成本失败：未找到季度记录, firmId={}, costYear={}, quarter={}", firmId, costYear, costQuarter);
        }

        // This success line is logged even when no quarter record was found and nothing was
        // written.
        log.info("更新成本成功：firmId={}, costYear={}, quarter={}", firmId, costYear, costQuarter);
    }

    /**
     * 计算指定季度的实际公益成本
     * 只统计审核通过的计时、计件、计次申请，按字典配置的时薪计算
     *
     * @param firmId 律所ID
     * @param year   年份
     * @param quarter 季度
     * @return 实际公益成本
     */
    private BigDecimal calculateActualPublicWelfareCost(Long firmId, int year, int quarter) {
        // 计算季度的起始和结束月份
        int startMonth = (quarter - 1) * 3 + 1;  // Q1=1, Q2=4, Q3=7, Q4=10
        int endMonth = startMonth + 2;           // Q1=3, Q2=6, Q3=9, Q4=12

        BigDecimal actualCost = BigDecimal.ZERO;

        // 遍历季度的每个月份
        for (int month = startMonth; month <= endMonth; month++) {
            ServiceApplicationsQueryForm queryForm = new ServiceApplicationsQueryForm();
            queryForm.setFirmId(firmId);

            // 设置月份的起始和结束时间
            LocalDateTime monthStart = LocalDateTime.of(year, month, 1, 0, 0, 0);
            // The month end is the last second of the month. Example: 2024-02-01T00:00 gives
            // 2024-02-29T23:59:59.
            LocalDateTime monthEnd = monthStart.plusMonths(1).minusSeconds(1);

            // These form fields are filled in, but the DAO call below receives firmId and the time
            // strings directly.
            queryForm.setStartTime(monthStart.toString());
            queryForm.setEndTime(monthEnd.toString());

            // 查询该月份的服务申请数据
            List<ServiceApplicationsVO> serviceApplications =
                    serviceApplicationsDao.queryByFirmIdAndTimeRange(firmId, monthStart.toString(), monthEnd.toString());

            // 获取时薪配置
            DictEntity dictItem = dictService.getOne("FILECOST");
            if (dictItem == null) {
                continue;
            }

            // 计算该月份的实际成本
            for (ServiceApplicationsVO application : serviceApplications) {
                // 只统计审核通过的申请
                if (application.getAssociationAuditStatus() != ReviewEnum.PASS.getValue()) {
                    continue;
                }

                String serviceType = application.getServiceType();

                if ("TIME".equals(serviceType)) {
                    // 计时服务：activityPrice存储固定时长
                    double fixedHours = 0;
                    String activityPrice = application.getActivityPrice();
                    // A value containing "-" (such as a range) is treated as 0 hours, and so is
                    // one that cannot be parsed.
                    if (activityPrice != null && !activityPrice.isEmpty() && !activityPrice.contains("-")) {
                        try {
                            fixedHours = Double.parseDouble(activityPrice);
                        } catch (NumberFormatException e) {
                            fixedHours = 0;
                        }
                    }
                    // Example: 2.5 fixed hours times a remark of "200" gives 500.0. A non-numeric
                    // remark throws NumberFormatException, which is not caught here.
                    BigDecimal cost = BigDecimal.valueOf(fixedHours * Long.valueOf(dictItem.getRemark()));
                    actualCost = actualCost.add(cost);
                } else if ("AMOUT".equals(serviceType)) {
                    // 计件服务：直接使用serviceAmount作为成本
                    BigDecimal amount = application.getServiceAmount() != null ? application.getServiceAmount() : BigDecimal.ZERO;
                    actualCost = actualCost.add(amount);
                } else if ("DICT".equals(serviceType)) {
                    // 计次服务：使用serviceDuration，单位：小时
                    double duration = application.getServiceDuration() != null ? application.getServiceDuration().doubleValue() : 0;
                    BigDecimal cost = BigDecimal.valueOf(duration * Long.valueOf(dictItem.getRemark()));
                    actualCost = actualCost.add(cost);
                }
            }
        }

        return actualCost;
    }

    /**
     * 根据用户权限控制成本数据的显示
     * 只有当用户被标记为"可以查看成本"时才返回成本数据，否则将成本字段设为0
     *
     * @param statisticsList 统计数据列表(直接修改原数据)
     */
    private void maskCostDataForUser(List<LawyerStatisticsVO> statisticsList) {
        if (statisticsList == null || statisticsList.isEmpty()) {
            return;
        }

        // 获取当前请求用户
        RequestEmployee requestUser = AdminRequestUtil.getRequestUser();

        // 如果用户信息为空或者用户没有成本查看权限,则清除所有成本数据
        if (requestUser == null) {
            // 用户未登录,清除所有成本数据
            statisticsList.forEach(this::clearCostData);
            return;
        }

        // 检查用户是否有成本查看权限
        Boolean costVisibleFlag = requestUser.getCostVisibleFlag();
        // A null flag is treated the same as false. Only an explicit true leaves the list
        // unchanged.
        if (costVisibleFlag == null || !costVisibleFlag) {
            // 用户没有权限,清除所有成本数据
            statisticsList.forEach(this::clearCostData);
        }

        // 用户有权限查看,直接返回(数据未被修改)
    }

    /**
     * 清除统计数据中的所有成本字段
     * 将季度服务成本、年度服务成本及其所有明细设为0
     *
     * @param statisticsVO 统计数据VO
     */
    private void clearCostData(LawyerStatisticsVO statisticsVO) {
        if (statisticsVO == null) {
            return;
        }

        // 清除律所级别的成本数据
        statisticsVO.setQuarterlyServiceCost(java.math.BigDecimal.ZERO);
        statisticsVO.setAnnualServiceCost(java.math.BigDecimal.ZERO);

        // 清除律师明细级别的成本数据
        if (statisticsVO.getLawyerServiceVOList() != null) {
            statisticsVO.getLawyerServiceVOList().forEach(lawyerService -> {
                if (lawyerService != null) {
                    lawyerService.setQuarterlyServiceCost(java.math.BigDecimal.ZERO);
                    lawyerService.setAnnualServiceCost(java.math.BigDecimal.ZERO);
                }
            });
        }
    }


    /**
     * 按律所维度获取律师统计信息 - 不分页版本，包含季度和年度信息
     */
    public List<LawyerStatisticsVO> getLawyerStatisticsByDepartment(@Valid LawyerStatisticsQueryFormList queryForms) {
        LawyerStatisticsQueryForm queryForm = getQueryForm(queryForms);

        // Read once per request and shared by every firm row. If the item is missing, the cost
        // calculations fail on getRemark.
        DictEntity dictItem = dictService.getOne("FILECOST");

        // 第一次调用：获取年度统计数据（不传quarter参数）
        List<LawyerStatisticsVO> annualStatistics = getAnnualStatistics(queryForm);

        // Masking runs even for an empty list, where it simply returns at once.
        if (!annualStatistics.isEmpty()) {
            // 处理统计数据
            processStatistics(annualStatistics, queryForm, dictItem);
        }

        // 根据用户权限过滤成本数据
        maskCostDataForUser(annualStatistics);

        return annualStatistics;
    }

    /**
     * 按律所维度获取律师统计信息 - 分页版本，包含季度和年度信息
     */
    public PageResult<LawyerStatisticsVO> getLawyerStatisticsByDepartmentPage(@Valid LawyerStatisticsQueryFormPage queryForm) {
        // 应用用户权限控制
        applyUserPermissionControl(queryForm);

        // 根据季度参数设置时间范围
        setTimeRangeByQuarter(queryForm);

        DictEntity dictItem = dictService.getOne("FILECOST");

        // The page is built from the caller's form. The DAO query that fills it uses a copy that
        // has the same page number and size.
        Page<?> page = SmartPageUtil.convert2PageQuery(queryForm);

        // 获取年度统计数据
        LawyerStatisticsQueryFormPage annualQueryFormPage = createAnnualQueryFormPage(queryForm);
        List<LawyerStatisticsVO> annualStatistics = serviceApplicationsDao.getdepartmentStatisticsPage(page, annualQueryFormPage);

        if (!annualStatistics.isEmpty()) {
            // 创建年度查询表单用于统计
            LawyerStatisticsQueryForm annualQueryForm = createAnnualQueryForm(queryForm);
            // 处理统计数据
            processStatistics(annualStatistics, annualQueryForm, dictItem);
        }

        // 根据用户权限过滤成本数据
        maskCostDataForUser(annualStatistics);

        return SmartPageUtil.convert2PageResult(page, annualStatistics);
    }

    private List<LawyerStatisticsVO> getAnnualStatistics(LawyerStatisticsQueryForm queryForm) {
        // 创建年度统计查询表单（不包含季度）
        LawyerStatisticsQueryForm annualQueryForm = createAnnualQueryForm(queryForm);
        return serviceApplicationsDao.getdepartmentStatistics(annualQueryForm);
    }

    private LawyerStatisticsQueryForm createAnnualQueryForm(LawyerStatisticsQueryForm queryForm) {
        LawyerStatisticsQueryForm annualQueryForm = new LawyerStatisticsQueryForm();
        annualQueryForm.setYear(queryForm.getYear());
        // 不设置quarter，表示查询全年数据
        if (queryForm.getFirmId() != null) {
            annualQueryForm.setFirmId(queryForm.getFirmId());
        }

        // 设置时间范围：整个年份
        String yearStart = queryForm.getYear() + "-01-01";
        String yearEnd = queryForm.getYear() + "-12-31";
        annualQueryForm.setStartTime(yearStart);
        annualQueryForm.setEndTime(yearEnd);

        return annualQueryForm;
    }

    private LawyerStatisticsQueryForm createAnnualQueryForm(LawyerStatisticsQueryFormPage queryForm) {
        LawyerStatisticsQueryForm annualQueryForm = new LawyerStatisticsQueryForm();
        // Unlike the non-paged overload, this one keeps the quarter, so the paged version produces
        // quarterly figures when a quarter is given.
        annualQueryForm.setYear(queryForm.getYear());
        // 保存quarter
        annualQueryForm.setQuarter(queryForm.getQuarter());
        if (queryForm.getFirmId() != null) {
            annualQueryForm.setFirmId(queryForm.getFirmId());
        }

        // 设置时间范围：整个年份
        String yearStart = queryForm.getYear() + "-01-01";
        String yearEnd = queryForm.getYear() + "-12-31";
        annualQueryForm.setStartTime(yearStart);
        annualQueryForm.setEndTime(yearEnd);

        return annualQueryForm;
    }

    private LawyerStatisticsQueryFormPage createAnnualQueryFormPage(LawyerStatisticsQueryFormPage queryForm) {
        LawyerStatisticsQueryFormPage annualQueryFormPage = new LawyerStatisticsQueryFormPage();
        annualQueryFormPage.setYear(queryForm.getYear());
        // 保存quarter
        annualQueryFormPage.setQuarter(queryForm.getQuarter());
        annualQueryFormPage.setPageNum(queryForm.getPageNum());
        annualQueryFormPage.setPageSize(queryForm.getPageSize());
        if (queryForm.getFirmId() != null) {
            annualQueryFormPage.setFirmId(queryForm.getFirmId());
        }

        // 设置时间范围：整个年份
        String yearStart = queryForm.getYear() + "-01-01";
        String yearEnd = queryForm.getYear() + "-12-31";
        annualQueryFormPage.setStartTime(yearStart);
        annualQueryFormPage.setEndTime(yearEnd);

        return annualQueryFormPage;
    }

    private void processStatistics(List<LawyerStatisticsVO> annualStatistics, LawyerStatisticsQueryForm queryForm, DictEntity dictItem) {
        // 获取季度统计数据(一次性获取,供所有firm使用)
        List<LawyerStatisticsVO> quarterlyStatistics = getQuarterlyStatistics(queryForm);

        for (LawyerStatisticsVO annualStat : annualStatistics) {
            processDepartmentStatistics(annualStat, queryForm, dictItem, quarterlyStatistics);
        }
    }

    /**
     * 获取季度统计数据
     */
    private List<LawyerStatisticsVO> getQuarterlyStatistics(LawyerStatisticsQueryForm queryForm) {
        // With no quarter there is no quarterly query. Every firm then gets zero quarterly
        // duration and cost.
        if (queryForm.getQuarter() == null) {
            return new ArrayList<>();
        }

        // 创建季度查询表单
        LawyerStatisticsQueryForm quarterlyQueryForm = createQuarterlyQueryForm(queryForm);
        return serviceApplicationsDao.getdepartmentStatistics(quarterlyQueryForm);
    }

    private LawyerStatisticsQueryForm createQuarterlyQueryForm(LawyerStatisticsQueryForm queryForm) {
        LawyerStatisticsQueryForm quarterlyQueryForm = new LawyerStatisticsQueryForm();
        quarterlyQueryForm.setYear(queryForm.getYear());
        quarterlyQueryForm.setQuarter(queryForm.getQuarter());
        quarterlyQueryForm.setFirmId(queryForm.getFirmId());

        // 设置季度时间范围
        LocalDateTime quarterStart = DateTimeEnum.getQuarterStart(queryForm.getYear(), queryForm.getQuarter());
        LocalDateTime quarterEnd = DateTimeEnum.getQuarterEnd(queryForm.getYear(), queryForm.getQuarter());
        quarterlyQueryForm.setStartTime(quarterStart.toString());
        quarterlyQueryForm.setEndTime(quarterEnd.toString());

        return quarterlyQueryForm;
    }

    private void processDepartmentStatistics(LawyerStatisticsVO annualStat, LawyerStatisticsQueryForm queryForm, DictEntity dictItem, List<LawyerStatisticsVO> quarterlyStatistics) {
        // 处理年度数据
        processAnnualData(annualStat, queryForm, dictItem);

        // 处理季度数据 (传入已获取的季度统计数据)
        processQuarterlyData(annualStat, queryForm, dictItem, quarterlyStatistics);

        // 处理律师明细数据
        processLawyerDetails(annualStat, queryForm, dictItem);
    }

    private void processAnnualData(LawyerStatisticsVO annualStat, LawyerStatisticsQueryForm queryForm, DictEntity dictItem) {
        // 计算年度成本
        calculateAnnualCost(annualStat, dictItem);
        // 增加amount数据到年度服务成本
        addAmountDataToAnnualCost(annualStat, queryForm);
    }

    private void calculateAnnualCost(LawyerStatisticsVO annualStat, DictEntity dictItem) {
        // Cost equals annual duration hours times the numeric remark. Example: 10.5 hours at "300"
        // gives 3150.0. A null duration makes the unboxing throw.
        BigDecimal annualCost = BigDecimal.valueOf(annualStat.getAnnualServiceDuration() * Long.valueOf(dictItem.getRemark()));
        annualStat.setAnnualServiceCost(annualCost);
    }

    private void addAmountDataToAnnualCost(LawyerStatisticsVO annualStat, LawyerStatisticsQueryForm queryForm) {
        LawyerStatisticsQueryForm amountQueryForm = new LawyerStatisticsQueryForm();
        amountQueryForm.setFirmId(annualStat.getFirmId());

        // 获取年度时间范围
        String yearStart = queryForm.getYear() + "-01-01";
        String yearEnd = queryForm.getYear() + "-12-31";
        amountQueryForm.setStartTime(yearStart);
        amountQueryForm.setEndTime(yearEnd);

        BigDecimal annualAmount = serviceApplicationsDao.getServiceAmount(amountQueryForm);
        // Only positive amounts are added, so a null or non-positive sum leaves the duration-based
        // cost unchanged.
        if (annualAmount != null && annualAmount.compareTo(BigDecimal.ZERO) > 0) {
            annualStat.setAnnualServiceCost(annualStat.getAnnualServiceCost().add(annualAmount));
        }
    }

    private void processQuarterlyData(LawyerStatisticsVO annualStat, LawyerStatisticsQueryForm queryForm, DictEntity dictItem, List<LawyerStatisticsVO> quarterlyStatistics) {
        if (queryForm.getQuarter() == null) {
            annualStat.setQuarterlyServiceDuration(0.0);
            annualStat.setQuarterlyServiceCost(BigDecimal.ZERO);
            return;
        }

        // 从已获取的季度统计数据中查找
        LawyerStatisticsVO quarterlyStat = findQuarterlyStatByFirmId(quarterlyStatistics, annualStat.getFirmId());

        if (quarterlyStat != null) {
            // The quarterly query reuses the statistics DAO, so the quarter's hours come back in
            // the annualServiceDuration field.
            annualStat.setQuarterlyServiceDuration(quarterlyStat.getAnnualServiceDuration());
            // The duration must be set before this call, because the cost is computed from
            // quarterlyServiceDuration.
            calculateQuarterlyCost(annualStat, dictItem);
            // 增加amount数据到季度服务成本
            addQuarterlyAmountData(annualStat, queryForm);
        } else {
            // 如果没有季度数据，设置为0
            annualStat.setQuarterlyServiceDuration(0.0);
            annualStat.setQuarterlyServiceCost(BigDecimal.ZERO);
        }
    }

    private LawyerStatisticsVO findQuarterlyStatByFirmId(List<LawyerStatisticsVO> quarterlyStatistics, Long firmId) {
        // Only the first row with a matching firmId is used. firmId must be non-null, or equals
        // throws.
        return quarterlyStatistics.stream()
                .filter(stat -> firmId.equals(stat.getFirmId()))
                .findFirst()
                .orElse(null);
    }

    private void calculateQuarterlyCost(LawyerStatisticsVO annualStat, DictEntity dictItem) {
        BigDecimal quarterlyCost = BigDecimal.valueOf(annualStat.getQuarterlyServiceDuration() * Long.valueOf(dictItem.getRemark()));
        annualStat.setQuarterlyServiceCost(quarterlyCost);
    }
}
