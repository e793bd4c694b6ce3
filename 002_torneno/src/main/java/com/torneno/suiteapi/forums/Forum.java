/*
 * Holds one forum as a mutable bean: its ids, name, links to related objects, visibility and
 * anonymous-posting flags, permitted actions, subscription flag, creator and creation time.
 * Getters and setters store and return references directly, with no copying or validation. As a
 * GlobalId, it exposes its numeric id and remote id through that interface. For XML binding, only
 * uuid, name, allowAnonymousPosting and publicForum are written as elements, in that order, and
 * every other getter is marked transient. toString prints all eleven fields, including array
 * contents.
 */
package com.torneno.suiteapi.forums;

import com.torneno.kougar.mapper.parameters.UuidParameterConverter;
import com.torneno.kougar.mapper.parameters.annotations.ConvertWith;
import com.torneno.suiteapi.common.GlobalId;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.RemoteId;

import java.sql.Timestamp;
import java.util.Arrays;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the data object for containing information about a Forum. Forums are generic constructs for general discussion messages.
 * Members of a Forum may start discussions and reply to other messages.
 */
@XmlType(propOrder = {"uuid", "name", "allowAnonymousPosting", "publicForum"})
@ForumDataType
@Deprecated
public class Forum
    implements GlobalId
{
    // Sort codes 0 through 8 as boxed Integer constants; compare a received code with equals,
    // since an Integer built another way need not be this same object.
    public static final Integer SORT_BY_ID = 0;
    public static final Integer SORT_BY_NAME = 1;
    public static final Integer SORT_BY_REPLICATED = 2;
    public static final Integer SORT_BY_RELATEDS = 3;
    public static final Integer SORT_BY_REMOTE_ID = 4;
    public static final Integer SORT_BY_THREAD_COUNT = 5;
    public static final Integer SORT_BY_MESSAGE_COUNT = 6;
    public static final Integer SORT_BY_LAST_MESSAGE = 7;
    public static final Integer SORT_BY_MESSAGE_COUNT_TODAY = 8;

    // Leaves name, ids, uuid, creator and date null, relateds an empty array, and both boolean
    // flags true; JAXB needs this no-argument constructor to unmarshal a Forum.
    public Forum() {

    }

    public Forum(String name_) {
        _name = name_;
    }

    // The array is stored as given, so passing null replaces the empty default and getRelateds
    // then returns null.
    public Forum(String name_, LocalObject[] relateds_) {
        _name = name_;
        _relateds = relateds_;
    }

    // Transient for XML, so the numeric id is never written to or read from the bound element.
    @Override
    @XmlTransient
    public Long getId() {
        return _id;
    }

    @Override
    public void setId(Long id_) {
        _id = id_;
    }

    @Override
    @XmlTransient
    public RemoteId getRemoteId() {
        return _remoteId;
    }

    @Override
    public void setRemoteId(RemoteId remoteId_) {
        _remoteId = remoteId_;
    }

    @XmlElement
    public String getName() {
        return _name;
    }

    public void setName(String name_) {
        _name = name_;
    }

    /**
     * Relateds are a way to link this forum with other objects.
     */
    @XmlTransient
    public LocalObject[] getRelateds() {
        return _relateds;
    }

    public void setRelateds(LocalObject[] relateds_) {
        _relateds = relateds_;
    }

    private Long _id;

    private RemoteId _remoteId;

    private String _name;
    // Starts as an empty array so code that reads relateds before any set sees no entries instead
    // of null.
    private LocalObject[] _relateds = new LocalObject[] {};

    // Both this flag and allowAnonymousPosting default to true until a setter or unmarshalling
    // changes them.
    private boolean _publicForum = true;

    // No default, so this stays null until set; toString then shows "null" for it.
    private Integer[] _allowedActions;

    private boolean _allowAnonymousPosting = true;

    private boolean _userSubscribed;

    private String _creator;
    private Timestamp _dateCreated;

    @XmlTransient
    public Integer[] getAllowedActions() {
        return _allowedActions;
    }

    public void setAllowedActions(Integer[] allowedActions_) {
        _allowedActions = allowedActions_;
    }

    @XmlElement
    public boolean isAllowAnonymousPosting() {
        return _allowAnonymousPosting;
    }

    public void setAllowAnonymousPosting(boolean allowAnonymousPosting_) {
        _allowAnonymousPosting = allowAnonymousPosting_;
    }

    @XmlElement
    public boolean isPublicForum() {
        return _publicForum;
    }

    public void setPublicForum(boolean publicForum_) {
        _publicForum = publicForum_;
    }

    @XmlTransient
    public boolean isUserSubscribed() {
        return _userSubscribed;
    }

    public void setUserSubscribed(boolean subscribed_) {
        _userSubscribed = subscribed_;
    }

    @XmlTransient
    public String getCreator() {
        return _creator;
    }

    public void setCreator(String creator_) {
        _creator = creator_;
    }

    @XmlTransient
    public Timestamp getDateCreated() {
        return _dateCreated;
    }

    public void setDateCreated(Timestamp dateCreated_) {
        _dateCreated = dateCreated_;
    }

    private String _uuid;

    @XmlElement
    @ConvertWith(UuidParameterConverter.class)
    public String getUuid() {
        return _uuid;
    }

    public void setUuid(String uuid_) {
        _uuid = uuid_;
    }

    @Override
    public String toString()
    {
        // Arrays.toString renders element contents and returns "null" for a null array, so
        // toString does not throw when either array is unset.
        String readableAllowedActions = Arrays.toString(_allowedActions);
        String readableRelateds = Arrays.toString(_relateds);
        return "[form id=" + _id + ", name=" + _name + ", remoteId=" + _remoteId + ", relateds=" + readableRelateds
                + ", publicForum=" + _publicForum + ", allowedActions=" + readableAllowedActions
                + ", _allowAnonymousPosting=" + _allowAnonymousPosting + ", _userSubscribed=" + _userSubscribed
                + ", _creator=" + _creator + ", _dateCreated=" + _dateCreated + ", uuid=" + _uuid + "]";
    }
}
