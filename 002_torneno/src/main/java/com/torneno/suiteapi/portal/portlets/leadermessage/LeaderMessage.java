package com.torneno.suiteapi.portal.portlets.leadermessage;

import com.torneno.suiteapi.portal.portlets.links.Link;

import java.io.Serializable;

/**
 * This class represents a leader message.
 * 
 *
 */

@Deprecated
public class LeaderMessage implements Serializable {

	/** The ID of this object in the database. */
	private Long 			_id;
	
	/** The leader's messageTitle. */
	private String 			_title;

	/**  The leader's message. */
	private String 			_message;

	/**  The leader's link. */
	private Link 			_link;
	
	/**  The leader's image URL. */
    private String 			_imageUrl;

	/**
	 * Gets the ID.
	 * 
	 * @return The ID.
	 */
	public Long getId() {
		// There is no equals or hashCode override, so two LeaderMessage objects with the same id
		// are still unequal.
		return _id;
	}

	/**
	 * Sets the ID.
	 * @param id_ The ID to set.
	 */
	public void setId(Long id_) {
		_id = id_;
	}

	/**
	 * Gets the imageUrl .
	 * @return the imageUrl .
	 */
	public String getImageUrl() {
		// Stored as given; nothing in this class checks the value.
		return _imageUrl;
	}

	/**
	 * Sets the imageUrl .
	 * @param imageUrl_ the imageUrl  to set.
	 */
	public void setImageUrl(String imageUrl_) {
		_imageUrl = imageUrl_;
	}

	/**
	 * Gets the leader's link.
	 * @return the link.
	 */
	public Link getLink() {
		// Returns the held Link itself, not a copy. Link.clone gives an independent copy,
		// including its target.
		return _link;
	}

	/**
	 * Sets the leader's link.
	 * @param link_ The link to set.
	 */
	public void setLink(Link link_) {
		_link = link_;
	}

	/**
	 * Gets the leader's message.
	 * 
	 * @return The message.
	 */
	public String getMessage() {
		return _message;
	}

	/**
	 * Sets the leader's message.
	 * @param message_ The message to set.
	 */
	public void setMessage(String message_) {
		_message = message_;
	}

	/**
	 * Gets the title.
	 * @return The title.
	 */
	public String getTitle() {
		return _title;
	}

	/**
	 * Sets the title.
	 * @param title_ The title to set.
	 */
	public void setTitle(String title_) {
		_title = title_;
	}
}
