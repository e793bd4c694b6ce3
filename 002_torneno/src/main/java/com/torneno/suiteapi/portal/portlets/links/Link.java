package com.torneno.suiteapi.portal.portlets.links;

import com.torneno.suiteapi.common.DeepCloneable;
import com.torneno.suiteapi.common.LocalObject;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.log4j.Logger;

/**
 * The <code>Link</code> class represents a link from one document to another
 * document. The first (source) document will have a link of type
 * <code>LINK_TYPE_ID_DOCUMENT</code>. The second (target) document will have a
 * folder which contains the permission set of the source document and a
 * document which is represented as an instance of the LocalObject class.
 * <code>LocalObject.URN</code> is the unique identifier of the target
 * document.<br>
 * <br>
 * This class is also used to represent links to an external web site or
 * internal web site, document, knowledge center, forum thread, group message,
 * leader message or a folder. There are Link Types predefined and any others
 * need to be created using {@link com.torneno.suiteapi.portal.portlets.links.LinkType LinkType}.
 * These are, by default, global links. They are viewable and create-able by all
 * static users with edit power.<br>
 * <br>
 * 
 * 
 */
@Deprecated
public class Link implements Serializable, DeepCloneable {

	/**
	 * Protected and static, so subclasses share it. clone writes to it when its fallback path
	 * fails.
	 */
	protected static final Logger LOG = Logger.getLogger(Link.class.getName());

	/** Link type ID of an external web link */
	public static final Long LINK_TYPE_ID_EXTPAGE = new Long(1L);

	/** Link type ID of an email */
	public static final Long LINK_TYPE_ID_EMAIL = new Long(2L);

	/** Link type ID of an internal web page */
	public static final Long LINK_TYPE_ID_PAGE = new Long(3L);

	/** Link type ID of a knowledge center document */
	public static final Long LINK_TYPE_ID_DOCUMENT = new Long(4L);

	/** Link type ID of a folder */
	public static final Long LINK_TYPE_ID_FOLDER = new Long(5L);

	/** Link type ID of a knowledge center */
	public static final Long LINK_TYPE_ID_KC = new Long(6L);

	/** Link type ID of a group message */
	public static final Long LINK_TYPE_ID_COMM = new Long(7L);

	/** Link type ID of a forum thread */
	public static final Long LINK_TYPE_ID_THREAD = new Long(8L);

	/** Link type ID of a forum */
	public static final Long LINK_TYPE_ID_FORUM = new Long(9L);

	/** Link type ID of an external SSL page */
	public static final Long LINK_TYPE_ID_EXTPAGESECURE = new Long(10L);

	/** Link ID */
	private Long _id;

	/** Link name */
	private String _name;

	/** Link description */
	private String _description;

	/** The LinkType object associated with this link. */
	private LinkType _linkType;

	/** The id of the link type. */
	private Long _linkTypeId;

	/** Link URL */
	private String _url;
	
	/** Representation of the target of this link if it is <B>not</B> a URL. */
	private LocalObject _linkTarget;

	/** Should the resource pointed to be launched in a new window? */
	private boolean _newWindow;

	/**
	 * Creates a copy of this link; the link target is cloned as well.
	 */
	@Override
	public Object clone() {

		Link lo;
		try {
			// Object.clone copies every field, so the LinkType reference stays shared with the
			// original.
			lo = (Link)super.clone();
		} catch (CloneNotSupportedException e) {
			// Fallback when Object.clone refuses. It builds an instance of the runtime class so
			// subclasses keep their type, then copies the simple fields by hand.
			try {
				lo = (Link)this.getClass().newInstance();
				lo._id = this._id;
				lo._name = this._name;
				lo._description = this._description;
				lo._linkTypeId = this._linkTypeId;
				lo._url = this._url;
				lo._newWindow = this._newWindow;
			}
			catch (InstantiationException e1) {
				LOG.error("Could not instantitate own class", e);
				// If the runtime class cannot be instantiated, the copy becomes a plain Link.
				lo = new Link();
			}
			catch (IllegalAccessException e1) {
				LOG.error("Could not access own class", e);
				lo = new Link();
			}
		}

		// Runs on every path, so the copy never shares its target with the original; a null target
		// stays null.
		lo._linkTarget = _linkTarget != null ? (LocalObject)_linkTarget.clone() : null;

		return lo;
	}

