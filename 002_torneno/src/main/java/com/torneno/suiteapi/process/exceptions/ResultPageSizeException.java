/*
 * Signals that a requested result page is too large, reusing the analytics configuration's maximum
 * report row count as its limit. That limit is read once when the class is initialized and shared
 * by all instances. The environment field chooses between two result-page error codes, and the
 * single message argument is the limit as a decimal string.
 */
package com.torneno.suiteapi.process.exceptions;

import com.torneno.exceptions.Environment;
import com.torneno.process.analytics2.AnalyticsConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class ResultPageSizeException extends AppianException {
	
	/**
	 * Defaults to JAVA; only the environment-only constructor and setEnvironment assign it.
	 */
	private Environment env = Environment.JAVA;
	private static final int maxReportSize;
	
	static{
	  // A failure to load the configuration here surfaces when the class is initialized, before
	  // any instance exists.
	  AnalyticsConfiguration analyticsConfiguration = (AnalyticsConfiguration)ConfigurationFactory.getConfiguration(AnalyticsConfiguration.class);
	  maxReportSize = analyticsConfiguration.getMaxReportRows();	  
	}
	
	public ResultPageSizeException() {
	  super();
	}
	
	protected ResultPageSizeException(Environment env) {
	  this.env = env;
	}
	
        protected void setEnvironment(Environment env) {
	  this.env = env;
	}
	
        protected Environment getEnvironment() {
	  return env;
	}
	
        protected ResultPageSizeException(String message, Environment env) {
	  super(message);
	}
	
    public ResultPageSizeException(String message) {
        this(message, Environment.K);
    }
    
    @Override
    public ErrorCode getErrorCode() {
      if(Environment.JAVA == env) {
        return ErrorCode.ANALYTIS_RESULT_PAGE_MAX_SIZE_K;
      }
      //K
      return ErrorCode.ANALYTIS_RESULT_PAGE_MAX_SIZE;
    }
    
    @Override
    protected Object[] getErrorCodeArguments() {
      if(Environment.JAVA == env) {
        // Either branch yields one string, for example a limit of 10000 gives {"10000"}.
        return new Object[]{Integer.toString(maxReportSize)};
      }
      return new Object[]{Integer.toString(maxReportSize)};
    }

}
