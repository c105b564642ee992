/*
 * Builds the EasyExcel style strategy for exports, giving header and body cells the same look:
 * centred both ways, no wrapping, 11-point font.
 */
package net.drasalix.sa.admin.util;

import com.alibaba.excel.write.metadata.style.WriteCellStyle;
import com.alibaba.excel.write.metadata.style.WriteFont;
import com.alibaba.excel.write.style.HorizontalCellStyleStrategy;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;

/**
 * 导出 Excel 的统一样式：居中、不换行、11 号字
 */
public class CellStyleStrategy {

    public static HorizontalCellStyleStrategy styleStrategy() {
        // The first argument styles the header row and the second styles the content cells.
        // cellStyle() is called twice, so each gets its own instance and changing one cannot
        // affect the other.
        return new HorizontalCellStyleStrategy(cellStyle(), cellStyle());
    }

    private static WriteCellStyle cellStyle() {
        WriteCellStyle style = new WriteCellStyle();
        style.setWrapped(false);
        style.setHorizontalAlignment(HorizontalAlignment.CENTER);
        style.setVerticalAlignment(VerticalAlignment.CENTER);
        WriteFont font = new WriteFont();
        font.setFontHeightInPoints((short) 11);
        style.setWriteFont(font);
        return style;
    }
}
