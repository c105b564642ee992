/*
 * Serves the older financial-statement table, which its API tag marks as deprecated, through /cwbb
 * endpoints for paged query, batch delete, Excel import, export and template download. Every
 * endpoint except the template download requires its Sa-Token permission and delegates to
 * CwbbService. Export fetches rows with no user id and writes them as a single sheet.
 */
package net.drasalix.sa.admin.module.business.datafrom.controller;

import cn.dev33.satoken.annotation.SaCheckPermission;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.IOException;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import net.drasalix.sa.admin.module.business.datafrom.domain.form.CwbbQueryForm;
import net.drasalix.sa.admin.module.business.datafrom.domain.vo.CwbbExcelVO;
import net.drasalix.sa.admin.module.business.datafrom.domain.vo.CwbbVO;
import net.drasalix.sa.admin.module.business.datafrom.service.CwbbService;
import net.drasalix.sa.base.common.domain.PageResult;
import net.drasalix.sa.base.common.domain.ResponseDTO;
import net.drasalix.sa.base.common.domain.ValidateList;
import net.drasalix.sa.base.common.util.SmartExcelUtil;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 数据表单-会计五表 Controller
 */
@Tag(name = "数据表单-财务报表(弃用)")
@RestController
public class CwbbController {
    /**
     * Service that holds the query, delete, import and export logic for this table.
     */
    @Resource
    private CwbbService cwbbService;

    @Operation(summary = "分页查询 ")
    @PostMapping("/cwbb/query")
    @SaCheckPermission("cwbb:query")
    public ResponseDTO<PageResult<CwbbVO>> query(@RequestBody @Valid CwbbQueryForm queryForm) {
        return cwbbService.query(queryForm);
    }
    @Operation(summary = "批量删除 @author 李四")
    @PostMapping("/cwbb/batchDelete")
    @SaCheckPermission("cwbb:batchDelete")
    public ResponseDTO<String> batchDelete(@RequestBody @Valid ValidateList<Long> idList) {
        return cwbbService.batchDelete(idList);
    }
    @Operation(summary = "导入 @author 李四")
    @PostMapping("/cwbb/importCwbb")
    @SaCheckPermission("cwbb:importCwbb")
    public ResponseDTO<String> importCost(@RequestParam MultipartFile file,@RequestParam String employeeID) {
        // The Java method is named importCost but calls importCwbb; the mapping path, not the
        // method name, decides which request reaches it.
        return cwbbService.importCwbb(file,employeeID);
    }
    @Operation(summary = "导出 @author 李四")
    @GetMapping("/cwbb/exportCwbb")
    @SaCheckPermission("cwbb:exportCwbb")
    public void exportCost(HttpServletResponse response) throws IOException {
        // Unlike the cost exports, this takes no user id, so no per-user filtering happens at this
        // layer.
        List<CwbbExcelVO> cwbbList = cwbbService.getAllCwbb();
        SmartExcelUtil.exportExcel(response, "财务报表.xlsx", "财务报表", CwbbExcelVO.class, cwbbList);
    }

        @Operation(summary = "下载excel模板")
    @GetMapping("/cwbb/downloadCwbb")
    public void download( HttpServletResponse response)  {
        String filename = "财务报表模板.xlsx";
        String filepath = "sa-admin/src/files/财务报表模板.xlsx";
        try {
            // No download header is set before this call, unlike the other template endpoints, so
            // only SmartExcelUtil.downloadExcel writes to the response here.
            SmartExcelUtil.downloadExcel(response, filename,filepath);
        } catch (IOException e) {
            // The IOException is wrapped so that it propagates unchecked, because the method
            // declares no throws clause.
            throw new RuntimeException(e);
        }
    }
}
