package net.drasalix.sa.admin.module.service.service;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.write.handler.SheetWriteHandler;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.alibaba.excel.write.metadata.holder.WriteSheetHolder;
import com.alibaba.excel.write.metadata.holder.WriteWorkbookHolder;
import com.alibaba.excel.write.metadata.style.WriteCellStyle;
import com.alibaba.excel.write.metadata.style.WriteFont;
import com.alibaba.excel.write.style.HorizontalCellStyleStrategy;
import com.alibaba.excel.write.style.column.SimpleColumnWidthStyleStrategy;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;
import net.drasalix.sa.admin.module.business.category.domain.entity.CategoryEntity;
import net.drasalix.sa.admin.module.business.category.service.CategoryService;
import net.drasalix.sa.admin.module.business.goods.domain.entity.GoodsEntity;
import net.drasalix.sa.admin.module.business.goods.service.GoodsService;
import net.drasalix.sa.admin.module.service.dao.ServiceApplicationsDao;
import net.drasalix.sa.admin.module.service.domain.form.ActivityDetailExportForm;
import net.drasalix.sa.admin.module.service.domain.form.ServiceApplicationsQueryForm;
import net.drasalix.sa.admin.module.service.domain.vo.FirmActivityCountVO;
import net.drasalix.sa.admin.module.service.domain.vo.ServiceApplicationsVO;
import net.drasalix.sa.admin.module.system.login.domain.RequestEmployee;
import net.drasalix.sa.admin.module.system.role.domain.vo.RoleVO;
import net.drasalix.sa.admin.module.system.role.service.RoleEmployeeService;
import net.drasalix.sa.admin.util.AdminRequestUtil;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 公益活动参与信息 Service
 *
 */
@Service
public class ServiceApplicationsService {

    private static final Logger log = LoggerFactory.getLogger(ServiceApplicationsService.class);

    @Resource
    private ServiceApplicationsDao serviceApplicationsDao;

    @Resource
    private CategoryService categoryService;

    @Resource
    private GoodsService goodsService;

    @Resource
    private RoleEmployeeService roleEmployeeService;

    /**
     * 列元数据信息，用于追踪每列的分类归属
     */
    private static class ColumnMetaInfo {
        String categoryName;      // 列属于哪个分类
        boolean isSubtotal;       // 是否是小计列
        Long activityId;          // 活动列的ID（小计列为null）

        ColumnMetaInfo(String categoryName, boolean isSubtotal, Long activityId) {
            this.categoryName = categoryName;
            this.isSubtotal = isSubtotal;
            this.activityId = activityId;
        }
    }

    /**
     * 小计列合并处理器（用于单个sheet内的垂直合并）
     * 在sheet创建后立即添加合并和边框
     * 支持自定义前置固定列数量
     */
    private static class SubtotalMergeHandler implements SheetWriteHandler {

        /**
         * Entries are in sheet order starting after the fixed columns. Entry i sits at sheet
         * column fixedColCount + i, and the "服务总次数" column follows the last entry.
         */
        private final List<ColumnMetaInfo> columnMetaList;
        private final int fixedColCount; // 前置固定列数，默认为2

        SubtotalMergeHandler(List<ColumnMetaInfo> columnMetaList) {
            this.columnMetaList = columnMetaList;
            this.fixedColCount = 2;
        }

        SubtotalMergeHandler(List<ColumnMetaInfo> columnMetaList, int fixedColCount) {
            this.columnMetaList = columnMetaList;
            this.fixedColCount = fixedColCount;
        }

