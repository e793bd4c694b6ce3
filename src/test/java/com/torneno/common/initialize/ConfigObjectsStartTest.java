package com.torneno.common.initialize;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torneno.WebApp;
import com.torneno.common.config.ConfigObject;
import com.torneno.common.config.ConfigObjectRepository;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;

import java.util.Arrays;

import org.junit.Test;

public class ConfigObjectsStartTest {

  /**
   * The start (ConfigurationLoader over WEB-INF/config.xml) runs the start-time initializers and the
   * one-time migrations: each is loaded, and each migration has recorded its flag in the content
   * engine, so that it doesn't run again.
   */
  @Test
  public void theStartRunsTheInitializersAndRecordsTheMigrations() throws Exception {
    WebApp.start();
    // containsAll, so config.xml may list further config objects; only these names must be
    // present.
    assertTrue(ConfigObjectRepository.getInstance().getConfigObjectNames().containsAll(Arrays.asList("analytics",
        "load-smart-node-ac-schemas", "initialize-teneo-package-loader", "process-pending-groups-work-queue",
        "initialize-system-groups", "tempo-attachments", "migrate-data-store-jndi-names", "migrate-invalid-time-zones", "migrate-dashboards",
        "migrate-remove-non-k-evaluable-system-rules")));
    // Each flag is read under the migration's flag name and its own migration constant; true means
    // the next start skips that migration.
    assertTrue(new DefaultMigrationFlag(MigrateDataStoreJndiNames.MIGRATION_FLAG_NAME)
        .hasMigrationOccurred(MigrateDataStoreJndiNames.JBOSS7_JNDI_ABSOLUTE_MIGRATION));
    assertTrue(new DefaultMigrationFlag(MigrateInvalidTimeZones.MIGRATION_FLAG_NAME)
        .hasMigrationOccurred(MigrateInvalidTimeZones.INITIAL_INVALID_TIMEZONE_MIGRATION));
    // the hash of the current rule set is recorded, so the removal is skipped now
    assertFalse(MigrateRemoveNonKEvaluableSystemRulesConfig.removeNonKEvaluableSystemRules());
    ServiceContext sc = ServiceLocator.getAdministratorServiceContext();
    // The process dashboard's system page and the attachments folder exist only if their
    // initializers ran at the start.
    assertNotNull(ServiceLocator.getPortalAdministrationService(sc).getSystemPageId(LoadDashboards.PROCESS_DASHBOARD_UUID));
    assertNotNull(ServiceLocator.getContentService(sc).getIdByUuid("SYSTEM_FOLDER_TEMPO_ATTACHMENTS"));
  }

  /** A reload re-reads config.xml and makes a new instance; a name that config.xml doesn't list is refused. */
  @Test
  public void aReloadMakesANewInstanceAndAnUnlistedNameIsRefused() throws Exception {
    WebApp.start();
    ConfigObject before = ConfigObjectRepository.getConfigObject("analytics");
    // After a reload the repository hands out a new instance; a reference taken before it keeps
    // the old object.
    ConfigObjectRepository.getInstance().reloadConfigObject("analytics");
    assertNotSame(before, ConfigObjectRepository.getConfigObject("analytics"));
    try {
      // An unlisted name throws IllegalArgumentException rather than giving null.
      ConfigObjectRepository.getConfigObject("no-such-object");
      fail("an unlisted config object was made");
    } catch (IllegalArgumentException expected) {
      // config.xml names every config object the program asks for
    }
  }
}
