/*
 * Base service context that holds a user's security details, i18n settings, free-form attributes
 * and a cache of service objects. User details come from the Spring security principal when its
 * name matches this context's user. Otherwise they are rebuilt from immutable credentials, fetched
 * through the extended group service on every call. An optional grantor user, kept unless it
 * equals the user, supplies extra roles. Engine credentials for a service connection depend on
 * what the connection asks to receive; the two reduced forms are built once and then reused.
 */
package com.torneno.services;

import com.appian.komodo.api.EngineCredentials;
import com.torneno.ag.ExtendedGroupService;
import com.torneno.common.I18nUtils;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.core.expr.portable.common.SessionImpl;
import com.torneno.kougar.services.ServiceConnection;
import com.torneno.security.auth.SecurityContext;
import com.torneno.security.auth.SecurityContextProviderServiceContextImpl;
import com.torneno.security.authz.ActionNameResolverImpl;
import com.torneno.security.authz.AppianAuthorizationProvider;
import com.torneno.security.authz.AuthorizationMethodInterceptor;
import com.torneno.security.authz.AuthorizationProvider;
import com.torneno.suiteapi.common.Credentials;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.SimpleEngineCredentials;
import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.suiteapi.security.auth.AppianUserDetails;
import com.torneno.suiteapi.security.auth.AppianUserDetailsService;
import com.torneno.type.refs.GroupRef;
import com.torneno.type.refs.UserRef;

import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.aopalliance.intercept.MethodInterceptor;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

public abstract class AbstractServiceContext implements KougarServiceContext, SecurityContext, AuthorizationInterceptorProvider {
  /**
   * Attributes and cached services live in separate maps, so clearing the service cache never
   * drops attributes.
   */
  private final ConcurrentHashMap<String, Object> attributes = new ConcurrentHashMap<String, Object>();
  private final ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<String, Object>();

  /**
   * Every new context starts with this provider until setAuthorizationProvider replaces it.
   */
  private AuthorizationProvider authzProvider = new AppianAuthorizationProvider();
  private Locale locale;
  private TimeZone timeZone;
  private String calendarID;

  private String grantorName = null; // name of grantor user

  /**
   * Built on first need by getEngineCredentials and then reused; nothing here resets them.
   */
  private SimpleEngineCredentials simpleEngineCredentials;
  private SimpleEngineCredentials simpleEngineCredentialsWithUuid;

  /**
   * This is the constructor used by extensions of this class.
   */
  protected AbstractServiceContext() {
  }

  /**
   * This constructor is used by extensions of this class.
   * @param username
   * @param grantorUsername
   */
  protected AbstractServiceContext(String username, String grantorUsername) {
    // Only a non-null username equal to the grantor suppresses the grantor. ("alice", "alice")
    // leaves grantorName null, ("alice", "bob") stores "bob", and (null, "bob") also stores "bob".
    if (username != null && username.equals(grantorUsername)) {
      // a user is allowed to grant to themselves; treat this as though no grantor user was passed
    } else {
      grantorName = grantorUsername;
    }
  }

  protected AbstractServiceContext(ServiceContext sc, String grantorUsername) {
    // Delegating to the username constructor applies the same self-grant rule before the i18n
    // settings are copied from the source context.
    this(sc.getIdentity().getIdentity(), grantorUsername);

    // handle i18n settings
    this.locale = sc.getLocale();
    this.timeZone = sc.getTimeZone();
    this.calendarID = sc.getCalendarID();
  }

  public AuthorizationProvider getAuthorizationProvider() {
    return authzProvider;
  }

  public void setAuthorizationProvider(AuthorizationProvider authzProvider) {
    this.authzProvider = authzProvider;
    // Clearing the cache ensures that no service cached under the previous provider is handed out
    // afterwards.
    cache.clear();
  }


  @Override
  public MethodInterceptor getAuthorizationInterceptor(String actionTargetName, Class<?> targetInterface){
    // A fresh interceptor is built on each call, bound to whichever provider is current at that
    // moment.
    return new AuthorizationMethodInterceptor(authzProvider, new SecurityContextProviderServiceContextImpl(this), actionTargetName, new ActionNameResolverImpl(targetInterface));
  }

