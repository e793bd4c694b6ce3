package com.torneno.type.formatter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.torneno.WebApp;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.security.auth.SpringSecurityContextHelper;

public class ValueFormatterSpringConfigTest {

  @Test
  public void theRootContextsPrettyPrintFormatterFormatsAValue() throws Exception {
    PrettyPrintValueFormatter formatter = WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start())
        .getBean(PrettyPrintValueFormatter.class);
    assertEquals("42", SpringSecurityContextHelper.runAs("admin", () -> formatter.format(Type.INTEGER.valueOf(42))));
  }

  /** A map's storage is read as the map of its entries. */
  @Test
  public void theRootContextsPrettyPrintFormatterFormatsAMap() throws Exception {
    PrettyPrintValueFormatter formatter = WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start())
        .getBean(PrettyPrintValueFormatter.class);
    Value<?> map = Type.MAP.valueOf(ImmutableDictionary.of("a", Type.STRING.valueOf("x"), "b", Type.DOUBLE.valueOf(1.5d)));
    assertEquals("Map\n    a: \"x\"\n    b: 1.5", SpringSecurityContextHelper.runAs("admin", () -> formatter.format(map)));
  }
}
