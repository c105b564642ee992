/*
 * MyBatis-Plus mapping of one request for a no-penalty certificate, one row per request in
 * t_penalty_apply. The firm's verdict and the association's verdict are kept in two separate
 * integer fields. Lombok @Data generates the accessors, equals and hashCode.
 */
package net.drasalix.sa.admin.module.penalty.domain.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 无处罚证明申请主表
 */
@Data
@TableName("t_penalty_apply")
public class PenaltyApplyEntity {

    /**
     * The database assigns the id on insert, so it stays null until the row has been saved.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    /**
     * 申请人
     */
    private Long userId;

    /**
     * 申请人所属律所
     */
    private Long departmentId;

    /**
     * 申请人用途
     */
    private String usePurpose;

    /**
     * 类型（申请人角色编码）
     */
    private String type;

    /**
     * 申请类型：PERSONAL-个人证明，FIRM-律所证明
     */
    private String applyType;

    /**
     * 律所审核状态
     */
    private Integer status;

    /**
     * 律协审核状态
     */
    private Integer auditStatus;

    /**
     * 申请时间
     */
    private LocalDateTime applyDate;

    private Boolean deletedFlag;

    /**
     * Both timestamps are left to the MyBatis-Plus fill handler. createTime is filled on insert
     * only, and updateTime on insert and on every update.
     */
    @TableField(fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField(fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
}
