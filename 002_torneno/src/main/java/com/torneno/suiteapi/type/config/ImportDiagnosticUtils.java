/*
 * Static helpers that turn an array of import diagnostics into localized message strings, either
 * filtered to one severity or taken from every diagnostic.
 */
package com.torneno.suiteapi.type.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ImportDiagnosticUtils
{
  private ImportDiagnosticUtils() {}
  
  public static String[] getMessages(ImportDiagnosticSeverity severity_, ImportDiagnostic[] diagnostics_, Locale locale_)
  {
    List<String> messages = new ArrayList();
    for (int i = 0; i < diagnostics_.length; i++) {
      ImportDiagnostic diagnostic = diagnostics_[i];
      // A null severity_ throws here, because equals is called on it.
      if (severity_.equals(diagnostic.getSeverity())) {
        messages.add(diagnostic.getMessage(locale_));
      }
    }
    // The filtered messages are sorted in natural String order, unlike getAllMessages, which keeps
    // the input order.
    return (String[])messages.stream().sorted().toArray((size) -> {
      return new String[size];
    });
  }
  
  public static String[] getAllMessages(ImportDiagnostic[] diagnostics_, Locale locale_) {
    List messages = new ArrayList();
    for (int i = 0; i < diagnostics_.length; i++) {
      ImportDiagnostic diagnostic = diagnostics_[i];
      messages.add(diagnostic.getMessage(locale_));
    }
    return (String[])messages.toArray(new String[0]);
  }
}
