/*
 * Abstract base for the messages produced while importing types. Each one carries a fixed
 * severity, and subclasses supply a localized message and an error code. Equality and hash code
 * here cover only the severity, so subclasses extend them with their own payload through
 * appendSuper.
 */
package com.torneno.suiteapi.type.config;

import com.torneno.exceptions.AppianErrorCode;

import java.util.Locale;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public abstract class ImportDiagnostic
{
  private final ImportDiagnosticSeverity severity;
  
  protected ImportDiagnostic(ImportDiagnosticSeverity severity_)
  {
    severity = severity_;
  }
  
  public abstract String getMessage(Locale paramLocale);
  
  public abstract AppianErrorCode getErrorCode();
  
  public ImportDiagnosticSeverity getSeverity()
  {
    return severity;
  }
  
  public boolean equals(Object obj_)
  {
    // A null argument fails the instanceof test, so it returns false before the identity check.
    if (!(obj_ instanceof ImportDiagnostic)) return false;
    if (this == obj_) { return true;
    }
    ImportDiagnostic rhs = (ImportDiagnostic)obj_;
    EqualsBuilder eb = new EqualsBuilder();
    eb.append(severity, rhs.severity);
    return eb.isEquals();
  }
  
  public int hashCode()
  {
    HashCodeBuilder hcb = new HashCodeBuilder();
    hcb.append(severity);
    return hcb.toHashCode();
  }
  
  public String toString()
  {
    // The message is always rendered in Locale.US, whatever locale callers use elsewhere, by
    // calling the subclass's getMessage.
    return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
      .append("severity", getSeverity())
      .append("msg", getMessage(Locale.US)).toString();
  }
}
