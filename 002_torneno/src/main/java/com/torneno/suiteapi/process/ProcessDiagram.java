package com.torneno.suiteapi.process;

import com.torneno.suiteapi.process.security.ProcessPermissions;

import java.sql.Timestamp;

/**
 * <p>
 * The ProcessDiagram is the runtime view of a process model within the Application Engine. It holds the
 * runtime process nodes, the process variable instances, the process status and permissions, and the
 * parent and child processes.
 * </p>
 *
 */
public class ProcessDiagram extends AbstractProcessModel
{
	private ProcessVariableInstance[] _variables;
	private RuntimeProcessNode[] _processNodes;
	/**
	 * This field is kept separately from _processNodes. When it is non-null, it takes over every
	 * read of the nodes.
	 */
	private RuntimeProcessNode[] _runtimeProcessNodes;

	private Long _processId;
	/**
	 * The status is null until set. Set values follow the 0 to 3 codes listed on getStatus.
	 */
	private Integer _status;
	private ProcessPermissions _processPermissions;
	private String _runtimeProcessName;

	private String _processLockedBy;
	/**
	 * The lock time is kept and returned by reference, not copied.
	 */
	private Timestamp _processLockedTime;

	private ProcessSummary[] _parentProcesses;
	private ProcessSummary[] _childProcesses;

	public ProcessSummary[] getChildProcesses()
	{
		return _childProcesses;
	}
	
	public void setChildProcesses( ProcessSummary[] childProcesses_ )
	{
		_childProcesses = childProcesses_;
	}
	
	public ProcessSummary[] getParentProcesses()
	{
		return _parentProcesses;
	}
	
	public void setParentProcesses( ProcessSummary[] parentProcesses_ )
	{
		_parentProcesses = parentProcesses_;
	}
	
	/** The ID of the process model this instance represents. */
	public Long getProcessId()
	{
		return _processId;
	}

	/** Set the ID of the process model this instance represents. */
	public void setProcessId( Long id_ )
	{
		_processId = id_;
	}

	/** (Still in use) Used to get all runtime process nodes
	 * 
	 * @return An array of runtime process nodes
	 */
	public RuntimeProcessNode[] getRuntimeProcessNodes()
	{
		// This returns the same array as getProcessNodes, including its preference for runtime
		// nodes.
		return getProcessNodes();
	}

	/** Get all runtime process nodes
	 * 
	 * @return An array of runtime process nodes
	 */
	public RuntimeProcessNode[] getProcessNodes()
	{
		// Runtime nodes win when set, so after setRuntimeProcessNodes with a non-null array,
		// setProcessNodes no longer changes what readers see. Setting runtime nodes back to null
		// restores the fallback.
		return _runtimeProcessNodes != null ? _runtimeProcessNodes : _processNodes;
	}

	/** Set all process nodes
	 * 
	 * @param processNodes_ An array of runtime process nodes
	 */
	public void setProcessNodes( RuntimeProcessNode[] processNodes_ )
	{
		_processNodes = processNodes_;
	}

	/** Set all runtime process nodes
	 * 
	 * @param processNodes_ An array of runtime process nodes
	 */
	public void setRuntimeProcessNodes( RuntimeProcessNode[] processNodes_ )
	{
		_runtimeProcessNodes = processNodes_;
	}

	/** (Still in use) Used to get process variables
	 * 
	 * @return All process variables
	 */
	public ProcessVariableInstance[] getVariableInstances()
	{
		// getVariableInstances and setVariableInstances read and write the same field as
		// getVariables and setVariables.
		return getVariables();
	}

	/** (Still in use) Used to set process variables
	 * @param variables_
	 */
	public void setVariableInstances( ProcessVariableInstance[] variables_ )
	{
		setVariables( variables_ );
	}

	/** Gets all the process variables
	 * 
	 * @return All the process variables
	 */
	public ProcessVariableInstance[] getVariables()
	{
		return _variables;
	}

	/** Sets all the process variables
	 * 
	 */
	public void setVariables( ProcessVariableInstance[] variables_ )
	{
		_variables = variables_;
	}

	/** (Still in use) The user name of the user that currently has this process model locked for editing. Returns NULL if
	 * the model is not locked.
	 */
	public String getLockedBy()
	{
		return _processLockedBy;
	}

	/** (Still in use) The user name of the user that currently has this process model locked for editing. Returns NULL if
	 * the model is not locked.
	 */
	public void setLockedBy( String processLockedBy_ )
	{
		_processLockedBy = processLockedBy_;
	}

	/** (Still in use) Gets the locked time of this Process model
	 * 
	 * @return Locked Time
	 */
	public Timestamp getLockedTime()
	{
		return _processLockedTime;
	}

	/** (Still in use) Sets the locked time for this process model
	 * @param processLockedTime_
	 */
	public void setLockedTime( Timestamp processLockedTime_ )
	{
		_processLockedTime = processLockedTime_;
	}

	/** Get the process status
	 * 0 - Active
	 * 1 - Suspended
	 * 2 - Canceled
	 * 3 - Completed 
	 * @return The status
	 */
	public Integer getStatus()
	{
		return _status;
	}

	/** Set the status of the process
	 * 0 - Active
	 * 1 - Suspended
	 * 2 - Canceled
	 * 3 - Completed 
	 * @param status_ Status value
	 */
	public void setStatus( Integer status_ )
	{
		_status = status_;
	}

	/** Get all the Process permissions
	 * 
	 * @return The Process Permissions
	 */
	public ProcessPermissions getProcessPermissions()
	{
		return _processPermissions;
	}

	/** Set the Process permissions
	 * 
	 * @param processPermissions_ The Process Permissions
	 */
	public void setProcessPermissions( ProcessPermissions processPermissions_ )
	{
		_processPermissions = processPermissions_;
	}

	@Override
	public void fillInAppianTypes( AppianTypeCache appianCache_ )
	{
		// The base-class fields are filled first. Then the nodes returned by getProcessNodes and
		// the variables are filled.
		super.fillInAppianTypes( appianCache_ );
		fillInAppianTypes( appianCache_, getProcessNodes() );
		fillInAppianTypes( appianCache_, _variables );
	}

	/** Get the process instance name
	 * 
	 * 
	 * @return The processInstanceName
	 */
	public String getRuntimeProcessName()
	{
		return _runtimeProcessName;
	}

	/** Set the process instance name
	 * 
	 * @param runtimeProcessName_ The process instance name
	 */
	public void setRuntimeProcessName( String runtimeProcessName_ )
	{
		_runtimeProcessName = runtimeProcessName_;
	}
}
