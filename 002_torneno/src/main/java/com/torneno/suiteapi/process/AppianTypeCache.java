/*
 * Keeps a two-level map from an Integer type key to an inner map of object ids (Long or String)
 * and their display names, built up while an object model is assembled and named later by calling
 * services. Callers first register ids through addAppianType, addAppianTypes or
 * addAppianTypeOrTypes, which store each id with a null name. populate then asks the user, group,
 * content, forum, process and other services, mostly through PopulationStrategy implementations
 * run by populateFromStrategy, and writes the returned names back into the same inner maps. Result
 * codes below 1 from several of these lookups set a shared flag, which populate turns into an
 * Errors entry. Names are read back through the getDisplayName and getDisplayNames overloads,
 * getAllDisplayNames, getMap and getFullMap, or written out by toXML, so populate must run after
 * the ids are added for any names to be present.
 */
package com.torneno.suiteapi.process;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.process.design.validation.Errors;
import com.torneno.record.domain.RecordTypeManager;
import com.torneno.record.domain.RecordTypeSummary;
import com.torneno.record.persistence.RecordTypeView;
import com.torneno.services.ServiceContext;
import com.torneno.sites.Site;
import com.torneno.sites.backend.SiteService;
import com.torneno.suiteapi.collaboration.Community;
import com.torneno.suiteapi.collaboration.CommunityService;
import com.torneno.suiteapi.collaboration.Document;
import com.torneno.suiteapi.collaboration.DocumentService;
import com.torneno.suiteapi.collaboration.Folder;
import com.torneno.suiteapi.collaboration.FolderService;
import com.torneno.suiteapi.collaboration.KnowledgeCenter;
import com.torneno.suiteapi.collaboration.KnowledgeCenterService;
import com.torneno.suiteapi.common.JSONCacheable;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.LocaleString;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.SimpleValueMap;
import com.torneno.suiteapi.common.XMLable;
import com.torneno.suiteapi.common.exceptions.InvalidDataFormatException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.exceptions.InvalidTypeMaskException;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.Forum;
import com.torneno.suiteapi.forums.Message;
import com.torneno.suiteapi.forums.ThreadSummary;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.GroupType;
import com.torneno.suiteapi.personalization.GroupTypeService;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserService;
import com.torneno.suiteapi.portal.Page;
import com.torneno.suiteapi.portal.PageService;
import com.torneno.suiteapi.process.events.Event;
import com.torneno.suiteapi.rules.Constant;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.tempo.rdbms.Feed;
import com.torneno.tempo.rdbms.FeedService;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.external.config.DataStoreConfigRepository;
import com.torneno.type.external.config.PersistedEntity;
import com.torneno.type.external.config.content.DataStoreConfigRepositoryContentImpl;
import com.torneno.type.model.DatatypeModelRepositoryProvider;
import com.torneno.type.model.DatatypeModelRepositoryProviderImpl;
import com.torneno.type.util.DatatypeUtils;
import com.torneno.type.value.Facade;
import com.torneno.type.value.TvFacade;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Class used to hold a cache of Appian IDs (Users, Groups, Folders,
 * Documents, ...) together with their display names. As the object model is
 * populated, all references to Appian objects should be added here.
 */

public class AppianTypeCache implements JSONCacheable, XMLable, Serializable {

    /**
     * Always returns null; no set of hidden attributes is supplied to JSONCacheable callers.
     */
    @Override
    public HashSet getHiddenAttributes() {
        return null;
    }

    /**
     * Builds the XML in a fresh builder through the buffer overload and returns it, so both forms
     * produce identical text.
     */
    @Override
    public String toXML() {
      StringBuilder b = new StringBuilder();
      toXML(b);
      return b.toString();
    }

    /**
     * Writes one element per type key in the cache, named by the numeric key, holding a pair
     * element for each id whose display name is set. For example, a cache holding key 4 with id
     * "user1" named "First Last" yields <appian-types><4><pair id="user1" name="First
     * Last"/></4></appian-types>. Ids that are registered but not yet named are left out, so
     * output taken before populate holds only empty type elements.
     */
    @Override
    public void toXML(StringBuilder buffer_) {
      buffer_.append("<appian-types>");
      Integer[] popTypes = getPopulatedTypes();
      if (popTypes != null) {
        int numPopTypes = popTypes.length;
        for (int i=0; i < numPopTypes; i++) {
          Integer nextKey = popTypes[i];
          if (nextKey != null) {
            Map map = getMap(nextKey);
            if (map != null) {
              buffer_.append('<').append(nextKey).append('>');
              // Keys are written with String.valueOf, so Long and String ids under one type come
              // out in the same form.
              Set ids = map.keySet();
              Iterator iids = ids.iterator();
              while (iids.hasNext()) {
                Object k = iids.next();
                Object v = map.get(k);
                // A null value means the id was added but no name has been fetched or found; such
                // ids are omitted rather than written with an empty name.
                if (v != null) {
                  buffer_.append("<pair id=\"").append(String.valueOf(k)).append("\" name=\"");
                  // '&' is escaped first so that the entities added by the later replacements are
                  // not escaped a second time. For example, a<b&c becomes a&lt;b&amp;c.
                  String escapedString = StringUtils.replace(String.valueOf(v), "&", "&amp;");
                  escapedString = StringUtils.replace(escapedString, "<", "&lt;");
                  escapedString = StringUtils.replace(escapedString, ">", "&gt;");
                  escapedString = StringUtils.replace(escapedString, "\"", "&quot;");
                  buffer_.append(escapedString).append("\"/>");
                }
              }
              buffer_.append("</").append(nextKey).append('>');
            }
          }
        }
      }
      buffer_.append("</appian-types>");
    }

    /** The key used to reference users in the mapping */
    public static final Integer AT_USERS = new Integer(4);
    /** The key used to reference groups in the mapping */
    public static final Integer AT_GROUPS = new Integer(5);
    /** The key used to reference folders in the mapping */
    public static final Integer AT_FOLDERS = new Integer(12);
    /** The key used to reference documents in the mapping */
    public static final Integer AT_DOCS = new Integer(13);
    /** The key used to reference portal pages in the mapping */
    public static final Integer AT_PAGES = new Integer(15);
    /** The key used to reference forums in the mapping */
    public static final Integer AT_FORUMS = new Integer(16);
    /** The key used to reference discussion threads in the mapping */
    public static final Integer AT_THREADS = new Integer(17);
    /** The key used to reference messages in the mapping */
    public static final Integer AT_MESSAGES = new Integer(18);
    /** The key used to reference knowledge centers in the mapping */
    public static final Integer AT_KCS = new Integer(19);
    /** The key used to reference content in the mapping */
    public static final Integer AT_CONTENT = new Integer(37);
    /** The key used to reference Constants in the mapping */
    public static final Integer AT_CONTENT_CONSTANT = new Integer(40);
    /** The key used to reference email addresses in the mapping */
    public static final Integer AT_EMAIL_ADDRESSES = new Integer(34);
    /** The key used to reference process models in the mapping */
    public static final Integer AT_PROCESS_MODELS = new Integer(23);
    /** The key used to reference processes in the mapping */
    public static final Integer AT_PROCESSES = new Integer(22);
    /** The key used to reference collaboration communities in the mapping */
    public static final Integer AT_COMMUNITIES = new Integer(20);
    /** The key used to reference process modeling events in the mapping */
    public static final Integer AT_EVENTS = new Integer(33);

    /** The key used to reference process model folders in the mapping */
    public static final Integer AT_PROCESSMODEL_FOLDER = new Integer(200);

