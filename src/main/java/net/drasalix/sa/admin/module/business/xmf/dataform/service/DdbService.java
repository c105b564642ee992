/*
 * Manages one user's order-sheet records through the injected DdbDao: paged queries, deletion by
 * id list, replacing all of a user's rows from an uploaded Excel sheet, and reading them back as
 * Excel view objects. During an import, EasyExcel feeds each row to an anonymous listener, which
 * runs parseOrderTime (backed by parseDateString) and then processOrderJg, stamps the user id and
 * collects the row. The header and row lists live only for one importDdb call. Only after the
 * whole sheet is read and checked are the user's old rows deleted and the new ones inserted,
 * inside one transaction. getAllDdb exports the same fourteen columns the import header list
 * names.
 */
package net.drasalix.sa.admin.module.business.xmf.dataform.service;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import net.drasalix.sa.admin.module.business.xmf.dataform.dao.DdbDao;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.DdbEntity;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.form.DdbImportForm;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.form.DdbQueryForm;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.vo.DdbExcelVO;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.vo.DdbVO;
import net.drasalix.sa.base.common.domain.PageResult;
import net.drasalix.sa.base.common.domain.ResponseDTO;
import net.drasalix.sa.base.common.util.SmartPageUtil;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
public class DdbService {

    private static final Logger log = LoggerFactory.getLogger(DdbService.class);

    @Resource
    private DdbDao ddbDao;


    /**
     * 分页查询
     */
    public ResponseDTO<PageResult<DdbVO>> query(DdbQueryForm queryForm) {
        // The same page object goes to the DAO query and then to convert2PageResult, so the paging
        // values in the result come from that object after the query has run.
        Page page = SmartPageUtil.convert2PageQuery(queryForm);
        List<DdbVO> list = ddbDao.query(page, queryForm);
        PageResult<DdbVO> pageResult = SmartPageUtil.convert2PageResult(page, list);
        if (pageResult.getEmptyFlag()) {
            return ResponseDTO.ok(pageResult);
        }
        return ResponseDTO.ok(pageResult);
    }


    /**
     * A null or empty id list returns success without calling the DAO; otherwise all ids go to the
     * DAO in one call.
     */
    public ResponseDTO<String> batchDelete(List<Long> nsorderIdList) {
        if (CollectionUtils.isEmpty(nsorderIdList)) return ResponseDTO.ok();
        ddbDao.batchUpdateDeleted(nsorderIdList);
        return ResponseDTO.ok();
    }


    /**
     * Rolling back on any Exception means that if insertBatch fails after deleteAll, the user's
     * earlier rows are restored instead of being lost.
     */
    @Transactional(rollbackFor = Exception.class)
    public ResponseDTO<String> importDdb(MultipartFile file, String userId) {
        // 读取文件
        List<DdbImportForm> dataList = new ArrayList<>();

        // 解析列名，用于检查列名是否正确
        List<String> headerList = new ArrayList<>();

        // The sheet's header cells must equal this list exactly, in the same order and with the
        // same count; an extra, missing or reordered column fails the check at the end of the
        // read.
        List<String> ddbheaderList = Arrays.asList("订单日期",
                "订单编号",
                "客户名称",
                "产品名称",
                "渠道名称",
                "产品销量",
                "产品销售额",
                "收入确认日期",
                "收入确认金额",
                "材料成本",
                "人工成本",
                "制造费用",
                "回款日期",
                "回款金额");

        try {
            // doReadSync blocks until the sheet is fully read; sheet() with no argument reads the
            // first sheet, and the listener receives the header map once and then each data row in
            // turn.
            EasyExcel.read(file.getInputStream())
                    .head(DdbImportForm.class)
                    .sheet()
                    .registerReadListener(new AnalysisEventListener<DdbImportForm>() {
                        // Called once per data row; the row's date fields are parsed and its
                        // numeric strings normalised before it is added, so rows in dataList are
                        // ready to insert.
                        @Override
                        public void invoke(DdbImportForm ddbImportForm, AnalysisContext analysisContext) {
                            // 解析日期字符串并赋值到 DateTime 类型字段
                            ResponseDTO<String> dateParseResult = parseOrderTime(ddbImportForm, analysisContext);
                            if (!dateParseResult.getOk()) {
                                // 日期解析失败，只记录日志，该行仍然添加到数据列表
                                log.warn("日期解析失败: {}", dateParseResult.getMsg());
                            }
                            // 解析 查询表单里面的数据 并且 把金额类型的数据的逗号给去掉
                            processOrderJg(ddbImportForm);
                            // 解析用户Id
                            ddbImportForm.setUserId(Long.valueOf(userId));
                            dataList.add(ddbImportForm);
                        }

                        @Override
                        public void invokeHeadMap(Map<Integer, String> headMap, AnalysisContext context) {
                            // Collects the header cell texts in the order the map's values
                            // iterate, for the exact comparison after reading.
                            headerList.addAll(headMap.values());
                        }

                        @Override
                        public void doAfterAllAnalysed(AnalysisContext analysisContext) {
                        }
                    })
                    .doReadSync();

            // 如果数据为空
            if (CollectionUtils.isEmpty(dataList)) return ResponseDTO.userErrorParam("数据为空");

            if (!headerList.equals(ddbheaderList)) return ResponseDTO.userErrorParam("列名不匹配");
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            return ResponseDTO.userErrorParam("数据格式存在问题，无法读取");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return ResponseDTO.userErrorParam("数据格式存在问题，无法读取");
        }
        // Deleting the user's existing rows before inserting makes each import a full replacement,
        // not an append.
        ddbDao.deleteAll(Long.parseLong(userId));
        ddbDao.insertBatch(dataList);
        // For example, a sheet with 250 data rows returns "成功导入250条数据".
        return ResponseDTO.okMsg("成功导入" + dataList.size() + "条数据");
    }

