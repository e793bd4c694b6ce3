package com.torneno.suiteapi.process;

import com.torneno.suiteapi.process.forms.FormConfig;

import java.sql.Timestamp;

/**
 * <p>
 * Contains information that is specific to a Process instance within
 * the Application Engine.
 * </p>
 * 
 */
public class ProcessDetails extends ProcessSummary
{
	/**
	 * The array fields are stored and returned by reference, unlike the deadline, which is copied.
	 */
	private Note[] _notes;

	private String[] _userOwners;

	private Long[] _groupOwners;

	private FormConfig _formConfig;

	private String _lockedBy;
	
	private String _timezone;
	
	private Timestamp _deadline;

	public String getLockedBy()
	{
		return _lockedBy;
	}

	public void setLockedBy( String lockedBy_ )
	{
		_lockedBy = lockedBy_;
	}
		
	public FormConfig getFormConfig()
	{
		return _formConfig;
	}

	public void setFormConfig( FormConfig formConfig_ )
	{
		_formConfig = formConfig_;
	}

	/**
	 * @deprecated To get owners of this process, use ProcessTemplate.getRoleMap()
	 */
	@Deprecated
	public Long[] getGroupOwners()
	{
		return _groupOwners;
	}

	/**
	 * @deprecated To set owners of this process, use ProcessTemplate.getRoleMap().setPermissionedMonitors(UserId[],'GroupId[]')
	 */
	@Deprecated
	public void setGroupOwners( Long[] owners_ )
	{
		_groupOwners = owners_;
	}

	public Note[] getNotes()
	{
		return _notes;
	}

	public void setNotes( Note[] notes_ )
	{
		_notes = notes_;
	}

	/**
 	 * @deprecated To get owners of this process, use ProcessTemplate.getRoleMap()
	 */
	@Deprecated
	public String[] getUserOwners()
	{
		return _userOwners;
	}

	/**
	 * @deprecated To set owners of this process, use ProcessTemplate.getRoleMap().setPermissionedMonitors(UserId[],'GroupId[]')
	 */
	@Deprecated
	public void setUserOwners( String[] owners_ )
	{
		_userOwners = owners_;
	}
	
    public String getTimezone()
    {
        return _timezone;
    }

    public void setTimezone( String timezone_ )
    {
        this._timezone = timezone_;
    }
	
	/**
	 * Get process deadline
	 * @return the deadline for the process
	 */
	public Timestamp getDeadline()
	{
		// A fresh Timestamp is returned so callers cannot change the stored deadline. Copying
		// through getTime keeps only millisecond precision; for example, nanos 123456789 become
		// 123000000.
		return _deadline == null ? null : new Timestamp( _deadline.getTime() );
	}

	/**
	 * Set process deadline
	 * If deadline_ is null,
	 *	then process has no deadline (no alerts sent/no delays)
	 */
	public void setDeadline( Timestamp deadline_ )
	{
		// The deadline is copied on the way in as well, with the same millisecond truncation. Null
		// clears it.
		_deadline = deadline_ == null ? null : new Timestamp( deadline_.getTime() );		
	}
}
