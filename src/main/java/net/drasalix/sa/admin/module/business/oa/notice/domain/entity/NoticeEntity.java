/*
 * Maps one t_notice row, with Lombok generating accessors, equals and hashCode.
 */
package net.drasalix.sa.admin.module.business.oa.notice.domain.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.time.LocalDateTime;

/**
 * 通知公告
 */
@Data
@TableName("t_notice")
public class NoticeEntity {

    @TableId(type = IdType.AUTO)
    private Long noticeId;

    private String title;

    private String content;

    /**
     * LocalDateTime has no zone, so the stored value comes back without offset conversion.
     */
    private LocalDateTime createTime;
}
