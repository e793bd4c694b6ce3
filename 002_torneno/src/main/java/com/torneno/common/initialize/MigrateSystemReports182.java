/*
 * At startup, uploads the process-instances-per-model system report when no content with its fixed
 * UUID exists yet; the presence of that content is the only guard, so nothing else records that
 * this step ran.
 */
package com.torneno.common.initialize;

import com.torneno.common.config.ConfigObject;
import com.torneno.process.analytics2.config.Alias;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.ContentService;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MigrateSystemReports182 extends ConfigObject{

  private static final Logger LOG = Logger.getLogger(MigrateSystemReports182.class);
  private static final String processInstancesReportPath = "/dataload/system-reports/##!folder.process_model_reports/process_instances_per_model.arf";

  @Override
  public void finish() throws Exception {
    ServiceContext sc = ServiceLocator.getAdministratorServiceContext();
    ContentService cs = ServiceLocator.getContentService(sc);
    final Long contentId = cs.getIdByUuid("SYSTEM_REPORT_PROCESS_INSTANCES_PER_PROCESS_MODEL"); //hard coding the UUID
    // Content that is already present means an earlier startup uploaded the report, so the upload
    // is skipped.
    if (contentId!=null){
      return;
    }

    try {
      // The upload is given no aliases, so an empty list is passed.
      List<Alias> dummyList = new ArrayList<Alias>();
      LoadSystemReports.uploadReport(processInstancesReportPath, sc, dummyList, getLoader());
    } catch (Exception e) {
      LOG.error("Could not upload Process Instances per Model report as part of migration of reports to AE v18.2 and higher. "
          + "System will retry again when app-server restarts the next time.");
      // Rethrown after logging so startup sees the failure; since no content was created, the UUID
      // check lets the next startup retry.
      throw e;
    }
  }
}
