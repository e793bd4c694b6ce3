/*
 * A typesafe enumeration of four import diagnostic severities, each backed by an int code from 0
 * to 3. The constructor is private, so the four LITERAL instances are the only ones and can be
 * compared by reference. get maps a code back to its shared instance.
 */
package com.torneno.suiteapi.type.config;

public final class ImportDiagnosticSeverity
{
  public static final int FATAL = 0;
  public static final int ERROR = 1;
  public static final int WARNING = 2;
  public static final int INFORMATION = 3;
  public static final ImportDiagnosticSeverity FATAL_LITERAL = new ImportDiagnosticSeverity(0);
  public static final ImportDiagnosticSeverity ERROR_LITERAL = new ImportDiagnosticSeverity(1);
  public static final ImportDiagnosticSeverity WARNING_LITERAL = new ImportDiagnosticSeverity(2);
  public static final ImportDiagnosticSeverity INFORMATION_LITERAL = new ImportDiagnosticSeverity(3);
  private final int _value;
  
  private ImportDiagnosticSeverity(int value_) { _value = value_; }
  
  public int getValue()
  {
    return _value;
  }
  
  public static ImportDiagnosticSeverity get(int value_)
  {
    switch (value_) {
    case 0: 
      return FATAL_LITERAL;
    case 1: 
      return ERROR_LITERAL;
    case 2: 
      return WARNING_LITERAL;
    case 3: 
      return INFORMATION_LITERAL;
    }
    // Any code outside 0 to 3 yields null rather than an exception; for example, get(4) returns
    // null.
    return null;
  }
  


  public String toString()
  {
    switch (_value) {
    case 0: 
      return "FATAL";
    case 1: 
      return "ERROR";
    case 2: 
      return "WARN";
    case 3: 
      return "INFO";
    }
    return String.valueOf(_value);
  }
}
