/*
 * Uniform envelope for responses sent to the front end: a numeric code, an ok flag, a message and
 * an optional payload. The static factories fix the code and the flag together, so they always
 * agree. Success uses code 0, and failures copy the code and message of an ErrorCode.
 */
package net.drasalix.sa.base.common.domain;

import lombok.Data;
import lombok.NoArgsConstructor;
import net.drasalix.sa.base.common.code.ErrorCode;
import net.drasalix.sa.base.common.code.UserErrorCode;

/**
 * 返回给前端的统一结果
 */
@Data
@NoArgsConstructor
public class ResponseDTO<T> {

    /**
     * The error enums shown use codes 20002 to 30006, so 0 never collides with any of them.
     */
    public static final int OK_CODE = 0;

    private Integer code;

    private Boolean ok;

    private String msg;

    private T data;

    public ResponseDTO(Integer code, Boolean ok, String msg, T data) {
        this.code = code;
        this.ok = ok;
        this.msg = msg;
        this.data = data;
    }

    public static <T> ResponseDTO<T> ok() {
        return new ResponseDTO<>(OK_CODE, true, "操作成功", null);
    }

    public static <T> ResponseDTO<T> ok(T data) {
        return new ResponseDTO<>(OK_CODE, true, "操作成功", data);
    }

    public static <T> ResponseDTO<T> okMsg(String msg) {
        return new ResponseDTO<>(OK_CODE, true, msg, null);
    }

    /**
     * Keeps the PARAM_ERROR code, 30001, but puts the caller's text in place of its standard
     * message.
     */
    public static <T> ResponseDTO<T> userErrorParam(String msg) {
        return new ResponseDTO<>(UserErrorCode.PARAM_ERROR.getCode(), false, msg, null);
    }

    /**
     * Both the code and the message come from errorCode, and ok is false.
     */
    public static <T> ResponseDTO<T> error(ErrorCode errorCode) {
        return new ResponseDTO<>(errorCode.getCode(), false, errorCode.getMsg(), null);
    }
}
