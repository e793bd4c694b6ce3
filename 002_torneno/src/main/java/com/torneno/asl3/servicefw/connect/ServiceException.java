/*
 * Runtime exception that can record the reflected method and arguments of a failed call, which
 * getMessage then appends to the base message.
 */
package com.torneno.asl3.servicefw.connect;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class ServiceException
	extends RuntimeException {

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

	public void setRequest(Method m_, Object[] p_) {
		method = m_;
		params = Arrays.asList(p_);
	}

	@Override
	public String getMessage() {
		return super.getMessage() + getCustomMessage();
	}

	protected String getCustomMessage() {
		// Empty until setRequest runs; e.g. save with [1, x] declared in Foo adds " while
		// processing <save[1, x]> in <class Foo>: ".
		return method == null ?
				"" :
				" while processing <" + method.getName() + params + "> in <" + method.getDeclaringClass() +
						">: ";
	}

}