    /**
     * 解析订单时间 - 使用LocalDateTime
     */
    private ResponseDTO<String> parseOrderTime(DdbImportForm ddbImportForm, AnalysisContext analysisContext) {

        // Each of the three date columns is trimmed and stripped of braces, then parsed. A parsed
        // value is written to the matching DateTime field; on failure that field is left unset and
        // the raw string field stays as read.
        String ddbDdrq = ddbImportForm.getDdbDdrq();
        String ddbSrqrrq = ddbImportForm.getDdbSrqrrq();
        String ddbHkrq = ddbImportForm.getDdbHkrq();

        // 常见的日期格式
        List<DateTimeFormatter> formatters = Arrays.asList(
                DateTimeFormatter.ISO_LOCAL_DATE_TIME,
                DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),
                DateTimeFormatter.ofPattern("yyyy-MM-dd"),
                DateTimeFormatter.ofPattern("yyyy-MM-d"),
                DateTimeFormatter.ofPattern("yyyy-M-dd"),
                DateTimeFormatter.ofPattern("yyyy-M-d"),
                DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss"),
                DateTimeFormatter.ofPattern("yyyy/MM/dd"),
                DateTimeFormatter.ofPattern("yyyy/MM/d"),
                DateTimeFormatter.ofPattern("yyyy/M/dd"),
                DateTimeFormatter.ofPattern("yyyy/M/d"),
                DateTimeFormatter.ofPattern("yyyy/M/d HH:mm:ss"),
                DateTimeFormatter.ofPattern("yyyyMMdd"),
                DateTimeFormatter.ofPattern("yyyyMMddHHmmss"),
                DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"),
                DateTimeFormatter.ofPattern("yyyy年MM月dd日")
        );

        LocalDateTime ddbDdrqDateTime = null;
        LocalDateTime ddbSrqrrqDateTime = null;
        LocalDateTime ddbHkrqDateTime = null;

        String ddbDdrqTrimmedDate = null;
        String ddbSrqrrqTrimmedDate = null;
        String ddbHkrqTrimmedDate = null;

        // Braces are removed anywhere in the trimmed text, so "{2024-03-05}" becomes "2024-03-05".
        if (ddbDdrq != null && !ddbDdrq.trim().isEmpty()) {
            ddbDdrqTrimmedDate = ddbDdrq.trim()
                    .replace("{", "")
                    .replace("}", "");
        } else {
            // getRowIndex is zero-based, so one is added to give a row number a spreadsheet user
            // would see.
            log.warn("订单日期为空，行号: {" + (analysisContext.readRowHolder().getRowIndex() + 1) + "}");
        }

