/*
 * Error codes in the 20000 range; ResponseDTO.error turns one into a failed response.
 */
package net.drasalix.sa.base.common.code;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 意外的业务错误码
 */
@Getter
@AllArgsConstructor
public enum UnexpectedErrorCode implements ErrorCode {

    DATA_EXIST(20002, "数据已存在");

    private final int code;

    private final String msg;
}
