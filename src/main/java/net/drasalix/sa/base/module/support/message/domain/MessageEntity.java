/*
 * Maps one t_message row. MessageService fills it from MessageSendForm by matching property names,
 * so messageId and createTime are not set there.
 */
package net.drasalix.sa.base.module.support.message.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.time.LocalDateTime;

/**
 * 站内消息
 */
@Data
@TableName("t_message")
public class MessageEntity {

    /**
     * Auto-increment; MyBatis-Plus writes the generated id back after an insert.
     */
    @TableId(type = IdType.AUTO)
    private Long messageId;

    private Integer messageType;

    private Integer receiverUserType;

    private Long receiverUserId;

    private String title;

    private String content;

    private Long dataId;

    private LocalDateTime createTime;
}
