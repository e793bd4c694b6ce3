package com.torneno.suiteapi.process;

import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;

import java.io.Serializable;
import java.net.URLEncoder;
import java.sql.Timestamp;

/**
 * 
 * This class is used as a holder for attachment data for displaying in the front end.
 * 
 * There are some similar properties in both the Attachment object and this mediated
 * object. This mediator will be able to store either a Document or a URL. The
 * attachment will hold either.
 * 
 *
 */
public class AttachmentMediator implements Serializable {
    
    //The id of the attachment
    private Long _id;
    
    //Only one of these objects can be non-null
    private LocalObject _attachedObject;
    /**
     * Only one of the attached object and this URL is meant to be non-null.
     */
    private Attachment.NamedUrl _attachedUrl;
    
    //Reference object that this object is attached to
    private LocalObject _attachedTo;
    
    //The displayed name of the attachment
    private String _displayName;
    
    //The type of the attachment
    private String _attachedDocumentSubType;
    
    //The name of the user who attached this to whatever it is attached to 
    private String _attachedBy;
    
    //TRUE if this attachment was attached at design time, otherwise it was attached at runtime
    private Boolean _attachedAtDesignTime;
    
    //The comment for the attachment typed in by its creator
    private String _comment;
    
    //The type of this attachment
    private String _type;
    
    //The date/time at which this attachment was created
    private Timestamp _dateAttached;
    
    //TRUE if this is an attachment to a process
    private Boolean _isProcessAttachment;
    
    //Removability of the attachment
    private AttachmentPermissions _permissions;
    
    public String getType() {
        return _type;
    }

    public void setType(String _type) {
        this._type = _type;
    }

    public LocalObject getAttachedObject() {
        return _attachedObject;
    }

    public void setAttachedObject(LocalObject atachedObject_) {
        this._attachedObject = atachedObject_;
    }

    public Boolean getAttachedAtDesignTime() {
        return _attachedAtDesignTime;
    }

    public void setAttachedAtDesignTime(Boolean attachedAtDesignTime_) {
        this._attachedAtDesignTime = attachedAtDesignTime_;
    }

    public String getAttachedBy() {
        return _attachedBy;
    }

    public void setAttachedBy(String attachedBy_) {
        this._attachedBy = attachedBy_;
    }

    public String getAttachedDocumentSubType() {
        return _attachedDocumentSubType;
    }

    public void setAttachedDocumentSubType(String attachedDocumentSubType_) {
        this._attachedDocumentSubType = attachedDocumentSubType_;
    }

    public LocalObject getAttachedTo() {
        return _attachedTo;
    }

    public void setAttachedTo(LocalObject attachedTo_) {
        this._attachedTo = attachedTo_;
    }

    public Attachment.NamedUrl getAttachedUrl() {
        return _attachedUrl;
    }

    public void setAttachedUrl(Attachment.NamedUrl attachedUrl_) {
        this._attachedUrl = attachedUrl_;
    }

    public String getComment() {
        return _comment;
    }

    public void setComment(String comment_) {
        this._comment = comment_;
    }

    public Timestamp getDateAttached() {
        return _dateAttached;
    }

    public void setDateAttached(Timestamp dateAttached_) {
        this._dateAttached = dateAttached_;
    }

    public String getDisplayName() {
        return _displayName;
    }

    public void setDisplayName(String displayName_) {
        this._displayName = displayName_;
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        this._id = id;
    }

    public Boolean getProcessAttachment() {
        return _isProcessAttachment;
    }

    public void setProcessAttachment(Boolean isProcessAttachment_) {
        this._isProcessAttachment = isProcessAttachment_;
    }

    public AttachmentPermissions getPermissions() {
        return _permissions;
    }

    public void setPermissions(AttachmentPermissions permissions) {
        this._permissions = permissions;
    }

    /**
     * Factory method to generate an AttachmentMediator from an Attachment
     * @param attachment_
     * @return AttachmentMediator
     */
    public static AttachmentMediator getMediatorFromAttachment(Attachment attachment_) {

        AttachmentMediator mediator = new AttachmentMediator();

        if (attachment_ != null) {
            mediator.setId(attachment_.getId());
            mediator.setAttachedObject(attachment_.getAttachedObject());
            mediator.setAttachedTo(attachment_.getAttachedTo());
            mediator.setAttachedUrl(attachment_.getAttachedUrl());
            mediator.setAttachedBy(attachment_.getAttachedBy());
            mediator.setComment(attachment_.getComment());
            mediator.setDateAttached(attachment_.getDateAttached());
            // This repeats the URL copy above; either one alone is enough.
            mediator.setAttachedUrl(attachment_.getAttachedUrl());
            
            // Display name, document subtype, type and design-time flag are not copied and stay
            // null.
            LocalObject attachedTo = attachment_.getAttachedTo();
            
            // A null attachedTo gives FALSE, as the copy above accepts
            // null. A null type gives FALSE.
            if (attachedTo != null && ObjectTypeMapping.TYPE_BPM_PROCESS.equals(attachedTo.getType())) {
                mediator.setProcessAttachment(Boolean.TRUE);
            } else {
                mediator.setProcessAttachment(Boolean.FALSE);
            }
            mediator.setPermissions(attachment_.getPermissions());
        }
        return mediator;
    }
    
    /**
     * Encodes the comment in UTF-8 URL form.
     * 
     * @return the encoded comment, or null if there is no comment or it cannot be encoded
     */
    public String getEncodedComment() {
        if (_comment == null) return null;
        try {
            String encodedComment =  URLEncoder.encode(_comment,"UTF-8");
            return encodedComment;
            
        } catch (Exception e) {
            return null; /* comment can't be encoded for whatever reason */
        }
    }
}