  /**
   * Look up the AppianUserDetails from Spring if it exists.
   */
  private AppianUserDetails getAppianUserDetailsFromSpringContext(String username) {
    Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
    // The principal is used only when its name equals the requested username. A null username
    // never matches, so the caller falls back to building details from credentials.
    if (authentication != null
        && authentication.getPrincipal() instanceof AppianUserDetails
        && authentication.getName().equals(username)) {
      return (AppianUserDetails) authentication.getPrincipal();
    }
    return null;
  }

  /**
   * Create AppianUserDetails from the identity and user type of a Credentials.
   */
  private AppianUserDetails newAppianUserDetails(Credentials c) {
    UserProfile userProfile = new UserProfile();
    userProfile.setUsername(c.getIdentity());
    // Only the identity and user type are carried over; the details service fills in the rest from
    // this profile.
    userProfile.setUserTypeId((long) c.getUserType());

    AppianUserDetailsService userDetailsService = new AppianUserDetailsService(false);
    return userDetailsService.getUserDetails(userProfile);
  }

  private AppianUserDetails getAppianUserDetails() {
    // Nothing is memoized, so each getter below that relies on user details repeats this lookup.
    AppianUserDetails userDetails = getAppianUserDetailsFromSpringContext(this.getName());
    if (userDetails == null) {
      userDetails = newAppianUserDetails(getImmutableCredentials(this));
    }
    return userDetails;
  }

  private AppianUserDetails getGrantorAppianUserDetails() {
    AppianUserDetails grantorUd = getAppianUserDetailsFromSpringContext(grantorName);
    if (grantorUd == null) {
      grantorUd = newAppianUserDetails(getImmutableCredentials(grantorName));
    }
    return grantorUd;
  }

  @Override
  public String getName() {
    // Returns null instead of failing when no identity is set.
    return getIdentity() == null ? null : getIdentity().getIdentity();
  }

  @Override
  public UserRef getUserRef() {
    return getAppianUserDetails().getUserRef();
  }

  public boolean isUserRefNull() {
    return getAppianUserDetails().isUserRefNull();
  }

  @Override
  public String getUserUuid() {
    return getAppianUserDetails().getUserUuid();
  }

  @Override
  public Set<String> getMemberGroupUuids() {
    return getAppianUserDetails().getMemberGroupUuids();
  }

  @Override
  public Set<GroupRef> getMemberGroupRefs() {
    return getAppianUserDetails().getMemberGroupRefs();
  }

  public Set<String> getRoles() {
    return getAppianUserDetails().getRoles();
  }

  public boolean isAuthenticatedByAppianInternalProvider() {
    return getAppianUserDetails().isAuthenticatedByAppianInternalProvider();
  }

  public boolean isLoggedInThroughSaml() {
    return getAppianUserDetails().isLoggedInThroughSaml();
  }

  @Override
  public boolean isSysAdmin() {
    // Checks the user type on the group service's cached credentials rather than on the user
    // details used by the other getters.
    return getCredentials().getUserType() == UserProfile.USER_TYPE_SYS_ADMIN.intValue();
  }

  public String getGrantorName() {
    return grantorName;
  }

  public Set<String> getGrantorRoles() {
    // Yields null, not an empty set, when there is no grantor; callers must check before
    // iterating.
    return grantorName != null ? getGrantorAppianUserDetails().getRoles() : null;
  }

  /**
   * Caches an object in this context under the given name; a null service removes the entry.
   */
  @Override
  public void addService(String serviceName, Object service) {
    if (service != null) {
      cache.put(serviceName, service);
    } else {
      cache.remove(serviceName);
    }
  }

  /**
   * Returns the object cached in this context under the given name.
   */
  @Override
  public Object getService(String serviceName) {
    return cache.get(serviceName);
  }

  /**
   * Removes the object cached in this context under the given name.
   */
  @Override
  public void removeService(String serviceName) {
    cache.remove(serviceName);
  }

  /**
   * Allows attributes to be set against the Service Context; a null value removes the attribute.
   */
  @Override
  public void setAttribute(String key, Object o) {
    if (o != null) {
      attributes.put(key, o);
    }
    else {
      attributes.remove(key);
    }
  }

