/*
 * An immutable record of one object handled by a package import: an id of any type, a uuid, a
 * datatype name, an optional localized name, a type code, a default locale and the failure, if
 * any, raised for it. getName takes the localized name when present and otherwise the datatype
 * name. containsError and getErrorMessage read the stored throwable. Equality and hash code rest
 * on the uuid alone, so records with the same uuid but different ids or errors count as equal in
 * sets and maps.
 */
package com.torneno.suiteapi.ix;

import com.torneno.suiteapi.common.LocaleString;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

import java.util.Locale;
import java.util.Objects;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public final class ImportObject {

    private final Object id;
    private final String uuid;
    private final String datatypeName;
    private final LocaleString nameLocalized;
    private final Long type;
    private final Locale defaultLocale;
    private final Throwable throwable;

    /**
     * It is preferred to use {@link #ImportObject(Object, String, String, LocaleString, Long, Locale, Throwable)},
     * which accepts an id of any type.
     */
    public ImportObject(Long id, String uuid, String datatypeName, LocaleString nameLocalized, Long type, Locale locale, Throwable throwable) {
        // The cast to Object selects the general constructor rather than this one again; a null
        // Long stays null.
        this((Object)id, uuid, datatypeName,
                nameLocalized, type, locale, throwable);
    }

    public ImportObject(Object id, String uuid, String datatypeName, LocaleString nameLocalized, Long type, Locale locale, Throwable throwable) {
        this.id = id;
        this.uuid = uuid;
        this.datatypeName = datatypeName;
        this.nameLocalized = nameLocalized;
        this.type = type;
        this.defaultLocale = locale;
        this.throwable = throwable;
    }

    /**
     * @deprecated Use getObjectId instead.
     */
    @Deprecated
    public Long getId() {
        // Any id that is not a Long yields null here, e.g. a String id returns null while
        // getObjectId returns the string.
        return id instanceof Long? (Long)id : null;
    }

    public Object getObjectId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        // Resolves the name in the locale given at construction.
        return getName(defaultLocale);
    }

    /**
     * Returns the datatype name when no localized name is set; otherwise the localized value
     * for the target locale, or the first available one.
     */
    public String getName(Locale targetLocale) {
        if (nameLocalized == null)
            return datatypeName;
        return nameLocalized.retrieveValueForLocaleOrFirstAvailable(targetLocale);
    }

    public Long getType() {
        return type;
    }

    public Throwable getException() {
        return throwable;
    }

    public boolean containsError(ErrorCode ec) {
        // A null code never matches, even when an exception in the chain carries a null code.
        if (Objects.isNull(ec))
            return false;

        // throwable may be an AppianException, or maybe an IOException etc
        // if throwable is an AppianException, iterate through the Appian chain only, but if the chain is broken, then give up
        Throwable currentThrowable = throwable;
        // Stops at the first cause that is not an AppianException: for an AppianException wrapping
        // an IOException that wraps another AppianException, only the outermost code is compared.
        while (currentThrowable != null && currentThrowable instanceof AppianException) {
            ErrorCode currentErrorCode = ((AppianException)currentThrowable).getErrorCode();
            if (Objects.equals(currentErrorCode, ec))
                return true;
            currentThrowable = currentThrowable.getCause();
        }
        return false;
    }

    public String getErrorMessage(Locale targetLocale) {
        if (Objects.isNull(throwable))
            return null;

        // An AppianException gives its message in the requested locale; any other throwable falls
        // back to toString, which ignores the locale.
        if (throwable instanceof AppianException)
            return ((AppianException)throwable).getLocalizedMessage(targetLocale);

        return throwable.toString();
    }

    @Override
    public String toString() {
        // Name and error message are shown in the default locale from construction.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("id", id)
                .append("uuid", uuid)
                .append("name", getName())
                .append("type", type)
                .append("errorMessage", getErrorMessage(defaultLocale))

                .toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Built from the uuid only to stay consistent with equals; a null uuid gives 31 * 1 + 0 =
        // 31.
        result = prime * result + ((uuid == null) ? 0 : uuid.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ImportObject other = (ImportObject) obj;
        // Two records whose uuids are both null are equal.
        if (uuid == null) {
            if (other.uuid != null)
                return false;
        } else if (!uuid.equals(other.uuid))
            return false;
        return true;
    }

}
