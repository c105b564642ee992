/*
 * Stores a message by copying the send form into an entity and inserting it.
 */
package net.drasalix.sa.base.module.support.message.service;

import net.drasalix.sa.base.module.support.message.dao.MessageDao;
import net.drasalix.sa.base.module.support.message.domain.MessageEntity;
import net.drasalix.sa.base.module.support.message.domain.MessageSendForm;
import net.drasalix.sa.base.common.util.SmartBeanUtil;
import org.springframework.stereotype.Service;

import javax.annotation.Resource;

@Service
public class MessageService {

    @Resource
    private MessageDao messageDao;

    /**
     * 发送站内消息：存入消息表，未读
     */
    public void sendMessage(MessageSendForm sendForm) {
        // Properties are copied by name, and a form field with no same-named entity property is
        // skipped without any error.
        MessageEntity entity = SmartBeanUtil.copy(sendForm, MessageEntity.class);
        messageDao.insert(entity);
    }
}
