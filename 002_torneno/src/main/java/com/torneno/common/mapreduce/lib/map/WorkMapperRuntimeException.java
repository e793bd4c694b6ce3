package com.torneno.common.mapreduce.lib.map;

/**
 * 
 * Runtime to nest exceptions thrown in work run method.
 * 
 */
class WorkMapperRuntimeException extends RuntimeException {
	/**
	 * Unchecked, so it can leave Work.run, which declares no exceptions; MultithreadedMapper
	 * unwraps it.
	 */
	public WorkMapperRuntimeException(Throwable cause)
	{
		super(cause);
	}
	
	public WorkMapperRuntimeException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