        if (ddbSrqrrq != null && !ddbSrqrrq.trim().isEmpty()) {
            ddbSrqrrqTrimmedDate = ddbSrqrrq.trim()
                    .replace("{", "")
                    .replace("}", "");
        } else {
            log.warn("收入确认日期为空，行号: {" + (analysisContext.readRowHolder().getRowIndex() + 1) + "}");
        }

        if (ddbHkrq != null && !ddbHkrq.trim().isEmpty()) {
            ddbHkrqTrimmedDate = ddbHkrq.trim()
                    .replace("{", "")
                    .replace("}", "");
        } else {
            log.warn("回款日期为空，行号: {" + (analysisContext.readRowHolder().getRowIndex() + 1) + "}");
        }

        // 解析订单日期
        ddbDdrqDateTime = parseDateString(ddbDdrqTrimmedDate, formatters);
        if (ddbDdrqDateTime != null) {
            ddbImportForm.setDdbDdrqDateTime(ddbDdrqDateTime);
        } else {
            log.warn("订单日期解析失败，日期字符串: {" + ddbDdrq + "}, 行号: {" + (analysisContext.readRowHolder().getRowIndex() + 1) + "}");
        }

        // 解析收入确认日期
        ddbSrqrrqDateTime = parseDateString(ddbSrqrrqTrimmedDate, formatters);
        if (ddbSrqrrqDateTime != null) {
            ddbImportForm.setDdbSrqrrqDateTime(ddbSrqrrqDateTime);
        } else {
            log.warn("收入确认日期解析失败，日期字符串: {" + ddbSrqrrq + "}, 行号: {" + (analysisContext.readRowHolder().getRowIndex() + 1) + "}");
        }

        // 解析回款日期
        ddbHkrqDateTime = parseDateString(ddbHkrqTrimmedDate, formatters);
        if (ddbHkrqDateTime != null) {
            ddbImportForm.setDdbHkrqDateTime(ddbHkrqDateTime);
        } else {
            log.warn("回款日期解析失败，日期字符串: {" + ddbHkrq + "}, 行号: {" + (analysisContext.readRowHolder().getRowIndex() + 1) + "}");
        }


