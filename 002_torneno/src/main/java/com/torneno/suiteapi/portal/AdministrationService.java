/*
 * Declares the service contract for portal administration. It covers registering, reading, paging,
 * searching and changing the state of portlet types, and registering and looking up WSRP producers
 * by id or URL. It also covers notifications about group deletion and user creation, a username
 * update with separate commit and rollback calls, and the site locale, time zone and calendar
 * settings. As an interface it holds only signatures plus one boolean constant per method, named
 * after the method with the suffix $UPDATES. That constant is true for the register, update,
 * notify, set, activate, commit and rollback methods and false for the get, find, validate and
 * reload ones.
 */
package com.torneno.suiteapi.portal;

import com.torneno.kougar.mapper.parameters.UuidParameterConverter;
import com.torneno.kougar.mapper.parameters.annotations.ConvertWith;
import com.torneno.services.ContextSensitiveService;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.DuplicateNameException;
import com.torneno.suiteapi.common.exceptions.InvalidAnonymousUserException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.portal.portlets.wsrp.consumer.DuplicateWSRPProducerURLException;
import com.torneno.suiteapi.portal.portlets.wsrp.consumer.InvalidWSRPProducerException;
import com.torneno.suiteapi.portal.portlets.wsrp.consumer.InvalidWSRPProducerURLException;
import com.torneno.suiteapi.portal.portlets.wsrp.consumer.PersistedWSRPProducer;

/**
 * AdministrationService
 * 
 * This API has been marked as deprecated.
 */
@Deprecated
public interface AdministrationService extends ContextSensitiveService {

    /**
     * Each constant is tied to its method only by sharing the method's name before $UPDATES, so
     * renaming a method without renaming its constant breaks that pairing.
     */
    public static final boolean registerPortletType$UPDATES = true;

    @Deprecated
    public void registerPortletType(PortletType portletTypeInfo);

    public static final boolean registerPortletTypes$UPDATES = true;

    @Deprecated
    public void registerPortletTypes(PortletType[] portletTypeInfo);

    public static final boolean getPortletType$UPDATES = false;

    @Deprecated
    public PortletType getPortletType(String uid) throws InvalidPortletTypeDefinitionException;

    public static final boolean getPortletTypes$UPDATES = false;

    @Deprecated
    public PortletType[] getPortletTypes();

    public static final boolean getPortletTypesPaging$UPDATES = false;

    @Deprecated
    public ResultPage getPortletTypesPaging(int startIndex, int batchSize, Integer sortField, Integer sortOrder);

    public static final boolean getMultiplePortletTypes$UPDATES = false;

    @Deprecated
    public PortletType[] getMultiplePortletTypes(String[] uids) throws NullPointerException, InvalidPortletTypeDefinitionException;

    public static final boolean findPortletTypes$UPDATES = false;

    @Deprecated
    public PortletType[] findPortletTypes(String token, String state) throws NullPointerException, InvalidPortletTypeStateFilterException;

    public static final boolean findPortletTypesPaging$UPDATES = false;

    @Deprecated
    public ResultPage findPortletTypesPaging(String token, String state, int startIndex, int batchSize, Integer sortField, Integer sortOrder)
            throws NullPointerException, InvalidPortletTypeStateFilterException;

    public static final boolean updatePortletTypeState$UPDATES = true;

    @Deprecated
    public void updatePortletTypeState(String uid, String state) throws NullPointerException, InvalidPortletTypeDefinitionException, InvalidPortletTypeStateException;

    public static final boolean updatePortletTypesState$UPDATES = true;

    @Deprecated
    public void updatePortletTypesState(String[] uids, String state) throws NullPointerException, InvalidPortletTypeDefinitionException, InvalidPortletTypeStateException;

    public static final boolean registerWSRPProducer$UPDATES = true;

    @Deprecated
    public java.lang.Long registerWSRPProducer(PersistedWSRPProducer producer) throws DuplicateWSRPProducerURLException, InvalidWSRPProducerException,
            NullPointerException;

    public static final boolean getWSRPProducersPaging$UPDATES = false;

    @Deprecated
    public ResultPage getWSRPProducersPaging(int startRow, int range, Integer sortField, Integer sortOrder);

    public static final boolean getWSRPProducer$UPDATES = false;

    @Deprecated
    public PersistedWSRPProducer getWSRPProducer(Long id) throws InvalidWSRPProducerException, NullPointerException;

