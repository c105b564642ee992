/*
 * Manages two sets of cost rows, one keyed by product and one by customer, for paged listing,
 * batch deletion, spreadsheet import and export. Each import reads the first sheet of the upload
 * synchronously with an EasyExcel listener. The listener cleans each row and collects the header
 * cells into lists owned by the calling method. Once the read returns, the header must equal a
 * fixed list. Then, inside one transaction, the user's old rows are deleted and the new batch is
 * inserted. The export methods select one user's rows and copy five fields into Excel view
 * objects.
 */
package net.drasalix.sa.admin.module.business.datafrom.service;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import net.drasalix.sa.admin.module.business.datafrom.dao.CostDao;
import net.drasalix.sa.admin.module.business.datafrom.dao.NCostDao;
import net.drasalix.sa.admin.module.business.datafrom.domain.entity.CostEntity;
import net.drasalix.sa.admin.module.business.datafrom.domain.entity.NCostEntity;
import net.drasalix.sa.admin.module.business.datafrom.domain.form.CostImportForm;
import net.drasalix.sa.admin.module.business.datafrom.domain.form.CostQueryForm;
import net.drasalix.sa.admin.module.business.datafrom.domain.form.NCostImportForm;
import net.drasalix.sa.admin.module.business.datafrom.domain.vo.CostExcelVO;
import net.drasalix.sa.admin.module.business.datafrom.domain.vo.CostVO;
import net.drasalix.sa.admin.module.business.datafrom.domain.vo.NCostExcelVO;
import net.drasalix.sa.base.common.domain.PageResult;
import net.drasalix.sa.base.common.domain.ResponseDTO;
import net.drasalix.sa.base.common.exception.BusinessException;
import net.drasalix.sa.base.common.util.SmartPageUtil;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * 成本
 *
 */
@Service
public class CostService {

    /**
     * Written to only when reading the upload fails with an IOException in one of the two imports.
     */
    private static final Logger log = LoggerFactory.getLogger(CostService.class);

    /**
     * Handles paging, deletion, both imports and the product-cost export. The customer-cost rows
     * are also written through this dao, by deleteAlln and insertBatchn.
     */
    @Resource
    private CostDao costDao;

    /**
     * Read only by getAllnCost, which uses its selectList for the customer-cost export.
     */
    @Resource
    private NCostDao ncostDao;

    /**
     * 分页查询
     *
     * @param queryForm 查询表单
     * @return 分页结果
     */
    public ResponseDTO<PageResult<CostVO>> query(CostQueryForm queryForm) {
        // The same page object goes to the dao query and then to the result conversion, so the
        // page number and size taken from the form carry through to the returned result.
        Page<?> page = SmartPageUtil.convert2PageQuery(queryForm);
        List<CostVO> list = costDao.query(page, queryForm);
        PageResult<CostVO> pageResult = SmartPageUtil.convert2PageResult(page, list);
        if (pageResult.getEmptyFlag()){
            return ResponseDTO.ok(pageResult);
        }
        return ResponseDTO.ok(pageResult);
    }

    /**
     * 分页查询
     *
     * @param queryForm 查询表单
     * @return 分页结果
     */
    public ResponseDTO<PageResult<CostVO>> queryn(CostQueryForm queryForm) {
        Page<?> page = SmartPageUtil.convert2PageQuery(queryForm);
        // Same paging flow as query, but runs the dao's queryn statement with the same form.
        List<CostVO> list = costDao.queryn(page, queryForm);
        PageResult<CostVO> pageResult = SmartPageUtil.convert2PageResult(page, list);
        if (pageResult.getEmptyFlag()){
            return ResponseDTO.ok(pageResult);
        }
        return ResponseDTO.ok(pageResult);
    }

    /**
     * 批量删除
     *
     * @param costIdList id列表
     * @return 标准响应类
     */
    public ResponseDTO<String> batchDelete(List<Long> costIdList) {
        // A null or empty list returns success without calling the dao.
        if (CollectionUtils.isEmpty(costIdList)) {
            return ResponseDTO.ok();
        } else {
            costDao.batchUpdateDeleted(costIdList);
            return ResponseDTO.ok();
        }
    }

    /**
     * 批量删除
     *
     * @param costIdList id列表
     * @return 标准响应类
     */
    public ResponseDTO<String> batchDeleten(List<Long> costIdList) {
        if (CollectionUtils.isEmpty(costIdList)) {
            return ResponseDTO.ok();
        } else {
            // Same guard as batchDelete, but runs the dao's batchUpdateDeletedn statement.
            costDao.batchUpdateDeletedn(costIdList);
            return ResponseDTO.ok();
        }
    }

