/*
 * Exposes the non-standard order table under /nsorder with paged query, batch delete, Excel
 * import, per-user Excel export and template download. Every endpoint except the template download
 * requires a Sa-Token permission and delegates to NSOrderService. Export collects the rows for the
 * user id taken from the request body and writes them to the response as a customer-dimension
 * workbook.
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

import net.drasalix.sa.admin.module.business.datafrom.domain.form.NSOrderQueryForm;
import net.drasalix.sa.admin.module.business.datafrom.domain.vo.NSOrderExcelVO;
import net.drasalix.sa.admin.module.business.datafrom.domain.vo.NSOrderVO;
import net.drasalix.sa.admin.module.business.datafrom.service.NSOrderService;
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
 *  订单表（非标业务） Controller
 */
@Tag(name = "数据表单-订单表（非标业务）")
@RestController
public class NSOrderController {
    /**
     * Service that performs the order query, delete, import and export work.
     */
    @Resource
    private NSOrderService nsorderService;

    @Operation(summary = "分页查询 @author 张三")
    @PostMapping("/nsorder/query")
    @SaCheckPermission("nsorder:query")
    public ResponseDTO<PageResult<NSOrderVO>> query(@RequestBody @Valid NSOrderQueryForm queryForm) {
        return nsorderService.query(queryForm);
    }

    @Operation(summary = "批量删除 @author 李四")
    @PostMapping("/nsorder/batchDelete")
    @SaCheckPermission("nsorder:batchDelete")
    public ResponseDTO<String> batchDelete(@RequestBody @Valid ValidateList<Long> idList){
        return nsorderService.batchDelete(idList);
    }


    @Operation(summary = "导入 @author 李四")
    @PostMapping("/nsorder/importNSOrder")
    @SaCheckPermission("nsorder:importNSOrder")
    public ResponseDTO<String> importGoods(@RequestParam MultipartFile file,String userId) {
        // userId has no @RequestParam, so Spring binds it as an optional request parameter and
        // passes null when it is absent, whereas the other import endpoints require employeeID.
        return nsorderService.importNSOrder(file,userId);
    }
    @Operation(summary = "导出 @author 李四")
    @PostMapping("/nsorder/exportNSOrder")
    @SaCheckPermission("nsorder:exportNSOrder")
    public void exportGoods(HttpServletResponse response ,@RequestBody Map<String, String> params) throws IOException {
        // userId comes from the JSON body; a missing key gives null, which is handed to the
        // service unchanged.
        String userId = params.get("userId");
        List<NSOrderExcelVO> nsorderList = nsorderService.getAllNSOrder(userId);
        // The sheet and file are named for the customer dimension, and the columns follow
        // NSOrderExcelVO.
        SmartExcelUtil.exportExcel(response, "订单表-客户维度.xlsx", "订单表-客户维度",NSOrderExcelVO.class, nsorderList);
    }

    @Operation(summary = "下载excel模板")
    @GetMapping("/nsorder/downloadNSOrder")
    public void download( HttpServletResponse response) throws IOException {
        // filename only sets the name shown to the client; filepath chooses which stored workbook
        // is streamed.
        String filename = "订单表模板-非标业务.xlsx";
        String filepath = "sa-admin/src/files/订单表-非标业务.xlsx";
        try {
            // 调用工具类方法设置标准响应头
            SmartResponseUtil.setDownloadFileHeader(response, filename, null);
            // Called after the headers are set, so they are in place before any body bytes are
            // written.
            SmartExcelUtil.downloadExcel(response, filename,filepath);

        } catch (IOException e) {
            // The wrap turns the checked IOException into an unchecked failure that leaves the
            // handler.
            throw new RuntimeException(e);
        }
    }
}
