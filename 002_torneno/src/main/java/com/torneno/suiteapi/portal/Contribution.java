/*
 * Records a contribution with a timestamp and an author flag on top of the type and id that its
 * LocalObject parent holds. Integer constants name the sortable fields, and clone gives the copy
 * its own Timestamp.
 */
package com.torneno.suiteapi.portal;

import com.torneno.suiteapi.common.DeepCloneable;
import com.torneno.suiteapi.common.LocalObject;

import java.sql.Timestamp;

/**
 * Contribution
 * 
 * This API has been marked as deprecated.
 */
@Deprecated
public class Contribution extends LocalObject implements DeepCloneable {
    
    public static final Integer SORT_BY_ID = new Integer(0);
    
    public static final Integer SORT_BY_TYPE = new Integer(1);
    
    public static final Integer SORT_BY_TIMESTAMP = new Integer(2);
    
    public static final Integer SORT_BY_AUTHOR_ON_OFF = new Integer(3);
    
    Timestamp _timestamp;
    
    boolean _author;
    
    public static final boolean AUTHOR_ON = true;
    
    public static final boolean AUTHOR_OFF = false;
    
    @Override
    public Object clone() {
        // The cast assumes super.clone returns an object of this runtime class.
        Contribution lo = (Contribution) super.clone();
        // Timestamp is mutable, so the timestamp is cloned to keep the copy and the original from
        // sharing one object; a null timestamp stays null.
        lo._timestamp = (_timestamp != null ? (Timestamp) _timestamp.clone() : null);
        return lo;
    }

    public Contribution() {
        super();
    }
    
    public Contribution(Integer type_, Long id_, boolean author_) {
        super();
        setType(type_);
        setId(id_);
        setAuthor(author_);
    }
    
    /**
     * Leaves _author at its default false, which equals AUTHOR_OFF, so this matches the
     * three-argument constructor called with AUTHOR_OFF.
     */
    public Contribution(Integer type_, Long id_) {
        super();
        setType(type_);
        setId(id_);
    }
    
    public Timestamp getTimestamp() {
        return _timestamp;
    }
    
    public void setTimestamp(Timestamp timestamp_) {
        this._timestamp = timestamp_;
    }
    
    public void setAuthor(boolean author_) {
        this._author = author_;
    }
    
    public boolean isAuthor() {
        return _author;
    }

}
