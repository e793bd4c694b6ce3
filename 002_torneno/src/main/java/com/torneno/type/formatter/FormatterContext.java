/*
 * Bundles the group, user, content and group type services with a locale, session, text resource
 * bundle and typed options. Locale and time zone are read from the ServiceContext in the
 * constructor. The session and resource bundle are built from them there once, and afterwards
 * every field is only returned by getters.
 */
package com.torneno.type.formatter;

import com.torneno.core.expr.portable.common.Session;
import com.torneno.core.expr.portable.common.SessionImpl;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.GroupTypeService;
import com.torneno.suiteapi.personalization.UserService;

import java.util.Locale;
import java.util.ResourceBundle;

public class FormatterContext<TOptions> {
  /**
   * Base name of the localized message bundle, loaded for the context's locale.
   */
  private static final String TEXT_BUNDLE = "text.java.com.torneno.type.formatter.PrettyPrintValueFormatter";

  private final ServiceContext serviceContext;
  private final GroupService groupService;
  private final UserService userService;
  private final ContentService contentService;
  private final Session session;
  private final Locale locale;
  private final ResourceBundle resourceBundle;
  private final GroupTypeService groupTypeService;
  /**
   * Generic, so the options type is chosen by whoever constructs the context.
   */
  private final TOptions options;

  public FormatterContext(ServiceContext serviceContext, GroupService groupService, UserService userService,
                         ContentService contentService, GroupTypeService groupTypeService, TOptions options) {
    this.serviceContext = serviceContext;
    this.groupService = groupService;
    this.userService = userService;
    this.contentService = contentService;
    // Session and locale both read the ServiceContext's locale, and the session also takes its
    // time zone.
    this.session = new SessionImpl(serviceContext.getLocale(), serviceContext.getTimeZone());
    this.locale = serviceContext.getLocale();
    this.groupTypeService = groupTypeService;
    this.options = options;
    // Loaded after the locale field is set because it needs it. ResourceBundle.getBundle throws
    // MissingResourceException when no bundle with this base name is found, which makes
    // construction fail.
    this.resourceBundle = ResourceBundle.getBundle(TEXT_BUNDLE, locale);
  }

  public ServiceContext getServiceContext() {
    return serviceContext;
  }

  public GroupService getGroupService() {
    return groupService;
  }

  public GroupTypeService getGroupTypeService() {
    return groupTypeService;
  }

  public UserService getUserService() {
    return userService;
  }

  public ContentService getContentService() {
    return contentService;
  }

  public Session getSession() {
    return session;
  }

  public Locale getLocale() {
    return locale;
  }

  public ResourceBundle getResourceBundle() {
    return resourceBundle;
  }

  public TOptions getOptions() {
    return options;
  }
}
