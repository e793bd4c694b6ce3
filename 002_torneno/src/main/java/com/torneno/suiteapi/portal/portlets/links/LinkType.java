package com.torneno.suiteapi.portal.portlets.links;

import com.torneno.suiteapi.common.DeepCloneable;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.log4j.Logger;

/**
 * The <code>LinkType</code> class defines a basic type of link. Defined
 * instances of the LinkType class may be associated with a proxy site which
 * will serve as the source of a link. For example, a LinkType may be defined
 * as "knowledge center". The proxy page of a knowledge center might be
 * http://&lt;server&gt;/portal/app/knowledge_center/kc_view.jsp. When a link is
 * to be created to a particular knowledge center, it will have a pointer to
 * the "knowledge center" LinkType, and a URN of the actual knowledge center.
 * By separating the data that defines HOW TO GET SOMETHING (the LinkType),
 * from WHAT YOU WANT (the LocalObject URN), it is easier to create portlets
 * that allow you to create links that use the knowledge center proxy page.<br>
 * 
 * 
 */
@Deprecated
@XmlRootElement(name = "link-type")	
public class LinkType implements Serializable, DeepCloneable {

	/**
	 * clone writes to it when Object.clone or reflective instantiation fails.
	 */
	protected static final Logger LOG = Logger.getLogger(LinkType.class.getName());
	
	/** The ID of the link type. */
	private Long _id;

	/** The name of the link type. */
	private String _name;

	/** The description of the link type. */
	private String _description;

	/**
	 * The prefix is how the url may begin for a link of this type. For example,
	 * the prefix may be the address of your firm's proxy site. Setting the
	 * prefix to a non-null value is typically used for disambiguation between
	 * links of the same type with different addresses.
	 */
	private String _prefix;

	/**
	 * The suffix is the last part of the url. For example a proxy site for a
	 * knowledge center may end in knowledge_center?urn=, and the knowledge
	 * center URN would be added to the end of it.
	 */
	private String _suffix;

	/**
	 * The type of object to which links of this LinkType point.
	 * Actual values for this field will be placed in the SummaryClass class, and
	 * the individual sub-classes. For example, KnowledgeCenter.TYPE.
	 */
	private Integer _localObjectType;

	/**
	 * This method tests the deep equality of references between LinkType objects.
	 * 
	 * @param obj_ The object to check.
	 * @return True if this object equals obj_.
	 */
	@Override
	public boolean equals(Object obj_) {
		if (!(obj_ instanceof LinkType)) {
			return false;
		}
		if (this == obj_) {
			return true;
		}
		LinkType rhs = (LinkType)obj_;
		// Compares all six fields, unlike Link, which compares only the id. Two types with the
		// same id but a different suffix are unequal.
		return new EqualsBuilder().append(_id, rhs._id).append(_name, rhs._name).append(_description,
		    rhs._description).append(_prefix, rhs._prefix).append(_suffix, rhs._suffix).append(
		    _localObjectType, rhs._localObjectType).isEquals();
	}

	/**
	 * Returns the hash code for this instance.
	 * 
	 * @return A hash code built from all fields.
	 */
	@Override
	public int hashCode() {
		// Hashes the same six fields as equals. Changing any of them on an object held in a
		// HashSet or used as a HashMap key leaves it in the wrong bucket.
		return new HashCodeBuilder().append(_id).append(_name).append(_description).append(_prefix)
		    .append(_suffix).append(_localObjectType).toHashCode();
	}
	
	/**
	 * Creates a copy of this link type.
	 */
	@Override
	public Object clone() {

		LinkType linkType = null;
		try {
		  // On success the Object.clone result is returned directly. Every field is an immutable
		  // Long, String or Integer, so this shallow copy does not share mutable state.
		  return super.clone();
		}
		catch (CloneNotSupportedException e) {
		  LOG.error(e,e);
  		// Fallback keeps the runtime class where possible and then copies the six fields by hand.
  		// This list has to match the fields declared above.
  		try {
  			linkType = (LinkType)this.getClass().newInstance();
			}
			catch (InstantiationException e1) {
				LOG.error("Could not instantitate own class", e);
				linkType = new LinkType();
			}
			catch (IllegalAccessException e1) {
				LOG.error("Could not access own class", e);
				linkType = new LinkType();
			}
	    linkType._id = this._id;
	    linkType._name = this._name;
	    linkType._description = this._description;
	    linkType._prefix = this._prefix;
	    linkType._suffix = this._suffix;
	    linkType._localObjectType = this._localObjectType;
    }		
		return linkType;
	}

	

	/**
	 * Gets the link type description.
	 * 
	 * @return the Description.
	 */
  @XmlElement  
	public String getDescription() {
		return _description;
	}

	/**
	 * Sets the link type description.
	 * 
	 * @param description_ The description to set.
	 */
	public void setDescription(String description_) {
		_description = description_;
	}

	/**
	 * Gets the link type ID.
	 *
	 * @return the Id.
	 */
  @XmlElement  
	public Long getId() {
		// Under the link-type root, JAXB names each element after its annotated getter's property,
		// so renaming a getter renames the element.
		return _id;
	}

	/**
	 * Sets the link type ID.
	 * 
	 * @param id_ the id to set.
	 */
	public void setId(Long id_) {
		_id = id_;
	}

	/**
	 * Gets the link type name.
	 * 
	 * @return the Name.
	 */
  @XmlElement  
	public String getName() {
		return _name;
	}

	/**
	 * Sets the Link Type Name.
	 * 
	 * @param name_ the name to set.
	 */
	public void setName(String name_) {
		_name = name_;
	}

	/**
	 * Gets the link type Prefix.
	 * 
	 * @return the Prefix.
	 */
  @XmlElement  
	public String getPrefix() {
		return _prefix;
	}

	/**
	 * Sets the link type prefix.
	 * 
	 * @param prefix_ the prefix to set.
	 */
	public void setPrefix(String prefix_) {
		_prefix = prefix_;
	}

	/**
	 * Gets the link type Suffix.
	 * 
	 * @return the Suffix.
	 */
  @XmlElement  
	public String getSuffix() {
		return _suffix;
	}

	/**
	 * Sets the link type Suffix.
	 * 
	 * @param suffix_ the suffix to set.
	 */
	public void setSuffix(String suffix_) {
		_suffix = suffix_;
	}

	/**
	 * Gets the link type Local Object Type.
	 * 
	 * @return the localObjectType.
	 */
  @XmlElement  
	public Integer getLocalObjectType() {
		return _localObjectType;
	}

	/**
	 * Sets the link type Local Object Type.
	 * 
	 * @param localObjectType_ the localObjectType to set.
	 */
	public void setLocalObjectType(Integer localObjectType_) {
		_localObjectType = localObjectType_;
	}
}
