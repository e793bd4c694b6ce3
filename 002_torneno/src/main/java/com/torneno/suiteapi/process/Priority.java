package com.torneno.suiteapi.process;

import com.torneno.suiteapi.common.Identity;
import com.torneno.suiteapi.common.XMLable;
import com.torneno.util.DOMUtils;

/**
 * <p>
 * Contains information that defines a Priority object in the Application Engine.
 * </p>
 * 
 */
public class Priority extends Identity implements Comparable<Priority>, XMLable
{
	/**
	 * The fixed serialVersionUID keeps serialized priorities readable as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private Long _effectiveId;	
	private String _imageLoc;
	private String _description;
	private Long _iconId;	
	private boolean _isDefault;

	/**
	 * Returns the long description that is displayed in the Application Manager.
	 * @return the long description that is displayed in the Application Manager.
	 */
	public String getDescription()
	{
		return _description;
	}

	/**
	 * Sets the long description that will be displayed in the Application Manager.
	 * @param description_ the long description that will be displayed in the Application Manager.
	 */
	public void setDescription( String description_ )
	{
		this._description = description_;
	}
	
	
	/**
	 * Returns the content id for the image associated with the priority
	 * @return the id of the image associated with the priority
	 */
	public Long getIconId()
	{
		return _iconId;
	}

	/**
	 * Sets the content id for the image associated with the priority
	 * @param iconId_ the id of the image associated with the priority
	 */
	public void setIconId( Long iconId_ )
	{
		this._iconId = iconId_;
	}

	/**
	 * Returns the id that indicates the effective priority of this priority as compared to
	 * the priorities.  An id of 100 indicates a higher priority than an id of 50. 
	 * @return id effective_id
	 */
	public Long getEffectiveId()
	{
		return _effectiveId;
	}

	/**
	 * Sets the id that indicates the effective priority of this priority as compared to
	 * the priorities.  An id of 100 indicates a higher priority than an id of 50. 
	 *  
	 * @param effectiveId_ this priorities effective id.
	 */
	public void setEffectiveId( Long effectiveId_ )
	{
		this._effectiveId = effectiveId_;
	}
	/**
	 * Returns whether or not this priority is the default priority. 
	 * @return
	 */
	public boolean getDefault() {
		return this._isDefault;
	}
	
	/**
	 * Checks to see if this priority is the default.  This function
	 * actually returns whether or not this priority was flagged as the default
	 * priority, not the result of comparing it against the current default.
	 * 
	 * @return true if this priority is the default priority.
	 */
	@Deprecated // should use getDefault()
	public boolean isDefault() {
		return this._isDefault;
	}
		
	
	/**
	 * Sets the value for default priority indicator. 
	 * @param default_
	 */
	public void setDefault ( boolean default_) {
		this._isDefault = default_;
	}
	
	public String toXML()
	{
		StringBuilder sb = new StringBuilder();
		toXML( sb );
		return sb.toString();
	}

	public void toXML( StringBuilder buffer_ )
	{
		// Id, effectiveId and iconId are written as empty text when null. Name and description are
		// appended directly and appear as "null" when unset.
		buffer_.append("<priority id=\"").append(DOMUtils.toStringOrEmpty(getId())).append("\">");
		buffer_.append("<effectiveId>").append(DOMUtils.toStringOrEmpty(getEffectiveId())).append("</effectiveId>");
		buffer_.append("<name>").append( getName() ).append("</name>");
		buffer_.append("<description>").append( getDescription() ).append("</description>");
		buffer_.append("<iconId>").append(DOMUtils.toStringOrEmpty(getIconId())).append("</iconId>");
		// The flag is written as 1 or 0, not true or false.
		buffer_.append("<default>");
		if (_isDefault) {
			buffer_.append("1");
		}
		else {
			buffer_.append("0");
		}
		buffer_.append("</default>");
		buffer_.append("</priority>");
	}
	
	/**
	 * Sorting puts the lowest effective id first. For example, 50 sorts before 100, so the highest
	 * priority ends up last. Both effective ids must be non-null, or this throws
	 * NullPointerException.
	 */
	public int compareTo( Priority obj_ )
	{
		return getEffectiveId().compareTo( obj_.getEffectiveId() );
	}

	public String getImageLoc()
	{
		return _imageLoc;
	}

	public void setImageLoc( String imageLoc_ )
	{
		_imageLoc = imageLoc_;
	}	
}
