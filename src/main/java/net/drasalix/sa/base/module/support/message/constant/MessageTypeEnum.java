/*
 * Message types, each pairing a stored numeric value with a description.
 */
package net.drasalix.sa.base.module.support.message.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 消息类型
 */
@Getter
@AllArgsConstructor
public enum MessageTypeEnum {

    AUDIT(1, "审批");

    private final Integer value;

    private final String desc;
}