    /**
     * Excel 导入产品成本数据
     *
     * @param file     上传的 Excel 文件
     * @return 响应对象
     */
    @Transactional(rollbackFor = Exception.class)
    public ResponseDTO<String> importCost(MultipartFile file, String employeeID) {
        // Both lists are filled by the listener callbacks while doReadSync runs, and are checked
        // only after it returns.
        List<CostImportForm> dataList = new ArrayList<>();
        List<String> headerList = new ArrayList<>();
        // The header row must match these five labels exactly, in this order and count. An extra,
        // missing or reordered column fails the import.
        List<String> costheaderList = Arrays.asList(
                "收入确认月份",
                "产品名称",
                "材料成本",
                "人工成本",
                "制造费用");
        try {
            // doReadSync finishes every callback before the next statement runs, so dataList and
            // headerList are complete by the time they are checked.
            EasyExcel.read(file.getInputStream()).head(CostImportForm.class).sheet().registerReadListener(new AnalysisEventListener<CostImportForm>() {
                @Override
                public void invoke(CostImportForm costImportForm, AnalysisContext analysisContext) {

                    // Each row is cleaned in this order: parse the month, strip commas from the
                    // three amounts, then stamp the user. A parse failure throws, so the method
                    // stops before the delete and the user's existing rows are not replaced.
                    parseOrderTime2(costImportForm, analysisContext);
                    processOrderJg2(costImportForm);
                    // employeeID is parsed again for every row. A non-numeric value throws
                    // NumberFormatException on the first data row.
                    costImportForm.setEmployeeId(Long.valueOf(employeeID));
                    //将数据添加到 dataList 中
                    dataList.add(costImportForm);
                }

                @Override
                public void invokeHeadMap(Map<Integer, String> headMap, AnalysisContext context) {
                    // 将头部数据添加到 headerList 中
                    headerList.addAll(headMap.values());
                }

                @Override
                public void doAfterAllAnalysed(AnalysisContext analysisContext) {
                }
            }).doReadSync();
            // This check runs only after all rows have been processed, so a bad month in a data
            // row is reported before any header mismatch.
            if (!headerList.equals(costheaderList)) {
                throw new BusinessException("列名不匹配");
            }
        } catch (IOException e) {
            // The IOException is logged with its stack trace and replaced by a business exception
            // carrying a generic message.
            log.error(e.getMessage(), e);
            throw new BusinessException("数据格式存在问题，无法读取");
        }
        // 如果数据列表为空，则返回错误
        if (CollectionUtils.isEmpty(dataList)) {
            // Returning here, before deleteAll, leaves the user's existing rows in place when the
            // sheet has no data rows.
            return ResponseDTO.userErrorParam("数据为空");
        }
        // 删除该用户原有数据后批量插入
        costDao.deleteAll(Long.parseLong(employeeID));
        // deleteAll and insertBatch share the transaction, and rollbackFor Exception covers
        // checked exceptions as well, so a failed insert also undoes the delete.
        costDao.insertBatch(dataList);
        return ResponseDTO.okMsg("成功导入" + dataList.size() + "条数据");
    }

    /**
     * Excel 导入客户成本数据
     *
     * @param file     上传的 Excel 文件
     * @return 响应对象
     */
    @Transactional(rollbackFor = Exception.class)
    public ResponseDTO<String> importnCost(MultipartFile file, String employeeID) {
        List<NCostImportForm> dataList = new ArrayList<>();
        List<String> headerList = new ArrayList<>();
        // Differs from the product header only in the second label, which names the customer
        // column.
        List<String> costheaderList = Arrays.asList(
                "收入确认月份",
                "客户名称",
                "材料成本",
                "人工成本",
                "制造费用");
        try {
            EasyExcel.read(file.getInputStream()).head(NCostImportForm.class).sheet().registerReadListener(new AnalysisEventListener<NCostImportForm>() {
                @Override
                public void invoke(NCostImportForm ncostImportForm, AnalysisContext analysisContext) {
                    parseOrderTime(ncostImportForm, analysisContext);
                    processOrderJg(ncostImportForm);
                    // Sets userId rather than employeeId on these rows. getAllnCost filters on the
                    // user_id column to match.
                    ncostImportForm.setUserId(Long.valueOf(employeeID));
                    dataList.add(ncostImportForm);
                }

                @Override
                public void invokeHeadMap(Map<Integer, String> headMap, AnalysisContext context) {
                    // 将头部数据添加到 headerList 中
                    headerList.addAll(headMap.values());
                }

                @Override
                public void doAfterAllAnalysed(AnalysisContext analysisContext) {
                }
            }).doReadSync();
            if (!headerList.equals(costheaderList)) {
                throw new BusinessException("列名不匹配");
            }
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            throw new BusinessException("数据格式存在问题，无法读取");
        }
        // 如果数据列表为空，则返回错误
        if (CollectionUtils.isEmpty(dataList)) {
            return ResponseDTO.userErrorParam("数据为空");
        }
        // 删除该用户原有数据后批量插入
        costDao.deleteAlln(Long.parseLong(employeeID));
        System.out.println(dataList);
        // Pairs with deleteAlln inside the same transaction, so a failed insert restores the
        // user's previous customer-cost rows.
        costDao.insertBatchn(dataList);
        return ResponseDTO.okMsg("成功导入" + dataList.size() + "条数据");
    }