        @Override
        public void afterSheetCreate(WriteWorkbookHolder writeWorkbookHolder, WriteSheetHolder writeSheetHolder) {
            Sheet sheet = writeSheetHolder.getSheet();
            Workbook workbook = writeWorkbookHolder.getWorkbook();

            // 创建边框样式
            CellStyle borderStyle = workbook.createCellStyle();
            borderStyle.setBorderTop(BorderStyle.THIN);
            borderStyle.setBorderBottom(BorderStyle.THIN);
            borderStyle.setBorderLeft(BorderStyle.THIN);
            borderStyle.setBorderRight(BorderStyle.THIN);
            borderStyle.setAlignment(HorizontalAlignment.CENTER);
            borderStyle.setVerticalAlignment(VerticalAlignment.CENTER);

            // 频率唯一的列的合并（包括固定列、小计列等因为只有1个所以是唯一的列）
            int col;

            // 前置固定列（垂直合并表头并加边框）
            for (col = 0; col < fixedColCount; col++) {
                CellRangeAddress region = new CellRangeAddress(0, 1, col, col);
                // The unsafe variant skips the overlap check. The regions built here never
                // overlap: fixed, subtotal and total columns are distinct single columns, and the
                // category spans lie only on row 0 over activity columns.
                sheet.addMergedRegionUnsafe(region);
                setRegionBorder(sheet, region, borderStyle);
            }


            // 小计列（垂直合并：第0行到第1行，单独一列）
            for (int i = 0; i < columnMetaList.size(); i++) {
                ColumnMetaInfo meta = columnMetaList.get(i);
                if (meta.isSubtotal) {
                    int actualCol = fixedColCount + i;  // 列索引要加上固定列数
                    CellRangeAddress region = new CellRangeAddress(0, 1, actualCol, actualCol);
                    sheet.addMergedRegionUnsafe(region);
                    setRegionBorder(sheet, region, borderStyle);
                }
            }


            // 分类一级表头合并
            String currentCategory = null;
            int categoryStartCol = -1;
            int activityCount = 0;

            for (int i = 0; i < columnMetaList.size(); i++) {
                ColumnMetaInfo meta = columnMetaList.get(i);
                int actualCol = fixedColCount + i;  // 列索引要加上固定列数

                // Only activity columns count toward a category span. A subtotal column comes
                // before its category's activities, so it never breaks a run of same-category
                // activity columns.
                if (!meta.isSubtotal) {
                    // 活动列
                    if (currentCategory != null && meta.categoryName.equals(currentCategory)) {
                        // 同一分类，继续计数
                        activityCount++;
                    } else {
                        // 新分类开始或第一个分类
                        if (currentCategory != null && categoryStartCol >= 0 && activityCount > 1) {
                            // 前一个分类有多列，需要合并
                            CellRangeAddress region = new CellRangeAddress(0, 0, categoryStartCol, categoryStartCol + activityCount - 1);
                            sheet.addMergedRegionUnsafe(region);
                            setRegionBorder(sheet, region, borderStyle);
                        }
                        // 重置为新分类
                        currentCategory = meta.categoryName;
                        categoryStartCol = actualCol;
                        activityCount = 1;
                    }
                }
                // 小计列不处理
            }

            // 处理最后一个分类
            if (currentCategory != null && categoryStartCol >= 0 && activityCount > 1) {
                CellRangeAddress region = new CellRangeAddress(0, 0, categoryStartCol, categoryStartCol + activityCount - 1);
                sheet.addMergedRegionUnsafe(region);
                setRegionBorder(sheet, region, borderStyle);
            }


            // 服务总次数表头（垂直合并：第0行到第1行，单独一列）
            int lastCol = fixedColCount + columnMetaList.size();
            CellRangeAddress region = new CellRangeAddress(0, 1, lastCol, lastCol);
            sheet.addMergedRegionUnsafe(region);
            setRegionBorder(sheet, region, borderStyle);
        }

        /**
         * 为合并区域的所有单元格设置边框样式
         */
        private void setRegionBorder(Sheet sheet, CellRangeAddress region, CellStyle borderStyle) {
            for (int row = region.getFirstRow(); row <= region.getLastRow(); row++) {
                Row sheetRow = sheet.getRow(row);
                if (sheetRow == null) {
                    sheetRow = sheet.createRow(row);
                }
                for (int col = region.getFirstColumn(); col <= region.getLastColumn(); col++) {
                    Cell cell = sheetRow.getCell(col);
                    if (cell == null) {
                        cell = sheetRow.createCell(col);
                    }
                    cell.setCellStyle(borderStyle);
                }
            }
        }
    }

    /**
     * 获取表头样式
     */
    private WriteCellStyle getHeadStyle(){
        WriteCellStyle headStyle = new WriteCellStyle();
        headStyle.setWrapped(false); // 不换行
        headStyle.setHorizontalAlignment(HorizontalAlignment.CENTER); // 居中对齐
        headStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        WriteFont headFont = new WriteFont();
        headFont.setFontHeightInPoints((short) 11);
        headStyle.setWriteFont(headFont);
        return headStyle;
    }

