/*
 * Getter-only view of a smart service's run context: activity metadata, process model, process and
 * task properties, the user name, and separate primary and user locales.
 */
package com.torneno.suiteapi.process.framework;

import com.torneno.suiteapi.process.ProcessModelProperties;
import com.torneno.suiteapi.process.ProcessProperties;
import com.torneno.suiteapi.process.TaskProperties;

import java.util.Locale;

public interface SmartServiceContext {

  ActivityExecutionMetadata getMetadata();
  ProcessModelProperties    getProcessModelProperties();
  ProcessProperties         getProcessProperties();
  TaskProperties            getTaskProperties();
  String                    getUsername();
  Locale                    getPrimaryLocale();
  Locale                    getUserLocale();

}
