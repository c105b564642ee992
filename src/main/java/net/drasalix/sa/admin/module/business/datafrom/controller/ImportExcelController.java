/*
 * Runs a two-step Excel import: the client first uploads a workbook and gets back pairs that link
 * headers to fields, then posts the confirmed mappings so the data is stored. Both steps require
 * the same permission as the financial-statement import, delegate to ImportExcelService and pass
 * the employee id along. No state is kept here between the steps; the mapping list comes back from
 * the client as a JSON string.
 */
package net.drasalix.sa.admin.module.business.datafrom.controller;

import cn.dev33.satoken.annotation.SaCheckPermission;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import net.drasalix.sa.admin.module.business.datafrom.service.ImportExcelService;
import net.drasalix.sa.base.common.domain.ResponseDTO;
import net.drasalix.sa.base.common.exception.BusinessException;

import org.springframework.beans.factory.annotation.Autowired;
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
public class ImportExcelController {

    @Autowired
    private ImportExcelService importExcelService;

    @Operation(summary = "上传Excel并返回表头对应的字段")
    @PostMapping("/importExcel/excelUpload")
    @SaCheckPermission("ncwbb:importnCwbb")
    public ResponseDTO<List<Map<String,String>>> uploadExcelFile(@RequestParam("file") MultipartFile file,
                                                                 @RequestParam("employeeID") String employeeId) {
        // An empty upload is rejected with a BusinessException before any parsing starts.
        if (file.isEmpty()) {
            throw new BusinessException("文件为空");
        }

        // An IOException raised while processing the workbook is rethrown wrapped in a
        // RuntimeException.
        try {
            // 调用ExcelService处理Excel文件并保存数据
            return ResponseDTO.ok(importExcelService.processExcelFile(file, employeeId));
        } catch (IOException e) {
            System.out.println(e);
            throw new RuntimeException(e);
        }
    }

    @Operation(summary = "提交映射信息并导入数据到数据库")
    @PostMapping("/importExcel/submitMapping")
    @SaCheckPermission("ncwbb:importnCwbb")
    public ResponseDTO<String> submitMapping(@RequestBody Map<String, String> mappings) {
        // The body is bound as a flat string map, so mappingsData arrives as a JSON-encoded string
        // and is parsed here; for example, the value [{"a":"b"}] becomes a list holding one map
        // with key a.
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic type that erasure would drop, so Gson
        // knows it must build a List of Map<String,String>.
        Type mappingListType = new TypeToken<List<Map<String, String>>>(){}.getType();
        // If mappingsData is missing, Gson returns null for the null input, and that null is
        // passed on as the list.
        List<Map<String, String>> mappingList = gson.fromJson(mappings.get("mappingsData"), mappingListType);
        String employeeId = mappings.get("employeeID");
        return importExcelService.submitMapping(mappingList, employeeId);
    }
}
