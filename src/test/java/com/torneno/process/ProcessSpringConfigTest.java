package com.torneno.process;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.torneno.WebApp;
import com.torneno.process.design.ExtendedProcessDesignService;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.suiteapi.common.LocaleString;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.process.ProcessModel;

public class ProcessSpringConfigTest {

  @Test
  public void theRootContextHandsOutTheProcessDesignServicesOfTheEngine() throws Exception {
    WebApplicationContext root = WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start());
    ProcessModel pm = new ProcessModel();
    LocaleString name = new LocaleString();
    name.put(Locale.US, "Spring wired");
    pm.setName(name);
    // the design service acts for the signed-in caller (the engine stand-in's administrator)
    Long pmId = SpringSecurityContextHelper.runAs("admin", () -> root.getBean(ProcessDesignService.class).createProcessModel(pm).getId());
    assertTrue(Arrays.asList(root.getBean(ExtendedProcessDesignService.class).getAllProcessModelIds()).contains(pmId));
  }
}
