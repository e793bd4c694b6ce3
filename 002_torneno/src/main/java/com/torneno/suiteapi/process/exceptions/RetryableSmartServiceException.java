/*
 * Gives smart services a failure type that callers can recognise as retryable by its type alone.
 * Every public constructor forwards unchanged to the matching superclass constructor. The nested
 * Builder keeps all of the parent builder's settings and overrides only build, so that
 * builder-made instances come out as this subclass.
 */
package com.torneno.suiteapi.process.exceptions;

import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.Retryable;
import com.torneno.suiteapi.process.framework.AppianSmartService;

/**
 * Exception to be thrown by Smart Services.  This class extends SmartServiceException and adds the Retryable interface.
 */
public class RetryableSmartServiceException extends SmartServiceException implements Retryable {
  public static class Builder extends SmartServiceException.Builder {
    public Builder(final Class smartServiceClass, Throwable cause) {
      super(smartServiceClass, cause);
    }

    public Builder(final Class smartServiceClass, final String smartServiceBundleName, Throwable cause) {
      super(smartServiceClass, smartServiceBundleName, cause);
    }

    /**
     * The parent build would create a plain SmartServiceException, so this override is what makes
     * builder-created instances retryable; the declared return type stays the parent type.
     */
    @Override
    public SmartServiceException build() { return new RetryableSmartServiceException(this); }
  }

  public RetryableSmartServiceException(ErrorCode errorCode, Object... errorCodeArgs) {
    super(errorCode, errorCodeArgs);
  }

  public RetryableSmartServiceException(ErrorCode errorCode, Throwable cause, Object... errorCodeArgs) {
    super(errorCode, cause, errorCodeArgs);
  }

  public RetryableSmartServiceException(ErrorCode errorCode, Throwable cause) {
    super(errorCode, cause);
  }
  
  public RetryableSmartServiceException(Class<? extends AppianSmartService> smartServiceClass, Throwable cause, String key, Object... args) {
    super(smartServiceClass, cause, key, args);
  }
  
  /**
   * Private, so an instance carrying builder settings can only be obtained through Builder.build.
   */
  private RetryableSmartServiceException(Builder builder) { super(builder); }
}
