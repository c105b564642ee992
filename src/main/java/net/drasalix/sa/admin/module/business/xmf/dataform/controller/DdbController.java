/*
 * REST endpoints for the order table (订单表): a paged query, an Excel import and an Excel export,
 * each delegated to DdbService. Import and export are guarded by the Sa-Token permission codes
 * ddb:import and ddb:export, which are checked before the method body runs. The query has no such
 * check.
 */
package net.drasalix.sa.admin.module.business.xmf.dataform.controller;

import cn.dev33.satoken.annotation.SaCheckPermission;

import io.swagger.v3.oas.annotations.Operation;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import net.drasalix.sa.admin.module.business.xmf.dataform.domain.form.DdbQueryForm;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.vo.DdbExcelVO;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.vo.DdbVO;
import net.drasalix.sa.admin.module.business.xmf.dataform.service.DdbService;
import net.drasalix.sa.base.common.domain.PageResult;
import net.drasalix.sa.base.common.domain.ResponseDTO;
import net.drasalix.sa.base.common.util.SmartExcelUtil;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
public class DdbController {
    @Resource
    private DdbService ddbService;

    @Operation(summary = "分页查询 @author 张伟")
    @PostMapping("/ddb/query")
    public ResponseDTO<PageResult<DdbVO>> query(@RequestBody @Valid  DdbQueryForm queryForm) {
        return ddbService.query(queryForm);
    }

    /**
     * userId has no annotation, so Spring binds it as an optional request parameter next to the
     * file part; it is null when the form omits it.
     */
    @Operation(summary = "导入 @author 李明")
    @PostMapping("/ddb/import")
    @SaCheckPermission("ddb:import")
    public ResponseDTO<String> importGoods(@RequestParam MultipartFile file, String userId) {
        return ddbService.importDdb(file, userId);
    }

    @Operation(summary = "导出 @author 李明")
    @PostMapping("/ddb/export")
    @SaCheckPermission("ddb:export")
    public void exportGoods(HttpServletResponse response, @RequestBody Map<String,String> params) throws IOException {
        // Unlike import, export reads userId from the JSON body. The workbook is written straight
        // into the servlet response as 订单表.xlsx with one sheet, so the method returns nothing and
        // an IOException propagates out.
        String userId=params.get("userId");
        List<DdbExcelVO> ddbList = ddbService.getAllDdb(userId);
        SmartExcelUtil.exportExcel(response, "订单表.xlsx", "订单表", DdbExcelVO.class, ddbList);
    }
}