	/**
	 * Gets the link Description.
	 * 
	 * @return the link Description.
	 */
	public String getDescription() {
		return _description;
	}

	/**
	 * Sets the link Description.
	 * 
	 * @param description_ The description to set.
	 */
	public void setDescription(String description_) {
		_description = description_;
	}

	/**
	 * Gets the link ID.
	 * 
	 * @return the link ID.
	 */
	public Long getId() {
		return _id;
	}

	/**
	 * Sets the link ID.
	 * 
	 * @param id_ The ID to set.
	 */
	public void setId(Long id_) {
		_id = id_;
	}

	/**
	 * Holds the target when the link is not a plain URL. getIntuitiveUrl in the message link
	 * subclasses reads it without a null check.
	 */
	public LocalObject getLinkTarget() {
		return _linkTarget;
	}

	public void setLinkTarget(LocalObject linkTarget_) {
		_linkTarget = linkTarget_;
	}
	
	public LinkType getLinkType() {
		return _linkType;
	}

	/**
	 * Sets the link type.
	 * 
	 * @param linkType_ The link type.
	 */
	public void setLinkType(LinkType linkType_) {
		_linkType = linkType_;
	}

	/**
	 * Gets the link name.
	 * 
	 * @return the link name.
	 */
	public String getName() {
		return _name;
	}

	/**
	 * Sets the link name.
	 * 
	 * @param name_ the name to set.
	 */
	public void setName(String name_) {
		_name = name_;
	}

	/**
	 * Gets the new window attribute.
	 * 
	 * @return the new window.
	 */
	public boolean isNewWindow() {
		return _newWindow;
	}

	/**
	 * Sets the new window attribute.
	 * 
	 * @param newWindow_ ; true for a new window.
	 */
	public void setNewWindow(boolean newWindow_) {
		_newWindow = newWindow_;
	}

	/**
	 * Gets the link URL.
	 * 
	 * @return the URL.
	 */
	public String getUrl() {
		return _url;
	}

	/**
	 * Sets the link URL.
	 * 
	 * @param url_ the url to set.
	 */
	public void setUrl(String url_) {
		_url = url_;
	}
	
	/**
	 * The LINK_TYPE_ID constants are separate objects made with new Long, so compare them with
	 * equals, never ==.
	 */
	public Long getLinkTypeId() {
		return _linkTypeId;
	}

	/**
	 * Sets the link type ID.
	 * 
	 * @param linkTypeId_ The link type ID.
	 */
	public void setLinkTypeId(Long linkTypeId_) {
		_linkTypeId = linkTypeId_;
	}

	/**
	 * This method tests the equality of references between objects.
	 * 
	 * @param obj_ The object to check.
	 * @return True if this object has the same id as this, false otherwise.
	 */
	@Override
	public boolean equals(Object obj_) {
		// instanceof is false for null, so equals(null) returns false before the cast. A subclass
		// instance with the same id counts as equal.
		if (!(obj_ instanceof Link)) {
			return false;
		}
		if (this == obj_) {
			return true;
		}
		Link rhs = (Link)obj_;
		// Only the id counts. EqualsBuilder treats two nulls as equal, so all links with a null id
		// are equal to one another.
		return new EqualsBuilder().append(_id, rhs._id).isEquals();
	}

	/**
	 * Returns the hash code for a link, based on its id like equals.
	 * 
	 * @return The hash code.
	 */
	@Override
	public int hashCode() {
		// Hashes the id alone to stay consistent with equals.
		return new HashCodeBuilder().append(_id).toHashCode();
	}
	
	/**
	 * Returns a printable summary of the object.
	 * 
	 * @return String representation.
	 */
	@Override
	public String toString() {
		// Example: name Home, id 7 and url /x print as "Home id=7: /x". Unset fields print as
		// null.
		return (_name + " id=" + _id + ": " + _url);
	}
}
