/*
 * Review states of a submission, stored as the integer value: 0 not submitted, 1 under review, 2
 * passed.
 */
package net.drasalix.sa.admin.common.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 审核状态
 */
@Getter
@AllArgsConstructor
public enum ReviewEnum {

    NOSUBMIT(0, "未提交"),

    APPROVAL(1, "审核中"),

    PASS(2, "通过");

    private final Integer value;

    private final String desc;
}
