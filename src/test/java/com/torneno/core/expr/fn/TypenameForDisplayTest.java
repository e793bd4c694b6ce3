package com.torneno.core.expr.fn;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.torneno.WebApp;
import com.torneno.core.expr.fn.info.TypenameForDisplay;
import com.torneno.core.expr.portable.Type;

public class TypenameForDisplayTest {

  @Test
  public void rootContextNamesSystemTypesAndListsForDisplay() throws Exception {
    WebApplicationContext root = WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start());
    TypenameForDisplay names = root.getBean(TypenameForDisplay.class);

    assertEquals("Number (Integer)", names.typeToString(Type.INTEGER.getTypeId().intValue(), Locale.US));
    assertEquals("List of Text", names.typeToString(Type.LIST_OF_STRING.getTypeId().intValue(), Locale.US));
  }
}
