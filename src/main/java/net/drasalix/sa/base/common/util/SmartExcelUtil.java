/*
 * Sends Excel files in an HTTP response. exportExcel writes rows from a list through EasyExcel,
 * and downloadExcel sends a stored file unchanged. Both set the xlsx content type and the download
 * headers before writing any body bytes, because headers can no longer change once output is
 * committed.
 */
package net.drasalix.sa.base.common.util;

import com.alibaba.excel.EasyExcel;

import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Excel 导出与模板下载
 */
public class SmartExcelUtil {

    public static <T> void exportExcel(HttpServletResponse response, String fileName, String sheetName, Class<T> head, List<T> data) throws IOException {
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        SmartResponseUtil.setDownloadFileHeader(response, fileName);
        EasyExcel.write(response.getOutputStream(), head).sheet(sheetName).doWrite(data);
    }

    public static void downloadExcel(HttpServletResponse response, String fileName, String filePath) throws IOException {
        // Reading the file first means a missing path throws before any header is set, and the
        // byte count gives an exact Content-Length.
        byte[] bytes = Files.readAllBytes(Paths.get(filePath));
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        SmartResponseUtil.setDownloadFileHeader(response, fileName, (long) bytes.length);
        response.getOutputStream().write(bytes);
    }
}
