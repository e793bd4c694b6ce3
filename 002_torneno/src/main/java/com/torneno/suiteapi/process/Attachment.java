/*
 * Represents one attachment: either a referenced object, given as a LocalObject plus a document
 * subtype, or a named external link. It also records what the attachment is attached to, who
 * attached it, a comment, a date and removal permissions. toXML renders these into a single
 * attachment element and writes the object when both an object and a link are set.
 * fillInAppianTypes registers the attaching user and the attached object's id in an
 * AppianTypeCache, under a category chosen from the mapped object type. NamedUrl is the link value
 * type, with equality and hashing on name and url, and getEncodedComment gives the comment in
 * URL-encoded form.
 */
package com.torneno.suiteapi.process;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.ComplexForeignKey;
import com.torneno.ix.refs.CustomBinderType;
import com.torneno.ix.refs.ForeignKeyCustomBinder;
import com.torneno.process.common.util.AttachmentsUtil;
import com.torneno.process.xmlconversion.XMLStringBuilderUtils;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.XMLable;

import java.io.Serializable;
import java.net.URLEncoder;
import java.sql.Timestamp;

public class Attachment implements XMLable, AppianTypeHolder {

    /*
     * Sort fields for attachments
     */
    public static final Integer SORT_BY_DATE_ATTACHED = new Integer(6);

    public static final Integer SORT_BY_ATTACHED_BY = new Integer(3);

    public static final Integer SORT_BY_COMMENT = new Integer(5);

    public static final int NO_PERMISSION = 0;

    public static final int INVALID_ATTACHMENT = -1;

    public static final int VALID = 1;

    /**
     * Read only by NamedUrl.hashCode: 17 replaces the hash of a null field, and 37 is both the
     * starting value and the amount added for each field.
     */
    private static final int DEFAULT_HASH = 17;
    private static final int DEFAULT_RESULT = 37;

    /*
     * The id associated with this attachment
     */
    private Long _id;

    /*
     * The guiId of the object this is attached to
     */
    private Long _attachedToGuiId;
    
    /*
     * Either attachedObject or attachedURL is used as the attachment.
     * 
     * For attaching an object (document, folder, thread, page), this will be the attached object's local object reference
     */  
    private LocalObject _attachedObject;
    
    /**
     * Only used in the attachedObject case, this will be the document subtype of the attached document
     */
    private String _attachedDocumentSubType;
    /*
     * For attaching an external link, this will be the linked url
     */
    private NamedUrl _attachedUrl;
    
    /* 
     * The object that the document is attached to.
     */
    private LocalObject _attachedTo;
    
    /*
     * The user name of the person who attached the document to the associated document
     */
    private String _attachedBy;

    /**
     * The user entered comment associated with the document
     */
    private String _comment;
    
    /**
     * The date attached
     */
    private Timestamp _dateAttached;
    
    /*
     * Removability of the attachment
     */
    private AttachmentPermissions _permissions;
    
    public String getAttachedBy() {
        return _attachedBy;
    }

    public void toXML(StringBuilder buffer_) {
        /* 
         * START XML for attachment
         */        
        buffer_.append("<attachment id=\"").append(getId() != null? getId().intValue() : -1).append("\">\n");

        // The object branch wins, so when both an object and a URL are set only the object is
        // written. The object's type must be non-null here because intValue is called on it.
        if (_attachedObject != null) {
            buffer_.append("<attachedObject><type>");
            
            buffer_.append(_attachedObject.getType().intValue()).append("</type>");
            
            buffer_.append("<id>");
            // User objects are identified by their string id, others by the Long id
            if (_attachedObject.getType().intValue()==4 || 
                _attachedObject.getType().intValue()==ObjectTypeMapping.TYPE_USER.intValue()) {
                // For string-id types a null string id leaves the id element empty; a null Long id
                // in the other branch does the same.
                if (_attachedObject.getStringId() != null) { // User type String ID
                    buffer_.append(_attachedObject.getStringId());
                }
            } else {
                Long attachedObjId = _attachedObject.getId();
                if (attachedObjId != null) {
                    buffer_.append(attachedObjId);
                }
            }
            buffer_.append("</id></attachedObject>");
                        
            buffer_.append("<attachedDocumentType>");
            XMLStringBuilderUtils.addCData(buffer_, _attachedDocumentSubType);
            buffer_.append("</attachedDocumentType>");
            
        } else if (_attachedUrl != null) {
            buffer_.append("<attachedLink><name>");
            XMLStringBuilderUtils.addCData(buffer_, _attachedUrl.getName());
            buffer_.append("</name><url>");
            XMLStringBuilderUtils.addCData(buffer_, _attachedUrl.getUrl());
            buffer_.append("</url></attachedLink>");
        }
        
        if (_attachedTo != null) {
            // Type and id are appended directly, so a null in either one shows as the text null
            // rather than being left out.
            buffer_.append("<attachedTo><type>").append(_attachedTo.getType()).append("</type>")
                   .append("<id>").append(_attachedTo.getId()).append("</id>")
                   .append("</attachedTo>");
        }
        
        // The comment and attached-by elements are written even when the fields are null; how null
        // text is rendered is up to addCData.
        buffer_.append("<comment>");
        XMLStringBuilderUtils.addCData(buffer_, _comment);
        buffer_.append("</comment>");
        buffer_.append("<attached-by>");
        XMLStringBuilderUtils.addCData(buffer_, _attachedBy);
        buffer_.append("</attached-by>");
        
        // Only the removable flag is written; without permissions the whole block is skipped.
        if (_permissions != null)
        {
            buffer_.append("<attachment-permissions>");
            buffer_.append("<is-removable>").append(_permissions.isRemovable()).append("</is-removable>");
            buffer_.append("</attachment-permissions>");
        }
        /* 
         * END XML for attachment 
         */                
        buffer_.append("</attachment>");
    }

