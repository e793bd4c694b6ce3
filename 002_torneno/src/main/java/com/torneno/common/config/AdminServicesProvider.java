/*
 * Hands out suite API services bound to the context returned by the injected administrator context
 * provider. Every accessor asks the provider for a context on each call and passes it to a
 * ServiceLocator lookup. Nothing is cached here, so each call returns whatever the locator gives
 * for the context current at that moment.
 */
package com.torneno.common.config;

import com.torneno.ix.binding.BindingService;
import com.torneno.ix.binding.BindingServiceManager;
import com.torneno.services.spring.AdministratorServiceContextProvider;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.suiteapi.personalization.UserService;
import com.torneno.suiteapi.portal.GlobalizationService;
import com.torneno.suiteapi.type.TypeService;

/**
 * The services provided here always use an administrator context.
 */
public class AdminServicesProvider {

  /**
   * This is the only state. One provider is shared by every accessor and is set once in the
   * constructor.
   */
  private final AdministratorServiceContextProvider administratorServiceContextProvider;

  public AdminServicesProvider(AdministratorServiceContextProvider administratorServiceContextProvider) {
    this.administratorServiceContextProvider = administratorServiceContextProvider;
  }

  public GroupService groupService() {
    return ServiceLocator.getGroupService(administratorServiceContextProvider.get());
  }

  /**
   * Unlike the other accessors, this one builds a new BindingServiceManager on every call from the
   * locator's service manager and the administrator context. It then asks that manager for the
   * binding service named "group".
   */
  public BindingService groupBindingService() {
    return new BindingServiceManager(ServiceLocator.getServiceManager(), administratorServiceContextProvider.get()).getBindingService("group");
  }

  public UserService userService() {
    return ServiceLocator.getUserService(administratorServiceContextProvider.get());
  }

  public UserProfileService userProfileService() {
    return ServiceLocator.getUserProfileService(administratorServiceContextProvider.get());
  }

  public ContentService contentService() {
    return ServiceLocator.getContentService(administratorServiceContextProvider.get());
  }

  public TypeService typeService() {
    return ServiceLocator.getTypeService(administratorServiceContextProvider.get());
  }

  public GlobalizationService globalizationService() {
    return ServiceLocator.getGlobalizationService(administratorServiceContextProvider.get());
  }
}
