package net.drasalix.sa.admin.module.service.service;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.write.handler.SheetWriteHandler;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.alibaba.excel.write.metadata.holder.WriteSheetHolder;
import com.alibaba.excel.write.metadata.holder.WriteWorkbookHolder;
import com.alibaba.excel.write.style.HorizontalCellStyleStrategy;
import com.alibaba.excel.write.style.column.SimpleColumnWidthStyleStrategy;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import net.drasalix.sa.admin.common.enums.DateTimeEnum;
import net.drasalix.sa.admin.module.business.goods.domain.entity.GoodsEntity;
import net.drasalix.sa.admin.module.business.goods.service.GoodsService;
import net.drasalix.sa.admin.module.service.dao.ServiceApplicationsDao;
import net.drasalix.sa.admin.module.service.domain.form.LawyerStatisticsQueryForm;
import net.drasalix.sa.admin.module.service.domain.form.LawyerStatisticsQueryFormPage;
import net.drasalix.sa.admin.module.service.domain.form.ServiceApplicationsQueryForm;
import net.drasalix.sa.admin.module.service.domain.vo.FirmActivityCountVO;
import net.drasalix.sa.admin.module.service.domain.vo.LawyerActivityCountVO;
import net.drasalix.sa.admin.module.service.domain.vo.ServiceReportStatisticsVO;
import net.drasalix.sa.admin.module.system.login.domain.RequestEmployee;
import net.drasalix.sa.admin.util.AdminRequestUtil;
import net.drasalix.sa.admin.util.DateTimeUtil;
import net.drasalix.sa.base.common.domain.PageResult;
import net.drasalix.sa.base.common.util.SmartPageUtil;
import org.apache.poi.ss.usermodel.Sheet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 服务申请表 Service
 */
@Service
public class ServiceApplicationsService {
    private static final Logger log = LoggerFactory.getLogger(ServiceApplicationsService.class);



    @Resource
    private ServiceApplicationsDao serviceApplicationsDao;

    @Resource
    private GoodsService goodsService;

    /**
     * 自定义行高处理器
     */
    private static class CustomRowHeightHandler implements SheetWriteHandler {
        private final short rowHeight;

        CustomRowHeightHandler(short rowHeight) {
            this.rowHeight = rowHeight;
        }

        @Override
        public void afterSheetCreate(WriteWorkbookHolder writeWorkbookHolder, WriteSheetHolder writeSheetHolder) {
            Sheet sheet = writeSheetHolder.getSheet();
            // POI row height units are 1/20 of a point, so 500 becomes 25 points. The height
            // applies as the sheet default, so rows without an explicit height use it.
            sheet.setDefaultRowHeightInPoints(rowHeight / 20f); // 转换为points (1/20 point = 1 unit)
        }
    }


    /**
     * 获取服务报告统计列表
     */
    public PageResult<ServiceReportStatisticsVO> getServiceReportStatistics(ServiceApplicationsQueryForm queryForm) {
        Page<?> page = SmartPageUtil.convert2PageQuery(queryForm);
        
        // 检查当前用户是否为只读权限
        RequestEmployee requestUser = AdminRequestUtil.getRequestUser();
        // The read-only flag is only ever set to true here, never cleared, so a value already on
        // the form is kept for other users.
        if (Boolean.TRUE.equals(requestUser.getCostReportViewOnly())) {
            // 在查询参数中标记为只读权限
            queryForm.setCostReportViewOnly(true);
        }
        
        // 计算季度的起止时间
        if (queryForm.getQuarter() == null) {
            // 全年数据
            int targetYear = queryForm.getYear() != null ? queryForm.getYear() : DateTimeUtil.getCurrentYear();
            String yearStart = targetYear + "-01-01";
            String yearEnd = targetYear + "-12-31";
            queryForm.setStartTime(yearStart);
            queryForm.setEndTime(yearEnd);
        } else {
            // 季度数据
            int targetYear = queryForm.getYear() != null ? queryForm.getYear() : DateTimeUtil.getCurrentYear();
            LocalDateTime quarterStart = DateTimeEnum.getQuarterStart(targetYear, queryForm.getQuarter());
            LocalDateTime quarterEnd = DateTimeEnum.getQuarterEnd(targetYear, queryForm.getQuarter());
            queryForm.setStartTime(quarterStart.toString());
            queryForm.setEndTime(quarterEnd.toString());
        }
        List<ServiceReportStatisticsVO> list = serviceApplicationsDao.getServiceReportStatistics(page, queryForm);
        return SmartPageUtil.convert2PageResult(page, list);
    }


