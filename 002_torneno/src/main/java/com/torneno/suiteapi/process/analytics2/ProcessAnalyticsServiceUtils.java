/*
 * Looks up process report ids in the AnalyticsConfig held by ConfigObjectRepository, by alias or
 * from its system task and process view lists. It then loads those reports through the
 * ProcessAnalyticsService passed in.
 */
package com.torneno.suiteapi.process.analytics2;

import com.torneno.common.config.ConfigObjectRepository;
import com.torneno.process.analytics2.config.AnalyticsConfig;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

import java.util.Locale;

import javax.servlet.ServletContext;

public class ProcessAnalyticsServiceUtils {

  /**
   * The alias becomes one id, which is passed to getProcessReport; a PrivilegeException from the
   * service reaches the caller unchanged.
   */
  public ProcessReport getProcessReportUsingAlias(String alias_, ServletContext servletContext_, ProcessAnalyticsService service_) throws PrivilegeException {

    AnalyticsConfig ac = getAnalyticsConfig(servletContext_);

    Long id = ac.getReportId(alias_);

    return service_.getProcessReport(id);
  }

  /**
   * According to the service contract, an entry in the returned array is null where its id matches
   * no report.
   */
  public ProcessReport[] getProcessReportsUsingAlias(String[] aliases_, ServletContext servletContext_, ProcessAnalyticsService service_) {

    AnalyticsConfig ac = getAnalyticsConfig(servletContext_);

    Long[] ids = ac.getReportIds(aliases_);

    return service_.getProcessReports(ids);
  }


  public ProcessReport[] getSystemTaskViews(ServletContext servletContext_, ProcessAnalyticsService service_) {

    AnalyticsConfig ac = getAnalyticsConfig(servletContext_);

    Long[] ids = ac.getSystemTaskViewsIds();

    return service_.getProcessReports(ids);
  }

  public ProcessReport[] getSystemProcessViews(ServletContext servletContext_, ProcessAnalyticsService service_, Locale locale_) {

    AnalyticsConfig ac = getAnalyticsConfig(servletContext_);
    
    Long[] ids = ac.getSystemProcessViewsIds();

    return service_.getProcessReports(ids);    
  }

  /**
   * The repository result is cast through Object to AnalyticsConfig; any other object type fails
   * here with ClassCastException.
   */
  private AnalyticsConfig getAnalyticsConfig(ServletContext servletContext_) {

    return (AnalyticsConfig)(Object)ConfigObjectRepository.getConfigObject(AnalyticsConfig.class);
  }

}
