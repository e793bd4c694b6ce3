package com.torneno.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.xml.namespace.QName;

import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;

public class TypeServiceTest {

  @Test
  public void theLocatedTypeServiceFindsASystemTypeByQualifiedName() throws Exception {
    WebApp.start();
    TypeService ts = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
    Datatype dt = ts.getTypeByQualifiedName(new QName("http://www.w3.org/2001/XMLSchema", "int"));
    assertEquals(AppianTypeLong.INTEGER, dt.getId());
    assertEquals(AppianTypeLong.LIST_OF_INTEGER, dt.getList());
    assertTrue(dt.isSystemType());
  }
}
