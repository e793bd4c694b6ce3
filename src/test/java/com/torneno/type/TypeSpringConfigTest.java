package com.torneno.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.xml.namespace.QName;

import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;

public class TypeSpringConfigTest {

  @Test
  public void theStartImportsTheSystemDatatypes() throws Exception {
    WebApp.start();
    TypeService ts = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
    Datatype dt = ts.getTypeByQualifiedName(new QName("http://www.appian.com/ae/types/2009", "LabelValue"));
    assertTrue(dt.isSystemType());
    assertEquals(2, dt.getInstanceProperties().length);
    assertEquals("label", dt.getInstanceProperties()[0].getName());
  }
}
