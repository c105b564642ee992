/*
 * Exposes REST endpoints over order data: a paged query, a batch delete, an Excel import and
 * export, and a template download. Every endpoint except the template download requires a Sa-Token
 * permission named after its path, so /order/query needs order:query. Query, delete and import
 * pass their input straight to OrderService and return its ResponseDTO unchanged. Export and
 * download return nothing and instead write an Excel file into the servlet response.
 */
package net.drasalix.sa.admin.module.business.datafrom.controller;

import cn.dev33.satoken.annotation.SaCheckPermission;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import net.drasalix.sa.admin.module.business.datafrom.domain.form.OrderQueryForm;
import net.drasalix.sa.admin.module.business.datafrom.domain.vo.OrderExcelVO;
import net.drasalix.sa.admin.module.business.datafrom.domain.vo.OrderVO;
import net.drasalix.sa.admin.module.business.datafrom.service.OrderService;
import net.drasalix.sa.base.common.domain.PageResult;
import net.drasalix.sa.base.common.domain.ResponseDTO;
import net.drasalix.sa.base.common.domain.ValidateList;
import net.drasalix.sa.base.common.util.SmartExcelUtil;
import net.drasalix.sa.base.common.util.SmartResponseUtil;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * <p>
 * 订单表 Controller
 * </p>
 */
@Tag(name = "数据表单-订单表（标准业务）")
@RestController
public class OrderController {

    @Resource
    private OrderService orderService;

    @Operation(summary = "分页查询 @author 李明")
    @PostMapping("/order/query")
    @SaCheckPermission("order:query")
    public ResponseDTO<PageResult<OrderVO>> query(@RequestBody @Valid OrderQueryForm queryForm) {
        return orderService.query(queryForm);
    }

    /**
     * The id list is read from the JSON body and validated as a whole before any id is handed to
     * the service.
     */
    @Operation(summary = "批量删除 @author 王强")
    @PostMapping("/order/batchDelete")
    @SaCheckPermission("order:batchDelete")
    public ResponseDTO<String> batchDelete(@RequestBody @Valid ValidateList<Long> idList) {
        return orderService.batchDelete(idList);
    }

    @Operation(summary = "导入 @author 王强")
    @PostMapping("/order/importOrder")
    @SaCheckPermission("order:importOrder")
    public ResponseDTO<String> importGoods(@RequestParam MultipartFile file, @RequestParam String userId){
        return orderService.importOrder(file,userId);
    }

    @Operation(summary = "导出 @author 王强")
    @PostMapping("/order/exportOrder")
    @SaCheckPermission("order:exportOrder")
    public void exportGoods(HttpServletResponse response,@RequestBody Map<String, String> params) throws IOException {
        // If the body has no userId key, this is null and is passed to getAllOrder as is.
        String userId=params.get("userId");
        // 调用服务方法获取导出的数据
        List<OrderExcelVO> orderList = orderService.getAllOrder(userId);

        // 使用 SmartExcelUtil 导出 Excel 文件
        SmartExcelUtil.exportExcel(response, "订单表-产品维度.xlsx", "订单表-产品维度", OrderExcelVO.class, orderList);
    }

    /**
     * 下载Excel模板
     *
     */
    @Operation(summary = "下载excel模板")
    @GetMapping("/order/downloadOrder")
    public void download(HttpServletResponse response) throws IOException {
        // 文件名称
        String filename = "订单表模板-标准业务.xlsx";
        // 文件物理路径
        String filepath = "sa-admin/src/files/订单表-标准业务.xlsx";
        // The download header must be set before the file bytes are written, because a committed
        // response can no longer change its headers.
        try {
            SmartResponseUtil.setDownloadFileHeader(response, filename, null);
            SmartExcelUtil.downloadExcel(response, filename, filepath);
        } catch (IOException ex) {
            // An IOException from either step is rethrown unchecked, with the original as its
            // cause.
            throw new RuntimeException(ex);
        }
    }

}
