/*
 * An import exception for an XSD judged invalid. It carries the diagnostics gathered so far, plus
 * an error code with optional arguments and a cause. Each constructor forwards straight to the
 * matching ImportException constructor and adds no state.
 */
package com.torneno.suiteapi.type.config.xsd.exceptions;

import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.config.ImportDiagnostic;
import com.torneno.suiteapi.type.exceptions.ImportException;

public class InvalidXsdException
  extends ImportException
{
  public InvalidXsdException(ImportDiagnostic[] diagnostics_, ErrorCode errorCode_)
  {
    super(diagnostics_, errorCode_);
  }
  
  public InvalidXsdException(ImportDiagnostic[] diagnostics_, ErrorCode errorCode_, String... errorCodeArguments_) {
    super(diagnostics_, errorCode_, errorCodeArguments_);
  }
  
  public InvalidXsdException(ImportDiagnostic[] diagnostics_, ErrorCode errorCode_, String[] errorCodeArguments_, Throwable cause_) {
    super(diagnostics_, errorCode_, errorCodeArguments_, cause_);
  }
}