        return ResponseDTO.ok();
    }

    /**
     * 尝试使用多种格式解析日期字符串
     *
     * @param dateStr    日期字符串
     * @param formatters 日期格式列表
     * @return LocalDateTime 对象，如果无法解析则返回 null
     */
    private LocalDateTime parseDateString(String dateStr, List<DateTimeFormatter> formatters) {
        // 空值检查
        if (dateStr == null || dateStr.trim().isEmpty()) {
            return null;
        }

        // 依次尝试不同的格式
        for (DateTimeFormatter formatter : formatters) {
            // For the ISO formatter there is no date-only fallback: a failure goes straight to the
            // outer catch and the next formatter.
            try {
                // ISO_LOCAL_DATE_TIME 特殊处理
                if (formatter == DateTimeFormatter.ISO_LOCAL_DATE_TIME) {
                    return LocalDateTime.parse(dateStr, formatter);
                } else {
                    // 先尝试直接解析为日期时间
                    try {
                        // If the date-only LocalDate.parse in the catch below also throws, that
                        // exception escapes to the outer catch, which moves on to the next
                        // formatter.
                        return LocalDateTime.parse(dateStr, formatter);
                    } catch (DateTimeParseException e) {
                        // Formats are tried in list order and the first one that parses wins. For
                        // example, "2024-3-5" fails "yyyy-MM-dd" and "yyyy-MM-d" but matches
                        // "yyyy-M-d", giving 2024-03-05T00:00. Date-only values become midnight of
                        // that day.
                        // 如果不含时间，解析为LocalDate，然后转为时间起点
                        return LocalDate.parse(dateStr, formatter).atStartOfDay();
                    }
                }
            } catch (DateTimeParseException e) {
                // 这个格式解析失败，尝试下一个格式
            }
        }
        // 所有格式都尝试失败
        return null;
    }

    /**
     * Normalises the seven numeric columns, which are still strings: commas are removed, and a
     * null or empty value becomes "0". Whitespace-only values are not empty, so they are kept as
     * is.
     */
    private void processOrderJg(DdbImportForm ddbImportForm) {
        String ddbCpxl = ddbImportForm.getDdbCpxl();
        String ddbCpxse = ddbImportForm.getDdbCpxse();
        String ddbSrqrje = ddbImportForm.getDdbSrqrje();
        String ddbClcb = ddbImportForm.getDdbClcb();
        String ddbRgcb = ddbImportForm.getDdbRgcb();
        String ddbZzfy = ddbImportForm.getDdbZzfy();
        String ddbHkje = ddbImportForm.getDdbHkje();
        // 去掉数值中的逗号，为空时置为 0

        //产品销量
        if (ddbCpxl != null && !ddbCpxl.isEmpty()) {
            // The pattern "," is a plain comma in regex terms, so "1,234.50" becomes "1234.50".
            ddbCpxl = ddbCpxl.replaceAll(",", "");
            ddbImportForm.setDdbCpxl(ddbCpxl);
        } else ddbImportForm.setDdbCpxl("0");
        //产品销售额
        if (ddbCpxse != null && !ddbCpxse.isEmpty()) {
            ddbCpxse = ddbCpxse.replaceAll(",", "");
            ddbImportForm.setDdbCpxse(ddbCpxse);
        } else ddbImportForm.setDdbCpxse("0");
        //收入确认金额
        if (ddbSrqrje != null && !ddbSrqrje.isEmpty()) {
            ddbSrqrje = ddbSrqrje.replaceAll(",", "");
            ddbImportForm.setDdbSrqrje(ddbSrqrje);
        } else ddbImportForm.setDdbSrqrje("0");

        //材料成本
        if (ddbClcb != null && !ddbClcb.isEmpty()) {
            ddbClcb = ddbClcb.replaceAll(",", "");
            ddbImportForm.setDdbClcb(ddbClcb);
        } else ddbImportForm.setDdbClcb("0");

        //人工成本
        if (ddbRgcb != null && !ddbRgcb.isEmpty()) {
            ddbRgcb = ddbRgcb.replaceAll(",", "");
            ddbImportForm.setDdbRgcb(ddbRgcb);
        } else ddbImportForm.setDdbRgcb("0");

        //制造费用
        if (ddbZzfy != null && !ddbZzfy.isEmpty()) {
            ddbZzfy = ddbZzfy.replaceAll(",", "");
            ddbImportForm.setDdbZzfy(ddbZzfy);
        } else ddbImportForm.setDdbZzfy("0");

        //回款金额
        if (ddbHkje != null && !ddbHkje.isEmpty()) {
            ddbHkje = ddbHkje.replaceAll(",", "");
            ddbImportForm.setDdbHkje(ddbHkje);
        } else ddbImportForm.setDdbHkje("0");

    }

    public void saveNSOrders(List<DdbImportForm> nsorders) {
        List<DdbEntity> ddbEntities = nsorders.stream()
                .map(orderForm -> {
                    DdbEntity ddbEntity = new DdbEntity();
                    return ddbEntity;
                })
                .collect(Collectors.toList());
    }

    /**
     * Returns every stored row whose user_id column equals userId, with no paging; an unknown id
     * gives an empty list.
     */
    public List<DdbExcelVO> getAllDdb(String userId) {
        QueryWrapper<DdbEntity> wrapper = new QueryWrapper<DdbEntity>()
                .eq("user_id", userId);
        List<DdbEntity> ddbEntityList = ddbDao.selectList(wrapper);
        return ddbEntityList.stream()
                .map(e -> {
                    // Fields are copied one for one in the same order as the import header list,
                    // so an exported sheet lines up with the columns importDdb expects.
                    return DdbExcelVO.builder()
                            .ddbDdrq(e.getDdbDdrq())
                            .ddbDdbh(e.getDdbDdbh())
                            .ddbKhmc(e.getDdbKhmc())
                            .ddbCpmc(e.getDdbCpmc())
                            .ddbQdmc(e.getDdbQdmc())
                            .ddbCpxl(e.getDdbCpxl())
                            .ddbCpxse(e.getDdbCpxse())
                            .ddbSrqrrq(e.getDdbSrqrrq())
                            .ddbSrqrje(e.getDdbSrqrje())
                            .ddbClcb(e.getDdbClcb())
                            .ddbRgcb(e.getDdbRgcb())
                            .ddbZzfy(e.getDdbZzfy())
                            .ddbHkrq(e.getDdbHkrq())
                            .ddbHkje(e.getDdbHkje())
                            .build();
                }).collect(Collectors.toList());
    }
}
