/*
 * Unchecked exception that carries a business error message.
 */
package net.drasalix.sa.base.common.exception;

/**
 * 业务异常
 */
public class BusinessException extends RuntimeException {

    public BusinessException(String message) {
        super(message);
    }
}
