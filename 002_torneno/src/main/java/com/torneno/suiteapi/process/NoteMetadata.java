package com.torneno.suiteapi.process;

import com.torneno.suiteapi.common.LocalObject;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Note fields shared with NotesContentService, which builds a full Note from them. The SORT_BY and
 * NOTE_TYPE constants are plain Integer codes compared with equals, not by identity.
 */
public class NoteMetadata implements Serializable {
    /*
     *
     * note content sorting parameters
     */

    public static final Integer SORT_BY_ID = new Integer(0);

    public static final Integer SORT_BY_TYPE = new Integer(1);

    public static final Integer SORT_BY_CREATE_DATE = new Integer(2);

    public static final Integer SORT_BY_UPDATE_DATE = new Integer(3);

    public static final Integer SORT_BY_AUTHOR = new Integer(4);

    public static final Integer SORT_BY_LOCATION = new Integer(5);

    public static final Integer SORT_BY_CONTENT = new Integer(6);
    /*
     * note types
     */

    public static final Integer NOTE_TYPE_NORMAL = new Integer(1);

    public static final Integer NOTE_TYPE_REASSIGN_TASK = new Integer(2);

    public static final Integer NOTE_TYPE_REJECT_TASK = new Integer(3);

    public static final Integer NOTE_TYPE_DELETED = new Integer(4);

    public static final Integer NOTE_TYPE_EXCEPTION = new Integer(5);
    /*
     * strings of the most commonly used types
     */
    private static final String EXCEPTION_TYPE = "Problems";

    private static final String NORMAL_TYPE = "Normal";

    private static final String REJECT_TYPE = "Reject";

    private static final String REASSIGN_TYPE = "Reassign";

    /*
     * note Id
     */
    private Long _id;

    /*
     * local object the note is attached to
     */
    private LocalObject _attachedTo;

    /*
     * type
     */
    private Integer _type;

    /*
     * create timestamp
     */
    private Timestamp _createTimestamp;

    /*
     * update timestamp
     */
    private Timestamp _updateTimestamp;

    /*
     * author
     */
    private String _author;

    /*
     * location
     */
    private String _location;
    /**
     * May be null, in which case Note writes empty permission elements.
     */
    private NotePermissions _permissions;

    /**
     * Get the local object associated with the attached to value of the note.
     *
     * @return local object associated with the attached to value
     * @see LocalObject
     */
    public LocalObject getAttachedTo() {
        return _attachedTo;
    }

    /**
     * Set the local object associated with the attached to value of the note.
     *
     * @param attachedTo_
     *            local object associated with the attached to value
     * @see LocalObject
     */
    public void setAttachedTo(LocalObject attachedTo_) {
        _attachedTo = attachedTo_;
    }

    /**
     * Get the author of the note.
     *
     * @return author of the note
     */
    public String getAuthor() {
        return _author;
    }

    /**
     * Set the author of the note.
     *
     * @param author_
     *            author of the note
     */
    public void setAuthor(String author_) {
        _author = author_;
    }

    /**
     * Get the create timestamp information of the note.
     *
     * @return create timestamp information of the note
     */
    public Timestamp getCreateTimestamp() {
        return _createTimestamp;
    }

    /**
     * Set the create timestamp information of the note.
     *
     * @param createTimestamp_
     */
    public void setCreateTimestamp(Timestamp createTimestamp_) {
        _createTimestamp = createTimestamp_;
    }

    /**
     * Get the id of the note.
     *
     * @return id of the note
     */
    public Long getId() {
        return _id;
    }

    /**
     * Set the id of the note.
     *
     * @param id_
     *            id of the note
     */
    public void setId(Long id_) {
        _id = id_;
    }

    /**
     * Get the location of the note.
     *
     * @return location of the note.
     */
    public String getLocation() {
        return _location;
    }

    /**
     * Set the location of the note.
     *
     * @param location_
     *            location of the note
     */
    public void setLocation(String location_) {
        _location = location_;
    }

    public NotePermissions getPermissions() {
        return _permissions;
    }

    public void setPermissions(NotePermissions permissions_) {
        _permissions = permissions_;
    }

    /**
     * Get the type of the note.
     *
     * @return type of the note
     */
    public Integer getType() {
        return _type;
    }

    /**
     * Set the type of the note.
     *
     * @param type_
     *            type of the note
     */
    public void setType(Integer type_) {
        _type = type_;
    }

    /**
     * Get the update timestamp information of the note.
     *
     * @return update timestamp information of the note
     */
    public Timestamp getUpdateTimestamp() {
        return _updateTimestamp;
    }

    /**
     * Set the update timestamp information of the note.
     *
     * @param updateTimestamp_
     *            update timestamp information of the note
     */
    public void setUpdateTimestamp(Timestamp updateTimestamp_) {
        _updateTimestamp = updateTimestamp_;
    }

    /**
     * Get the string value of the type of the note.
     *
     * @return string value of the type of the note
     */
    protected String getTypeAsString() {
        String typeString = null;
        if (NOTE_TYPE_REASSIGN_TASK.equals(getType())) {
            typeString = REASSIGN_TYPE;
        } else if (NOTE_TYPE_REJECT_TASK.equals(getType())) {
            typeString = REJECT_TYPE;
        } else if (NOTE_TYPE_EXCEPTION.equals(getType())) {
            typeString = EXCEPTION_TYPE;
        } else {
            typeString = NORMAL_TYPE;
        }
        return typeString;
    }

    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("id", _id).append("type", _type).append("attachedTo",
                _attachedTo).append("location", _location).toString();
    }
}