    public void fillInAppianTypes(AppianTypeCache cache_)
    {
        // The attaching user is added on every call, whatever its value, before the attached
        // object is considered.
        cache_.addAppianType(AppianTypeCache.AT_USERS, _attachedBy); // attached by is a string
        if (_attachedObject != null)
        {
            // A null type becomes -1 before mapping; AttachmentsUtil converts the object type code
            // into the code that the switch tests.
            int nType = (_attachedObject.getType() != null ? _attachedObject.getType().intValue() : -1);
            nType = AttachmentsUtil.getTypedVariableForObjectTypeMapping(new Integer(nType));
            switch (nType)
            {
                /* Allowed Values */
                case 13 :
                    cache_.addAppianType(AppianTypeCache.AT_DOCS, _attachedObject.getId());
                    break;
                case 12 :
                    cache_.addAppianType(AppianTypeCache.AT_FOLDERS, _attachedObject.getId());
                    break;
                case 17 :
                    cache_.addAppianType(AppianTypeCache.AT_THREADS, _attachedObject.getId());
                    break;
                case 15 :
                    cache_.addAppianType(AppianTypeCache.AT_PAGES, _attachedObject.getId());
                    break;
                case 4 :
                    cache_.addAppianType(AppianTypeCache.AT_USERS, _attachedObject.getStringId()); 
                    break;      
                default:
                    break;
            }
        }
    }

    /**
     * Generates a string representation of this object
     */
    public String toXML() { 
        StringBuilder buffer = new StringBuilder(32);
        toXML(buffer);
        return buffer.toString();
    }

    public void setAttachedBy(String attachedBy_) {
        this._attachedBy = attachedBy_;
    }

    @ComplexForeignKey(nullable = false, breadcrumb = BreadcrumbText.SKIP)
    @ForeignKeyCustomBinder(value = CustomBinderType.LOCAL_OBJECT)
    public LocalObject getAttachedObject() {
        return _attachedObject;
    }

    public void setAttachedObject(LocalObject _attachedObject) {
        this._attachedObject = _attachedObject;
    }

    public LocalObject getAttachedTo() {
        return _attachedTo;
    }

    public void setAttachedTo(LocalObject attachedTo_) {
        this._attachedTo = attachedTo_;
    }
    
    public Long getAttachedToGuiId() {
        return _attachedToGuiId;
    }

    public void setAttachedToGuiId(Long attachedToGuiId_) {
        this._attachedToGuiId = attachedToGuiId_;
    }

    public NamedUrl getAttachedUrl() {
        return _attachedUrl;
    }

    public void setAttachedUrl(NamedUrl _attachedUrl) {
        this._attachedUrl = _attachedUrl;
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

    public Long getId() {
        return _id;
    }

    public void setId(Long _id) {
        this._id = _id;
    }

    public AttachmentPermissions getPermissions() {
        return _permissions;
    }

    public void setPermissions(AttachmentPermissions permissions) {
        this._permissions = permissions;
    }
    
    public String getAttachedDocumentSubType() {
        return _attachedDocumentSubType;
    }

    public void setAttachedDocumentSubType(String _attachedDocumentType) {
        this._attachedDocumentSubType = _attachedDocumentType;
    }

    /**
     * Serializable value pair for an external link; equals compares name and url, and hashCode
     * combines the same two fields so equal links hash alike.
     */
    public static class NamedUrl implements Serializable
    {
        private String _url;
        private String _name;
        
        public String getName() {
            return _name;
        }
        public void setName(String name) {
            this._name = name;
        }
        public String getUrl() {
            return _url;
        }
        public void setUrl(String url) {
            this._url = url;
        }
        
        public boolean equals(Object o_)
        {
            if (o_ == null) return false;
            if (o_ == this) return true;
            if (!(o_ instanceof NamedUrl)) return false;
            
            NamedUrl namedUrl = (NamedUrl) o_;
            return namedUrl.getName().equals(_name) && namedUrl.getUrl().equals(_url);
        }
        
        public int hashCode() 
        {
            // Worked example: with both fields null, result starts at 37, becomes 37 + (37 + 17) =
            // 91, then 91 + (37 + 17) = 145. Each non-null field's String.hashCode takes the place
            // of 17, and int addition wraps on overflow.
            int result = DEFAULT_RESULT;
            result += DEFAULT_RESULT + ((null == _name) ? DEFAULT_HASH : _name.hashCode());
            result += DEFAULT_RESULT + ((null == _url) ? DEFAULT_HASH : _url.hashCode());
          return result;
        }
    }
    
    /**
     * Encodes the comment in UTF-8 URL form.
     * 
     * @return the encoded comment, or null if there is no comment or it cannot be encoded
     */
    public String getEncodedComment() {
        // A null comment returns null before any encoding is attempted.
        if (_comment == null) return null;
        try {
            // URLEncoder applies form encoding, so a space becomes + and reserved characters
            // become %XX of their UTF-8 bytes, e.g. "a b&c" becomes "a+b%26c".
            String encodedComment =  URLEncoder.encode(_comment,"UTF-8");
            return encodedComment;
            
        } catch (Exception e) {
            return null; /* comment can't be encoded for whatever reason */
        }
    }


}
