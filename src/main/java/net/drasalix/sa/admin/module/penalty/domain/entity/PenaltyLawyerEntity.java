/*
 * MyBatis-Plus mapping of t_penalty_lawyer, one disciplinary record per row. The lawyer and the
 * firm are stored as plain text (name, licence number and firm name), not as ids.
 */
package net.drasalix.sa.admin.module.penalty.domain.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 处罚人（处分记录）；律师姓名为空的记录是对律所的处分
 */
@Data
@TableName("t_penalty_lawyer")
public class PenaltyLawyerEntity {

    /**
     * This is an Integer id generated by the database, unlike the Long id of the certificate
     * request table.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 律师姓名
     */
    private String lawyerName;

    /**
     * 执业证号
     */
    private String licenseNo;

    /**
     * 律所名称
     */
    private String departmentName;

    /**
     * 处分内容
     */
    private String penaltyContent;

    /**
     * 处分日期
     */
    private LocalDate penaltyDate;

    /**
     * The two timestamps are filled by the MyBatis-Plus fill handler, on insert and on insert or
     * update.
     */
    @TableField(fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField(fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
}