    /**
     * 解析 Excel 中的收入确认月份，并校验其有效性
     *
     * @param orderImportForm 成本导入表单对象
     * @param analysisContext 分析上下文
     * @return 响应对象
     */
    private ResponseDTO<String> parseOrderTime(NCostImportForm orderImportForm, AnalysisContext analysisContext) {
        // The null default keeps a missing cell as null instead of the text "null", so it reaches
        // the empty check below.
        String costTime = Objects.toString(orderImportForm.getCostTime(), null);
        // 检查 costTime 是否为空或空字符串
        if (costTime == null || costTime.trim().isEmpty()) {
            // The reported row is the zero-based row index plus one, so a row at index 4 is
            // reported as row 5.
            throw new BusinessException("收入确认月份为空，行号: {" + (analysisContext.readRowHolder().getRowIndex() + 1) + "}");
        }

        // ISO_LOCAL_DATE_TIME needs a full date, a 'T' separator and a time. A bare month or a
        // date without a time throws DateTimeParseException and fails the whole import. The parsed
        // value is written back into the same field.
        try {
            // 将 costTime 从 String 类型转换为 LocalDateTime 类型
            LocalDateTime orderDateTime = LocalDateTime.parse(costTime.trim(), DateTimeFormatter.ISO_LOCAL_DATE_TIME);
            // 设置转换后的 LocalDateTime 类型值回去
            orderImportForm.setCostTime(orderDateTime);
        } catch (DateTimeParseException e) {
            // 解析失败时，抛出异常，包含具体的日期字符串和行号
            throw new BusinessException("订单日期解析失败，日期字符串: {" + costTime + "}, 行号: {" + (analysisContext.readRowHolder().getRowIndex() + 1) + "}, 错误信息: {" + e.getMessage() + "}");
        }

        // 如果没有异常发生，返回成功响应
        return ResponseDTO.ok();
    }

    /**
     * 去除 Excel 中成本金额的千分位逗号
     *
     * @param orderImportForm 成本导入表单对象
     */
    private void processOrderJg(NCostImportForm orderImportForm) {
        // 获取材料成本、人工成本和制造费用
        String costCl = orderImportForm.getCostCl();
        // replaceAll treats "," as a regex that matches only a literal comma, so "1,234,567.89"
        // becomes "1234567.89". Null or empty amounts are left unchanged, and other separators
        // such as spaces are kept.
        String costRg = orderImportForm.getCostRg();
        String costFy = orderImportForm.getCostFy();

        // 处理材料成本，去除逗号并更新对象
        if (costCl != null && !costCl.isEmpty()) {
            costCl = costCl.replaceAll(",", "");
            orderImportForm.setCostCl(costCl);
        }

        // 处理人工成本，去除逗号并更新对象
        if (costRg != null && !costRg.isEmpty()) {
            costRg = costRg.replaceAll(",", "");
            orderImportForm.setCostRg(costRg);
        }

        // 处理制造费用，去除逗号并更新对象
        if (costFy != null && !costFy.isEmpty()) {
            costFy = costFy.replaceAll(",", "");
            orderImportForm.setCostFy(costFy);
        }
    }

