/*
 * Holds an application's id, name and notification types as a plain serializable bean, with
 * Integer constants that name the sortable fields.
 */
package com.torneno.suiteapi.portal;

import com.torneno.ap2.ns.NotificationType;

import java.io.Serializable;

/**
 * Application
 * 
 * This API has been marked as deprecated.
 */
@Deprecated
public class Application implements Serializable {

    /**
     * Each sort key is built with new Integer, giving its own boxed instance, so compare these
     * keys with equals rather than ==.
     */
    public static final Integer SORT_BY_ID = new Integer(0);

    public static final Integer SORT_BY_NAME = new Integer(1);

    public static final Integer SORT_BY_NOTIFICATION_TYPES = new Integer(2);

    private Integer _id = null;

    private String _name = null;

    private NotificationType[] _notificationTypes = null;

    public Application() {
        super();
    }

    public Integer getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }

    public NotificationType[] getNotificationTypes() {
        return _notificationTypes;
    }

    public void setId(Integer id_) {
        this._id = id_;
    }

    public void setName(String name_) {
        this._name = name_;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through
     * getNotificationTypes.
     */
    public void setNotificationTypes(NotificationType[] notificationTypes_) {
        this._notificationTypes = notificationTypes_;
    }

}
