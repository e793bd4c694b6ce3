/*
 * Takes the type service from the root context's legacy singleton service provider and checks two
 * things. Called as the administrator, it resolves the XML Schema string type to its known id.
 * Called with no caller, it throws.
 */
package com.torneno.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.xml.namespace.QName;

import org.junit.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.torneno.WebApp;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.AppianTypeLong;

public class AppianLegacyServicesSpringConfigTest {

  private static final QName XSD_STRING = new QName("http://www.w3.org/2001/XMLSchema", "string");

  @Test
  public void aLegacyServiceOfTheRootContextAnswersItsCallerAndRefusesNoCaller() throws Exception {
    AppianLegacySingletonServiceProvider provider = WebApplicationContextUtils
        .getRequiredWebApplicationContext(WebApp.start()).getBean(AppianLegacySingletonServiceProvider.class);
    TypeService ts = provider.getLegacyService(TypeService.class);
    // The lookup runs inside runAs for "admin", so the service sees a caller, and the lambda's
    // result is the value compared.
    assertEquals(AppianTypeLong.STRING,
        SpringSecurityContextHelper.runAs("admin", () -> ts.getTypeByQualifiedName(XSD_STRING).getId()));
    // Outside runAs the same call must throw the runtime exception caught below. If it returns,
    // fail ends the test, and the empty catch accepts the expected case.
    try {
      ts.getTypeByQualifiedName(XSD_STRING);
      fail("a call with no caller was let through");
    } catch (AppianRuntimeException expected) {
    }
  }
}
