/*
 * REST endpoints for financial-report (财务报表) data: a paged query, and an Excel import done in two
 * requests. The client first uploads a workbook and gets back header-to-field entries. It then
 * submits the chosen mappings with its userId so the rows are imported. Two more endpoints read a
 * user's stored mappings and mapping configuration back. Each method only unpacks request values
 * and hands them to CwbbService; its ResponseDTO is returned unchanged, except for the upload,
 * whose list is wrapped here with ResponseDTO.ok.
 */
package net.drasalix.sa.admin.module.business.xmf.dataform.controller;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.swagger.v3.oas.annotations.Operation;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.validation.Valid;

import net.drasalix.sa.admin.module.business.xmf.dataform.domain.form.CwbbQueryForm;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.vo.CwbbVO;
import net.drasalix.sa.admin.module.business.xmf.dataform.service.CwbbService;
import net.drasalix.sa.base.common.domain.PageResult;
import net.drasalix.sa.base.common.domain.ResponseDTO;
import net.drasalix.sa.base.common.exception.BusinessException;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
public class CwbbController {
    @Resource
    private CwbbService cwbbService;

    @Operation(summary = "分页查询财务报表")
    @PostMapping("/cwbb/query")
    public ResponseDTO<PageResult<CwbbVO>> query(@RequestBody @Valid CwbbQueryForm queryForm) {
        return cwbbService.query(queryForm);
    }

    @Operation(summary = "上传Excel并返回表头对应的字段")
    @PostMapping("/importExcel/excelUpload")
    public ResponseDTO<List<Map<String, String>>> uploadExcelFile(@RequestParam("file") MultipartFile file,
                                                                         @RequestParam("userId") String userId) {
        // An empty upload is rejected before the service reads any bytes, so processExcelFile
        // never gets a zero-length file.
        if (file.isEmpty()) {
            throw new BusinessException("文件为空");
        }
        // IOException from reading the workbook is checked, so it is rethrown unchecked and the
        // request fails rather than returning a partial result.
        try {
            return ResponseDTO.ok(cwbbService.processExcelFile(file, userId));
        } catch (IOException e) {
            System.out.println(e);
            throw new RuntimeException(e);
        }
    }

    @Operation(summary = "提交映射信息并导入数据到数据库")
    @PostMapping("/importExcel/submitMapping")
    public ResponseDTO<String> submitMapping(@RequestBody Map<String, String> mappings) {
        // mappingsData arrives as a JSON string nested in the body, for example a value holding
        // the text [{...},{...}] beside a userId entry. The TypeToken keeps the
        // List<Map<String,String>> type that erasure would otherwise lose, so Gson builds string
        // maps rather than raw objects.
        Gson gson = new Gson();
        Type mappingListType = new TypeToken<List<Map<String, String>>>() {}.getType();
        List<Map<String, String>> mappingList = gson.fromJson(mappings.get("mappingsData"), mappingListType);
        String userId=mappings.get("userId");
        return cwbbService.submitMapping(mappingList,userId);
    }

    @Operation(summary = "从mysql数据库中获取映射字段")
    @PostMapping("/importExcel/getMappingFormMysql")
    public ResponseDTO<List<Map<String,String>>> getMappingFormMysql(@RequestBody Map<String,String> mappings) {
        String userId=mappings.get("userId");
        return  cwbbService.getMappingFormMysql(userId);
    }

    @Operation(summary = "从mysql数据库中获取映射配置")
    @PostMapping("/importExcel/getMappingConfigFormMysql")
    public ResponseDTO<List<Map<String,String>>> getMappingConfigFormMysql(@RequestBody Map<String,String> mappings) {
        String userId=mappings.get("userId");
        return  cwbbService.getMappingConfigFormMysql(userId);
    }
}
