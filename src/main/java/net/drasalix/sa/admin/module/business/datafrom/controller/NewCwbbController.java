/*
 * Serves the current financial-statement table through /ncwbb endpoints for paged query, batch
 * delete, Excel import, export of all rows and template download. Query, delete, import and export
 * require Sa-Token permissions and delegate to NewCwbbService. Unlike the other controllers, the
 * template is read from the classpath through Spring's ResourceLoader and copied to the response
 * by hand, which lets the method answer 404 when the file is not packaged.
 */
package net.drasalix.sa.admin.module.business.datafrom.controller;

import cn.dev33.satoken.annotation.SaCheckPermission;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import net.drasalix.sa.admin.module.business.datafrom.domain.form.NewCwbbQueryForm;
import net.drasalix.sa.admin.module.business.datafrom.domain.vo.NewCwbbExcelVO;
import net.drasalix.sa.admin.module.business.datafrom.domain.vo.NewCwbbVO;
import net.drasalix.sa.admin.module.business.datafrom.service.NewCwbbService;
import net.drasalix.sa.base.common.domain.PageResult;
import net.drasalix.sa.base.common.domain.ResponseDTO;
import net.drasalix.sa.base.common.domain.ValidateList;
import net.drasalix.sa.base.common.util.SmartExcelUtil;
import net.drasalix.sa.base.common.util.SmartResponseUtil;

import org.springframework.core.io.ResourceLoader;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 数据表单-会计五表 Controller
 */
@Tag(name = "数据表单-财务报表")
@RestController
public class NewCwbbController {
    @Resource
    private NewCwbbService ncwbbService;
    /**
     * Used only by the template download, to resolve the classpath: location.
     */
    @Resource
    private ResourceLoader resourceLoader;
    @Operation(summary = "分页查询 ")
    @PostMapping("/ncwbb/query")
    @SaCheckPermission("ncwbb:query")
    public ResponseDTO<PageResult<NewCwbbVO>> query(@RequestBody @Valid NewCwbbQueryForm queryForm) {
        return ncwbbService.query(queryForm);
    }
    @Operation(summary = "批量删除 @author 李四")
    @PostMapping("/ncwbb/batchDelete")
    @SaCheckPermission("ncwbb:batchDelete")
    public ResponseDTO<String> batchDelete(@RequestBody @Valid ValidateList<Long> idList) {
        return ncwbbService.batchDelete(idList);
    }
    @Operation(summary = "导入 @author 李四")
    @PostMapping("/ncwbb/importnCwbb")
    @SaCheckPermission("ncwbb:importnCwbb")
    public ResponseDTO<String> importCost(@RequestParam MultipartFile file,@RequestParam String employeeID) {
        // The Java method is named importCost but calls importnCwbb; requests reach it through the
        // /ncwbb/importnCwbb mapping.
        return ncwbbService.importnCwbb(file,employeeID);
    }
    @Operation(summary = "导出 @author 李四")
    @GetMapping("/ncwbb/exportnCwbb")
    @SaCheckPermission("ncwbb:exportnCwbb")
    public void exportCwbb(HttpServletResponse response) throws IOException {
        // No user id is taken, so no per-user filtering happens at this layer.
        List<NewCwbbExcelVO> cwbbList = ncwbbService.getAllCwbb();
        SmartExcelUtil.exportExcel(response, "财务报表.xlsx", "财务报表", NewCwbbExcelVO.class, cwbbList);
    }

    @Operation(summary = "下载excel模板")
    @GetMapping("/ncwbb/downloadnCwbb")
    public void download(HttpServletResponse response) throws IOException {
        String filename = "财务报表模板.xlsx";
        // The classpath: prefix makes ResourceLoader search the application's classpath rather
        // than a file-system path.
        String filepath = "classpath:static/财务报表.xlsx";
        try {
            org.springframework.core.io.Resource resource = resourceLoader.getResource(filepath);
            // exists() is checked first, so a missing template gives a 404 status with an empty
            // body instead of an exception.
            if (resource.exists()) {
                // 调用工具类方法设置标准响应头
                SmartResponseUtil.setDownloadFileHeader(response, filename, null);
                // 输出文件内容
                try (InputStream inputStream = resource.getInputStream();
                     OutputStream outputStream = response.getOutputStream()) {
                    // Copies in 8192-byte chunks; read returns -1 only at end of stream and may
                    // fill less than the buffer, so only bytesRead bytes are written. A 20000-byte
                    // file typically goes out as 8192, 8192 and 3616 bytes.
                    byte[] buffer = new byte[8192];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    // Pushes any buffered bytes to the client before the stream is closed.
                    outputStream.flush();
                }
            } else {
                // No headers or body are written on this path; the client only sees the 404
                // status.
                response.setStatus(HttpServletResponse.SC_NOT_FOUND);
            }
        } catch (IOException e) {
            // The IOException is wrapped so that it leaves the handler unchecked, even though the
            // method also declares IOException.
            throw new RuntimeException(e);
        }
    }
}
