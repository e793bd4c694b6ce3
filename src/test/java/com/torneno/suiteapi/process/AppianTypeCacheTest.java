package com.torneno.suiteapi.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.LocaleString;
import com.torneno.suiteapi.common.ServiceLocator;

public class AppianTypeCacheTest {

  @Test
  public void theCacheNamesTheUsersModelsAndProcessesItHoldsAndReportsTheUnknownOnes() throws Exception {
    WebApp.start();
    ServiceContext admin = ServiceLocator.getAdministratorServiceContext();
    admin.setLocale(Locale.US);
    ProcessModel pm = new ProcessModel();
    LocaleString name = new LocaleString();
    name.put(Locale.US, "Leave request");
    pm.setName(name);
    ProcessDesignService pds = ServiceLocator.getProcessDesignService(admin);
    Long pmId = pds.createProcessModel(pm).getId();
    Long processId = pds.initiateProcess(pmId, new ProcessStartConfig());

    AppianTypeCache cache = new AppianTypeCache();
    cache.addAppianType(AppianTypeCache.AT_USERS, "user");
    cache.addAppianType(AppianTypeCache.AT_PROCESS_MODELS, pmId);
    cache.addAppianType(AppianTypeCache.AT_PROCESSES, processId);
    assertTrue(cache.populate(admin, false).isEmpty());
    assertEquals("Basic User", cache.getDisplayName("user", AppianTypeCache.AT_USERS));
    assertEquals("Leave request", cache.getDisplayName(pmId, AppianTypeCache.AT_PROCESS_MODELS));
    assertEquals("Leave request", cache.getDisplayName(processId, AppianTypeCache.AT_PROCESSES));

    cache.addAppianType(AppianTypeCache.AT_PROCESS_MODELS, pmId + 1000);
    assertEquals(1, cache.populate(admin, false).getErrors().length);
  }
}