    // ==================== 律师公益活动统计相关方法 ====================


    /**
     * 获取律师公益活动统计数据（分页）
     */
    public PageResult<LawyerActivityCountVO> getLawyerActivityCount(LawyerStatisticsQueryFormPage queryForm) {
        // 权限控制
        applyUserPermissionControl(queryForm);
        
        setTimeRangeByQuarter(queryForm);
        
        Page<?> page = SmartPageUtil.convert2PageQuery(queryForm);
        
        List<LawyerActivityCountVO> lawyerList = serviceApplicationsDao.getLawyerActivityCount(page, queryForm);
        
        // 为每个律师填充活动统计数据并计算总次数
        if (lawyerList != null && !lawyerList.isEmpty()) {
            // One detail query runs per lawyer on the page, so query count grows with page size.
            for (LawyerActivityCountVO lawyer : lawyerList) {
                // 获取单个律师的活动统计
                List<LawyerActivityCountVO> activityStats = serviceApplicationsDao.getLawyerActivityDetail(
                    lawyer.getUserId(), queryForm);
                
                
                // 构建活动列表并计算总次数
                List<LawyerActivityCountVO.ActivityParticipationVO> activityList = new ArrayList<>();
                int totalCount = 0;
                
                if (activityStats != null && !activityStats.isEmpty()) {
                    for (LawyerActivityCountVO stat : activityStats) {
                        LawyerActivityCountVO.ActivityParticipationVO activityVO = new LawyerActivityCountVO.ActivityParticipationVO();
                        activityVO.setActivityId(stat.getActivityId());
                        // A null count becomes 0 so the int total never unboxes a null.
                        activityVO.setCount(stat.getCount() != null ? stat.getCount().intValue() : 0);
                        activityList.add(activityVO);
                        totalCount += activityVO.getCount();
                    }
                }
                
                // 设置活动列表和总次数
                lawyer.setActivityList(activityList);
                lawyer.setTotalCount(totalCount);
            }
        }
        
        // 按总次数降序排序
        lawyerList.sort((a, b) -> {
            int countA = a.getTotalCount() != null ? a.getTotalCount() : 0;
            int countB = b.getTotalCount() != null ? b.getTotalCount() : 0;
            return Integer.compare(countB, countA); // 降序
        });
        
        return SmartPageUtil.convert2PageResult(page, lawyerList);
    }

