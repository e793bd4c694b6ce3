/*
 * Signals a task navigation failure, built either without details or from a single message string.
 */
package com.torneno.suiteapi.process.exceptions;

import com.torneno.exceptions.AppianException;

public class TaskNavigationException extends AppianException {

    public TaskNavigationException() {
        super();
    }

    public TaskNavigationException(String argString) {
        super(argString);
    }
}
