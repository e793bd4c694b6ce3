/*
 * Maps a numeric content type and optional subtype to the Content bean class for it, and
 * instantiates that class through its public no-argument constructor. Most types resolve through a
 * fixed switch; types 64 and 128 look the subtype up in two static registries filled by the
 * setters and fall back to Application and CustomContent. Unknown types fall back to Content with
 * an error log. Both registries are static maps shared by every caller in the class loader, so
 * registrations made through the setters affect all later lookups.
 */
package com.torneno.suiteapi.content;

import com.torneno.rules.decisions.Decision;
import com.torneno.rules.integrations.OutboundIntegration;
import com.torneno.rules.interfaces.Interface;
import com.torneno.rules.query.QueryRule;
import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.knowledge.Community;
import com.torneno.suiteapi.knowledge.CommunityKnowledgeCenter;
import com.torneno.suiteapi.knowledge.Document;
import com.torneno.suiteapi.knowledge.KnowledgeFolder;
import com.torneno.suiteapi.knowledge.PersonalKnowledgeCenter;
import com.torneno.suiteapi.rules.Constant;
import com.torneno.suiteapi.rules.FreeformRule;
import com.torneno.suiteapi.rules.Rule;
import com.torneno.suiteapi.rules.RulesFolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class ContentBeanFactory {

    private static final Logger LOG = Logger.getLogger(ContentBeanFactory.class);

    /**
     * Keyed by Long subtype and read by getContentClass for type 128; the setters box int subtypes
     * as Long, so lookups must also pass a Long to match under HashMap equality.
     */
    private static Map customContentSubtypeClasses = new HashMap();

    private static Map applicationContentSubtypeClasses = new HashMap();

    /**
     * Adds or replaces a single mapping and leaves the rest of the registry as it is.
     */
    public static void setCustomContentSubtypeClass(final int subtype_, final Class customClass_) {
        customContentSubtypeClasses.put(new Long(subtype_), customClass_);
        LOG.debug("Added custom content subtype mapping: " + subtype_ + ", " + customClass_);
    }

    public static void setApplicationContentSubtypeClass(final int subtype_, final Class customClass_) {
        applicationContentSubtypeClasses.put(new Long(subtype_), customClass_);
        LOG.debug("Added application content subtype mapping: " + subtype_ + ", " + customClass_);
    }

    /**
     * Checks every entry before touching the registry, so one bad entry throws
     * IllegalArgumentException and leaves the previous mappings in place. Otherwise the registry
     * is replaced by a new map filled from the argument, so later puts or removes on the argument
     * map do not reach it.
     */
    @SuppressWarnings("unchecked")
    public static void setCustomContentSubtypeClassesMap(final Map subtypeToClass_) {
        final Set entries = subtypeToClass_.entrySet();
        final Iterator iter = entries.iterator();
        while (iter.hasNext()) {
            final Map.Entry entry = (Map.Entry) iter.next();
            if (!(entry.getKey() instanceof Long) || !(entry.getValue() instanceof Class)) {
                throw new IllegalArgumentException("All entries in the map must be of type <Long, Class>. Illegal entry: " + entry + " Map: "
                        + subtypeToClass_);
            }
        }
        customContentSubtypeClasses = new HashMap();
        customContentSubtypeClasses.putAll(subtypeToClass_);
        LOG.debug("Set custom content subtype classes map: " + customContentSubtypeClasses);
    }

    public static Content newContent(final Long type_) {
        return newContent(type_, null);
    }

    /**
     * Reflection failures are logged and give null rather than an exception, so callers must check
     * the result. Example: newContent(32L, 1L) resolves FreeformRule and returns a new instance of
     * it.
     */
    public static Content newContent(final Long type_, final Long subtype_) {
        final Class clazz = getContentClass(type_, subtype_);
        try {
            final Constructor constructor = clazz.getConstructor();
            return (Content) constructor.newInstance();
        } catch (final SecurityException e) {
            LOG.error(e, e);
        } catch (final NoSuchMethodException e) {
            LOG.error("No default constructor found for class " + clazz, e);
        } catch (final IllegalArgumentException e) {
            LOG.error(e, e);
        } catch (final InstantiationException e) {
            LOG.error(e, e);
        } catch (final IllegalAccessException e) {
            LOG.error(e, e);
        } catch (final InvocationTargetException e) {
            LOG.error(e, e);
        }
        return null;
    }

    public static Class getContentClass(final Long type_) {
        return getContentClass(type_, null);
    }

    /**
     * type_ must be non-null, while subtype_ may be null, which picks the type's default class.
     * For types 2 and 32, subtypes not listed below also get the default class.
     */
    public static Class getContentClass(final Long type_, final Long subtype_) {
        final int type = type_.intValue();
        switch (type) {
        case 1:
            return Document.class;
        case 2:
            if (subtype_ != null) {
                long subtype = subtype_.longValue();
                if (subtype == 0L) {
                    return KnowledgeFolder.class;
                } else if (subtype == 1L) {
                    return RulesFolder.class;
                }
            }
            return KnowledgeFolder.class;

        case 4:
            return PersonalKnowledgeCenter.class;
        case 8:
            return CommunityKnowledgeCenter.class;
        case 16:
            return Community.class;
        case 32:
            if (subtype_ != null) {
                long subtype = subtype_.longValue();
                if (subtype == 0L) {
                    return Constant.class;
                } else if (subtype == 1L) {
                    return FreeformRule.class;
                } else if (subtype == 6L) {
                    return Interface.class;
                } else if (subtype == 3L) {
                    return QueryRule.class;
                } else if (subtype == 4L) {
                    return Decision.class;
                } else if (subtype == 5L) {
                    return OutboundIntegration.class;
                }
            }
            return Rule.class;

        // A null or unregistered subtype gives Application; an error is logged only when the
        // subtype is outside 0, 1 and 2.
        case 64:
            final Class appClass = (Class) applicationContentSubtypeClasses.get(subtype_);
            logNoClassFoundForApplicationType(type_, subtype_, appClass);
            
            return (appClass != null) ? appClass : Application.class;

        case 128:
            // Unlike type 64, an unregistered subtype here falls back to CustomContent without
            // logging.
            final Class customClass = (Class) customContentSubtypeClasses.get(subtype_);
            return (customClass != null) ? customClass : CustomContent.class;

        default:
            logNoClassFound(type_, subtype_);
            return Content.class;

        }
    }

    /**
     * Log if no class is registered for an application content subtype other than 0, 1 and 2.
     */
    private static void logNoClassFoundForApplicationType(final Long type_, final Long subtype_, final Class appClass) {
        // contains compares with Long.equals, so a null subtype counts as outside the list and is
        // logged whenever no class is registered for it.
        if (!Arrays.asList(new Long[] { 0L, 1L, 2L })
                .contains(subtype_)) {
            if (appClass == null) {
                ContentBeanFactory.logNoClassFound(type_, subtype_);
            }
        }
    }

    private static void logNoClassFound(final Long type_, final Long subtype_) {
        LOG.error("No concrete " + Content.class.getSimpleName() + " found. Type=" + type_ + "; Subtype=" + subtype_);
    }

}
