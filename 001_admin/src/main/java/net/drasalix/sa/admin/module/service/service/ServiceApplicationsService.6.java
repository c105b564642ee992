package net.drasalix.sa.admin.module.service.service;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import net.drasalix.sa.admin.common.enums.DateTimeEnum;
import net.drasalix.sa.admin.module.service.dao.ServiceApplicationsDao;
import net.drasalix.sa.admin.module.service.domain.form.LawyerStatisticsQueryForm;
import net.drasalix.sa.admin.module.service.domain.form.ServiceDepartmentImportForm;
import net.drasalix.sa.admin.module.service.domain.form.ServiceLawyerImportForm;
import net.drasalix.sa.admin.module.service.domain.form.ServiceLawyerQueryForm;
import net.drasalix.sa.admin.module.service.domain.vo.LawyerStatisticsVO;
import net.drasalix.sa.admin.module.system.role.service.RoleEmployeeService;
import net.drasalix.sa.admin.util.AdminRequestUtil;
import net.drasalix.sa.admin.util.CellStyleStrategy;
import net.drasalix.sa.admin.util.DateTimeUtil;
import net.drasalix.sa.base.common.exception.BusinessException;
import net.drasalix.sa.base.common.util.SmartBeanUtil;
import net.drasalix.sa.base.module.support.dict.domain.entity.DictEntity;
import net.drasalix.sa.base.module.support.dict.service.DictService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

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
     * 计算年度服务成本
     */
    private void calculateAnnualServiceCost(LawyerStatisticsVO statisticsVO, LawyerStatisticsQueryForm queryForm, DictEntity fileCostDict) {
        // 计算服务时长成本
        if (fileCostDict != null && fileCostDict.getRemark() != null) {
            // The remark of the FILECOST dictionary item is the unit rate. It is parsed as a Long,
            // so a non-numeric or decimal remark throws NumberFormatException. The product is a
            // double passed through BigDecimal.valueOf, so 2.5 hours at remark "200" gives 500.0.
            BigDecimal serviceDurationCost = BigDecimal.valueOf(
                statisticsVO.getAnnualServiceDuration() * Long.valueOf(fileCostDict.getRemark())
            );
            statisticsVO.setAnnualServiceCost(serviceDurationCost);
        } else {
            log.warn("FILECOST字典项为空或remark字段为空，无法计算服务时长成本");
            statisticsVO.setAnnualServiceCost(BigDecimal.ZERO);
        }
        
        // 添加amount字段数据
        LawyerStatisticsQueryForm amountQueryForm = createAmountQueryForm(queryForm, statisticsVO.getUserId());
        BigDecimal amount = serviceApplicationsDao.getServiceAmount(amountQueryForm);
        // Only a strictly positive amount is added. A null, zero or negative amount leaves the
        // duration-based cost as it is.
        if (amount != null && amount.compareTo(BigDecimal.ZERO) > 0) {
            statisticsVO.setAnnualServiceCost(statisticsVO.getAnnualServiceCost().add(amount));
        }
    }

    /**
     * 计算季度服务成本
     */
    private void calculateQuarterlyServiceCost(LawyerStatisticsVO statisticsVO, LawyerStatisticsQueryForm queryForm, DictEntity fileCostDict) {
        LawyerStatisticsQueryForm quarterQueryForm = createQuarterQueryForm(queryForm, statisticsVO.getUserId());
        
        LawyerStatisticsVO quarterData = serviceApplicationsDao.getLawyerStatistic(quarterQueryForm);
        if (quarterData != null && quarterData.getQuarterlyServiceDuration() != null) {
            statisticsVO.setQuarterlyServiceDuration(quarterData.getQuarterlyServiceDuration());
            
            // Unlike the annual path, fileCostDict and its remark are not checked here. The guard
            // above only ensures the quarterly duration is non-null.
            BigDecimal quarterServiceDurationCost = BigDecimal.valueOf(
                quarterData.getQuarterlyServiceDuration() * Long.valueOf(fileCostDict.getRemark())
            );
            statisticsVO.setQuarterlyServiceCost(quarterServiceDurationCost);
            
            // 添加季度amount数据
            BigDecimal quarterAmount = serviceApplicationsDao.getServiceAmount(quarterQueryForm);
            // Any non-null amount is added here, including zero or negative values, unlike the
            // positive-only rule in the annual calculation.
            if (quarterAmount != null) {
                statisticsVO.setQuarterlyServiceCost(statisticsVO.getQuarterlyServiceCost().add(quarterAmount));
            }
        } else {
            // When there is no quarter data, both quarterly fields are set to zero instead of left
            // null.
            statisticsVO.setQuarterlyServiceDuration(0.0);
            statisticsVO.setQuarterlyServiceCost(BigDecimal.ZERO);
        }
    }

    /**
     * 处理只有amount数据的律师
     */
    private void processLawyersWithAmountOnly(List<LawyerStatisticsVO> resultList, LawyerStatisticsQueryForm queryForm, DictEntity fileCostDict) {
        // The DAO result is used directly. It is expected to be non-null, since isEmpty is called
        // on it.
        List<LawyerStatisticsVO> amountOnlyLawyers = findLawyersWithAmountOnly(queryForm);
        
        if (!amountOnlyLawyers.isEmpty()) {
            resultList.addAll(amountOnlyLawyers);
        }
    }

    /**
     * 查找只有金额类型数据的律师
     */
    private List<LawyerStatisticsVO> findLawyersWithAmountOnly(LawyerStatisticsQueryForm queryForm) {
        // 查询amount数据
        List<LawyerStatisticsVO> amountOnlyLawyers = serviceApplicationsDao.getLawyerAmountStatistics(queryForm);
        
        // The per-lawyer defaults below run only when the amount-only list has entries.
        if (!amountOnlyLawyers.isEmpty()) {
            log.info("发现 {} 个只有金额类型数据的律师", amountOnlyLawyers.size());
            // 为这些律师设置默认值
            for (LawyerStatisticsVO lawyer : amountOnlyLawyers) {
                // These lawyers have no duration rows, so both durations are set to zero. Their
                // annual cost is left as the DAO filled it.
                lawyer.setAnnualServiceDuration(0.0);
                lawyer.setQuarterlyServiceDuration(0.0);
                
                // 如果是季度查询，需要获取季度的amount数据
                if (queryForm.getQuarter() != null) {
                    LawyerStatisticsQueryForm quarterQueryForm = createQuarterQueryForm(queryForm, lawyer.getUserId());
                    BigDecimal quarterAmount = serviceApplicationsDao.getServiceAmount(quarterQueryForm);
                    // Only a positive quarterly amount is kept; anything else becomes zero.
                    if (quarterAmount != null && quarterAmount.compareTo(BigDecimal.ZERO) > 0) {
                        lawyer.setQuarterlyServiceCost(quarterAmount);
                    } else {
                        lawyer.setQuarterlyServiceCost(BigDecimal.ZERO);
                    }
                } else {
                    // 如果是年度查询，季度成本为0
                    lawyer.setQuarterlyServiceCost(BigDecimal.ZERO);
                }
            }
        }
        
        return amountOnlyLawyers;
    }

    /**
     * 创建金额查询表单
     */
    private LawyerStatisticsQueryForm createAmountQueryForm(LawyerStatisticsQueryForm originalForm, Long userId) {
        // Unlike createQuarterQueryForm, this copies firmId and the caller's times, so the amount
        // respects the original filter.
        LawyerStatisticsQueryForm amountQueryForm = new LawyerStatisticsQueryForm();
        amountQueryForm.setYear(originalForm.getYear());
        amountQueryForm.setQuarter(originalForm.getQuarter());
        amountQueryForm.setFirmId(originalForm.getFirmId());
        amountQueryForm.setUserId(userId);
        amountQueryForm.setStartTime(originalForm.getStartTime());
        amountQueryForm.setEndTime(originalForm.getEndTime());
        return amountQueryForm;
    }

    /**
     * 创建季度查询表单
     */
    private LawyerStatisticsQueryForm createQuarterQueryForm(LawyerStatisticsQueryForm originalForm, Long userId) {
        // firmId is not copied, so quarter lookups built here filter by user and period only.
        LawyerStatisticsQueryForm quarterQueryForm = new LawyerStatisticsQueryForm();
        quarterQueryForm.setYear(originalForm.getYear());
        quarterQueryForm.setQuarter(originalForm.getQuarter());
        quarterQueryForm.setUserId(userId);
        
        // With no quarter, startTime and endTime stay null on the new form.
        if (quarterQueryForm.getQuarter() != null) {
            java.time.LocalDateTime quarterStart = net.drasalix.sa.admin.common.enums.DateTimeEnum.getQuarterStart(quarterQueryForm.getYear(), quarterQueryForm.getQuarter());
            java.time.LocalDateTime quarterEnd = net.drasalix.sa.admin.common.enums.DateTimeEnum.getQuarterEnd(quarterQueryForm.getYear(), quarterQueryForm.getQuarter());
            // LocalDateTime.toString gives ISO text with a 'T' separator and drops zero seconds.
            // This differs from the "date 00:00:00" strings built from getStartQuarter.
            quarterQueryForm.setStartTime(quarterStart.toString());
            quarterQueryForm.setEndTime(quarterEnd.toString());
        }
        
        return quarterQueryForm;
    }

    /**
     * 导出律师统计信息Excel
     */
    public void exportLawyer(ServiceLawyerQueryForm queryForm, HttpServletResponse response) {
        // 获取当前登录用户信息
        net.drasalix.sa.admin.module.system.login.domain.RequestEmployee requestUser = net.drasalix.sa.admin.util.AdminRequestUtil.getRequestUser();
        // 判断是否是律所角色用户
        List<net.drasalix.sa.admin.module.system.role.domain.vo.RoleVO> roleList = roleEmployeeService.getRoleIdList(requestUser.getEmployeeId());
        // Users holding a firm role are limited to their own department: any firmId sent by the
        // caller is replaced.
        if (AdminRequestUtil.isFirmRole(roleList)) {
            // 是律所角色，设置当前用户的部门ID作为firmId
            queryForm.setFirmId(requestUser.getDepartmentId());
        }
        
        // FILECOST is looked up once per export and reused for every row.
        DictEntity one = dictService.getOne("FILECOST");
        
        // 创建年度查询表单（强制查询全年数据）
        ServiceLawyerQueryForm annualQueryForm = (ServiceLawyerQueryForm) SmartBeanUtil.copy(queryForm, ServiceLawyerQueryForm.class);
        if (queryForm.getQuarter() == null) {
            // 如果没有指定季度，使用年度查询
            net.drasalix.sa.admin.util.TimeVo yearStartAndEnd = DateTimeUtil.getYearStartAndEnd(queryForm.getYear());
            String yearStart = yearStartAndEnd.getStartTime();
            String yearEnd = yearStartAndEnd.getEndTime();
            queryForm.setStartTime(yearStart);
            queryForm.setEndTime(yearEnd);
            annualQueryForm.setStartTime(yearStart);
            annualQueryForm.setEndTime(yearEnd);
        } else {
            // 如果指定了季度，使用季度查询
            java.time.LocalDateTime quarterStart = net.drasalix.sa.admin.common.enums.DateTimeEnum.getQuarterStart(queryForm.getYear(), queryForm.getQuarter());
            java.time.LocalDateTime quarterEnd = net.drasalix.sa.admin.common.enums.DateTimeEnum.getQuarterEnd(queryForm.getYear(), queryForm.getQuarter());
            queryForm.setStartTime(quarterStart.toString());
            queryForm.setEndTime(quarterEnd.toString());
            
            // 年度查询使用全年时间范围
            net.drasalix.sa.admin.util.TimeVo yearStartAndEnd = DateTimeUtil.getYearStartAndEnd(queryForm.getYear());
            annualQueryForm.setStartTime(yearStartAndEnd.getStartTime());
            annualQueryForm.setEndTime(yearStartAndEnd.getEndTime());
            // With the quarter gone, getLawyerStatisticsWithParam filters only by the full-year
            // range. The quarter columns are filled per lawyer further down.
            annualQueryForm.setQuarter(null); // 清除季度条件
        }
        
        List<ServiceLawyerImportForm> lawyerStatisticsWithParamYear = serviceApplicationsDao.getLawyerStatisticsWithParam(annualQueryForm);
        if (!lawyerStatisticsWithParamYear.isEmpty()) {
            // For each lawyer this loop issues up to three more DAO calls: the annual amount, the
            // quarter statistics and the quarter amount.
            for (ServiceLawyerImportForm serviceLawyerImportForm : lawyerStatisticsWithParamYear) {
                // 计算年度服务成本 = 年度服务时长 × 单位小时费用
                serviceLawyerImportForm.setAnnualServiceCost(BigDecimal.valueOf(serviceLawyerImportForm.getAnnualServiceDuration() * Long.valueOf(one.getRemark())));
                
                // 添加年度amount数据
                LawyerStatisticsQueryForm annualAmountQueryForm = new LawyerStatisticsQueryForm();
                annualAmountQueryForm.setYear(queryForm.getYear());
                annualAmountQueryForm.setUserId(serviceLawyerImportForm.getUserId());
                // 设置全年时间范围
                net.drasalix.sa.admin.util.TimeVo yearStartAndEnd = DateTimeUtil.getYearStartAndEnd(queryForm.getYear());
                annualAmountQueryForm.setStartTime(yearStartAndEnd.getStartTime());
                annualAmountQueryForm.setEndTime(yearStartAndEnd.getEndTime());
                // This amount lookup sets no firmId, so it is limited only by user, year and the
                // full-year range. It does not use the firm filter applied to the main query.
                BigDecimal annualAmount = serviceApplicationsDao.getServiceAmount(annualAmountQueryForm);
                if (annualAmount != null) {
                    serviceLawyerImportForm.setAnnualServiceCost(serviceLawyerImportForm.getAnnualServiceCost().add(annualAmount));
                }
                
                // 查询季度数据 - 通过serviceLawyerImportForm对象并调用mapper层方法
                LawyerStatisticsQueryForm quarterQueryForm = new LawyerStatisticsQueryForm();
                quarterQueryForm.setYear(queryForm.getYear());
                quarterQueryForm.setQuarter(queryForm.getQuarter());
                quarterQueryForm.setUserId(serviceLawyerImportForm.getUserId());
                
                // 计算季度时间范围如果存在季度条件
                if (quarterQueryForm.getQuarter() != null) {
                    java.time.LocalDateTime quarterStart = net.drasalix.sa.admin.common.enums.DateTimeEnum.getQuarterStart(quarterQueryForm.getYear(), quarterQueryForm.getQuarter());
                    java.time.LocalDateTime quarterEnd = net.drasalix.sa.admin.common.enums.DateTimeEnum.getQuarterEnd(quarterQueryForm.getYear(), quarterQueryForm.getQuarter());
                    quarterQueryForm.setStartTime(quarterStart.toString());
                    quarterQueryForm.setEndTime(quarterEnd.toString());
                    
                    // 使用getLawyerStatistic方法而不是getLawyerStatisticsWithParam方法
                    LawyerStatisticsVO quarterData = serviceApplicationsDao.getLawyerStatistic(quarterQueryForm);
                    if (quarterData != null && quarterData.getQuarterlyServiceDuration() != null) {
                        // 设置季度列的数据
                        serviceLawyerImportForm.setQuarterlyServiceDuration(quarterData.getQuarterlyServiceDuration());
                        serviceLawyerImportForm.setQuarterlyServiceCost(BigDecimal.valueOf(quarterData.getQuarterlyServiceDuration() * Long.valueOf(one.getRemark())));
                        
                        // 添加季度amount数据
                        BigDecimal quarterAmount = serviceApplicationsDao.getServiceAmount(quarterQueryForm);
                        if (quarterAmount != null) {
                            serviceLawyerImportForm.setQuarterlyServiceCost(serviceLawyerImportForm.getQuarterlyServiceCost().add(quarterAmount));
                        }
                    } else {
                        // 如果没有季度数据，设置默认值
                        serviceLawyerImportForm.setQuarterlyServiceDuration(0.0);
                        serviceLawyerImportForm.setQuarterlyServiceCost(BigDecimal.ZERO);
                    }
                } else {
                    // 如果没有季度条件，季度数据设为0
                    serviceLawyerImportForm.setQuarterlyServiceDuration(0.0);
                    serviceLawyerImportForm.setQuarterlyServiceCost(BigDecimal.ZERO);
                }
            }
        }
        
        // 数据脱敏：导出前处理费用相关数据
        maskCostDataForExport(lawyerStatisticsWithParamYear);
        
        exportExcel(response, "律师统计信息.xlsx", "律师统计信息", ServiceLawyerImportForm.class, lawyerStatisticsWithParamYear);
    }
    /**
     * Results are written into the passed lists in place and nothing is returned. When
     * lawyerStatisticsVOPageResult is non-null, only that list is processed and the second list is
     * ignored. When both are null, the service amount is only queried and logged.
     */
    public void monthStatisticsDepartment(LawyerStatisticsQueryForm queryForm, List<LawyerStatisticsVO> lawyerStatisticsVOPageResult, List<ServiceDepartmentImportForm> lawyerStatisticsWithParamYear) {
        DictEntity dictItem = dictService.getOne("FILECOST");
    
        if (lawyerStatisticsVOPageResult != null) {
            for (LawyerStatisticsVO statisticsVO : lawyerStatisticsVOPageResult) {
    
                // A fresh copy is made per row, so setting firmId, userId and the times never
                // leaks into the caller's queryForm or into the next row.
                LawyerStatisticsQueryForm queryForm1 = SmartBeanUtil.copy(queryForm, LawyerStatisticsQueryForm.class);
                queryForm1.setFirmId(statisticsVO.getFirmId());
                if (queryForm1.getQuarter() == null) {
                    // 未指定季度时使用 getStartQuarter 的时间范围
                    net.drasalix.sa.admin.util.TimeVo startQuarter = DateTimeUtil.getStartQuarter();
                    String quarterStart = startQuarter.getStartTime();
                    String quarterEnd = startQuarter.getEndTime();
                    queryForm1.setStartTime(quarterStart + " 00:00:00");
                    queryForm1.setEndTime(quarterEnd + " 23:59:59");
                } else {
                    // 计算季度时间范围
                    java.time.LocalDateTime quarterStart = DateTimeEnum.getQuarterStart(queryForm1.getYear(), queryForm1.getQuarter());
                    java.time.LocalDateTime quarterEnd = DateTimeEnum.getQuarterEnd(queryForm1.getYear(), queryForm1.getQuarter());
                    queryForm1.setStartTime(quarterStart.toString());
                    queryForm1.setEndTime(quarterEnd.toString());
                }
                queryForm1.setUserId(statisticsVO.getUserId());
                
                // 计算年度服务成本 = 年度服务时长 × 单位小时费用
                statisticsVO.setAnnualServiceCost(BigDecimal.valueOf(statisticsVO.getAnnualServiceDuration() * Long.valueOf(dictItem.getRemark())));
                
                // 计算总的服务金额
                BigDecimal amount = serviceApplicationsDao.getServiceAmount(queryForm1);
                
    
                // 查询季度数据
                LawyerStatisticsVO quarterStatisticsVO = serviceApplicationsDao.getdepartmentMothStatistic(queryForm1);
                if (quarterStatisticsVO != null && quarterStatisticsVO.getQuarterlyServiceDuration() != null) {
                    // 设置季度列的数据
                    statisticsVO.setQuarterlyServiceDuration(quarterStatisticsVO.getQuarterlyServiceDuration());
                    statisticsVO.setQuarterlyServiceCost(BigDecimal.valueOf(quarterStatisticsVO.getQuarterlyServiceDuration() * Long.valueOf(dictItem.getRemark())));
                } else {
                    // 如果没有季度数据，设置默认值
                    statisticsVO.setQuarterlyServiceDuration(0.0);
                    statisticsVO.setQuarterlyServiceCost(BigDecimal.ZERO);
                }
                
                // 根据查询条件决定如何分配amount
                if (queryForm1.getQuarter() == null) {
                    // 年度查询：将总的amount分配给年度服务成本
                    BigDecimal currentAnnualCost = statisticsVO.getAnnualServiceCost();
                    if (currentAnnualCost != null) {
                        statisticsVO.setAnnualServiceCost(currentAnnualCost.add(amount));
                    } else {
                        statisticsVO.setAnnualServiceCost(amount);
                    }
                } else {
                    // 季度查询：将总的amount分配给季度服务成本
                    BigDecimal currentQuarterlyCost = statisticsVO.getQuarterlyServiceCost();
                    if (currentQuarterlyCost != null) {
                        statisticsVO.setQuarterlyServiceCost(currentQuarterlyCost.add(amount));
                    } else {
                        statisticsVO.setQuarterlyServiceCost(amount);
                    }
                }
    
            }
        } else if (lawyerStatisticsWithParamYear != null) {
            for (ServiceDepartmentImportForm statisticsVO : lawyerStatisticsWithParamYear) {
    
                // In this branch no userId is set, so the amount and quarter figures are looked up
                // per firm only.
                LawyerStatisticsQueryForm queryForm1 = new LawyerStatisticsQueryForm();
                queryForm1.setYear(queryForm.getYear());
                queryForm1.setQuarter(queryForm.getQuarter());
                if (queryForm1.getQuarter() == null) {
                    // 未指定季度时使用 getStartQuarter 的时间范围
                    net.drasalix.sa.admin.util.TimeVo startQuarter = DateTimeUtil.getStartQuarter();
                    String quarterStart = startQuarter.getStartTime();
                    String quarterEnd = startQuarter.getEndTime();
                    queryForm1.setStartTime(quarterStart + " 00:00:00");
                    queryForm1.setEndTime(quarterEnd + " 23:59:59");
                } else {
                    // 计算季度时间范围
                    java.time.LocalDateTime quarterStart = DateTimeEnum.getQuarterStart(queryForm1.getYear(), queryForm1.getQuarter());
                    java.time.LocalDateTime quarterEnd = DateTimeEnum.getQuarterEnd(queryForm1.getYear(), queryForm1.getQuarter());
                    queryForm1.setStartTime(quarterStart.toString());
                    queryForm1.setEndTime(quarterEnd.toString());
                }
                queryForm1.setFirmId(statisticsVO.getFirmId());
                
                // 计算年度服务成本 = 年度服务时长 × 单位小时费用
                statisticsVO.setAnnualServiceCost(BigDecimal.valueOf(statisticsVO.getAnnualServiceDuration() * Long.valueOf(dictItem.getRemark())));
                
                // 计算总的服务金额
                BigDecimal amount = serviceApplicationsDao.getServiceAmount(queryForm1);
                
    
                // 查询季度数据
                LawyerStatisticsVO quarterStatisticsVO = serviceApplicationsDao.getdepartmentMothStatistic(queryForm1);
                if (quarterStatisticsVO != null && quarterStatisticsVO.getQuarterlyServiceDuration() != null) {
                    // 设置季度列的数据
                    statisticsVO.setQuarterlyServiceDuration(quarterStatisticsVO.getQuarterlyServiceDuration());
                    statisticsVO.setQuarterlyServiceCost(BigDecimal.valueOf(quarterStatisticsVO.getQuarterlyServiceDuration() * Long.valueOf(dictItem.getRemark())));
                } else {
                    // 如果没有季度数据，设置默认值
                    statisticsVO.setQuarterlyServiceDuration(0.0);
                    statisticsVO.setQuarterlyServiceCost(BigDecimal.ZERO);
                }
                
                // 根据查询条件决定如何分配amount
                if (queryForm1.getQuarter() == null) {
                    // 年度查询：将总的amount分配给年度服务成本
                    BigDecimal currentAnnualCost = statisticsVO.getAnnualServiceCost();
                    if (currentAnnualCost != null) {
                        statisticsVO.setAnnualServiceCost(currentAnnualCost.add(amount));
                    } else {
                        statisticsVO.setAnnualServiceCost(amount);
                    }
                } else {
                    // 季度查询：将总的amount分配给季度服务成本
                    BigDecimal currentQuarterlyCost = statisticsVO.getQuarterlyServiceCost();
                    if (currentQuarterlyCost != null) {
                        statisticsVO.setQuarterlyServiceCost(currentQuarterlyCost.add(amount));
                    } else {
                        statisticsVO.setQuarterlyServiceCost(amount);
                    }
                }
    
            }
        } else {
            // 处理只有amount数据而没有服务时长数据的情况
            LawyerStatisticsQueryForm queryForm1 = new LawyerStatisticsQueryForm();
            queryForm1.setYear(queryForm.getYear());
            queryForm1.setQuarter(queryForm.getQuarter());
            if (queryForm1.getQuarter() == null) {
                // 未指定季度时使用 getStartQuarter 的时间范围
                net.drasalix.sa.admin.util.TimeVo startQuarter = DateTimeUtil.getStartQuarter();
                String quarterStart = startQuarter.getStartTime();
                String quarterEnd = startQuarter.getEndTime();
                queryForm1.setStartTime(quarterStart + " 00:00:00");
                queryForm1.setEndTime(quarterEnd + " 23:59:59");
            } else {
                // 计算季度时间范围
                java.time.LocalDateTime quarterStart = DateTimeEnum.getQuarterStart(queryForm1.getYear(), queryForm1.getQuarter());
                java.time.LocalDateTime quarterEnd = DateTimeEnum.getQuarterEnd(queryForm1.getYear(), queryForm1.getQuarter());
                queryForm1.setStartTime(quarterStart.toString());
                queryForm1.setEndTime(quarterEnd.toString());
            }
            
            // 计算总的服务金额
            BigDecimal amount = serviceApplicationsDao.getServiceAmount(queryForm1);
            // Orphan amounts are only logged. They are not added to either list.
            if (amount != null && amount.compareTo(BigDecimal.ZERO) > 0) {
                log.warn("发现孤立的 amount 数据: {}，但没有对应的统计数据", amount);
            }
        }
    }

    public void exportExcel(HttpServletResponse response, String fileName, String sheetName, Class<?> clazz, List<?> data) {
        try {
            response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            response.setCharacterEncoding("utf-8");
            // URLEncoder turns spaces into '+'. They are rewritten as %20 so the RFC 5987
            // filename* value shows spaces when the file is saved.
            String encodedFileName = java.net.URLEncoder.encode(fileName, "UTF-8").replaceAll("\\+", "%20");
            response.setHeader("Content-disposition", "attachment; filename*=UTF-8''" + encodedFileName);
            // autoCloseStream(false) leaves the servlet output stream open for the container to
            // close.
            com.alibaba.excel.EasyExcel.write(response.getOutputStream(), clazz)
                    .autoCloseStream(false)
                    .registerWriteHandler(CellStyleStrategy.styleStrategy())
                    .sheet(sheetName)
                    .doWrite(data);
        } catch (java.io.IOException e) {
            log.error("Excel导出失败", e);
            // An IOException while writing is logged and rethrown as a BusinessException carrying
            // the original message. Headers may already have been sent by then.
            throw new BusinessException("Excel导出失败：" + e.getMessage());
        }
    }


}
