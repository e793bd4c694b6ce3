package com.torneno.type.formatter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.torneno.WebApp;
import com.torneno.core.expr.portable.Type;
import com.torneno.security.auth.SpringSecurityContextHelper;

public class ValueFormatterSpringConfigTest {

  @Test
  public void theRootContextsPrettyPrintFormatterFormatsAValue() throws Exception {
    PrettyPrintValueFormatter formatter = WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start())
        .getBean(PrettyPrintValueFormatter.class);
    assertEquals("42", SpringSecurityContextHelper.runAs("admin", () -> formatter.format(Type.INTEGER.valueOf(42))));
  }
}
