/*
 * Signals that an application action could not be found, using ErrorCode.ACTION_NOT_FOUND and
 * reporting an empty argument list for that error code.
 */
package com.torneno.suiteapi.applications;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class ActionNotFoundException extends AppianException {

    private static final long serialVersionUID = 1L;

    protected Object[] errorCodeArguments = new Object[0];

    public ActionNotFoundException() {
        super(ErrorCode.ACTION_NOT_FOUND);
    }

    @Override
    public Object[] getErrorCodeArguments() {
        return errorCodeArguments;
    }

}
