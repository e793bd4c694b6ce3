/*
 * Looks up the PagingInfo type id through the type service and builds a TypedValue of that type
 * from positional values. It then converts the value into the PagingInfo JAXB bean with the root
 * context's JaxbConverterWrapper and checks every field, including the nested sort entry.
 */
package com.torneno.common.xml;

import static org.junit.Assert.assertEquals;

import javax.servlet.ServletContext;
import javax.xml.namespace.QName;

import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.torneno.WebApp;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;

public class JaxbSpringConfigTest {

  @Test
  public void theRootContextsWrapperTurnsAPagingInfoValueIntoItsJaxbBean() throws Exception {
    ServletContext sc = WebApp.start();
    WebApplicationContext root = WebApplicationContextUtils.getRequiredWebApplicationContext(sc);
    TypeService ts = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
    // The type id is looked up by qualified name rather than fixed, so the test follows whatever
    // id the type service assigns.
    Long pagingInfo = ts.getTypeByQualifiedName(new QName("http://www.appian.com/ae/types/2009", "PagingInfo")).getId();

    // a!pagingInfo(startIndex: 21, batchSize: 20, sort: a!sortInfo(field: "name", ascending: false))
    Object[] sort = {"name", 0L};
    // Fields are positional: startIndex 21, batchSize 20, then an array of sort values, each
    // [field, ascending]; the 0L becomes ascending false, as the last assertion checks.
    TypedValue value = new TypedValue(pagingInfo, new Object[] {21L, 20L, new Object[] {sort}});
    PagingInfo bean = root.getBean(JaxbConverterWrapper.class).toObject(value, PagingInfo.class, ts);
    assertEquals(21, bean.getStartIndex());
    assertEquals(20, bean.getBatchSize());
    assertEquals("name", bean.getSort().get(0).getField());
    assertEquals(false, bean.getSort().get(0).isAscending());
  }
}
