/*
 * Deprecated serializable holder that pairs an attached local object with a string naming the
 * attacher, set and read through plain accessors with no checks.
 */
package com.torneno.suiteapi.forums;

import com.torneno.suiteapi.common.LocalObject;

import java.io.Serializable;

/**
 * This class represents an attachment to a forum message.
 */
@Deprecated 
public class Attachment implements Serializable {

	private LocalObject _attached;
	private String _attacher;

	public LocalObject getAttached()
	{
		return _attached;
	}
	public void setAttached(LocalObject attached_)
	{
		_attached = attached_;
	}
	public String getAttacher()
	{
		return _attacher;
	}
	public void setAttacher(String attacher_)
	{
		_attacher = attacher_;
	}
}
