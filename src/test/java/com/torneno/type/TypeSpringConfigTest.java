/*
 * Starts the web application and, through the administrator's type service, checks that the XML
 * Schema int type and a system record type are both loaded as system types, with the expected list
 * type and fields.
 */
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

  /**
   * The type service that ServiceLocator hands out finds the engine's own types and the system
   * datatypes that the start imported.
   */
  @Test
  public void theStartImportsTheSystemDatatypes() throws Exception {
    WebApp.start();
    TypeService ts = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
    // The XML Schema int resolves to the engine's integer type id, and getList on it gives the
    // matching list-of-integer id.
    Datatype integer = ts.getTypeByQualifiedName(new QName("http://www.w3.org/2001/XMLSchema", "int"));
    assertEquals(AppianTypeLong.INTEGER, integer.getId());
    assertEquals(AppianTypeLong.LIST_OF_INTEGER, integer.getList());
    assertTrue(integer.isSystemType());
    Datatype dt = ts.getTypeByQualifiedName(new QName("http://www.appian.com/ae/types/2009", "LabelValue"));
    assertTrue(dt.isSystemType());
    assertEquals(2, dt.getInstanceProperties().length);
    assertEquals("label", dt.getInstanceProperties()[0].getName());
  }
}
