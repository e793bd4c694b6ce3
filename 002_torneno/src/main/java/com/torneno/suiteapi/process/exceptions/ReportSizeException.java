/*
 * Signals that an analytics report exceeds the configured maximum row count. The limit is read
 * once from the analytics configuration when the class is first initialized and is shared by every
 * instance. The environment field picks the error code, and the single message argument is that
 * limit as a decimal string.
 */
package com.torneno.suiteapi.process.exceptions;

import com.torneno.exceptions.AppianException;
import com.torneno.exceptions.Environment;
import com.torneno.process.analytics2.AnalyticsConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class ReportSizeException extends AppianException {
	
	/**
	 * Defaults to JAVA; only the environment-only constructor and setEnvironment assign it.
	 */
	private Environment env = Environment.JAVA;
	private static final int maxReportSize;
	
	static{
	  // Runs during class initialization, so a failure to obtain the configuration here stops the
	  // class from initializing and no instance can be created.
	  AnalyticsConfiguration analyticsConfiguration = (AnalyticsConfiguration)ConfigurationFactory.getConfiguration(AnalyticsConfiguration.class);
	  maxReportSize = analyticsConfiguration.getMaxReportRows();	  
	}
	
	public ReportSizeException() {
	  super();
	}
	
	protected ReportSizeException(Environment env) {
	  this.env = env;
	}
	
        protected void setEnvironment(Environment env) {
	  this.env = env;
	}
	
        protected Environment getEnvironment() {
	  return env;
	}
	
        protected ReportSizeException(String message, Environment env) {
	  super(message);
	}
	
    public ReportSizeException(String message) {
        this(message, Environment.K);
    }
    
    @Override
    public ErrorCode getErrorCode() {
      // JAVA selects ANALYTIS_REPORT_MAX_SIZE; any other value, including K or null, selects the
      // _K variant.
      if(Environment.JAVA == env) {
        return ErrorCode.ANALYTIS_REPORT_MAX_SIZE;
      }
      //K
      return ErrorCode.ANALYTIS_REPORT_MAX_SIZE_K;
    }
    
    @Override
    protected Object[] getErrorCodeArguments() {
      if(Environment.JAVA == env) {
        // For example, a limit of 5000 yields the one-element array {"5000"}.
        return new Object[]{Integer.toString(maxReportSize)};
      }
      return new Object[]{Integer.toString(maxReportSize)};
    }

}
