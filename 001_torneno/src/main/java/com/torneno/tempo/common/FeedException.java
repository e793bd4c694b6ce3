/*
 * Feed error that carries an error code, its arguments and an optional cause.
 */
package com.torneno.tempo.common;

import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class FeedException extends AppianRuntimeException {

    public FeedException(ErrorCode errorCode, Object... errorCodeArgs) {
        super(errorCode, errorCodeArgs);
    }

    public FeedException(ErrorCode errorCode, Throwable cause, Object... errorCodeArgs) {
        // The base constructor takes the cause before the error code, so the arguments are
        // reordered here.
        super(cause, errorCode, errorCodeArgs);
    }

}
