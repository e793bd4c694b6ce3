/*
 * Carries an analytics report specification failure, together with where it arose (K or Java) and
 * what kind it was, and turns those into an ErrorCode plus message arguments for the
 * AppianException base. The constructors set that pair, and the setters can change it afterwards.
 * getErrorCode and getErrorCodeArguments read it back when the error is reported.
 */
package com.torneno.suiteapi.process.exceptions;

import com.torneno.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class UnsupportedReportSpecificationException extends AppianException {
  
  public static enum Environment{
    K,
    JAVA,
  }
  
  public static enum ErrorType{
    GENERIC,
    INVALID_AGGREGATION_FUNCTION;
  }
  
  /**
   * These defaults survive only with the no-argument constructor, which also leaves the arguments
   * null; every other constructor overwrites both fields.
   */
  private Environment env = Environment.JAVA;
  private ErrorType errorType = ErrorType.GENERIC;
  private String[] errorCodeArguments;
  
  public UnsupportedReportSpecificationException() {

  }
  
  public UnsupportedReportSpecificationException(Environment env, ErrorType errorType, String message_, String ...errorCodeArguments) {
    super(message_);
    this.env = env;
    this.errorType = errorType;
    this.errorCodeArguments = errorCodeArguments;
  }
  
  /**
   * Use this constructor if the exception is happening in Java
   */
  public UnsupportedReportSpecificationException(ErrorType errorType, String message_, String ...errorCodeArguments) {
    this(Environment.JAVA, errorType, message_, errorCodeArguments);
  }
  
  /**
   * A message alone is treated as coming from K with the generic type, while the no-argument
   * constructor keeps JAVA.
   */
  public UnsupportedReportSpecificationException(String message_) {
    this(Environment.K, ErrorType.GENERIC, message_);
  }
  
  public void setEnvironment(Environment env) {
    this.env = env;
  }
  
  public Environment getEnvironment() {
    return this.env;
  }
  
  public void setErrorType(ErrorType errorType) {
    this.errorType = errorType;
  }
  
  public ErrorType getErrorType() {
    return this.errorType;
  }

  @Override
  public ErrorCode getErrorCode() {
    // Both branches map each error type to the same code, so the result depends only on the error
    // type. Java does not treat the switch as exhaustive, which is why the trailing return is
    // needed.
    if (Environment.K == this.env) {
      switch(this.errorType) {
      case GENERIC:
        return ErrorCode.ANALYTIS_REPORT_UNSUPPORTED_SPECIFICATION_GENERIC;
      case INVALID_AGGREGATION_FUNCTION:
        return ErrorCode.ANALYTIS_REPORT_UNSUPPORTED_SPECIFICATION_INVALID_AGGREGATION;
      }
    }
    else {
      switch(this.errorType) {
      case GENERIC:
        return ErrorCode.ANALYTIS_REPORT_UNSUPPORTED_SPECIFICATION_GENERIC;
      case INVALID_AGGREGATION_FUNCTION:
        return ErrorCode.ANALYTIS_REPORT_UNSUPPORTED_SPECIFICATION_INVALID_AGGREGATION;
      }
    }
    
    return ErrorCode.ANALYTIS_REPORT_UNSUPPORTED_SPECIFICATION_GENERIC;
  }

  @Override
  protected Object[] getErrorCodeArguments() {
    // When no arguments were stored, as after the no-argument constructor, an empty array is
    // returned instead of null.
    if(null == this.errorCodeArguments) {
      return new Object[0];
    }
    return this.errorCodeArguments;
  }

}
