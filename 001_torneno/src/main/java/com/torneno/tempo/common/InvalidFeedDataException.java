/*
 * Feed error for invalid feed data; both constructors pass their arguments unchanged to the
 * matching feed error constructors.
 */
package com.torneno.tempo.common;

import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class InvalidFeedDataException extends FeedException {

    public InvalidFeedDataException(ErrorCode errorCode, Object... errorCodeArgs) {
        super(errorCode, errorCodeArgs);
    }

    public InvalidFeedDataException(ErrorCode errorCode, Throwable cause, Object... errorCodeArgs) {
        super(errorCode, cause, errorCodeArgs);
    }

}
