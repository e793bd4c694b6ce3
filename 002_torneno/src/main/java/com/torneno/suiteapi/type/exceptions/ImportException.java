/*
 * Bundles the diagnostics of a failed import with an error code and optional code arguments, which
 * the overridden getters pass to the AppianException base. Two instances can be compared by code
 * and arguments alone, ignoring diagnostics and cause. Diagnostics can be replaced after
 * construction.
 */
package com.torneno.suiteapi.type.exceptions;

import com.torneno.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.config.ImportDiagnostic;

import org.apache.commons.lang.builder.EqualsBuilder;

public class ImportException extends AppianException {

  /**
   * Starts as an empty array, but every constructor overwrites it, so it is null whenever a null
   * array is passed in.
   */
  private ImportDiagnostic[] _diagnostics = new ImportDiagnostic[0];
  protected ErrorCode _errorCode;
  /**
   * Stays null when the two-argument constructor is used.
   */
  protected Object[] _errorCodeArguments;

  public ImportException(final ImportDiagnostic[] diagnostics_, final ErrorCode errorCode_) {
    _diagnostics = diagnostics_;
    _errorCode = errorCode_;
  }

  public ImportException(final ImportDiagnostic[] diagnostics_, final ErrorCode errorCode_, final Object[] errorCodeArguments_) {
    this(diagnostics_, errorCode_);
    _errorCodeArguments = errorCodeArguments_;
  }

  public ImportException(final ImportDiagnostic[] diagnostics_, final ErrorCode errorCode_, final Object[] errorCodeArguments_,
      final Throwable cause_) {
    this(diagnostics_, errorCode_, errorCodeArguments_);
    // The cause is attached after construction because none of the chained constructors takes a
    // cause parameter.
    initCause(cause_);
  }

  @Override
  public ErrorCode getErrorCode() {
    return _errorCode;
  }

  @Override
  protected Object[] getErrorCodeArguments() {
    return _errorCodeArguments;
  }

  /**
   * EqualsBuilder compares the argument arrays element by element, so distinct arrays with equal
   * contents match, and two null arrays also match; throws NullPointerException if e is null.
   */
  public boolean hasSameErrorCodeAndArguments(ImportException e) {
    EqualsBuilder eb = new EqualsBuilder();
    eb.append(_errorCode, e._errorCode);
    eb.append(_errorCodeArguments, e._errorCodeArguments);
    return eb.isEquals();
  }

  public ImportDiagnostic[] getDiagnostics() {
    // Returns the stored array itself, so changes made by the caller show up in this exception.
    return _diagnostics;
  }

  public void setDiagnostics(final ImportDiagnostic[] diagnostics_) {
    _diagnostics = diagnostics_;
  }
}