    /**
     * 获取律所公益活动统计数据（分页）
     */
    public PageResult<FirmActivityCountVO> getFirmActivityCount(LawyerStatisticsQueryFormPage queryForm) {
        // 权限控制
        applyUserPermissionControl(queryForm);
        
        setTimeRangeByQuarter(queryForm);
        
        Page<?> page = SmartPageUtil.convert2PageQuery(queryForm);
        
        // 获取律所列表
        List<FirmActivityCountVO> firmList = serviceApplicationsDao.getFirmActivityCount(page, queryForm);
        
        if (firmList != null && !firmList.isEmpty()) {
            // 获取所有活动列表
            List<GoodsEntity> allGoods = goodsService.getAllGoods();
            
            // 为每个律所填充律师列表
            for (FirmActivityCountVO firm : firmList) {
                List<LawyerActivityCountVO> firmLawyers = serviceApplicationsDao.getLawyersByFirmId(firm.getFirmId(), queryForm);
                
                if (firmLawyers != null && !firmLawyers.isEmpty()) {
                    // 为每个律师填充活动统计数据
                    for (LawyerActivityCountVO lawyer : firmLawyers) {
                        List<LawyerActivityCountVO> activityStats = serviceApplicationsDao.getLawyerActivityDetail(
                            lawyer.getUserId(), queryForm);
                        
                        
                        // 构建活动列表并计算总次数
                        List<LawyerActivityCountVO.ActivityParticipationVO> activityList = new ArrayList<>();
                        int lawyerTotalCount = 0;
                        
                        if (activityStats != null && !activityStats.isEmpty()) {
                            for (LawyerActivityCountVO stat : activityStats) {
                                LawyerActivityCountVO.ActivityParticipationVO activityVO = new LawyerActivityCountVO.ActivityParticipationVO();
                                activityVO.setActivityId(stat.getActivityId());
                                activityVO.setCount(stat.getCount() != null ? stat.getCount().intValue() : 0);
                                activityList.add(activityVO);
                                lawyerTotalCount += activityVO.getCount();
                            }
                        }
                        
                        // 设置活动列表和总次数
                        lawyer.setActivityList(activityList);
                        lawyer.setTotalCount(lawyerTotalCount);
                    }
                    
                    // 按总次数降序排序
                    firmLawyers.sort((a, b) -> {
                        int countA = a.getTotalCount() != null ? a.getTotalCount() : 0;
                        int countB = b.getTotalCount() != null ? b.getTotalCount() : 0;
                        return Integer.compare(countB, countA); // 降序
                    });
                }
                
                firm.setLawyerList(firmLawyers);
                
                // 先计算律所活动统计（通过累加律师数据）
                Map<Long, Integer> firmActivityCount = new HashMap<>();
                // This loop runs even when firmLawyers is empty, but it throws
                // NullPointerException if the DAO returns null.
                for (LawyerActivityCountVO lawyer : firmLawyers) {
                    if (lawyer.getActivityList() != null) {
                        for (LawyerActivityCountVO.ActivityParticipationVO activity : lawyer.getActivityList()) {
                            firmActivityCount.merge(activity.getActivityId(), activity.getCount(), Integer::sum);
                        }
                    }
                }
                
                // 确保所有活动都在Map中（即使计数为0）
                for (GoodsEntity goods : allGoods) {
                    // Activities with no participation are added with 0, so every firm lists the
                    // same activity set. firmActivityCount is a HashMap, so activityList order is
                    // not defined.
                    firmActivityCount.putIfAbsent(goods.getGoodsId(), 0);
                }
                
                // 计算该律所的总次数并构建活动列表
                int totalCount = 0;
                List<FirmActivityCountVO.ActivityParticipationVO> activityList = new ArrayList<>();
                for (Map.Entry<Long, Integer> entry : firmActivityCount.entrySet()) {
                    FirmActivityCountVO.ActivityParticipationVO vo = new FirmActivityCountVO.ActivityParticipationVO();
                    vo.setActivityId(entry.getKey());
                    vo.setActivityName(getGoodsNameById(allGoods, entry.getKey()));
                    vo.setCount(entry.getValue());
                    activityList.add(vo);
                    totalCount += entry.getValue();
                }
                
                firm.setActivityList(activityList);
                firm.setActivityCountMap(firmActivityCount);
                firm.setTotalCount(totalCount);
            }
            
            return SmartPageUtil.convert2PageResult(page, firmList);
        }
        
        // An empty page still goes through convert2PageResult, so the paging totals come from the
        // page object.
        return SmartPageUtil.convert2PageResult(page, new ArrayList<>());
    }


    /**
     * 导出律师公益活动统计Excel
     */
    public void exportLawyerActivityStatistics(LawyerStatisticsQueryForm queryForm, HttpServletResponse response) {
        log.info("开始导出律师活动统计，year={}, quarter={}", 
                 queryForm.getYear(), queryForm.getQuarter());
        
        // 权限控制
        applyUserPermissionControl(queryForm);
        
        // 设置时间范围
        setTimeRangeByQuarter(queryForm);
        
        // 查询数据 - 直接查询律师活动统计数据
        List<LawyerActivityCountVO> lawyerList = serviceApplicationsDao.exportLawyerActivity(queryForm);
        log.info("查询到律师活动统计数据条数: {}", lawyerList != null ? lawyerList.size() : 0);
        
        // 导出Excel
        exportLawyerActivityExcel(lawyerList, response);
        
        log.info("律师活动统计导出完成");
    }


