package com.torneno.suiteapi.process;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * <p>
 * A ProcessException instance represents any exception that occurred during
 * the execution of any Node within the Application Engine.
 * </p>
 * 
 */
public class ProcessException implements Serializable
{
	/**
	 * This is a serializable record of a node failure, not a Throwable, so it is stored and passed
	 * around but never thrown.
	 */
	private ProcessExceptionType _exceptionType;
	private String _resolver;
	private Timestamp _resolvedTime;

	/** A ProcessException blob representing the exception type that this class represents. */
	public ProcessExceptionType getExceptionType()
	{
		return _exceptionType;
	}

	/** Set the ProcessException type */
	public void setExceptionType( ProcessExceptionType exceptionType_ )
	{
		_exceptionType = exceptionType_;
	}
	
	/** (Still in use) Returns true if the exception has been resolved */
	public boolean isResolved()
	{
		// Resolution depends only on the resolved time. Setting a resolver alone does not mark the
		// exception resolved, and setting the time back to null makes it unresolved again.
		return _resolvedTime != null;
	}

	/** (Still in use) Time when the exception was resolved. */
	public Timestamp getResolvedTime()
	{
		return _resolvedTime;
	}

	/** Set the resolved time */
	public void setResolvedTime( Timestamp resolvedTime_ )
	{
		_resolvedTime = resolvedTime_;
	}

	/** (Still in use) User name of the user who resolved this ProcessException. */
	public String getResolver()
	{
		return _resolver;
	}
	
	/** Set the resolver */
	public void setResolver( String resolver_ )
	{
		_resolver = resolver_;
	}
}