    private WriteCellStyle getContentStyle(){
        WriteCellStyle contentStyle = new WriteCellStyle();
        contentStyle.setWrapped(false);
        contentStyle.setHorizontalAlignment(HorizontalAlignment.CENTER);
        contentStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        WriteFont contentFont = new WriteFont();
        contentFont.setFontHeightInPoints((short) 11);
        contentStyle.setWriteFont(contentFont);
        return contentStyle;
    }

    /**
     * 行高度自定义处理器
     * 用于设置sheet的默认行高
     *
     */
    private static class CustomRowHeightHandler implements SheetWriteHandler {

        private final short rowHeight;  // 行高（单位：1/20 点）

        /**
         * 构造函数
         * @param rowHeight 行高，单位 1/20 点
         */
        CustomRowHeightHandler(short rowHeight) {
            this.rowHeight = rowHeight;
        }

        @Override
        public void afterSheetCreate(WriteWorkbookHolder writeWorkbookHolder, WriteSheetHolder writeSheetHolder) {
            Sheet sheet = writeSheetHolder.getSheet();

            // 设置默认行高为自定义高度
            // 行高单位：point，setDefaultRowHeightInPoints 接受 float 类型
            // rowHeight 单位是 1/20 point，所以转换：rowHeight / 20.0f
            sheet.setDefaultRowHeightInPoints(rowHeight / 20.0f);
        }
    }

