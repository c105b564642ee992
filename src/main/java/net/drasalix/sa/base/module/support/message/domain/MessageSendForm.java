/*
 * Input for sending a message. Each field is copied by name into MessageEntity, so renaming one
 * breaks the copy.
 */
package net.drasalix.sa.base.module.support.message.domain;

import lombok.Data;

/**
 * 发送站内消息
 */
@Data
public class MessageSendForm {

    private Integer messageType;

    private Integer receiverUserType;

    private Long receiverUserId;

    private String title;

    private String content;

    private Long dataId;
}
