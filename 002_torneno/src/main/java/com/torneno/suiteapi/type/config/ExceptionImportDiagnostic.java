/*
 * An import diagnostic that wraps an AppianException, taking both its message and its error code
 * from that exception. Equality and hash code combine the severity inherited from ImportDiagnostic
 * with the wrapped exception, so two instances match only when the severity and the exception both
 * compare equal.
 */
package com.torneno.suiteapi.type.config;

import com.torneno.exceptions.AppianErrorCode;
import com.torneno.exceptions.AppianException;

import java.util.Locale;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class ExceptionImportDiagnostic
  extends ImportDiagnostic
{
  private final AppianException exception;
  
  public ExceptionImportDiagnostic(ImportDiagnosticSeverity severity_, AppianException exception_)
  {
    super(severity_);
    exception = exception_;
  }
  







  public String getMessage(Locale locale_)
  {
    return exception.getLocalizedMessageWithErrorCode(locale_);
  }
  
  public AppianException getException() {
    return exception;
  }
  
  public boolean equals(Object obj_) {
    if (!(obj_ instanceof ExceptionImportDiagnostic)) return false;
    if (this == obj_) { return true;
    }
    ExceptionImportDiagnostic rhs = (ExceptionImportDiagnostic)obj_;
    EqualsBuilder eb = new EqualsBuilder();
    // The severity is compared by ImportDiagnostic's equals. Because of the instanceof check
    // above, a ValidationImportDiagnostic never equals an instance of this class.
    eb.appendSuper(super.equals(obj_));
    eb.append(exception, rhs.exception);
    return eb.isEquals();
  }
  
  public int hashCode()
  {
    HashCodeBuilder hcb = new HashCodeBuilder();
    hcb.appendSuper(super.hashCode());
    hcb.append(exception);
    return hcb.toHashCode();
  }
  
  public AppianErrorCode getErrorCode() {
    return exception.getErrorCode();
  }
}