    /**
     * 获取活动所属品类映射
     * 逻辑：Goods -> 直接获取 CategoryId -> 从 Category 表查名称
     * Map: 品类ID -> 品类名称
     */
    private Map<Long, String> getActivityCategoryMap(List<GoodsEntity> goodsList) {
        Map<Long, String> categoryMap = new HashMap<>();

        // 提取所有涉及到的分类ID
        Set<Long> categoryIds = goodsList.stream()
                .map(GoodsEntity::getCategoryId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        // 从 Category 表中查询出对应的名称
        List<CategoryEntity> categories = categoryService.getAllCategory();
        Map<Long, String> categoryNameMap = categories.stream()
                .collect(Collectors.toMap(CategoryEntity::getCategoryId, CategoryEntity::getCategoryName, (v1, v2) -> v1));

        // 组装映射关系
        for (Long categoryId : categoryIds) {
            // An id with no matching category row is given the label "未分类", so it still forms a
            // column group.
            categoryMap.put(categoryId, categoryNameMap.getOrDefault(categoryId, "未分类"));
        }

        return categoryMap;
    }


    /**
     * 导出律所公益活动统计
     * 行：律所
     * 列：动态活动明细
     *
     */
    private void exportFirmActivityExcel(List<FirmActivityCountVO> rawList, HttpServletResponse response) {
        // 设置响应头
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        response.setCharacterEncoding("utf-8");
        // URLEncoder turns spaces into '+', but the RFC 5987 filename* form expects %20, so every
        // '+' is rewritten. Any literal '+' in the name was already encoded as %2B, so this
        // replacement cannot clash with it.
        String fileName = URLEncoder.encode("律所公益活动统计", StandardCharsets.UTF_8).replaceAll("\\+", "%20");
        response.setHeader("Content-disposition", "attachment;filename*=utf-8''" + fileName + ".xlsx");

        // The workbook is built in memory and streamed to the response only when the writer closes
        // at the end of this try block. This is why the response headers must be set before it
        // opens, since they cannot change once bytes are sent.
        try (ExcelWriter excelWriter = EasyExcel.write(response.getOutputStream()).inMemory(true).build()) {

            // 数据预处理：按律所分组
            Map<Long, FirmActivityCountVO> firmMap = new LinkedHashMap<>();

            // With no rows, firmMap stays empty. The sheet then gets the full header and a single
            // totals row of zeros.
            if (rawList == null || rawList.isEmpty()) {
                // 即使没有活动数据，也要生成表头
            } else {
                for (FirmActivityCountVO record : rawList) {
                    Long firmId = record.getFirmId();

                    FirmActivityCountVO firm = firmMap.get(firmId);
                    if (firm == null) {
                        firm = new FirmActivityCountVO();
                        firm.setFirmId(firmId);
                        firm.setFirmName(record.getFirmName());
                        firm.setActivityList(new ArrayList<>());
                        firmMap.put(firmId, firm);
                    }

                    // 添加活动数据（跳过LEFT JOIN可能产生的空数据）
                    if (record.getActivityId() != null && record.getCount() != null) {
                        FirmActivityCountVO.ActivityParticipationVO activity = new FirmActivityCountVO.ActivityParticipationVO();
                        activity.setActivityId(record.getActivityId());
                        activity.setActivityName(record.getActivityName());
                        activity.setCount(record.getCount());
                        firm.getActivityList().add(activity);
                    }
                }
            }

            // 获取所有活动列表（直接从 goods 表查询，包含所有活动）
            List<GoodsEntity> allGoods = goodsService.getAllGoods();
            Map<Long, GoodsEntity> goodsMap = allGoods.stream()
                    .collect(Collectors.toMap(GoodsEntity::getGoodsId, g -> g));

            // 直接获取活动所属品类信息（而不是基于 rawList）
            Map<Long, String> categoryMap = getActivityCategoryMap(allGoods);

            // 构建分类活动映射：categoryName -> List<activityId>
            Map<String, List<Long>> categoryActivities = new LinkedHashMap<>();
            for (GoodsEntity goods : allGoods) {
                // A goods row with a null categoryId has no key in categoryMap, so it also lands
                // under "未分类". The LinkedHashMap keeps the categories in the order they first
                // appear in allGoods, and this order fixes the column order.
                String categoryName = categoryMap.getOrDefault(goods.getCategoryId(), "未分类");
                categoryActivities.computeIfAbsent(categoryName, k -> new ArrayList<>()).add(goods.getGoodsId());
            }

            // -----------------------------------------------------------------
            // 1. 两行表头
            // 第一行：顶部基础列 + 分类名称
            // 第二行：活动名称
            // -----------------------------------------------------------------
            List<List<String>> head = new ArrayList<>();
            // The " " second-level cells are placeholders. The handler merges rows 0-1 for these
            // columns, so only the top label shows.
            head.add(Arrays.asList("序号", " "));
            head.add(Arrays.asList("律所名称", " "));
            head.add(Arrays.asList("律师名称", " "));

            // 记录列元数据（用于后续合并和数据对齐）
            List<ColumnMetaInfo> columnMetaList = new ArrayList<>();

            // 动态创建两级表头结构
            for (Map.Entry<String, List<Long>> entry : categoryActivities.entrySet()) {
                String categoryName = entry.getKey();
                List<Long> activities = entry.getValue();

                // 如果该分类有多个活动，先添加"合计"列
                if (activities.size() > 1) {
                    head.add(Arrays.asList("合计", " "));
                    columnMetaList.add(new ColumnMetaInfo(categoryName, true, null));
                }

                // 添加该分类下的所有活动列
                for (Long activityId : activities) {
                    GoodsEntity goods = goodsMap.get(activityId);
                    String activityName = goods != null ? goods.getGoodsName() : "未知活动";
                    head.add(Arrays.asList(categoryName, activityName));
                    columnMetaList.add(new ColumnMetaInfo(categoryName, false, activityId));
                }
            }

            // 添加最后的"服务总次数"列
            head.add(Arrays.asList("服务总次数", " "));

            // -----------------------------------------------------------------
            // 2. 数据填充
            // -----------------------------------------------------------------
            List<List<Object>> data = new ArrayList<>();
            int rowIndex = 0;

            // 遍历律所列表
            for (FirmActivityCountVO firm : firmMap.values()) {
                List<Object> row = new ArrayList<>();

                // The sequence number starts at 1 and follows the order of first appearance of
                // each firmId in rawList.
                rowIndex++;
                // --- 填充固定基础数据 ---
                row.add(rowIndex);
                row.add(firm.getFirmName());
                // 律师名称列填占位符
                row.add("-");

                // --- 填充动态活动数据 ---
                // 将该律所的活动列表转为 Map (activityId -> count) 以便快速查找
                Map<Long, Integer> activityCountMap = firm.getActivityList().stream()
                        .collect(Collectors.toMap(FirmActivityCountVO.ActivityParticipationVO::getActivityId, FirmActivityCountVO.ActivityParticipationVO::getCount, (v1, v2) -> v1));

                // 第一遍：计算每个分类下的小计
                Map<String, Integer> categorySubtotalMap = new LinkedHashMap<>();
                for (ColumnMetaInfo meta : columnMetaList) {
                    if (!meta.isSubtotal && meta.activityId != null) {
                        Integer count = activityCountMap.getOrDefault(meta.activityId, 0);
                        categorySubtotalMap.merge(meta.categoryName, count, Integer::sum);
                    }
                }

                // 第二遍：填充数据（包括小计列），同时累加服务总次数
                int totalCount = 0;
                for (ColumnMetaInfo meta : columnMetaList) {
                    if (meta.isSubtotal) {
                        // 小计列：使用计算好的分类总数
                        row.add(categorySubtotalMap.getOrDefault(meta.categoryName, 0));
                    } else {
                        // 活动列：查询并填入
                        Integer count = activityCountMap.getOrDefault(meta.activityId, 0);
                        row.add(count);
                        totalCount += count;
                    }
                }

                // 填充"服务总次数"列
                row.add(totalCount);

                data.add(row);
            }

            // -----------------------------------------------------------------
            // 3. 添加合计行
            // -----------------------------------------------------------------
            List<Object> totalRow = new ArrayList<>();
            // The first three cells line up with the three fixed columns, so the dynamic cells
            // that follow start at column index 3.
            totalRow.add("-");
            totalRow.add("合计");
            totalRow.add("-");

            int grandTotal = 0;
            // 先计算每个分类下的小计
            Map<String, Integer> categoryGrandTotalMap = new LinkedHashMap<>();
            for (ColumnMetaInfo meta : columnMetaList) {
                if (!meta.isSubtotal && meta.activityId != null) {
                    int activityTotal = 0;
                    for (FirmActivityCountVO firm : firmMap.values()) {
                        // The firm's activity map is rebuilt here for every activity column, once
                        // per firm. Its result is the same as the per-row totals, so each cell
                        // equals the sum of the matching column above it.
                        Map<Long, Integer> activityCountMap = firm.getActivityList().stream()
                                .collect(Collectors.toMap(
                                        FirmActivityCountVO.ActivityParticipationVO::getActivityId,
                                        FirmActivityCountVO.ActivityParticipationVO::getCount,
                                        (v1, v2) -> v1
                                ));
                        activityTotal += activityCountMap.getOrDefault(meta.activityId, 0);
                    }
                    categoryGrandTotalMap.merge(meta.categoryName, activityTotal, Integer::sum);
                }
            }

            // 从第4列开始添加数据
            for (ColumnMetaInfo meta : columnMetaList) {
                if (meta.isSubtotal) {
                    // 小计列：使用计算好的分类总数
                    totalRow.add(categoryGrandTotalMap.getOrDefault(meta.categoryName, 0));
                } else {
                    // 活动列：计算该活动所有律所的总次数
                    int activityTotal = 0;
                    for (FirmActivityCountVO firm : firmMap.values()) {
                        Map<Long, Integer> activityCountMap = firm.getActivityList().stream()
                                .collect(Collectors.toMap(
                                        FirmActivityCountVO.ActivityParticipationVO::getActivityId,
                                        FirmActivityCountVO.ActivityParticipationVO::getCount,
                                        (v1, v2) -> v1
                                ));
                        activityTotal += activityCountMap.getOrDefault(meta.activityId, 0);
                    }
                    totalRow.add(activityTotal);
                    // Like the row totals, grandTotal adds only the activity columns, so it equals
                    // the sum of the rows' "服务总次数" cells.
                    grandTotal += activityTotal;
                }
            }

            // 添加"服务总次数"的合计
            totalRow.add(grandTotal);
            data.add(totalRow);

            // -----------------------------------------------------------------
            // 4. 生成 Sheet 并写入
            // -----------------------------------------------------------------

            HorizontalCellStyleStrategy horizontalCellStyleStrategy =
                    new HorizontalCellStyleStrategy(getHeadStyle(), getContentStyle());

            WriteSheet writeSheet = EasyExcel.writerSheet("律所公益活动统计")
                    .head(head)
                    .registerWriteHandler(horizontalCellStyleStrategy)
                    .registerWriteHandler(new SimpleColumnWidthStyleStrategy(12))
                    .registerWriteHandler(new SubtotalMergeHandler(columnMetaList, 3))  // 在sheet创建时添加表头合并（包括边框），3个固定列
                    .registerWriteHandler(new CustomRowHeightHandler((short) 500))  // 自定义行高（500/20=25点）
                    .build();

            excelWriter.write(data, writeSheet);

        } catch (IOException e) {
            log.error("导出律所活动统计失败", e);
            // Only IOException is wrapped here. The response may already be partly written when
            // this is thrown.
            throw new RuntimeException("导出失败");
        }
    }


    /**
     * 根据活动ID获取活动名称
     */
    private String getGoodsNameById(List<GoodsEntity> goodsList, Long goodsId) {
        // A null list or null id yields the same "未知活动" label as an id that is not found.
        if (goodsList == null || goodsId == null) {
            return "未知活动";
        }
        return goodsList.stream()
                .filter(g -> g != null && goodsId.equals(g.getGoodsId()))
                .map(GoodsEntity::getGoodsName)
                .findFirst()
                .orElse("未知活动");
    }

    /**
     * 导出公益活动明细
     */
    public void exportActivityDetail(ServiceApplicationsQueryForm queryForm, HttpServletResponse response) {
        // 根据当前用户角色添加数据权限过滤
        RequestEmployee requestUser = AdminRequestUtil.getRequestUser();
        List<RoleVO> roleList = roleEmployeeService.getRoleIdList(requestUser.getEmployeeId());

        // 律师角色：只能查看自己的数据
        if (AdminRequestUtil.isLawyerRole(roleList)) {
            queryForm.setUserId(requestUser.getUserId());
        }
        // 律所角色：只能查看本律所的数据
        else if (AdminRequestUtil.isFirmRole(roleList)) {
            // For firm users, the firm is taken from the employee's departmentId. Any firmId
            // already in the form is replaced.
            queryForm.setFirmId(requestUser.getDepartmentId());
        }
        // 其他用户：可以查看所有数据

        if (queryForm.getServiceStart() != null) {
            queryForm.setServiceStart(queryForm.getServiceStart());
        }
        if (queryForm.getServiceEnd() != null) {
            queryForm.setServiceEnd(queryForm.getServiceEnd());
        }
        if (queryForm.getActivityNameId() != null) {
            queryForm.setActivityNameId(queryForm.getActivityNameId());
        }
        if (queryForm.getFirmAuditStatus() != null) {
            queryForm.setFirmAuditStatus(queryForm.getFirmAuditStatus());
        }
        if (queryForm.getUserId() != null) {
            queryForm.setUserId(queryForm.getUserId());
        }
        if (queryForm.getFirmId() != null) {
            queryForm.setFirmId(queryForm.getFirmId());
        }
        List<ServiceApplicationsVO> dataList = serviceApplicationsDao.exportActivityDetail(queryForm);

        // 转换为导出表单格式
        List<ActivityDetailExportForm> exportList = convertToExportForm(dataList);
        // 导出Excel
        exportExcel(response, "活动明细.xlsx", "活动明细", ActivityDetailExportForm.class, exportList);
    }

    /**
     * 将ServiceApplicationsVO列表转换为ActivityDetailExportForm列表
     */
    private List<ActivityDetailExportForm> convertToExportForm(List<ServiceApplicationsVO> dataList) {
        List<ActivityDetailExportForm> exportList = new ArrayList<>();
        // A null or empty result gives an empty list, so an export with only the header is still
        // produced.
        if (dataList == null || dataList.isEmpty()) {
            return exportList;
        }

        for (ServiceApplicationsVO vo : dataList) {
            ActivityDetailExportForm form = new ActivityDetailExportForm();
            form.setRecordNo(vo.getRecordNo());
            form.setUserName(vo.getUserName());
            form.setDepartmentName(vo.getDepartmentName());
            form.setActivityName(vo.getActivityName());
            form.setServiceStart(vo.getServiceStart());
            form.setServiceEnd(vo.getServiceEnd());
            form.setServiceDuration(vo.getServiceDuration());
            form.setBeneficiaryCount(vo.getBeneficiaryCount());
            form.setOrganizerName(vo.getOrganizerName());
            form.setOrganizerContact(vo.getOrganizerContact());
            form.setOrganizerPhone(vo.getOrganizerPhone());
            exportList.add(form);
        }
        return exportList;
    }

    /**
     * 获取审核状态文本
     */
    private String getAuditStatusText(Integer status) {
        // Any code outside 0-3, or null, is shown as "未知".
        if (status == null) return "未知";
        switch (status) {
            case 0: return "待审核";
            case 1: return "审核中";
            case 2: return "已通过";
            case 3: return "已拒绝";
            default: return "未知";
        }
    }

    /**
     * 检查律所是否有费用配置权限
     *
     * @param firmId 律所ID
     * @return true表示有权限，false表示无权限
     */
    private boolean isFirmHasCostPermission(Long firmId) {
        // 防止空指针异常
        if (firmId == null) {
            return false;
        }

        // A firm counts as permitted when at least one matching row exists.
        return serviceApplicationsDao.countFirmWithCostPermission(firmId) > 0;
    }

}
