/*
 * An import diagnostic that wraps a ValidationItem, taking its message (with validation code) and
 * its error code from that item. It mirrors ExceptionImportDiagnostic: equals and hashCode combine
 * the inherited severity with the wrapped item, and the instanceof check keeps diagnostics of
 * different subclasses from ever comparing equal.
 */
package com.torneno.suiteapi.type.config;

import com.torneno.exceptions.AppianErrorCode;
import com.torneno.suiteapi.common.ValidationItem;

import java.util.Locale;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class ValidationImportDiagnostic
  extends ImportDiagnostic
{
  private final ValidationItem validationItem;
  
  public ValidationImportDiagnostic(ImportDiagnosticSeverity severity_, ValidationItem validationItem_)
  {
    super(severity_);
    validationItem = validationItem_;
  }
  







  public String getMessage(Locale locale_)
  {
    return validationItem.getMessageWithValidationCode(locale_);
  }
  
  public ValidationItem getValidationItem() {
    return validationItem;
  }
  
  public boolean equals(Object obj_) {
    if (!(obj_ instanceof ValidationImportDiagnostic)) return false;
    if (this == obj_) { return true;
    }
    ValidationImportDiagnostic rhs = (ValidationImportDiagnostic)obj_;
    EqualsBuilder eb = new EqualsBuilder();
    eb.appendSuper(super.equals(obj_));
    eb.append(validationItem, rhs.validationItem);
    return eb.isEquals();
  }
  
  public int hashCode()
  {
    HashCodeBuilder hcb = new HashCodeBuilder();
    hcb.appendSuper(super.hashCode());
    hcb.append(validationItem);
    return hcb.toHashCode();
  }
  
  /**
   * The item's validation code serves as the error code, so its type must be assignable to
   * AppianErrorCode for this return to compile.
   */
  public AppianErrorCode getErrorCode() {
    return validationItem.getValidationCode();
  }
}
