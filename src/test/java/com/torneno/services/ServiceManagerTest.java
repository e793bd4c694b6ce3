/*
 * Checks that a ServiceManager built from one configuration, with ArrayList as the implementation
 * and List as the interface, hands back that implementation when acquire gets a null service
 * context.
 */
package com.torneno.services;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ServiceManagerTest {

  @Test
  public void aServiceAcquiredWithoutAServiceContextIsTheImplementationItself() throws Exception {
    ServiceManager manager = new ServiceManager(Collections.singletonList(new ServiceConfiguration("list-service",
        ArrayList.class.getName(), List.class.getName(), null, null, false, Collections.<ServiceParameter>emptyList(),
        Collections.<ServiceProperty>emptyList())));
    // getClass is compared exactly, so a proxy or subclass wrapped around the ArrayList would fail
    // here.
    assertEquals(ArrayList.class, manager.acquire("list-service", null).getClass());
  }
}
