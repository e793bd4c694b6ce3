package com.torneno.suiteapi.process;

/**
 * The process exception handler service, reached by the service name
 * "process-exception-handler-service".
 *
 * @deprecated
 */
@Deprecated
public interface ExceptionHandlerService {
}
