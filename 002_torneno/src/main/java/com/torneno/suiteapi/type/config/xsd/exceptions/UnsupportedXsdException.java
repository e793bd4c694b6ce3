/*
 * An import exception for unsupported XSD content, carrying diagnostics and an error code with
 * optional arguments; both constructors only forward to ImportException.
 */
package com.torneno.suiteapi.type.config.xsd.exceptions;

import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.config.ImportDiagnostic;
import com.torneno.suiteapi.type.exceptions.ImportException;

public class UnsupportedXsdException
  extends ImportException
{
  public UnsupportedXsdException(ImportDiagnostic[] diagnostics_, ErrorCode errorCode_)
  {
    super(diagnostics_, errorCode_);
  }
  
  public UnsupportedXsdException(ImportDiagnostic[] diagnostics_, ErrorCode errorCode_, String[] errorCodeArguments_) {
    super(diagnostics_, errorCode_, errorCodeArguments_);
  }
}
