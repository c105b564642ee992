/*
 * Exposes two parallel sets of HTTP endpoints over the cost table: one under /ncost for the
 * non-standard business and one under /cost for the standard business. Each set offers paged
 * query, batch delete, Excel import, Excel export and template download. Query, delete and import
 * hand the request straight to CostService and return its ResponseDTO unchanged. Export asks the
 * service for all rows tied to a user id and writes them as a workbook through SmartExcelUtil.
 * Every endpoint except the two template downloads is guarded by a Sa-Token permission string that
 * mirrors its path.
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

import net.drasalix.sa.admin.module.business.datafrom.domain.form.CostQueryForm;
import net.drasalix.sa.admin.module.business.datafrom.domain.vo.CostExcelVO;
import net.drasalix.sa.admin.module.business.datafrom.domain.vo.CostVO;
import net.drasalix.sa.admin.module.business.datafrom.domain.vo.NCostExcelVO;
import net.drasalix.sa.admin.module.business.datafrom.service.CostService;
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
 *  成本表（标准业务and非标业务） Controller
 */
@Tag(name = "数据表单-成本表（标准业务and非标业务）")
@RestController
public class CostController {

    /**
     * A single service backs both the /ncost and /cost endpoints; the n-suffixed methods serve the
     * non-standard variant.
     */
    @Resource
    private CostService costService;

    @Operation(summary = "分页查询 @author 张三")
    @PostMapping("/ncost/query")
    @SaCheckPermission("ncost:query")
    public ResponseDTO<PageResult<CostVO>> queryn(@RequestBody @Valid CostQueryForm queryForm) {
        // Because of @Valid, Spring validates the form before this call, so an invalid body is
        // rejected without reaching the service.
        return costService.queryn(queryForm);
    }

    @Operation(summary = "批量删除 @author 李四")
    @PostMapping("/ncost/batchDelete")
    @SaCheckPermission("ncost:batchDelete")
    public ResponseDTO<String> batchDeleten(@RequestBody @Valid ValidateList<Long> idList){
        return costService.batchDeleten(idList);
    }

    @Operation(summary = "导入 @author 李四")
    @PostMapping("/ncost/importCost")
    @SaCheckPermission("ncost:importCost")
    public ResponseDTO<String> importnCost(@RequestParam MultipartFile file,@RequestParam String employeeID) {
        // Both file and employeeID are required request parameters, so a request missing either
        // fails before the service is called.
        return costService.importnCost(file,employeeID);
    }

    @Operation(summary = "导出 @author 李四")
    @PostMapping("/ncost/exportCost")
    @SaCheckPermission("ncost:exportCost")
    public void exportCostn(HttpServletResponse response,@RequestBody Map<String, String> params) throws IOException {
        // userId is read from the JSON body rather than from a query parameter; if the key is
        // absent it is null and is passed to the service as is.
        String userId = params.get("userId");
        List<NCostExcelVO> costList = costService.getAllnCost(userId);
        // The workbook is written straight into the response body, which is why the method returns
        // nothing; the sheet name is the file name without its extension.
        SmartExcelUtil.exportExcel(response, "成本表-客户维度.xlsx", "成本表-客户维度",NCostExcelVO.class, costList);
    }

    @Operation(summary = "下载excel模板")
    @GetMapping("/ncost/downloadCost")
    public void downloadn(HttpServletResponse response) throws IOException {

        // filename only sets the name the client saves under; filepath is a plain relative path
        // handed to SmartExcelUtil, not a classpath location.
        String filename = "成本表模板-非标业务.xlsx";
        String filepath = "sa-admin/src/files/成本表模板-非标业务.xlsx";
        try {
            // 调用工具类方法设置标准响应头
            SmartResponseUtil.setDownloadFileHeader(response, filename, null);
            // Runs after the headers are set, because servlet headers can no longer change once
            // body bytes have been committed.
            SmartExcelUtil.downloadExcel(response, filename,filepath);
        } catch (IOException e) {
            // The checked IOException is wrapped, so the failure leaves the handler as an
            // unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }

    @Operation(summary = "分页查询 @author 张三")
    @PostMapping("/cost/query")
    @SaCheckPermission("cost:query")
    public ResponseDTO<PageResult<CostVO>> query(@RequestBody @Valid CostQueryForm queryForm) {
        // Standard-business counterpart of queryn; it takes the same form type, but a different
        // service method decides which rows come back.
        return costService.query(queryForm);
    }

    @Operation(summary = "批量删除 @author 李四")
    @PostMapping("/cost/batchDelete")
    @SaCheckPermission("cost:batchDelete")
    public ResponseDTO<String> batchDelete(@RequestBody @Valid ValidateList<Long> idList){
        return costService.batchDelete(idList);
    }

    @Operation(summary = "导入 @author 李四")
    @PostMapping("/cost/importCost")
    @SaCheckPermission("cost:importCost")
    public ResponseDTO<String> importCost(@RequestParam MultipartFile file,@RequestParam String employeeID) {
        return costService.importCost(file,employeeID);
    }

    @Operation(summary = "导出 @author 李四")
    @PostMapping("/cost/exportCost")
    @SaCheckPermission("cost:exportCost")
    public void exportCost(HttpServletResponse response,@RequestBody Map<String, String> params) throws IOException {
        String userId = params.get("userId");
        System.out.println(userId);
        // Same flow as exportCostn, but with CostExcelVO rows, whose columns follow the
        // product-dimension layout named in the sheet.
        List<CostExcelVO> costList = costService.getAllCost(userId);
        System.out.println(costList);
        SmartExcelUtil.exportExcel(response, "成本表-产品维度.xlsx", "成本表-产品维度",CostExcelVO.class, costList);
    }
    @Operation(summary = "下载excel模板")
    @GetMapping("/cost/downloadCost")
    public void download(HttpServletResponse response) throws IOException {

        // Same download sequence as downloadn, pointing at the standard-business template instead.
        String filename = "成本表模板-标准业务.xlsx";
        String filepath = "sa-admin/src/files/成本表模板-标准业务.xlsx";
        try {
            // 调用工具类方法设置标准响应头
            SmartResponseUtil.setDownloadFileHeader(response, filename, null);
            SmartExcelUtil.downloadExcel(response, filename,filepath);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
