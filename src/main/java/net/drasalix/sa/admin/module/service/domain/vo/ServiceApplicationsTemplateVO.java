/*
 * Describes one row of the service-application Excel sheet for EasyExcel. Each field maps to a
 * column headed by its Chinese label, and its width is set in characters. Four of the columns hold
 * IDs and pass through their own converter classes as the cell is written.
 */
package net.drasalix.sa.admin.module.service.domain.vo;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.alibaba.excel.annotation.write.style.HeadRowHeight;
import lombok.Data;

import java.time.LocalDateTime;

@Data
@ColumnWidth(15)
@HeadRowHeight(20)
public class ServiceApplicationsTemplateVO {
    @ExcelProperty(value = "姓名", converter = EmployeeNameConverter.class)
    @ColumnWidth(15)
    private String userId; // 存储用户ID，导出时由转换器转换为姓名

    @ExcelProperty("执业证号")
    @ColumnWidth(20)
    private String licenseNumber;

    /**
     * Holds the firm ID, not a name, and the cell shows whatever OrganizationNameConverter
     * produces from it.
     */
    @ExcelProperty(value = "执业机构", converter = OrganizationNameConverter.class)
    @ColumnWidth(20)
    private String firmId;

    @ExcelProperty(value = "活动类别", converter = ActivityCategoryConverter.class)
    @ColumnWidth(15)
    private String activityCategoryId;

    @ExcelProperty(value = "活动名称", converter = ActivityNameConverter.class)
    @ColumnWidth(15)
    private String activityNameId;

    @ExcelProperty("受益人数")
    @ColumnWidth(10)
    private Integer beneficiaryCount;

    /**
     * No converter or format is set, so these LocalDateTime cells use EasyExcel's default date
     * handling.
     */
    @ExcelProperty("开始时间")
    @ColumnWidth(20)
    private LocalDateTime serviceStart;

    @ExcelProperty("结束时间")
    @ColumnWidth(20)
    private LocalDateTime serviceEnd;

    @ExcelProperty("服务时长")
    @ColumnWidth(10)
    private Double serviceDuration;

    @ExcelProperty("组织单位名称")
    @ColumnWidth(25)
    private String organizerName;

    @ExcelProperty("负责人姓名")
    @ColumnWidth(15)
    private String organizerContact;

    @ExcelProperty("联系方式")
    @ColumnWidth(15)
    private String organizerPhone;

    @ExcelProperty("服务内容")
    @ColumnWidth(30)
    private String serviceContent;
}
