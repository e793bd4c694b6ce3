/*
 * Checks that a new XmlDatatypeImportDriver, built with an empty QName array and the NESTED
 * invocation, gives a PortletHaul for Type.PORTLET that has nothing transported yet.
 */
package com.torneno.type.config.xsd;

import static org.junit.Assert.assertTrue;

import javax.xml.namespace.QName;

import org.junit.Test;

import com.torneno.ix.ImportOperationInvocation;
import com.torneno.ix.Type;
import com.torneno.ix.data.PortletHaul;

public class XmlDatatypeImportDriverTest {

  @Test
  public void theHaulOfThePortletTypeIsAPortletHaul() {
    XmlDatatypeImportDriver driver = new XmlDatatypeImportDriver(new QName[0], null, null, ImportOperationInvocation.NESTED);
    // The haul's type comes from the Type argument, so no cast is written; a haul of another class
    // would throw ClassCastException at this assignment.
    PortletHaul haul = driver.get(Type.PORTLET);
    assertTrue(haul.getTransported().isEmpty());
  }
}