    /**
     * 解析 Excel 中的收入确认月份，并校验其有效性
     *
     * @param orderImportForm 成本导入表单对象
     * @param analysisContext 分析上下文
     * @return 响应对象
     */
    private ResponseDTO<String> parseOrderTime2(CostImportForm orderImportForm, AnalysisContext analysisContext) {
        // Same checks and row-number reporting as parseOrderTime, applied to the product-cost
        // form.
        String costTime = Objects.toString(orderImportForm.getCostTime(), null);
        // 检查 costTime 是否为空或空字符串
        if (costTime == null || costTime.trim().isEmpty()) {
            throw new BusinessException("收入确认月份为空，行号: {" + (analysisContext.readRowHolder().getRowIndex() + 1) + "}");
        }

        try {
            // 将 costTime 从 String 类型转换为 LocalDateTime 类型
            LocalDateTime orderDateTime = LocalDateTime.parse(costTime.trim(), DateTimeFormatter.ISO_LOCAL_DATE_TIME);
            // 设置转换后的 LocalDateTime 类型值回去
            orderImportForm.setCostTime(orderDateTime);
        } catch (DateTimeParseException e) {
            // 解析失败时，抛出异常，包含具体的日期字符串和行号
            throw new BusinessException("订单日期解析失败，日期字符串: {" + costTime + "}, 行号: {" + (analysisContext.readRowHolder().getRowIndex() + 1) + "}, 错误信息: {" + e.getMessage() + "}");
        }

        // 如果没有异常发生，返回成功响应
        return ResponseDTO.ok();
    }

    /**
     * 去除 Excel 中成本金额的千分位逗号
     *
     * @param orderImportForm 成本导入表单对象
     */
    private void processOrderJg2(CostImportForm orderImportForm) {
        // 获取材料成本、人工成本和制造费用
        String costCl = orderImportForm.getCostCl();
        // Same comma stripping as processOrderJg, applied to the product-cost form.
        String costRg = orderImportForm.getCostRg();
        String costFy = orderImportForm.getCostFy();

        // 处理材料成本，去除逗号并更新对象
        if (costCl != null && !costCl.isEmpty()) {
            costCl = costCl.replaceAll(",", "");
            orderImportForm.setCostCl(costCl);
        }

        // 处理人工成本，去除逗号并更新对象
        if (costRg != null && !costRg.isEmpty()) {
            costRg = costRg.replaceAll(",", "");
            orderImportForm.setCostRg(costRg);
        }

        // 处理制造费用，去除逗号并更新对象
        if (costFy != null && !costFy.isEmpty()) {
            costFy = costFy.replaceAll(",", "");
            orderImportForm.setCostFy(costFy);
        }
    }

    /**
     * 将成本导入表单转换为成本实体（结果未保存）
     * @param costs 成本导入表单列表
     */
    public void saveCosts(List<CostImportForm> costs) {
        List<CostEntity> costEntities = costs.stream()
                .map(costForm -> {
                    CostEntity cost = new CostEntity();
                    return cost;
                })
                .collect(Collectors.toList());
    }

    /**
     * 查询指定用户的所有产品成本数据
     * @return 成本导出列表
     */
    public List<CostExcelVO> getAllCost(String userId) {
        // Matches the employee_id column against the given string. A user with no rows gets an
        // empty list.
        QueryWrapper queryWrapper = new QueryWrapper();
        queryWrapper.eq("employee_id", userId);
        List<CostEntity> CostEntityList = costDao.selectList(queryWrapper);
        return CostEntityList.stream()
                .map(e -> CostExcelVO.builder()
                        .costTime(e.getCostTime())
                        .costCp(e.getCostCp())
                        .costCl(e.getCostCl())
                        .costRg(e.getCostRg())
                        .costFy(e.getCostFy())
                        .build())
                .collect(Collectors.toList());
    }

    /**
     * 查询指定用户的所有客户成本数据
     * @return 成本导出列表
     */
    public List<NCostExcelVO> getAllnCost(String userId) {
        // Filters on user_id, the column that importnCost fills. The exported rows carry the
        // customer name in place of the product.
        QueryWrapper queryWrapper = new QueryWrapper();
        queryWrapper.eq("user_id", userId);
        List<NCostEntity> CostEntityList = ncostDao.selectList(queryWrapper);
        return CostEntityList.stream()
                .map(e -> NCostExcelVO.builder()
                        .costTime(e.getCostTime())
                        .ncostKh(e.getNcostKh())
                        .costCl(e.getCostCl())
                        .costRg(e.getCostRg())
                        .costFy(e.getCostFy())
                        .build())
                .collect(Collectors.toList());
    }

}
