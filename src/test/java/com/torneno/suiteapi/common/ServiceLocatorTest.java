package com.torneno.suiteapi.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.personalization.User;

public class ServiceLocatorTest {

  @Test
  public void theLocatorHandsOutTheEngineServicesByNameAndTheyKeepWhatTheyAreGiven() throws Exception {
    WebApp.start();
    ServiceContext admin = ServiceLocator.getAdministratorServiceContext();
    User user = new User();
    user.setUsername("locator.test");
    user.setFirstName("Ada");
    user.setLastName("Byron");
    ServiceLocator.getUserService(admin).createUser(user);
    assertEquals("Byron", ServiceLocator.getUserProfileService(admin).getUser("locator.test").getLastName());
  }
}
