package com.torneno.services.exceptions;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * Service exception whose message includes the request (method and parameters) being processed, if one was set.
 */
public class ServiceException extends com.torneno.asl3.servicefw.connect.ServiceException {

    private Method method;
    private List params;

    public ServiceException() {
        super();
    }

    public ServiceException(String msg_) {
        super(msg_);
    }

    public ServiceException(String msg_, Throwable cause_) {
        super(msg_, cause_);
    }

    public ServiceException(Throwable cause_) {
        super(cause_);
    }

    @Override
    public void setRequest(final Method method_, final Object[] params_) {
        // Once a method is set, getMessage appends the method name, parameter list and declaring
        // class to the base message.
        method = method_;
        // Arrays.asList wraps the array without copying, so later changes to the array show up in
        // the message.
        params = Arrays.asList(params_);
    }

    @Override
    public String getMessage() {
        return super.getMessage() + "" + getCustomMessage();
    }

    /* Subclasses that want to add their own text here should override */
    @Override
    protected String getCustomMessage() {
        // Returns empty text until setRequest has been called with a method, so getMessage then
        // equals the base message.
        return method == null ? "" : (" while processing <" + method.getName() + "" + params + "> in <" + method.getDeclaringClass() + ">: ");
    }
}