    private static final String LOG_NAME = AppianTypeCache.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);

    /** The appian type and ID mapping. */
    private final SimpleValueMap _appianTypes = new SimpleValueMap();

    /**
     * Set to true by checkForInvalids when a lookup reports a result code below 1, and cleared at
     * the start of each populate call. After populate it therefore describes that run only;
     * nothing else resets it.
     */
    private boolean _invalidReferences = false;

    /**
     * Reflects the most recent populate call, and is false before the first one.
     */
    public boolean getInvalidReferences() {
      return _invalidReferences;
    }

    /**
     * Registers each non-null id under type_ with a null display name, creating the inner map on
     * first use. A null array is ignored, but an empty array still creates an empty map, so the
     * type shows up in getPopulatedTypes and as an empty element in toXML. Because the id is put
     * with null, re-adding an id that already has a name clears that name until a later populate
     * fetches it again.
     */
    public void addAppianTypes(Integer type_, Long[] ids_) {
        if (ids_ == null) {
            return;
        }
        Map ht;
        ht = (Map)_appianTypes.get(type_);
        if (ht == null) {
            ht = new SimpleValueMap();
            _appianTypes.put(type_, ht);
        }
        int n = ids_.length;
        for (int i = 0; i < n; i++) {
            if (ids_[i] != null) {
                ht.put(ids_[i], null);
            }
        }
    }

    /**
     * Stores a name for a Long id, replacing any earlier one. A null display_ marks the id as
     * unnamed, which is how addAppianType registers ids. Long and String ids are distinct map
     * keys, so an id must later be looked up with the overload of the same type.
     */
    public void setDisplayName(Integer type_, Long id_, String display_) {
        if (id_ == null) {
            return;
        }
        Map ht;
        ht = (Map)_appianTypes.get(type_);
        if (ht == null) {
            ht = new SimpleValueMap();
            _appianTypes.put(type_, ht);
        }
        ht.put(id_, display_);
    }

    /**
     * String-keyed twin of the Long overload, used for user names, email addresses, event
     * persistent ids and other string-keyed types; a null id is ignored.
     */
    public void setDisplayName(Integer type_, String id_, String display_) {
        if (id_ == null) {
            return;
        }
        Map ht;
        ht = (Map)_appianTypes.get(type_);
        if (ht == null) {
            ht = new SimpleValueMap();
            _appianTypes.put(type_, ht);
        }
        ht.put(id_, display_);
    }

    /**
     * Add an Appian Object to the cache.
     */
    public void addAppianType(Integer type_, Long id_) {
        setDisplayName(type_, id_, null);
    }

    /**
     * Same registration as the Long[] overload for string ids, including clearing existing names
     * and creating an empty inner map for an empty array.
     */
    public void addAppianTypes(Integer type_, String[] ids_) {
      if (ids_ == null) {
          return;
      }
      Map ht;
      ht = (Map)_appianTypes.get(type_);
      if (ht == null) {
          ht = new SimpleValueMap();
          _appianTypes.put(type_, ht);
      }
      int n = ids_.length;
      for (int i = 0; i < n; i++) {
          if (ids_[i] != null) {
              ht.put(ids_[i], null);
          }
      }
    }

    /**
     * Add an Appian Object to the cache.
     */
    public void addAppianType(Integer type_, String id_) {
        setDisplayName(type_, id_, null);
    }

    /**
     * Sends a raw typed value to the right registration call by its integer type code. For codes
     * that have a constant, the key used equals the code (37 goes to AT_CONTENT, whose value is
     * 37); the other listed codes are used as keys themselves through Integer.valueOf. Codes not
     * listed are ignored without error. Apart from 11, 27, 28 and 35, the Java class of value_
     * must match the code: String for 4, 33, 34 and 81, and Long for the other codes. Otherwise
     * the cast throws ClassCastException.
     */
    public void addAppianTypeOrTypes(int type_, boolean isMultiple_, Object value_) {
        if (isMultiple_) {
            // With isMultiple_ set, value_ is cast to Object[] before the switch, so it must be an
            // array or null for every code, including ignored ones. A null array passes through
            // toLongArray or toStringArray as null, and addAppianTypes then returns without
            // change.
            Object[] arrayVal = (Object[])value_;
            switch (type_) {
            // Each case converts the element array to the id class its type uses and registers the
            // non-null elements; for example, Long[]{7L, null} under code 12 adds only 7 to
            // AT_FOLDERS.
            case 37:
                addAppianTypes(AT_CONTENT, toLongArray(arrayVal));
                break;
            case 40:
                addAppianTypes(AT_CONTENT_CONSTANT, toLongArray(arrayVal));
                break;
            case 4:
                addAppianTypes(AT_USERS, toStringArray(arrayVal));
                break;
            case 5:
                addAppianTypes(AT_GROUPS, toLongArray(arrayVal));
                break;
            case 12:
                addAppianTypes(AT_FOLDERS, toLongArray(arrayVal));
                break;
            case 13:
                addAppianTypes(AT_DOCS, toLongArray(arrayVal));
                break;
            case 15:
                addAppianTypes(AT_PAGES, toLongArray(arrayVal));
                break;
            case 19:
                addAppianTypes(AT_KCS, toLongArray(arrayVal));
                break;
            case 20:
                addAppianTypes(AT_COMMUNITIES, toLongArray(arrayVal));
                break;
            case 23:
                addAppianTypes(AT_PROCESS_MODELS, toLongArray(arrayVal));
                break;
            case 22:
                addAppianTypes(AT_PROCESSES, toLongArray(arrayVal));
                break;
            case 34:
                addAppianTypes(AT_EMAIL_ADDRESSES, toStringArray(arrayVal));
                break;
            case 33:
                addAppianTypes(AT_EVENTS, toStringArray(arrayVal));
                break;
            case 16:
                addAppianTypes(AT_FORUMS, toLongArray(arrayVal));
                break;
            case 17:
                addAppianTypes(AT_THREADS, toLongArray(arrayVal));
                break;
            case 18:
                addAppianTypes(AT_MESSAGES, toLongArray(arrayVal));
                break;
            case 11:
                // Activity class parameters register their own ids by calling back into this
                // cache, so nested values are added through these same methods.
                ActivityClassParameter[] acps = (ActivityClassParameter[])value_;

                if (acps != null) {
                    int numAcps = acps.length;
                    for (int i = 0; i < numAcps; i++) {
                        acps[i].fillInAppianTypes(this);
                    }
                }

                break;
            case 27:
            case 28:
            case 35:
                // Only arrays of LocalObject are handled; any other value for these codes is
                // skipped. Each element is routed by its own object type in addLocalToTypeCache.
                if (value_ != null && value_ instanceof LocalObject[]) {
                    LocalObject[] objects = (LocalObject[])value_;
                    for (int i = 0; i < objects.length; i++) {
                        addLocalToTypeCache(objects[i]);
                    }
                }

                break;
            case 39:
                addAppianTypes(Integer.valueOf(39), toLongArray(arrayVal));
                break;
            case 260:
                addAppianTypes(Integer.valueOf(260), toLongArray(arrayVal));
                break;
            case 236:
              addAppianTypes(Integer.valueOf(236), toLongArray(arrayVal));
              break;
            case 80:
              addAppianTypes(Integer.valueOf(80), toLongArray(arrayVal));
              break;
            case 41:
              addAppianTypes(Integer.valueOf(41), toLongArray(arrayVal));
              break;
            case 81:
              addAppianTypes(Integer.valueOf(81), toStringArray(arrayVal));
              break;
            case 82:
              addAppianTypes(Integer.valueOf(82), toLongArray(arrayVal));
              break;
            case 86:
              addAppianTypes(Integer.valueOf(86), toLongArray(arrayVal));
              break;
            case 200:
                addAppianTypes(AT_PROCESSMODEL_FOLDER, toLongArray(arrayVal));
                break;
            case 256:
              addAppianTypes(Integer.valueOf(256), toLongArray(arrayVal));
              break;
            case 87:
              addAppianTypes(Integer.valueOf(87), toLongArray(arrayVal));
              break;
            }
        } else {
            // In the single-value branch value_ is cast straight to Long or String. A null value
            // reaches setDisplayName, which ignores null ids, so nothing is added.
            switch (type_) {
            case 37:
                addAppianType(AT_CONTENT, (Long)value_);
                break;
            case 40:
                addAppianType(AT_CONTENT_CONSTANT, (Long)value_);
                break;
            case 4:
                addAppianType(AT_USERS, (String)value_);
                break;
            case 5:
                addAppianType(AT_GROUPS, (Long)value_);
                break;
            case 12:
                addAppianType(AT_FOLDERS, (Long)value_);
                break;
            case 13:
                addAppianType(AT_DOCS, (Long)value_);
                break;
            case 15:
                addAppianType(AT_PAGES, (Long)value_);
                break;
            case 34:
                addAppianType(AT_EMAIL_ADDRESSES, (String)value_);
                break;
            case 23:
                addAppianType(AT_PROCESS_MODELS, (Long)value_);
                break;
            case 20:
                addAppianType(AT_COMMUNITIES, (Long)value_);
                break;
            case 19:
                addAppianType(AT_KCS, (Long)value_);
                break;
            case 33:
                addAppianType(AT_EVENTS, (String)value_);
                break;
            case 16:
                addAppianType(AT_FORUMS, (Long)value_);
                break;
            case 17:
                addAppianType(AT_THREADS, (Long)value_);
                break;
            case 18:
                addAppianType(AT_MESSAGES, (Long)value_);
                break;
            case 39:
                addAppianType(Integer.valueOf(39), (Long)value_);
                break;
            case 260:
              addAppianType(Integer.valueOf(260), (Long)value_);
              break;
            case 250:
              addAppianType(Integer.valueOf(250), (Long)value_);
              break;  
            case 11:
                // Same callback as in the multiple branch; here too value_ must be an
                // ActivityClassParameter array even though isMultiple_ is false.
                ActivityClassParameter[] acps = (ActivityClassParameter[])value_;
                if (acps != null) {
                    int numAcps = acps.length;
                    for (int i = 0; i < numAcps; i++) {
                        acps[i].fillInAppianTypes(this);
                    }
                }

                break;
            case 27:
            case 28:
            case 35:
                // A single LocalObject is cast without an instanceof check, so a non-null value of
                // another class throws ClassCastException. A null value is ignored by
                // addLocalToTypeCache.
                addLocalToTypeCache((LocalObject)value_);
                break;
            case 236:
              addAppianType(Integer.valueOf(236), (Long)value_);
              break;
            case 80:
              addAppianType(Integer.valueOf(80), (Long)value_);
              break;
            case 41:
              addAppianType(Integer.valueOf(41), (Long)value_);
              break;
            case 81:
              addAppianType(Integer.valueOf(81), (String)value_);
              break;
            case 82:
              addAppianType(Integer.valueOf(82), (Long)value_);
              break;
            case 86:
              addAppianType(Integer.valueOf(86), (Long)value_);
              break;
            case 200:
                addAppianType(AT_PROCESSMODEL_FOLDER, (Long)value_);
                break;
            case 256:
              addAppianType(Integer.valueOf(256), (Long)value_);
              break;
            case 87:
              addAppianType(Integer.valueOf(87), (Long)value_);
              break;
            }
        }
    }

    /**
     * Registers a LocalObject under the key for its object type: users and email addresses by
     * string id, and groups, documents and folders by long id. Objects of any other type are not
     * added. getDisplayName(LocalObject, Integer) reads them back with the same mapping.
     */
    private void addLocalToTypeCache(LocalObject lo_) {
        if (lo_ == null) {
            return;
        }

        Integer nType = lo_.getType();

        if (ObjectTypeMapping.TYPE_USER.equals(nType)) {
            addAppianType(AT_USERS, lo_.getStringId());
        } else if (ObjectTypeMapping.TYPE_GROUP.equals(nType)) {
            addAppianType(AT_GROUPS, lo_.getId());
        } else if (ObjectTypeMapping.TYPE_DOCUMENT.equals(nType)) {
            addAppianType(AT_DOCS, lo_.getId());
        } else if (ObjectTypeMapping.TYPE_FOLDER.equals(nType)) {
            addAppianType(AT_FOLDERS, lo_.getId());
        } else if (ObjectTypeMapping.TYPE_EMAIL_ADDRESS.equals(nType)) {
            addAppianType(AT_EMAIL_ADDRESSES, lo_.getStringId());
        }
    }

    /**
     * Get a list of all Appian Types set in the cache.
     */
    public Integer[] getPopulatedTypes() {
        // Copies the outer map's keys into a new array in the map's iteration order. The result is
        // never null and is empty when nothing has been added. A type appears here as soon as its
        // inner map exists, even if that map holds no ids.
        Iterator keys = _appianTypes.keySet().iterator();
        List keyList = new ArrayList();

        while (keys.hasNext()) {
            Integer nextKey = (Integer)keys.next();
            keyList.add(nextKey);
        }

        int numKeys = keyList.size();
        Integer[] strings = new Integer[numKeys];

        for (int i = 0; i < numKeys; i++) {
            strings[i] = (Integer)keyList.get(i);
        }

        return strings;
    }

    /**
     * Marks the cache as holding invalid references when any code in the array is zero or
     * negative, stopping at the first one. For example, codes {1, -1, 1} set the flag at index 1,
     * while {1, 1} leave it unchanged. Null entries are skipped, and this method only ever sets
     * the flag, never clears it.
     */
    private void checkForInvalids(Integer[] codes_) {
      if (codes_ == null) {
        return;
      }
        int n = codes_.length;
        for (int i = 0; i < n; i++) {
          if (codes_[i] != null && codes_[i].intValue() < 1) {
            _invalidReferences = true;
            return;
          }
        }
    }

    /**
     * Fetches every registered user in one getUsersList call and stores names built by
     * getUserDisplayName. Unlike populateFromStrategy, it requests all user names, including ones
     * that already have a name, so each populate refreshes them.
     */
    private void populateUsers(ServiceContext sc) {
        final boolean isDebug = LOG.isDebugEnabled();

        UserService us = null;
        Map userMap = (Map)_appianTypes.get(AT_USERS);

        if (userMap == null || userMap.isEmpty()) {
            return;
        }

        Set setUserNames = userMap.keySet();
        // By the Map contract the key set is backed by the map, so removing the empty name here
        // also drops that entry from the cache before the service call.
        setUserNames.remove("");

        // Convert the user names to strings
        String[] sUserNames = (String[])setUserNames.toArray(new String[0]);

        us = ServiceLocator.getUserService(sc);

        ResultList usersList = us.getUsersList(sUserNames);

        User[] users = (User[])usersList.getResults();

        for (int i = 0; i < users.length; i++) {
          String displayName = getUserDisplayName(users[i]);
          // The entry is written under the username carried by the returned User, so the name
          // lands on the key the service reports.
          userMap.put(users[i].getUsername(), displayName);

          if (isDebug) {
            LOG.debug("Adding name " + displayName + " for " + sUserNames[i]);
          }
        }

        // The guard only skips work: checkForInvalids never clears the flag, so once an earlier
        // lookup in this run has set it, the codes need not be scanned.
        if (!_invalidReferences) {
          checkForInvalids(usersList.getResultCodes());
        }
    }

    /**
     * Looks up all registered event persistent ids in one call and names each returned event by
     * getName, keyed by the event's own persistent id. Null results are skipped, which leaves
     * those ids unnamed and keeps them out of toXML.
     */
    private void populateEvents(ServiceContext sc) {
        final boolean isDebug = LOG.isDebugEnabled();

        ProcessDesignService pds = null;
        Map eventMap = (Map)_appianTypes.get(AT_EVENTS);

        if (eventMap == null || eventMap.isEmpty()) {
            return;
        }

        Set setEventPersistenIds = eventMap.keySet();

        // Convert the persistent ids to strings
        String[] sEventPersistentIds = (String[])setEventPersistenIds.toArray(new String[0]);

        pds = ServiceLocator.getProcessDesignService(sc);

        ResultList eventsList = pds.getEventsByPersistentId(sEventPersistentIds);

        Event[] events = (Event[])eventsList.getResults();

        for (int i = 0; i < events.length; i++) {
            if (events[i] != null) {
                String displayName = events[i].getName();
                eventMap.put(events[i].getPersistentId(), displayName);

                if (isDebug) {
                    LOG.debug("Adding name " + displayName + " for " + sEventPersistentIds[i]);
                }
            }
        }

        if (!_invalidReferences) {
          checkForInvalids(eventsList.getResultCodes());
        }
    }

    /**
     * Fills names for the string ids under key 81 through the data store configuration repository,
     * asking only for ids that have no name yet. Each result is read at the same index as its
     * result code, and codes -1 and 0 are skipped. This method does not call checkForInvalids, so
     * failures here never set the invalid-reference flag.
     */
    private void populateEntities(ServiceContext sc) {
        Map m = (Map)_appianTypes.get(81);

        if (m == null || m.isEmpty()) {
            return;
        }
        Set setIds = m.keySet();
        String[] ids = (String[])setIds.toArray(new String[0]);

        List idsList = new LinkedList();
        for (int i = 0; i < ids.length; i++) {
            // Example: with {"a" -> null, "b" -> "B"}, only "a" is requested and "b" keeps its
            // name.
            if (m.get(ids[i]) == null) {
                idsList.add(ids[i]);
            }
        }
        // The array is rebuilt only when some ids were filtered out. When every id already has a
        // name, the repository is still called, with an empty array.
        if (ids.length != idsList.size()) {
            ids = (String[])idsList.toArray(new String[0]);
        }

        ContentService cs = ServiceLocator.getContentService(sc);
        // A new repository is built from the content service and a datatype model provider for
        // this context each time the method runs.
        DatatypeModelRepositoryProvider dtmRepoProvider = new DatatypeModelRepositoryProviderImpl(sc);
        DataStoreConfigRepository repository = new DataStoreConfigRepositoryContentImpl(cs, dtmRepoProvider);

        ResultList resultList = repository.getLatestPublishedVersionEntitiesResultList(ids);

        Integer[] rCodes = (Integer[])resultList.getResultCodes();
        Object[] contents = (Object[])resultList.getResults();

        for (int i = 0; i < rCodes.length; i++) {
            int currentCode = rCodes[i].intValue();
            if (-1 == currentCode || 0 == currentCode) {
                continue;
            }

            PersistedEntity pe = (PersistedEntity)contents[i];
            // The name is stored under the entity's own getId value, which must equal the
            // requested string for the entry to replace the null placeholder.
            m.put(pe.getId(), pe.getName());
        }
    }

    /**
     * Names every id under key 87 by passing the whole key set to the feed service taken from the
     * application context, so names already present are fetched again. Any exception, including a
     * failed bean lookup, is logged and swallowed, and populate goes on with the remaining types.
     */
    private void populateTempoFeeds() {
      try {
        Map m = (Map) _appianTypes.get(87);
        if (m == null || m.isEmpty()) {
          return;
        }

        Set setIds = m.keySet();

        FeedService feedSvc = ApplicationContextHolder.getBean(FeedService.class);
        List<Feed> tempoFeeds = feedSvc.getFeedsByIds(setIds);

        for(Feed tempoFeed : tempoFeeds) {
          m.put(tempoFeed.getId(), tempoFeed.getName());
        }
      } catch (Exception e) {
        LOG.error("Could not populate display names for references of type " + DatatypeUtils.getDatatype(AppianTypeLong.TEMPO_FEED).getName(), e);
      }
    }
    
    /**
     * Same pattern as populateTempoFeeds for key 236, using the SiteService bean and each site's
     * id and name. Failures are logged and do not stop populate.
     */
    private void populateSites() {
      try {
        Map m = (Map) _appianTypes.get(236);
        if (m == null || m.isEmpty()) {
          return;
        }

        Set setIds = m.keySet();
        SiteService siteService = ApplicationContextHolder.getBean(SiteService.class);
        List<Site> sites = siteService.get(setIds);

        for(Site site : sites) {
          m.put(site.getId(), site.getName());
        }
      } catch (Exception e) {
        LOG.error("Could not populate display names for references of type Site", e);
      }
    }
    
    /**
     * Shared driver for the strategy classes. It takes the inner map named by getMapKey, sends
     * only the ids that still have a null name to getResultList, and hands each successful result
     * to addMapEntry, which writes the name into that same map. A null ResultList means the
     * strategy could not run; the method then returns without names and without touching the
     * invalid-reference flag.
     */
    private void populateFromStrategy(ServiceContext sc, PopulationStrategy ps_) {
      final Map m = (Map)_appianTypes.get(ps_.getMapKey());

      if (m == null || m.isEmpty()) {
          return;
      }

      Set setIds = m.keySet();
      // Convert the ids to an array
      Long[] ids = (Long[])setIds.toArray(new Long[0]);

      final List idsList = new LinkedList();

      for (int i = 0; i < ids.length; i++) {
          if (m.get(ids[i]) == null) {
              idsList.add(ids[i]);
          }
      }

      // Example: for ids {1, 2, 3} where 2 already has a name, idsList is {1, 3} and only those
      // are fetched. If every id is named, the service receives an empty array.
      if (ids.length != idsList.size()) {
          ids = (Long[])idsList.toArray(new Long[0]);
      }

      final ResultList resultList = ps_.getResultList(ids, sc);

      if (resultList == null) {
        return;
      }

      final Integer[] codes = (Integer[])resultList.getResultCodes();
      final Object[] contents = (Object[])resultList.getResults();

      // When codes and results have the same length they are aligned by index, so a failed id
      // keeps its slot. For codes {1, 0, 1} and results {A, null, C}, A and C are stored and the
      // middle slot is skipped.
      if (codes.length == contents.length) {
        for (int i = 0; i < codes.length; i++) {
            int currentCode = codes[i].intValue();
            if (-1 == currentCode || 0 == currentCode) {
                continue;
            }

            ps_.addMapEntry(m, contents[i], sc);
        }
      } else {
        // The results hold only the found objects; walk the codes and take
        // the next result for each successful code.
        int j = 0;
        // For codes {1, -1, 1} with results {A, C}, i=0 takes contents[0]=A, i=1 is skipped, and
        // i=2 takes contents[1]=C.
        for (int i = 0; i < codes.length; i++)
        {
            int currentCode = codes[i].intValue();
            if (-1 == currentCode || 0 == currentCode) {
                continue;
            }

            ps_.addMapEntry(m, contents[j++], sc);
        }
      }

      // Codes are checked only for the ids fetched in this call; ids that already had names are
      // not checked again.
      if (!_invalidReferences) {
        checkForInvalids(resultList.getResultCodes());
      }
    }

    /**
     * Fetches all requested groups in one getGroupsList call and names each one by getGroupName.
     */
    private static class GroupPopulator implements PopulationStrategy {

        public Integer getMapKey() {
          return AT_GROUPS;
        }

        public ResultList getResultList(Long[] ids_, ServiceContext sc_) {
          GroupService gs = null;
          gs = ServiceLocator.getGroupService(sc_);
          return gs.getGroupsList(ids_);
        }

        public void addMapEntry(Map holder_, Object contentProvider_, ServiceContext sc_) {
          final Group group = (Group)contentProvider_;
          holder_.put(group.getId(), group.getGroupName());
        }
    }

    /**
     * An unknown calling user or a bad id format is logged and yields null. populateFromStrategy
     * then leaves community names unset without flagging invalid references.
     */
    private static class CommunityPopulator implements PopulationStrategy {

        public Integer getMapKey() {
          return AT_COMMUNITIES;
        }

        public ResultList getResultList(Long[] ids_, ServiceContext sc_) {
          CommunityService cs = null;
          try {
            cs = ServiceLocator.getCommunityService(sc_);
            return cs.getCommunitiesList(ids_);
          } catch (InvalidUserException ex) {
            LOG.error("User accessing content engine did not exist.  Verify user synchronization with AE_HOME/server/_scripts/diagnostic/checkengine -u", ex);
            return null;
          } catch (InvalidDataFormatException ex2) {
            LOG.error(ex2, ex2);
            return null;
          }
        }

        public void addMapEntry(Map holder_, Object contentProvider_, ServiceContext sc_) {
          Community community = (Community)contentProvider_;
          holder_.put(community.getId(), community.getName());
        }
    }

    /**
     * Same handling as CommunityPopulator for knowledge centers, except that only
     * InvalidUserException is caught; the service is fetched as an Object and then cast.
     */
    private static class KnowledgeCenterPopulator implements PopulationStrategy {

        public Integer getMapKey() {
          return AT_KCS;
        }

        public ResultList getResultList(Long[] ids_, ServiceContext sc_) {
          KnowledgeCenterService kcs = null;
          try {
            Object oSvc = ServiceLocator.getKnowledgeCenterService(sc_);

            kcs = (KnowledgeCenterService)oSvc;

            return kcs.getKnowledgeCentersList(ids_);
          } catch (InvalidUserException ex) {
            LOG.error("User accessing content engine did not exist.  Verify user synchronization with AE_HOME/server/_scripts/diagnostic/checkengine -u", ex);
            return null;
          }
        }

        public void addMapEntry(Map holder_, Object contentProvider_, ServiceContext sc_) {
          final KnowledgeCenter kc = (KnowledgeCenter)contentProvider_;
          holder_.put(kc.getId(), kc.getName());
        }
    }

    /**
     * An InvalidDataFormatException is caught without logging and turned into null, so folder
     * names stay unset with no log entry.
     */
    private static class FolderPopulator implements PopulationStrategy {

        public Integer getMapKey() {
          return AT_FOLDERS;
        }

        public ResultList getResultList(Long[] ids_, ServiceContext sc_) {
          FolderService fs = null;
          fs = ServiceLocator.getFolderService(sc_);
          try {
            return fs.getFoldersList(ids_);
          } catch (InvalidDataFormatException idfe) {
            return null;
          }
        }

        public void addMapEntry(Map holder_, Object contentProvider_, ServiceContext sc_) {
          final Folder f = (Folder)contentProvider_;
          holder_.put(f.getId(), f.getName());
        }
    }

    /**
     * Returns documents with their ids overwritten from the request array, so addMapEntry stores
     * each name under exactly the Long key that was requested. This assumes the results are
     * aligned with ids_ by index and are at least as long as ids_.
     */
    private static class DocumentPopulator implements PopulationStrategy {

        public Integer getMapKey() {
          return AT_DOCS;
        }

        public ResultList getResultList(Long[] ids_, ServiceContext sc_) {
          DocumentService ds = null;
          ds = ServiceLocator.getDocumentService(sc_);
          ResultList resultList = ds.getDocumentsList(ids_);
          Document[] documents = (Document[])resultList.getResults();
          for (int i = 0; i < ids_.length; i++) {
            if (documents[i] != null) {
              documents[i].setId(ids_[i]);
            }
          }
          return resultList;
        }

        public void addMapEntry(Map holder_, Object contentProvider_, ServiceContext sc_) {
          Document d = (Document)contentProvider_;
          holder_.put(d.getId(), d.getName());
        }
    }

    /**
     * Fetches content objects with the fixed mask 255, and an InvalidTypeMaskException yields null
     * and no names. The subclasses below reuse this fetch and entry logic for other map keys.
     */
    private static class ContentPopulator implements PopulationStrategy {

        public Integer getMapKey() {
          return AT_CONTENT;
        }

        public ResultList getResultList(Long[] ids_, ServiceContext sc_) {
          ContentService cs = null;
          cs = ServiceLocator.getContentService(sc_);
          try {
            return cs.getContentList(ids_, 255);
          } catch (InvalidTypeMaskException itme) {
            return null;
          }
        }

        public void addMapEntry(Map holder_, Object contentProvider_, ServiceContext sc_) {
          final Content c = (Content)contentProvider_;
          holder_.put(c.getId(), c.getName());
        }
    }

    /**
     * The loop treats the results as holding only the successful objects, so constantIndex
     * advances only on codes other than -1 and 0, and the requested id is copied onto each result.
     * For ids {5, 6, 7} with codes {1, 0, 1}, the two results receive ids 5 and 7. addMapEntry
     * casts each result to Constant, so every successful result must be one.
     */
    private static class ContentConstantPopulator implements PopulationStrategy {

        public Integer getMapKey() {
          return AT_CONTENT_CONSTANT;
        }

        public ResultList getResultList(Long[] ids_, ServiceContext sc_) {
          ContentService cs = null;
          cs = ServiceLocator.getContentService(sc_);
          try {
            ResultList resultList = cs.getContentList(ids_, new Integer(255));
            Content[] constants = (Content[])resultList.getResults();
            Integer[] resultCodes = (Integer[])resultList.getResultCodes();

            int constantIndex = 0;
            for(int i = 0; i < ids_.length; i++) {
              Integer resultCode = resultCodes[i];
              if (-1 == resultCode.intValue() || 0 == resultCode.intValue()) {
                  continue;
              }
              Content constant = constants[constantIndex++];
              constant.setId(ids_[i]);
            }
            return resultList;
          } catch (InvalidTypeMaskException itme) {
            return null;
          }
        }

        public void addMapEntry(Map holder_, Object contentProvider_, ServiceContext sc_) {
          final Constant d = (Constant)contentProvider_;
          holder_.put(d.getId(), d.getName());
        }
    }
    
    /**
     * Names process model folders by getName, fetched through ProcessDesignService.getFolders.
     */
    private static class ProcessModelFolderPopulator implements PopulationStrategy {

        public Integer getMapKey() {
          return AT_PROCESSMODEL_FOLDER;
        }

        public ResultList getResultList(Long[] ids_, ServiceContext sc_) {
          ProcessDesignService pds = null;
          pds = ServiceLocator.getProcessDesignService(sc_);
          return pds.getFolders(ids_);
        }

        public void addMapEntry(Map holder_, Object contentProvider_, ServiceContext sc_) {
          final ProcessModelFolder f = (ProcessModelFolder)contentProvider_;
          holder_.put(f.getId(), f.getName());
        }
    }

    /**
     * Descriptors carry localized names, and addMapEntry resolves them with the context's locale,
     * so the cached string depends on the ServiceContext passed to populate. Null descriptors are
     * skipped.
     */
    private static class ProcessModelPopulator implements PopulationStrategy {

        public Integer getMapKey() {
          return AT_PROCESS_MODELS;
        }

        public ResultList getResultList(Long[] ids_, ServiceContext sc_) {
          ProcessDesignService pds = null;
          pds = ServiceLocator.getProcessDesignService(sc_);
          return pds.getProcessModelDescriptors(ids_);
        }

        public void addMapEntry(Map holder_, Object contentProvider_, ServiceContext sc_) {
          final ProcessModel.Descriptor f = (ProcessModel.Descriptor)contentProvider_;
          if (f != null) {
            holder_.put(f.getId(), f.getName().get(sc_.getLocale()));
          }
        }
    }

    /**
     * Builds its own ResultList by asking for each process separately: a success gets code 1, and
     * any exception gets code -1 with a null slot. The results therefore align with the ids,
     * populateFromStrategy takes its equal-length branch, and each failed id marks the cache as
     * holding invalid references. For ids {10, 11} where 11 throws, the codes are {1, -1} and the
     * results {p10, null}.
     */
    private static class ProcessPopulator implements PopulationStrategy {

      public Integer getMapKey() {
        return AT_PROCESSES;
      }

      public ResultList getResultList(Long[] ids_, ServiceContext sc_) {
        ProcessExecutionService pes = null;
        pes = ServiceLocator.getProcessExecutionService(sc_);
        ProcessProperties[] props = new ProcessProperties[ids_.length];
        Integer[] codes = new Integer[ids_.length];
        for (int i = 0; i < ids_.length; i++) {
          try {
            props[i] = pes.getProcessProperties(ids_[i]);
            codes[i] = new Integer(1);
          } catch (Exception e) {
            if (LOG.isDebugEnabled()) {
              LOG.debug("Exception getting properties for " + ids_[i] + ": " + e, e);
            }
            codes[i] = new Integer(-1);
          }
        }
        ResultList rl = new ResultList();
        rl.setResults(props);
        rl.setResultCodes(codes);
        return rl;
      }

      public void addMapEntry(Map holder_, Object contentProvider_, ServiceContext sc_) {
        final ProcessProperties f = (ProcessProperties)contentProvider_;
        holder_.put(f.getId(), f.getName());
      }
    }

    /**
     * An InvalidUserException is logged and turns into null, so forum names are skipped for this
     * run.
     */
    private static class ForumPopulator implements PopulationStrategy {

        public Integer getMapKey() {
          return AT_FORUMS;
        }

        public ResultList getResultList(Long[] ids_, ServiceContext sc_) {
          DiscussionMetadataCoreService dmds = null;
          try {
              dmds = ServiceLocator.getDiscussionMetadataCoreService(sc_);
              return dmds.getForumsList(ids_);
          } catch (InvalidUserException e) {
              LOG.error("User accessing forum engine did not exist.  Verify user synchronization with AE_HOME/server/_scripts/diagnostic/checkengine -u", e);
              return null;
          }
        }

        public void addMapEntry(Map holder_, Object contentProvider_, ServiceContext sc_) {
          final Forum f = (Forum)contentProvider_;
          holder_.put(f.getId(), f.getName());
        }
    }

    /**
     * Discussion threads are named by the subject of their root message, read from ThreadSummary.
     */
    private static class TopicPopulator implements PopulationStrategy {

        public Integer getMapKey() {
          return AT_THREADS;
        }

        public ResultList getResultList(Long[] ids_, ServiceContext sc_) {
          DiscussionMetadataCoreService dmds = null;
          dmds = ServiceLocator.getDiscussionMetadataCoreService(sc_);
          return dmds.getThreadsList(ids_);
        }

        public void addMapEntry(Map holder_, Object contentProvider_, ServiceContext sc_) {
          final ThreadSummary dt = (ThreadSummary)contentProvider_;
          holder_.put(dt.getId(), dt.getRootSubject());
        }
    }

    /**
     * Messages are named by their own subject.
     */
    private static class MessagePopulator implements PopulationStrategy {

        public Integer getMapKey() {
          return AT_MESSAGES;
        }

        public ResultList getResultList(Long[] ids_, ServiceContext sc_) {
          DiscussionMetadataCoreService dmds = null;
          dmds = ServiceLocator.getDiscussionMetadataCoreService(sc_);
          return dmds.getMessagesList(ids_);
        }

        public void addMapEntry(Map holder_, Object contentProvider_, ServiceContext sc_) {
          final Message m = (Message)contentProvider_;
          holder_.put(m.getId(), m.getSubject());
        }
    }

    /**
     * Fetches all requested portal pages in one getPagesList call and names each by getName.
     */
    private static class PagePopulator implements PopulationStrategy {

      public Integer getMapKey() {
        return AT_PAGES;
      }

      public ResultList getResultList(Long[] ids_, ServiceContext sc_) {
        PageService ps = null;
        ps = ServiceLocator.getPageService(sc_);
        return ps.getPagesList(ids_);
      }

      public void addMapEntry(Map holder_, Object contentProvider_, ServiceContext sc_) {
        final Page p = (Page)contentProvider_;
        holder_.put(p.getId(), p.getName());
      }
    }

    /**
     * Reuses the content fetch for the ids under key 39; only the map that is read and written
     * changes. The int return is boxed to an Integer equal to the key stored through
     * Integer.valueOf(39).
     */
    private static class FreeformRulePopulator extends ContentPopulator {
        public Integer getMapKey() {
          return 39;
        }
    }

    /**
     * Content-based lookup for the ids under key 260.
     */
    private static class InterfacePopulator extends ContentPopulator {
        public Integer getMapKey() {
          return 260;
        }
    }

    /**
     * Content-based lookup for the ids under key 250.
     */
    private static class OutboundIntegrationPopulator extends ContentPopulator {
        public Integer getMapKey() {
          return 250;
        }
    }
    
    /**
     * Content-based lookup for the ids under key 86.
     */
    private static class ApplicationPopulator extends ContentPopulator {
        public Integer getMapKey() {
          return 86;
        }
    }
    
    /**
     * Content-based lookup for the ids under key 256.
     */
    private static class ConnectedSystemPopulator extends ContentPopulator {
      public Integer getMapKey() {
        return 256;
      }
    }
    
    /**
     * Content-based lookup for the ids under key 82.
     */
    private static class DataStorePopulator extends ContentPopulator {
      public Integer getMapKey() {
        return 82;
      }
    }
    
    /**
     * Each populate helper creates a new strategy instance. The strategies have no fields, so a
     * fresh instance per call carries nothing over between runs.
     */
    private void populateGroups(ServiceContext sc) {
        populateFromStrategy(sc, new GroupPopulator());
    }

    private void populateCommunities(ServiceContext sc) {
        populateFromStrategy(sc, new CommunityPopulator());
    }

    private void populateKnowledgeCenters(ServiceContext sc) {
        populateFromStrategy(sc, new KnowledgeCenterPopulator());
    }

    private void populateFolders(ServiceContext sc) {
        populateFromStrategy(sc, new FolderPopulator());
    }

    private void populateDocuments(ServiceContext sc) {
        populateFromStrategy(sc, new DocumentPopulator());
    }

    private void populateContents(ServiceContext sc) {
        populateFromStrategy(sc, new ContentPopulator());
    }

    private void populateContentConstants(ServiceContext sc) {
        populateFromStrategy(sc, new ContentConstantPopulator());
    }

    private void populateFreeformRules(ServiceContext sc) {
        populateFromStrategy(sc, new FreeformRulePopulator());
    }

    private void populateInterfaces(ServiceContext sc) {
        populateFromStrategy(sc, new InterfacePopulator());
    }

    private void populateOutboundIntegrations(ServiceContext sc) {
        populateFromStrategy(sc, new OutboundIntegrationPopulator());
    }
    
    private void populateApplications(ServiceContext sc) {
      populateFromStrategy(sc, new ApplicationPopulator());
    }
    
    private void populateConnectedSystems(ServiceContext sc) {
      populateFromStrategy(sc, new ConnectedSystemPopulator());
    }
    
    private void populateDataStores(ServiceContext sc) {
      populateFromStrategy(sc, new DataStorePopulator());
    }
    
    private void populateProcessModelFolders(ServiceContext sc) {
        populateFromStrategy(sc, new ProcessModelFolderPopulator());
    }

    private void populateProcessModels(ServiceContext sc) {
        populateFromStrategy(sc, new ProcessModelPopulator());
    }

    private void populateProcesses(ServiceContext sc) {
      populateFromStrategy(sc, new ProcessPopulator());
    }

    private void populateForums(ServiceContext sc) {
        populateFromStrategy(sc, new ForumPopulator());
    }

    private void populateTopics(ServiceContext sc) {
        populateFromStrategy(sc, new TopicPopulator());
    }

    private void populateMessages(ServiceContext sc) {
        populateFromStrategy(sc, new MessagePopulator());
    }

    private void populatePages(ServiceContext sc) {
      populateFromStrategy(sc, new PagePopulator());
    }

    /**
     * Fetches every id under key 80 from the type service, including ids already named, and names
     * each returned Datatype by its id. The keys must be Long for toArray. Any exception is logged
     * with the map contents and swallowed, and names stored before the failure remain.
     */
    private void populateDataTypes(ServiceContext sc) {
        final Map m = (Map)_appianTypes.get(80);
        if (m == null || m.isEmpty()) {
          return;
        }
        try {
          // Convert the datatype ids to an array
          final Set<Long> ids = m.keySet();
          final Long[] idsArray = ids.toArray(new Long[ids.size()]);

          final TypeService ts = ServiceLocator.getTypeService(sc);
          final Datatype[] dts = ts.getTypes(idsArray);

          for (Datatype dt : dts) {
            m.put(dt.getId(), dt.getName());
          }
        } catch (Exception e) {
          LOG.error("Could not populate display names for DATATYPE references: " + m, e);
        }
      }

    /**
     * Same pattern for key 41, using GroupTypeService and each group type's name; failures are
     * logged and swallowed.
     */
    private void populateGroupTypes(ServiceContext sc) {
        final Map m = (Map)_appianTypes.get(41);
        if (m == null || m.isEmpty()) {
          return;
        }
        try {
          // Convert the group type ids to an array
          final Set<Long> ids = m.keySet();
          final Long[] idsArray = ids.toArray(new Long[ids.size()]);

          final GroupTypeService gts = ServiceLocator.getGroupTypeService(sc);
          final GroupType[] grouptypes = gts.getGroupTypes(idsArray);

          for (GroupType gt : grouptypes) {
            m.put(gt.getId(), gt.getGroupTypeName());
          }
        } catch (Exception e) {
          LOG.error("Could not populate display names for GROUP TYPE references: " + m, e);
        }
      }

    /**
     * Runs the content-side lookups in sequence. Each step reads and writes its own map key, so no
     * step depends on another's result.
     */
    private void populateCollaborationObjects(ServiceContext sc) {
        populateCommunities(sc);
        populateKnowledgeCenters(sc);
        populateFolders(sc);
        populateDocuments(sc);
        populateContents(sc);
        populateContentConstants(sc);
        populateFreeformRules(sc);
        populateInterfaces(sc);
        populateOutboundIntegrations(sc);
    }

    /**
     * Names forums, then threads, then messages, each from its own map key.
     */
    private void populateForumsObjects(ServiceContext sc) {
        populateForums(sc);
        populateTopics(sc);
        populateMessages(sc);
    }

    /**
     * Users are fetched by name string, while groups and group types are fetched by long id.
     */
    private void populateGroupsObjects(ServiceContext sc) {
        populateUsers(sc);
        populateGroups(sc);
        populateGroupTypes(sc);
    }

    private void populatePortalObjects(ServiceContext sc) {
        populatePages(sc);
    }

    /**
     * Process models, process model folders, processes and events are each named from their own
     * key.
     */
    private void populateProcessObjects(ServiceContext sc) {
        populateProcessModels(sc);
        populateProcessModelFolders(sc);
        populateProcesses(sc);
        populateEvents(sc);
    }

    /**
     * Populate the mappings, including the current user.
     */
    public Errors populate(ServiceContext sc) {
      // Defaults to adding the caller's own user name, so it gets a name along with the rest.
      return populate(sc, true);
    }
    
    /**
     * Fills display names for every registered id, then reports through Errors whether any checked
     * lookup returned a code below 1. The current user is added before the lookups so that
     * populateUsers includes it. Users, events and the strategy-driven types can set the flag,
     * while entities, feeds, sites, datatypes and group types never do.
     */
    public Errors populate(ServiceContext sc, boolean includeCurrentUser_) {
  		// Optionally add the current user's name into the type cache
      	String username = sc.getIdentity().getIdentity();
      	// The name is tested after trimming, but the untrimmed value is what gets added; a null or
      	// blank identity adds nothing.
      	if (username != null && !"".equals(username.trim())) {
          if(includeCurrentUser_) {
      	    addAppianType(AT_USERS,username);
          }
      	}

        // The reset comes after the current user is added and before any lookup, so the flag
        // reflects only this run.
        _invalidReferences = false;
        populateCollaborationObjects(sc);
        populateForumsObjects(sc);
        populateGroupsObjects(sc);
        populatePortalObjects(sc);
        populateProcessObjects(sc);
        populateEntities(sc);
        populateTempoFeeds();
        populateDataTypes(sc);
        populateDataStores(sc);
        populateApplications(sc);
        populateConnectedSystems(sc);
        populateSites();

        Errors errors = new Errors();

        if (_invalidReferences) {
          // An Error built with code 80 is the only entry ever added, so an empty Errors means
          // every checked code was 1 or more.
          errors.addError(new com.torneno.process.design.validation.Error(80));
        }

        return errors;
    }

    /**
     * Translates a typed-variable type code to a cache key, and each supported code maps to the
     * constant of equal value. It covers fewer codes than addAppianTypeOrTypes: 40 and 33, for
     * example, are handled there but throw IllegalArgumentException here, as does any unlisted
     * code.
     */
    public static Integer getAtcTypeForTypedVariableType(int type_) {
        switch (type_) {
        case 4:
            return AppianTypeCache.AT_USERS;
        case 5:
            return AppianTypeCache.AT_GROUPS;
        case 12:
            return AppianTypeCache.AT_FOLDERS;
        case 13:
            return AppianTypeCache.AT_DOCS;
        case 15:
            return AppianTypeCache.AT_PAGES;
        case 19:
            return AppianTypeCache.AT_KCS;
        case 20:
            return AppianTypeCache.AT_COMMUNITIES;
        case 34:
            return AppianTypeCache.AT_EMAIL_ADDRESSES;
        case 37:
            return AppianTypeCache.AT_CONTENT;
        case 23:
            return AppianTypeCache.AT_PROCESS_MODELS;
        case 16:
            return AppianTypeCache.AT_FORUMS;
        case 17:
            return AppianTypeCache.AT_THREADS;
        case 18:
            return AppianTypeCache.AT_MESSAGES;
        case 22:
            return AppianTypeCache.AT_PROCESSES;
        case 200:
            return AppianTypeCache.AT_PROCESSMODEL_FOLDER;
        default:
            throw new IllegalArgumentException("" + type_ + "is not a valid Appian type code.");
        }
    }

    /**
     * Flattens the names of all ids across all types into one array, following the iteration order
     * of the outer map and then of each inner map. LocaleString values are resolved with l_, and
     * unnamed ids contribute null elements. A value of any other class than String that survives
     * the resolution makes the final toArray throw ArrayStoreException.
     */
    public String[] getAllDisplayNames(Locale l_) {
        Iterator iter = _appianTypes.keySet().iterator();
        ArrayList list = new ArrayList();
        while (iter.hasNext()) {
            Object key = iter.next();
            Map m = (Map)_appianTypes.get(key);

            Iterator iter2 = m.keySet().iterator();

            while (iter2.hasNext()) {
                Object key2 = iter2.next();
                Object val = m.get(key2);

                if (val instanceof LocaleString) {
                    val = ((LocaleString) val).get(l_);
                }

                list.add(val);
            }
        }

        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Returns null when the type has no map, the id was never added, or the id has not been named
     * yet. The id must be a Long, because Long and String keys never match each other.
     */
    public String getDisplayName(Long id_, Integer type_) {
      Map m = (Map)_appianTypes.get(type_);
      if (m == null) {
        return null;
      }
      return (String)m.get(id_);
    }

    /**
     * The result is aligned with ids_, holding one name or null per id; a null array gives null
     * rather than an empty array.
     */
    public String[] getDisplayNames(Long[] ids_, Integer type_) {
      final boolean isDebug = LOG.isDebugEnabled();

        if (ids_ == null) {
            return null;
        }

        String[] displayNames = new String[ids_.length];

        int n = ids_.length;
        for (int i = 0; i < n; i++) {
          displayNames[i] = getDisplayName(ids_[i], type_);

            if (isDebug) {
                LOG.debug("id=" + ids_[i] + " name=" + displayNames[i]);
            }
        }

        return displayNames;
    }

    /**
     * String-key lookup matching setDisplayName(Integer, String, String); it returns null in the
     * same cases as the Long overload.
     */
    public String getDisplayName(String id_, Integer type_) {
        Map m = (Map)_appianTypes.get(type_);
        if (m == null) {
          return null;
        }
        return (String)m.get(id_);
    }

    /**
     * Same aligned lookup as the Long[] overload, for string ids.
     */
    public String[] getDisplayNames(String[] ids_, Integer type_) {
        final boolean isDebug = LOG.isDebugEnabled();

        if (ids_ == null) {
            return null;
        }

        String[] displayNames = new String[ids_.length];

        int n = ids_.length;
        for (int i = 0; i < n; i++) {
          displayNames[i] = getDisplayName(ids_[i], type_);

            if (isDebug) {
                LOG.debug("id=" + ids_[i] + " name=" + displayNames[i]);
            }
        }

        return displayNames;
    }

    /**
     * The map is chosen from the LocalObject's own type in the same way addLocalToTypeCache
     * registered it: users and email addresses are read by string id, and groups, documents and
     * folders by long id. Any other type gives null.
     */
    public String getDisplayName(LocalObject lo_, Integer type_) {
        if (lo_ == null) {
            return null;
        }

        Integer nType = lo_.getType();

        if (ObjectTypeMapping.TYPE_USER.equals(nType)) {
            return getDisplayName(lo_.getStringId(), AT_USERS);
        } else if (ObjectTypeMapping.TYPE_GROUP.equals(nType)) {
            return getDisplayName(lo_.getId(), AT_GROUPS);
        } else if (ObjectTypeMapping.TYPE_DOCUMENT.equals(nType)) {
            return getDisplayName(lo_.getId(), AT_DOCS);
        } else if (ObjectTypeMapping.TYPE_FOLDER.equals(nType)) {
            return getDisplayName(lo_.getId(), AT_FOLDERS);
        } else if (ObjectTypeMapping.TYPE_EMAIL_ADDRESS.equals(nType)) {
            return getDisplayName(lo_.getStringId(), AT_EMAIL_ADDRESSES);
        }

        return null;
    }

    /**
     * The result is aligned with los_; null elements give null names.
     */
    public String[] getDisplayNames(LocalObject[] los_, Integer type_) {
        final boolean isDebug = LOG.isDebugEnabled();

        if (los_ == null) {
            return null;
        }

        String[] displayNames = new String[los_.length];

        int n = los_.length;
        for (int i = 0; i < n; i++) {
          displayNames[i] = getDisplayName(los_[i], type_);

            if (isDebug) {
                LOG.debug("los=" + los_[i] + " name=" + displayNames[i]);
            }
        }

        return displayNames;
    }

    /**
     * Treats id_ as a single value when type_ is the record type.
     */
    public String[] getDisplayNames(Object id_, Integer type_) {
      return getDisplayNames(id_, type_, false);
    }

    /**
     * Record-type values come first and are resolved through the record type manager; otherwise
     * the Java class of the id picks the lookup. Typed arrays are tested before Object[] because a
     * Long[] or String[] is also an Object[]. Other values appear as their toString text:
     * Integer[]{1, 2} gives {"1", "2"}, and a null id gives {"null"}.
     */
    public String[] getDisplayNames(Object id_, Integer type_, boolean isMultiple) {
        // The field is transient, and Java does not run field initializers when it restores a
        // serialized object, so after deserialization rtm is null until it is fetched again here.
        if (rtm == null) {
            rtm = RecordTypeManager.getInstance();
        }
        if (rtm.getRecordTypeId().intValue() == type_.intValue() ) {
            return getRecordTypeDisplayNames(id_, isMultiple);
        } else if (id_ instanceof Long) {
            return new String[] { getDisplayName((Long) id_, type_) };
        } else if (id_ instanceof String) {
            return new String[] { getDisplayName((String) id_, type_) };
        } else if (id_ instanceof LocalObject) {
            return new String[] { getDisplayName((LocalObject) id_, type_) };
        } else if (id_ instanceof Long[]) {
            return getDisplayNames((Long[]) id_, type_);
        } else if (id_ instanceof String[]) {
            return getDisplayNames((String[]) id_, type_);
        } else if (id_ instanceof LocalObject[]) {
            return getDisplayNames((LocalObject[]) id_, type_);
        } else if (id_ instanceof Object[]) { // any other array: show each item as text
            Object[] array = (Object[]) id_;
            String[] displayNames = new String[array.length];
            for (int i = 0; i < displayNames.length; i++) {
                displayNames[i] = convertToString(array[i]);
            }
            return displayNames;
        } else {
            return new String[] { convertToString(id_) };
        }
    }

    // Not serialized with the cache.
    transient private RecordTypeManager rtm = RecordTypeManager.getInstance();

    private String[] getRecordTypeDisplayNames(Object object, boolean isMultiple) {
        if (!isMultiple) {
            if (object == null) { return new String[] { "null" }; }
            TypedValue tv = new TypedValue(rtm.getRecordTypeId(), object);
            Facade<TypedValue> tvf = TvFacade.create(tv, rtm.getTypeService());
            String uuid = (String) tvf.valAt("@attributes").valAt("uuid").value();
            try {
                RecordTypeSummary recordType = rtm.getRecordTypeFromUuid(uuid, RecordTypeView.Summary);
                return new String[] { recordType.getName() };
            } catch (Exception e) {
                return new String[] { "null" };
            }

        } else {
            if (object == null) { return new String[] {}; }
            TypedValue tv = new TypedValue(rtm.getRecordTypeListId(), object);
            Facade<TypedValue> tvf = TvFacade.create(tv, rtm.getTypeService());
            // For a list, each element is read with nth(i), so the result holds one name per
            // element in list order.
            int rtCount = tvf.count();
            String[] displayNames = new String[rtCount];
            for (int i = 0; i < rtCount; i++) {
                String uuid = (String) tvf.nth(i).valAt("@attributes").valAt("uuid").value();
                try {
                    RecordTypeSummary rt = rtm.getRecordTypeFromUuid(uuid, RecordTypeView.Summary);
                    displayNames[i] = rt.getName();
                } catch (Exception e) {
                    displayNames[i] = "null";
                }
            }
            return displayNames;
        }
    }

    /**
     * Matches String.valueOf: null becomes the text "null", which callers then show as a name.
     */
    private String convertToString(Object value_) {
        return value_ != null ? value_.toString() : "null";
    }

    /**
     * Builds "First Last" from the user's names, or only the last name when the first name is null
     * or blank; first "A" and last "B" give "A B". StringBuilder.append writes a null last name as
     * the text "null".
     */
    private String getUserDisplayName(User user_) {
        if (user_ == null) {
            return null;
        }

        final StringBuilder dName = new StringBuilder();

        dName.append(user_.getLastName());

        final String firstName = user_.getFirstName();

        if (firstName != null && !"".equals(firstName.trim())) {
            dName.insert(0, firstName + " ");
        }

        return dName.toString();
    }

    /**
     * Get the mapping object for a given key.
     *
     * @return The appian type map for a particular key. It will map the IDs with
     *         their display names. There are some display names which are
     *         not set.
     */
    public Map getMap(Integer key_) {
        // Returns null when nothing has been added under key_.
        return (Map) _appianTypes.get(key_);
    }

    /**
     * Builds a new outer map over getPopulatedTypes. Only the outer map is new; each inner map is
     * put as getMap returns it.
     */
    public Map getFullMap() {
      Map m = new SimpleValueMap();
      Integer[] s = getPopulatedTypes();

      for (int i = 0; i<s.length; i++) {
        m.put(s[i], getMap(s[i]));
      }

      return m;
    }

    /**
     * Casts each element to String and keeps null elements, which addAppianTypes then skips; an
     * element of another class throws ClassCastException.
     */
    private static String[] toStringArray(Object[] input_) {
      if (input_ == null) {
        return null;
      }
      final String[] results = new String[input_.length];
      int n = input_.length;
      for (int i = 0; i < n; i++) {
        results[i] = (String)input_[i];
      }
      return results;
    }

    /**
     * Long counterpart of toStringArray, with the same handling of null elements and mismatched
     * classes.
     */
    private static Long[] toLongArray(Object[] input_) {
      if (input_ == null) {
        return null;
      }
      final Long[] results = new Long[input_.length];
      int n = input_.length;
      for (int i = 0; i < n; i++) {
        results[i] = (Long)input_[i];
      }
      return results;
    }

    /**
     * Contract used by populateFromStrategy. getMapKey names the inner map, and getResultList
     * receives only the unnamed Long ids. getResultList returns codes parallel to those ids, with
     * results either parallel as well or holding only the successes, or it returns null to skip
     * the type. addMapEntry writes one result's id and name into the map it is given.
     */
    private interface PopulationStrategy {
      Integer getMapKey();
      ResultList getResultList(Long[] ids_, ServiceContext sc_);
      void addMapEntry(Map holder_, Object contentProvider_, ServiceContext sc_);
    }

}