    public static final boolean getWSRPProducers$UPDATES = false;

    @Deprecated
    public PersistedWSRPProducer[] getWSRPProducers(Long[] ids) throws InvalidWSRPProducerException, NullPointerException;

    public static final boolean getWSRPProducerFromURL$UPDATES = false;

    @Deprecated
    public PersistedWSRPProducer getWSRPProducerFromURL(String wsrpProducerURL) throws InvalidWSRPProducerURLException, NullPointerException;

    public static final boolean notifyGroupDeletion$UPDATES = true;

    /**
     * Single-id form of notifyGroupsDeletion; unlike most methods here, both forms are not marked
     * deprecated and both declare PrivilegeException.
     */
    public void notifyGroupDeletion(Long groupId) throws NullPointerException, PrivilegeException;

    public static final boolean notifyGroupsDeletion$UPDATES = true;

    public void notifyGroupsDeletion(Long[] ids) throws PrivilegeException, NullPointerException;

    public static final boolean setAdministratorGroup$UPDATES = true;

    public void setAdministratorGroup(Long groupId) throws NullPointerException;

    public static final boolean activateUserSession$UPDATES = true;

    @Deprecated
    public Void activateUserSession(Long[] from, Long[] to) throws InvalidAnonymousUserException, InvalidUserException, NullPointerException;

    public static final boolean notifyUserCreation$UPDATES = true;

    @Deprecated
    public void notifyUserCreation(String username) throws NullPointerException;

    public static final boolean notifyUsersCreation$UPDATES = true;

    /**
     * Array form of notifyUserCreation; only the single-name form is marked deprecated.
     */
    public void notifyUsersCreation(String[] usernames) throws NullPointerException;

    public static final boolean getApplicationName$UPDATES = false;

    @Deprecated
    public String getApplicationName();

    public static final boolean getWorkspace$UPDATES = false;

    @Deprecated
    public String[] getWorkspace();

    public static final boolean validateGroupMembership$UPDATES = false;

    @Deprecated
    public boolean validateGroupMembership(Long[] groupIds, Long[] userIds) throws InvalidAnonymousUserException, InvalidUserException;

    public static final boolean updateUsernames$UPDATES = true;

    @Deprecated
    public void updateUsernames(String[] oldNames, String[] newNames, long revisionCount) throws IllegalArgumentException, PrivilegeException,
            DuplicateNameException;

    public static final boolean commitUpdateUsernames$UPDATES = true;

    @Deprecated
    public void commitUpdateUsernames();

    public static final boolean rollbackUpdateUsernames$UPDATES = true;

    @Deprecated
    public void rollbackUpdateUsernames();

    public static final boolean reloadProperties$UPDATES = false;

    @Deprecated
    public void reloadProperties();

    public static final boolean validate$UPDATES = false;

    @Deprecated
    public String validate();

    public static final boolean getSiteLocaleSettings$UPDATES = false;

    /**
     * Here the getter is not deprecated, while GlobalizationService deprecates its own
     * getSiteLocaleSettings and offers getSiteLocaleSettingsClone beside it.
     */
    public SiteLocaleSettings getSiteLocaleSettings();

    public static final boolean setSiteLocaleSettings$UPDATES = true;

    /**
     * Only this site-settings setter declares PrivilegeException; the time zone and calendar
     * setters below declare no checked exceptions.
     */
    public void setSiteLocaleSettings(SiteLocaleSettings siteLocale) throws PrivilegeException;

    public static final boolean getSiteTimeZoneSettings$UPDATES = false;

    public SiteTimeZoneSettings getSiteTimeZoneSettings();

    public static final boolean setSiteTimeZoneSettings$UPDATES = true;

    public void setSiteTimeZoneSettings(SiteTimeZoneSettings timeZoneSettings);

    public static final boolean getSiteCalendarSettings$UPDATES = false;

    public SiteCalendarSettings getSiteCalendarSettings();

    public static final boolean setSiteCalendarSettings$UPDATES = true;

    public void setSiteCalendarSettings(SiteCalendarSettings siteCalendarSettings);

    public static final boolean getSystemPageId$UPDATES = false;

    /**
     * The uuid string parameter carries a ConvertWith annotation naming UuidParameterConverter,
     * and the page id comes back as a boxed Long.
     */
    public java.lang.Long getSystemPageId(@ConvertWith(UuidParameterConverter.class) String systemPageUuid);

}