    /**
     * 导出律所公益活动统计Excel
     */
    public void exportFirmActivityStatistics(LawyerStatisticsQueryForm queryForm, HttpServletResponse response) {
        // 权限控制
        applyUserPermissionControl(queryForm);
        
        // 设置时间范围
        setTimeRangeByQuarter(queryForm);
        
        // 查询数据 - 使用专用的导出SQL
        List<FirmActivityCountVO> firmList = serviceApplicationsDao.exportFirmActivity(queryForm);
        
        // 导出Excel
        exportFirmActivityExcel(firmList, response);
    }


    /**
     * 导出律师活动统计Excel
     */
    private void exportLawyerActivityExcel(List<LawyerActivityCountVO> rawList, HttpServletResponse response) {
        log.info("导出律师活动统计，原始数据条数: {}", rawList != null ? rawList.size() : 0);
        
        // 设置响应头
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        response.setCharacterEncoding("utf-8");
        // URLEncoder encodes spaces as "+", which is replaced by "%20" for the RFC 5987 filename*
        // parameter.
        String fileName = URLEncoder.encode("律师公益活动统计", StandardCharsets.UTF_8).replaceAll("\\+", "%20");
        response.setHeader("Content-disposition", "attachment;filename*=utf-8''" + fileName + ".xlsx");
        
        // The whole workbook is built in memory and written only when finish() runs, so a failure
        // while building rows leaves the response body empty. Only IOException from
        // getOutputStream or the writer is caught and rethrown unchecked; other runtime errors
        // propagate as they are.
        try (ExcelWriter excelWriter = EasyExcel.write(response.getOutputStream()).inMemory(true).build()) {
            // 从原始数据构建律师活动数据
            Map<Long, LawyerActivityCountVO> lawyerMap = new LinkedHashMap<>();
            List<GoodsEntity> allGoods = goodsService.getAllGoods();
            // Collectors.toMap throws IllegalStateException if two goods share an ID, and throws
            // NullPointerException on a null value.
            Map<Long, GoodsEntity> goodsMap = allGoods.stream()
                .collect(Collectors.toMap(GoodsEntity::getGoodsId, g -> g));
            
            // 获取分类映射
            Map<Long, String> categoryMap = getActivityCategoryMap(allGoods);
            
            // 收集所有活动ID
            Set<Long> activityIds = new LinkedHashSet<>();
            
            // 从原始数据构建律师活动数据
            if (rawList != null && !rawList.isEmpty()) {
                // Raw rows are one per lawyer and activity pair. They are folded into one entry
                // per userId, and LinkedHashMap keeps first-seen order so row order follows the
                // query order. Name and firm are taken from the first row seen for each user.
                for (LawyerActivityCountVO record : rawList) {
                    Long userId = record.getUserId();
                    
                    // 获取或创建律师信息
                    LawyerActivityCountVO lawyer = lawyerMap.get(userId);
                    if (lawyer == null) {
                        lawyer = new LawyerActivityCountVO();
                        lawyer.setUserId(userId);
                        lawyer.setLawyerName(record.getLawyerName());
                        lawyer.setFirmId(record.getFirmId());
                        lawyer.setFirmName(record.getFirmName());
                        lawyer.setCertificateNumber(record.getCertificateNumber());
                        lawyer.setActivityList(new ArrayList<>());
                        lawyerMap.put(userId, lawyer);
                    }
                    
                    // 添加活动统计
                    if (record.getActivityId() != null && record.getCount() != null) {
                        LawyerActivityCountVO.ActivityParticipationVO activity = 
                            new LawyerActivityCountVO.ActivityParticipationVO();
                        activity.setActivityId(record.getActivityId());
                        activity.setActivityName(record.getActivityName());
                        activity.setCount(record.getCount());
                        lawyer.getActivityList().add(activity);
                        activityIds.add(record.getActivityId());
                    }
                }
            }
            
            
                    // 按分类组织活动的列
            Map<String, List<Long>> categoryActivities = new LinkedHashMap<>();
            // Columns come from every goods entry, not only activities that appear in rawList.
            // Every activity therefore gets a column, with 0 where no lawyer took part. Goods
            // whose category is missing from categoryMap fall into "未分类".
            for (GoodsEntity goods : allGoods) {
                String categoryName = categoryMap.getOrDefault(
                    goods.getCategoryId(), "未分类"
                );
                categoryActivities.computeIfAbsent(categoryName, k -> new ArrayList<>())
                    .add(goods.getGoodsId());
            }
            
            // 构建表头（两行）
            List<List<String>> head = new ArrayList<>();
            // Each head entry is one column described top-down over two header rows. The blank
            // second cell gives the row a value, and equal adjacent header texts are typically
            // merged by EasyExcel.
            head.add(Arrays.asList("序号", " "));
            head.add(Arrays.asList("律师名称", " "));
            
            // 第二行：活动列表（每个活动单独的列）
            // 先记录所有列的信息（包括分类和活动）
            List<ColumnMetaInfo> columnMetaList = new ArrayList<>();
            
            for (Map.Entry<String, List<Long>> entry : categoryActivities.entrySet()) {
                String categoryName = entry.getKey();
                List<Long> activities = entry.getValue();
                
                // 如果该分类有多个activity，先添加合计列
                if (activities.size() > 1) {
                    head.add(Arrays.asList("合计", " "));
                    columnMetaList.add(new ColumnMetaInfo(categoryName, true, null));
                }
                
                // 添加该分类下的所有activity列
                for (Long activityId : activities) {
                    GoodsEntity goods = goodsMap.get(activityId);
                    String activityName = goods != null ? goods.getGoodsName() : "未知活动";
                    // The category name sits in the first header row and the activity name in the
                    // second. Columns of one category therefore share the same top text and can be
                    // grouped.
                    head.add(Arrays.asList(categoryName, activityName));
                    columnMetaList.add(new ColumnMetaInfo(categoryName, false, activityId));
                }
            }
            
            // 添加总计列
            head.add(Arrays.asList("服务总次数", " "));
            
            // 构建数据行
            List<List<Object>> data = new ArrayList<>();
            log.info("导出律师活动统计，律师数量: {}", lawyerMap.size());
            
            int rowIndex = 0;
            for (LawyerActivityCountVO lawyer : lawyerMap.values()) {
                List<Object> row = new ArrayList<>();
                
                // 序号（从1开始）
                rowIndex++;
                row.add(rowIndex);
                
                // 律师名称
                row.add(lawyer.getLawyerName());
                
                // 创建活动ID到次数的映射
                Map<Long, Integer> activityCountMap = lawyer.getActivityList().stream()
                    .collect(Collectors.toMap(
                        LawyerActivityCountVO.ActivityParticipationVO::getActivityId,
                        LawyerActivityCountVO.ActivityParticipationVO::getCount,
                        (v1, v2) -> v1
                    ));
                
                // 统计每个分类的小计
                Map<String, Integer> categorySubtotalMap = new LinkedHashMap<>();
                // Subtotals are summed before the row is written because the subtotal column
                // precedes its activity columns.
                for (ColumnMetaInfo meta : columnMetaList) {
                    if (!meta.isSubtotal && meta.activityId != null) {
                        Integer count = activityCountMap.getOrDefault(meta.activityId, 0);
                        categorySubtotalMap.merge(meta.categoryName, count, Integer::sum);
                    }
                }
                
                // 填充该律师在各个活动中的参与次数（包括合计列）
                int totalCount = 0;
                for (ColumnMetaInfo meta : columnMetaList) {
                    if (meta.isSubtotal) {
                        // 这是合计列
                        row.add(categorySubtotalMap.getOrDefault(meta.categoryName, 0));
                    } else {
                        // 这是活动列
                        Integer count = activityCountMap.getOrDefault(meta.activityId, 0);
                        row.add(count);
                        // Only activity columns feed the total, so subtotals are never counted
                        // twice. Example: activities 3 and 2 in one category give subtotal 5 and
                        // total 5, not 10.
                        totalCount += count;
                    }
                }
                
                // 服务总次数
                row.add(totalCount);
                data.add(row);
            }
            
            log.info("导出律师活动统计，数据行数: {}", data.size());
            
            // 添加总计行
            List<Object> totalRow = new ArrayList<>();
            totalRow.add("-");
            totalRow.add("合计");
            
            // 遍历所有activity列，统计该活动的总次数
            int grandTotal = 0;
            Map<String, Integer> categoryGrandTotalMap = new LinkedHashMap<>();
            
            // 先计算所有分类的总计
            for (ColumnMetaInfo meta : columnMetaList) {
                if (!meta.isSubtotal && meta.activityId != null) {
                    // 统计该activity在所有律师中的总次数
                    int activityTotal = 0;
                    for (LawyerActivityCountVO lawyer : lawyerMap.values()) {
                        Map<Long, Integer> activityCountMap = lawyer.getActivityList().stream()
                            .collect(Collectors.toMap(
                                LawyerActivityCountVO.ActivityParticipationVO::getActivityId,
                                LawyerActivityCountVO.ActivityParticipationVO::getCount,
                                (v1, v2) -> v1
                            ));
                        activityTotal += activityCountMap.getOrDefault(meta.activityId, 0);
                    }
                    
                    // 累加到分类总计中
                    categoryGrandTotalMap.merge(meta.categoryName, activityTotal, Integer::sum);
                }
            }
            
            // 填充总计行
            for (ColumnMetaInfo meta : columnMetaList) {
                if (meta.isSubtotal) {
                    totalRow.add(categoryGrandTotalMap.getOrDefault(meta.categoryName, 0));
                } else {
                    // 统计该activity在所有律师中的总次数
                    int activityTotal = 0;
                    for (LawyerActivityCountVO lawyer : lawyerMap.values()) {
                        Map<Long, Integer> activityCountMap = lawyer.getActivityList().stream()
                            .collect(Collectors.toMap(
                                LawyerActivityCountVO.ActivityParticipationVO::getActivityId,
                                LawyerActivityCountVO.ActivityParticipationVO::getCount,
                                (v1, v2) -> v1
                            ));
                        activityTotal += activityCountMap.getOrDefault(meta.activityId, 0);
                    }
                    
                    totalRow.add(activityTotal);
                    grandTotal += activityTotal;
                }
            }
            // grandTotal adds only activity columns, so it equals the sum of the per-row service
            // totals.
            totalRow.add(grandTotal);
            data.add(totalRow);
            
            log.info("导出律师活动统计，总行数（含合计）: {}", data.size());
            log.info("导出律师活动统计，表头列数: {}", head.size());
            
            // 构建样式策略
            HorizontalCellStyleStrategy horizontalCellStyleStrategy =
                    new HorizontalCellStyleStrategy(getHeadStyle(), getContentStyle());
            
            // 构建Sheet
            WriteSheet writeSheet = EasyExcel.writerSheet("律师公益活动统计")
                .head(head)
                .registerWriteHandler(horizontalCellStyleStrategy)
                .registerWriteHandler(new SimpleColumnWidthStyleStrategy(12))
                .registerWriteHandler(new SubtotalMergeHandler(columnMetaList, 2))  // 从第2列开始合并
                .registerWriteHandler(new CustomRowHeightHandler((short) 500)) // 所有行高固定为25
                .build();
            
            // 写入数据
            excelWriter.write(data, writeSheet);
            excelWriter.finish();
            
            log.info("Excel写入完成，准备输出到响应流");
            
        } catch (IOException e) {
            log.error("导出律师活动统计失败", e);
            throw new RuntimeException("导出失败");
        }
    }
    
    /**
     * 列元信息内部类（用于记录列的信息）
     */
    private static class ColumnMetaInfo {
        String categoryName;
        boolean isSubtotal;  // 是否为小计列
        Long activityId;     // 活动ID（非小计列有值）
        
        ColumnMetaInfo(String categoryName, boolean isSubtotal, Long activityId) {
            this.categoryName = categoryName;
            this.isSubtotal = isSubtotal;
            this.activityId = activityId;
        }
    }

}
