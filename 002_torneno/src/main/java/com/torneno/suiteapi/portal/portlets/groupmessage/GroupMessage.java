package com.torneno.suiteapi.portal.portlets.groupmessage;

import com.torneno.suiteapi.portal.portlets.links.Link;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * This class represents a group message.
 * 
 *
 */
@Deprecated
public class GroupMessage implements Serializable {

    /** The ID of this object in the database. */
    private Long _id;

    /** The message. */
    private String _message;

    /** The link. */
    private Link _link;

    /** The expiration date. */
    private Timestamp _expirationDate;

    /** The last update date. */
    private Timestamp _updateDate;

    /** The default batch size to use when getting pages of data. */
    public static final int DEFAULT_BATCH_SIZE = 5;

    /** The default expiration days. */
    public static final int DEFAULT_EXPIRATION_DAYS = 365;

    /**
     * Timestamp is mutable and is returned by reference, so changing the returned value also
     * changes this message's expiration date.
     */
    public Timestamp getExpirationDate() {
        return _expirationDate;
    }

    public void setExpirationDate(Timestamp expirationDate_) {
        _expirationDate = expirationDate_;
    }

    /**
     * There is no equals or hashCode override, so two messages with the same id are still
     * different keys in sets and maps.
     */
    public Long getId() {
        return _id;
    }

    public void setId(Long id_) {
        _id = id_;
    }

    /**
     * Returns the held Link itself; Link.clone gives a copy that can be changed without touching
     * this message.
     */
    public Link getLink() {
        return _link;
    }

    public void setLink(Link link_) {
        _link = link_;
    }

    public String getMessage() {
        return _message;
    }

    public void setMessage(String message_) {
        _message = message_;
    }

    public Timestamp getUpdateDate() {
        return _updateDate;
    }

    public void setUpdateDate(Timestamp updateDate_) {
        _updateDate = updateDate_;
    }
}
