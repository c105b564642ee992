/*
 * Sets the headers a browser needs to save a response as a named file.
 */
package net.drasalix.sa.base.common.util;

import javax.servlet.http.HttpServletResponse;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 下载响应头
 */
public class SmartResponseUtil {

    public static void setDownloadFileHeader(HttpServletResponse response, String fileName) {
        setDownloadFileHeader(response, fileName, null);
    }

    public static void setDownloadFileHeader(HttpServletResponse response, String fileName, Long fileSize) {
        response.setCharacterEncoding(StandardCharsets.UTF_8.name());
        if (fileSize != null) {
            response.setHeader("Content-Length", fileSize.toString());
        }
        // URLEncoder uses form encoding and turns a space into +. Replacing + with %20 makes "a
        // b.xlsx" become "a%20b.xlsx" instead of a name containing a plus sign.
        String encodeName = URLEncoder.encode(fileName, StandardCharsets.UTF_8).replace("+", "%20");
        response.setHeader("Content-Disposition", "attachment;filename=" + encodeName + ";filename*=utf-8''" + encodeName);
        // Lets browser scripts on another origin read Content-Disposition, and so learn the file
        // name.
        response.setHeader("Access-Control-Expose-Headers", "Content-Disposition");
    }
}
