/*
 * Serves paged queries, deletion, spreadsheet import and export for a user's orders, each carrying
 * order, income-recognition and payment dates and amounts. Import reads the uploaded sheet
 * synchronously through an anonymous EasyExcel listener. For each row the listener checks the
 * dates, strips commas from the amounts and stamps the user id. Accepted rows and per-row errors
 * go into lists local to the import call. Only when the header matches and no row failed is that
 * user's stored data replaced, inside one transaction. getAllNSOrder reads the rows back into
 * export objects that follow the same nine columns the import expects.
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

import lombok.extern.slf4j.Slf4j;
import net.drasalix.sa.admin.module.business.datafrom.dao.NSOrderDao;
import net.drasalix.sa.admin.module.business.datafrom.domain.entity.NSOrderEntity;
import net.drasalix.sa.admin.module.business.datafrom.domain.form.NSOrderImportForm;
import net.drasalix.sa.admin.module.business.datafrom.domain.form.NSOrderQueryForm;
import net.drasalix.sa.admin.module.business.datafrom.domain.vo.NSOrderExcelVO;
import net.drasalix.sa.admin.module.business.datafrom.domain.vo.NSOrderVO;
import net.drasalix.sa.base.common.domain.PageResult;
import net.drasalix.sa.base.common.domain.ResponseDTO;
import net.drasalix.sa.base.common.util.SmartPageUtil;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Slf4j
@Service
public class NSOrderService {

    /**
     * Data access used by the paged query, deletion, the delete-and-insert replacement and the
     * per-user export read.
     */
    @Resource
    private NSOrderDao nsorderDao;


    /**
     * The same Page built from the form is passed to the DAO query and then to convert2PageResult,
     * so the result combines that page's paging data with the returned rows; empty or not, it is
     * wrapped as a success.
     */
    public ResponseDTO<PageResult<NSOrderVO>> query(NSOrderQueryForm queryForm) {
        Page<?> page = SmartPageUtil.convert2PageQuery(queryForm);
        List<NSOrderVO> list = nsorderDao.query(page, queryForm);
        PageResult<NSOrderVO> pageResult = SmartPageUtil.convert2PageResult(page, list);
        if (pageResult.getEmptyFlag()) {
            return ResponseDTO.ok(pageResult);
        }
        return ResponseDTO.ok(pageResult);
    }

    /**
     * A null or empty id list returns success without touching the DAO; otherwise all ids go to
     * batchUpdateDeleted in a single call.
     */
    public ResponseDTO<String> batchDelete(List<Long> nsorderIdList) {
        if (CollectionUtils.isEmpty(nsorderIdList)) {
            return ResponseDTO.ok();
        }
        nsorderDao.batchUpdateDeleted(nsorderIdList);
        return ResponseDTO.ok();
    }


    /**
     * rollbackFor = Exception.class makes checked exceptions roll back as well, so a failure in
     * insertBatch after deleteAll restores the user's previous rows.
     */
    @Transactional(rollbackFor = Exception.class)
    public ResponseDTO<String> importNSOrder(MultipartFile file, String userId) {
        // These lists are filled by the listener during doReadSync and read only after it returns;
        // being local, they are not shared between concurrent imports.
        List<NSOrderImportForm> dataList = new ArrayList<>();
        List<String> errorList = new ArrayList<>();
        List<String> headerList = new ArrayList<>();
        // Compared with List.equals below, so the sheet header must hold exactly these nine names
        // in this order, with nothing extra or missing.
        List<String> nsorderheaderList = Arrays.asList("订单日期", "订单编号", "客户名称","渠道名称", "订单金额", "收入确认日期", "收入金额", "回款日期", "回款金额");
        try {
            EasyExcel.read(file.getInputStream()).head(NSOrderImportForm.class).sheet().registerReadListener(new AnalysisEventListener<NSOrderImportForm>() {
                @Override
                public void invoke(NSOrderImportForm orderImportForm, AnalysisContext analysisContext) {
                    // A row with a missing or unparsable date is recorded and skipped rather than
                    // thrown, so reading continues and all bad rows are reported together.
                    ResponseDTO<String> timeResult = parseOrderTime(orderImportForm, analysisContext);
                    if (!Boolean.TRUE.equals(timeResult.getOk())) {
                        errorList.add(timeResult.getMsg());
                        return;
                    }
                    processOrderJg(orderImportForm);
                    // A non-numeric userId throws here; the exception leaves doReadSync and lands
                    // in the general handler below.
                    orderImportForm.setUserId(Long.valueOf(userId));
                    dataList.add(orderImportForm);
                }

                @Override
                public void invokeHeadMap(Map<Integer, String> headMap, AnalysisContext context) {
                    headerList.addAll(headMap.values());
                }

                @Override
                public void doAfterAllAnalysed(AnalysisContext analysisContext) {

                }
            }).doReadSync();

            // The header check comes first, so a wrong header is reported even when rows also
            // failed.
            if (!headerList.equals(nsorderheaderList)) {
                return ResponseDTO.userErrorParam("列名不匹配");
            }
            // Row messages are joined with a full-width semicolon into one error, and nothing is
            // stored if any row failed.
            if (!errorList.isEmpty()) {
                return ResponseDTO.userErrorParam(String.join("；", errorList));
            }

        } catch (IOException e) {
            log.error(e.getMessage(), e);
            return ResponseDTO.userErrorParam("数据格式存在问题，无法读取");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return ResponseDTO.userErrorParam("数据格式存在问题，无法读取");
        }

        // Reached with a correct header and no row errors, so empty here means the sheet had no
        // data rows.
        if (CollectionUtils.isEmpty(dataList)) {
            return ResponseDTO.userErrorParam("数据为空");
        }

        // 替换该用户之前导入的数据
        nsorderDao.deleteAll(Long.parseLong(userId));
        // Runs in the same transaction as deleteAll, so the user keeps either the old rows or the
        // whole new set.
        nsorderDao.insertBatch(dataList);

        return ResponseDTO.okMsg("成功导入" + dataList.size() + "条数据");
    }


    /**
     * Checks the order, income-recognition and payment dates in that fixed order and returns the
     * first failure; success means all three were present and written back. Each value is turned
     * into text and parsed with ISO_LOCAL_DATE_TIME. Reported row numbers are the zero-based row
     * index plus one, so index 4 is reported as row 5.
     */
    private ResponseDTO<String> parseOrderTime(NSOrderImportForm orderImportForm, AnalysisContext analysisContext) {
        String nsorderSignTime = Objects.toString(orderImportForm.getNsorderSignTime(), null); // 获取字符串格式的日期
        String nsorderIncomeTime = Objects.toString(orderImportForm.getNsorderIncomeTime(), null);
        String nsorderHkTime = Objects.toString(orderImportForm.getNsorderHkTime(), null);
        if (nsorderSignTime != null && !nsorderSignTime.trim().isEmpty()) {
            if (nsorderIncomeTime != null && !nsorderIncomeTime.trim().isEmpty() ) {
                if (nsorderHkTime != null && !nsorderHkTime.trim().isEmpty()) {
                    try {
                        // If a later date fails after this one was set, the caller discards the
                        // whole form, so the partial update is never stored.
                        LocalDateTime orderDateTime = LocalDateTime.parse(nsorderSignTime.trim(), DateTimeFormatter.ISO_LOCAL_DATE_TIME);
                        orderImportForm.setNsorderSignTime(orderDateTime);
                    } catch (DateTimeParseException e) {
                        return ResponseDTO.userErrorParam("订单日期解析失败，日期字符串: {" + nsorderSignTime + "}, 行号: {" + (analysisContext.readRowHolder().getRowIndex() + 1) + "}, 错误信息: {" + e.getMessage() + "}");
                    }
                    try {
                        LocalDateTime orderDateTime = LocalDateTime.parse(nsorderIncomeTime.trim(), DateTimeFormatter.ISO_LOCAL_DATE_TIME);
                        orderImportForm.setNsorderIncomeTime(orderDateTime);
                    } catch (DateTimeParseException e) {
                        return ResponseDTO.userErrorParam("收入确认日期解析失败，日期字符串: {" + nsorderIncomeTime + "}, 行号: {" + (analysisContext.readRowHolder().getRowIndex() + 1) + "}, 错误信息: {" + e.getMessage() + "}");
                    }
                    try {
                        LocalDateTime orderDateTime = LocalDateTime.parse(nsorderHkTime.trim(), DateTimeFormatter.ISO_LOCAL_DATE_TIME);
                        orderImportForm.setNsorderHkTime(orderDateTime);
                    } catch (DateTimeParseException e) {
                        return ResponseDTO.userErrorParam("回款日期解析失败，日期字符串: {" + nsorderHkTime + "}, 行号: {" + (analysisContext.readRowHolder().getRowIndex() + 1) + "}, 错误信息: {" + e.getMessage() + "}");
                    }

                } else {
                    return ResponseDTO.userErrorParam("回款日期为空，行号: {" + (analysisContext.readRowHolder().getRowIndex() + 1) + "}");
                }
            } else {
                return ResponseDTO.userErrorParam("收入确认日期为空，行号: {" + (analysisContext.readRowHolder().getRowIndex() + 1) + "}");
            }
        } else {
            return ResponseDTO.userErrorParam("订单日期为空，行号: {" + (analysisContext.readRowHolder().getRowIndex() + 1) + "}");
        }

        return ResponseDTO.ok();
    }



    /**
     * Removes every comma from the order, income and payment amount strings, so "1,250,000.50"
     * becomes "1250000.50"; null or empty amounts are left as they are.
     */
    private void processOrderJg(NSOrderImportForm orderImportForm) {

        String nsorderDdje = orderImportForm.getNsorderDdje();
        String nsorderSre = orderImportForm.getNsorderSre();
        String nsorderHke = orderImportForm.getNsorderHke();

        if (nsorderDdje != null && !nsorderDdje.isEmpty()) {
            nsorderDdje = nsorderDdje.replaceAll(",", ""); // 去除 "," 字符
            orderImportForm.setNsorderDdje(nsorderDdje);
        }
        if (nsorderSre != null && !nsorderSre.isEmpty()) {
            nsorderSre = nsorderSre.replaceAll(",", ""); // 去除 "," 字符
            orderImportForm.setNsorderSre(nsorderSre);
        }
        if (nsorderHke != null && !nsorderHke.isEmpty()) {
            nsorderHke = nsorderHke.replaceAll(",", ""); // 去除 "," 字符
            orderImportForm.setNsorderHke(nsorderHke);
        }

    }


    public void saveNSOrders(List<NSOrderImportForm> nsorders) {
        List<NSOrderEntity> nsorderEntities = nsorders.stream().map(orderForm -> {
            NSOrderEntity nsorder = new NSOrderEntity();
            return nsorder;
        }).collect(Collectors.toList());

    }

    /**
     * Selects every row whose user_id column equals userId, without paging, and copies the nine
     * imported fields into export objects.
     */
    public List<NSOrderExcelVO> getAllNSOrder(String userId) {
        Wrapper<NSOrderEntity> wrapper = new QueryWrapper<NSOrderEntity>().eq("user_id",userId);
        List<NSOrderEntity> goodsEntityList = nsorderDao.selectList(wrapper);
        return goodsEntityList.stream()
                .map(e -> NSOrderExcelVO.builder()
                        .nsorderSignTime(e.getNsorderSignTime())
                        .nsorderNumber(e.getNsorderNumber())
                        .nsorderKhmc(e.getNsorderKhmc())
                        .nsorderQdmc(e.getNsorderQdmc())
                        .nsorderDdje(e.getNsorderDdje())
                        .nsorderIncomeTime(e.getNsorderIncomeTime())
                        .nsorderSre(e.getNsorderSre())
                        .nsorderHkTime(e.getNsorderHkTime())
                        .nsorderHke(e.getNsorderHke())
                        .build())
                .collect(Collectors.toList());
    }

}
