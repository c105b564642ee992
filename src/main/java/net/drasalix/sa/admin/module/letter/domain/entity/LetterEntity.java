/*
 * One row per signing; several rows may exist for the same user and notice, since nothing here
 * prevents repeats.
 */
package net.drasalix.sa.admin.module.letter.domain.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 承诺书签订表：一次签署，承诺书正文是一条通知（t_notice）
 */
@Data
@TableName("t_letter")
public class LetterEntity {

    /**
     * The database assigns this id; LetterService.add reads it after insert.
     */
    @TableId(type = IdType.AUTO)
    private Long letterId;

    private Long noticeId;

    /**
     * PERSONAL 律师承诺书，FIRM 律所承诺书
     */
    private String bookType;

    private Long userId;

    private Long departmentId;

    /**
     * Filled on insert by the MyBatis-Plus fill mechanism; LetterService never sets it.
     */
    @TableField(fill = FieldFill.INSERT)
    private LocalDateTime createTime;
}