  @Override
  public Object getAttribute(String key) {
    return attributes.get(key);
  }

  @Override
  public Object removeAttribute(String key) {
    return attributes.remove(key);
  }

  @Override
  public Locale getLocale() {
    return locale;
  }

  @Override
  public void setLocale(Locale locale) {
    this.locale = locale;
  }

  @Override
  public boolean isRtl() {
    // Passes the locale as stored, which stays null until it is set by a constructor or setLocale.
    return I18nUtils.isRtl(locale);
  }

  @Override
  public Locale getOverrideLocale() {
    // The override locale is the same field as the regular locale, so setLocale changes both.
    return locale;
  }

  @Override
  public boolean isAdsSuperUser() {
    return getAppianUserDetails().isAdsSuperUser();
  }

  @Override
  public TimeZone getTimeZone() {
    return timeZone;
  }

  @Override
  public void setTimeZone(TimeZone timeZone) {
    this.timeZone = timeZone;
  }

  @Override
  public String getCalendarID() {
    return calendarID;
  }

  @Override
  public void setCalendarID(String calendarId) {
    this.calendarID = calendarId;
  }

  @Override
  public EngineCredentials getEngineCredentials(ServiceConnection svcConn) {

    // Connections that take no credentials get a username-only object. Those that take credentials
    // without group membership get username, uuid and local group id. All others get the full
    // credentials from the group service.
    if (!svcConn.isSendCredentials()) {
      if (simpleEngineCredentials != null) {
        return simpleEngineCredentials;
      }
      // Uses an empty uuid and Integer.MIN_VALUE for the group id, the same value used below when
      // the credentials carry no local group id.
      simpleEngineCredentials = new SimpleEngineCredentials(this.getIdentity().getIdentity(), "", Integer.MIN_VALUE);
      return simpleEngineCredentials;

    } else if (!svcConn.isSendGroupMembership()) {
      if (simpleEngineCredentialsWithUuid != null) {
        return simpleEngineCredentialsWithUuid;
      }
      Credentials credentials = getCredentials();
      String username = credentials.getIdentity();
      String uuid = credentials.getUserUuid();
      Integer userGroupsLocalId = credentials.getUserGroupsLocalId();
      // Guards the unboxing, since a null Integer would throw when converted to int.
      int userGroupsLocalIdAsInt = userGroupsLocalId != null ? userGroupsLocalId : Integer.MIN_VALUE;

      simpleEngineCredentialsWithUuid = new SimpleEngineCredentials(username, uuid, userGroupsLocalIdAsInt);
      return simpleEngineCredentialsWithUuid;
    }
    // The full credentials are not stored here; each call asks the group service again.
    return getCredentials();
  }

  public Session getAppianSession() {
    // Builds a new session on each call from the current locale and time zone, so later setter
    // calls do not change sessions already handed out.
    return new SessionImpl(getLocale(), getTimeZone());
   }

  private final Credentials getCredentials() {
    return ServiceLocator.getGroupService(this).getCachedCredentials();
  }

  /**
   * Looks up the cached immutable Credentials through the extended group service.
   */
  private Credentials getImmutableCredentials(ServiceContext sc){
    final String perscalizationExtendedGroupServiceName = "personalization-extended-group-service";
    // The service looked up under this name is assumed to be an ExtendedGroupService; any other
    // type fails with a ClassCastException.
    return ((ExtendedGroupService) ServiceLocator.getService(sc, perscalizationExtendedGroupServiceName)).getCachedImmutableCredentials();
  }

  private Credentials getImmutableCredentials(String username){
    // The grantor's credentials are read through a separate context created for the grantor
    // username, not through this context.
    final ServiceContext sc = ServiceContextFactory.getServiceContext(username);
    return getImmutableCredentials(sc);
  }

  @Override
  public String toString() {
    final String username = getIdentity() == null ? null : getIdentity().getIdentity();
    // For user "alice" with no grantor, this prints the class's simple name followed by "[alice :
    // null]".
    return getClass().getSimpleName() + String.format("[%s : %s]", username, grantorName);
  }

}
