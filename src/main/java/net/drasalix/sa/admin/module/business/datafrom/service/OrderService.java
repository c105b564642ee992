/*
 * Serves paged queries, deletion, spreadsheet import and export for a user's product sales orders.
 * Import reads the uploaded sheet synchronously through an anonymous EasyExcel listener. For each
 * row the listener parses the order date, strips commas from the amount and stamps the user id,
 * collecting accepted rows in a list local to the call. The first bad row stops reading by
 * throwing, and the import then returns a generic error. With a matching header and at least one
 * row, the user's stored orders are replaced inside one transaction.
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
import java.util.stream.Collectors;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;
import net.drasalix.sa.admin.module.business.datafrom.dao.OrderDao;
import net.drasalix.sa.admin.module.business.datafrom.domain.entity.OrderEntity;
import net.drasalix.sa.admin.module.business.datafrom.domain.form.OrderImportForm;
import net.drasalix.sa.admin.module.business.datafrom.domain.form.OrderQueryForm;
import net.drasalix.sa.admin.module.business.datafrom.domain.vo.OrderExcelVO;
import net.drasalix.sa.admin.module.business.datafrom.domain.vo.OrderVO;
import net.drasalix.sa.base.common.domain.PageResult;
import net.drasalix.sa.base.common.domain.ResponseDTO;
import net.drasalix.sa.base.common.util.SmartPageUtil;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Slf4j
@Service
public class OrderService {

    @Resource
    private OrderDao orderDao;


    /**
     * The Page built from the form is passed to the DAO query and then, with the returned rows, to
     * convert2PageResult; the result is always wrapped as a success.
     */
    public ResponseDTO<PageResult<OrderVO>> query(OrderQueryForm queryForm) {
        Page<?> page = SmartPageUtil.convert2PageQuery(queryForm);
        List<OrderVO> list = orderDao.query(page, queryForm);
        PageResult<OrderVO> pageResult = SmartPageUtil.convert2PageResult(page, list);
        if (pageResult.getEmptyFlag()) {
            return ResponseDTO.ok(pageResult);
        }
        return ResponseDTO.ok(pageResult);
    }

    /**
     * A null or empty id list returns success without a DAO call; otherwise all ids are passed to
     * batchUpdateDeleted at once.
     */
    public ResponseDTO<String> batchDelete(List<Long> orderIdList) {
        if (CollectionUtils.isEmpty(orderIdList)) {
            return ResponseDTO.ok();
        }
        orderDao.batchUpdateDeleted(orderIdList);
        return ResponseDTO.ok();
    }


    /**
     * Rolling back on any Exception keeps deleteAll and insertBatch together: a failed insert
     * restores the previous rows.
     */
    @Transactional(rollbackFor = Exception.class)
    public ResponseDTO<String> importOrder(MultipartFile file, String userId) {
        List<OrderImportForm> dataList = new ArrayList<>();
        List<String> headerList = new ArrayList<>();
        // Must match the sheet header exactly, all six names in this order, because the check uses
        // List.equals.
        List<String> orderheaderList = Arrays.asList("订单日期", "订单编号", "产品名称","渠道名称", "销量", "总金额");
        try {
            EasyExcel.read(file.getInputStream()).head(OrderImportForm.class).sheet().registerReadListener(new AnalysisEventListener<OrderImportForm>() {
                @Override
                public void invoke(OrderImportForm orderImportForm, AnalysisContext analysisContext) {
                    ResponseDTO<String> orderTimeResponse = parseOrderTime(orderImportForm, analysisContext);
                    if (!Boolean.TRUE.equals(orderTimeResponse.getOk())) {
                        // Throwing ends doReadSync at this row; the general catch below handles
                        // it, so this row message reaches only the log.
                        throw new IllegalArgumentException(orderTimeResponse.getMsg());
                    }
                    processOrderJg(orderImportForm);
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

            // Reached only after a full read without exceptions, since any row error already left
            // through the catch.
            if (!headerList.equals(orderheaderList)) {
                return ResponseDTO.userErrorParam("列名不匹配");
            }

        } catch (IOException e) {
            log.error(e.getMessage(), e);
            return ResponseDTO.userErrorParam("数据格式存在问题，无法读取");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return ResponseDTO.userErrorParam("数据格式存在问题");
        }

        // Empty here means the header matched but the sheet had no data rows.
        if (CollectionUtils.isEmpty(dataList)) {
            return ResponseDTO.userErrorParam("数据为空");
        }

        // 替换该用户之前导入的数据
        orderDao.deleteAll(Long.parseLong(userId));
        // Same transaction as deleteAll, so the user keeps either the old orders or the complete
        // new set.
        orderDao.insertBatch(dataList);

        return ResponseDTO.okMsg("成功导入" + dataList.size() + "条数据");
    }


    /**
     * Returns success only when the order date is present; the value is turned into text, parsed
     * with ISO_LOCAL_DATE_TIME and set again. The reported row is the zero-based row index plus
     * one, so index 7 is reported as row 8.
     */
    private ResponseDTO<String> parseOrderTime(OrderImportForm orderImportForm, AnalysisContext analysisContext) {
        String orderTimeStr = orderImportForm.getOrderTime() == null ? null : String.valueOf(orderImportForm.getOrderTime()); // 获取字符串格式的日期
        if (orderTimeStr != null && !orderTimeStr.trim().isEmpty()  ) {
            try {
                LocalDateTime orderDateTime = LocalDateTime.parse(orderTimeStr.trim(), DateTimeFormatter.ISO_LOCAL_DATE_TIME);
                orderImportForm.setOrderTime(orderDateTime);
            } catch (DateTimeParseException e) {
                return ResponseDTO.userErrorParam("订单日期解析失败，日期字符串: {" + orderTimeStr + "}, 行号: {" + (analysisContext.readRowHolder().getRowIndex() + 1) + "}, 错误信息: {" + e.getMessage() + "}");
            }
        } else {
            return ResponseDTO.userErrorParam("订单日期为空，行号: {" + (analysisContext.readRowHolder().getRowIndex() + 1) + "}");
        }
        return ResponseDTO.ok();
    }

    /**
     * Strips all commas from the amount text, so "12,300" becomes "12300"; null or empty amounts
     * stay unchanged.
     */
    private void processOrderJg(OrderImportForm orderImportForm) {
        String orderJg = orderImportForm.getOrderJg();
        if (orderJg != null && !orderJg.isEmpty()) {
            orderJg = orderJg.replaceAll(",", ""); // 去除 "," 字符
            orderImportForm.setOrderJg(orderJg);
        }
    }


    public void saveOrders(List<OrderImportForm> orders) {
        List<OrderEntity> orderEntities = orders.stream().map(orderForm -> {
            OrderEntity order = new OrderEntity();

            LocalDateTime orderTimeString = orderForm.getOrderTime();

            order.setOrderTime(orderTimeString);
            order.setOrderCp(order.getOrderCp());
            order.setOrderQd(order.getOrderQd());
            order.setOrderJg(order.getOrderJg());

            return order;
        }).collect(Collectors.toList());

    }

    /**
     * Returns every stored order whose user_id equals userId, without paging, mapped field by
     * field into export objects.
     */
    public List<OrderExcelVO> getAllOrder(String userId) {
        Wrapper<OrderEntity> wrapper = new QueryWrapper<OrderEntity>().eq("user_id",userId);
        List<OrderEntity> goodsEntityList = orderDao.selectList(wrapper);
        return goodsEntityList.stream()
                .map(e -> OrderExcelVO.builder()
                        .orderTime(e.getOrderTime())
                        .orderNumber(e.getOrderNumber())
                        .orderCp(e.getOrderCp())
                        .orderQd(e.getOrderQd())
                        .orderJg(e.getOrderJg())
                        .orderXl(e.getOrderXl())
                        .build())
                .collect(Collectors.toList());
    }

}
