/*
 * Row model filled by the cn.idev.excel reader from an imported service-application spreadsheet,
 * where each field takes the column whose header text matches its ExcelProperty value and Lombok's
 * Data supplies the accessors.
 */
package net.drasalix.sa.admin.module.service.domain.form;

import cn.idev.excel.annotation.ExcelProperty;

import cn.idev.excel.annotation.format.DateTimeFormat;

import lombok.Data;

import java.math.BigDecimal;
import java.time.LocalDateTime;

// 服务申报信息导入表单
@Data
public class ServiceApplicationsImportForm {
    @ExcelProperty(value = "申报律师ID")
    private Integer userId; //申报律师ID

    @ExcelProperty(value = "律所ID")
    private Integer firmId; //律所ID

    /**
     * Text cells must follow the year-month-day hour:minute:second pattern to parse into a
     * LocalDateTime.
     */
    @ExcelProperty(value = "服务开始时间")
    @DateTimeFormat(value = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime serviceStart; //服务开始日期

    @ExcelProperty(value = "服务结束时间")
    @DateTimeFormat(value = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime serviceEnd; //服务终止日期

    /**
     * BigDecimal keeps fractional durations without floating-point rounding.
     */
    @ExcelProperty(value = "服务时长")
    private BigDecimal serviceDuration; //服务时长

    @ExcelProperty(value = "受益人数")
    private Integer beneficiaryCount; //受益人数

    @ExcelProperty(value = "组织单位名称")
    private String organizerName;

    @ExcelProperty(value = "负责人姓名")
    private String organizerContact; //联系人（负责人姓名）

    @ExcelProperty(value = "联系方式")
    private String organizerPhone; //联系电话

    @ExcelProperty(value = "服务内容描述")
    private String serviceContent; //服务内容描述

    @ExcelProperty(value = "执业证号")
    private String certificateNumber; //提供服务的律师执业证号

    /**
     * Held as String, so the cell's text is kept as written rather than converted to a number.
     */
    @ExcelProperty(value = "活动类别")
    private String activityCategoryId; //活动类别ID

    @ExcelProperty(value = "活动名称")
    private String activityNameId; //活动名称ID
}
