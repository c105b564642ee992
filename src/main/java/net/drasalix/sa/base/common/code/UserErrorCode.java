/*
 * Error codes in the 30000 range, each turned into a failed response by ResponseDTO.error.
 */
package net.drasalix.sa.base.common.code;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 用户级别的错误码
 */
@Getter
@AllArgsConstructor
public enum UserErrorCode implements ErrorCode {

    PARAM_ERROR(30001, "参数错误"),

    DATA_NOT_EXIST(30002, "数据不存在"),

    NO_PERMISSION(30003, "对不起，您没有权限访问此内容"),

    FORM_REPEAT_SUBMIT_PENALTY(30004, "存在处分记录，不能申请无处分证明"),

    /**
     * Its message reads as the start of a sentence that HAS_EXIST1's message continues.
     */
    HAS_EXIST(30005, "该记录编号已被"),

    HAS_EXIST1(30006, "使用，请勿重复提交");

    private final int code;

    private final String msg;
}
