package com.torneno.suiteapi.process;

import com.torneno.services.ContextSensitiveService;
import com.torneno.suiteapi.common.exceptions.DuplicateIdException;
import com.torneno.suiteapi.common.exceptions.InvalidOperationException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.process.exceptions.InvalidActivityClassSchemaException;

/**
 * <p>
 * The ProcessAdministrationService class provides an interface into the Application Engine that allows
 * management of process models in the system.
 * </p>
 *
 */
public interface ProcessAdministrationService extends ContextSensitiveService
{
	/**
	 * Each flag is named after the method it pairs with. It is true for register, unregister and
	 * set methods and false for get methods. Interface fields are implicitly public static final,
	 * so these are compile-time constants. A new method in this interface would follow the same
	 * naming pattern with its own flag.
	 */
	boolean registerActivityClassSchema$UPDATES = true;
	boolean registerActivityClassSchemas$UPDATES = true;
	boolean unregisterActivityClassSchema$UPDATES = true;
	boolean unregisterActivityClassSchemas$UPDATES = true;
	/**
	 * These accessors only read values, hence false.
	 */
	boolean getApplicationName$UPDATES = false;
	boolean getWorkspace$UPDATES = false;
	/**
	 * registerPriorities returns an array of PriorityRegistration, so it is flagged as updating
	 * even though it also returns data.
	 */
	boolean registerPriorities$UPDATES = true;
	/**
	 * The JMS accessors are deprecated, but their flags stay so each declared method still has a
	 * matching constant.
	 */
	boolean getJmsUsername$UPDATES = false;
	boolean setJmsUsername$UPDATES = true;
	boolean getJmsPassword$UPDATES = false;
	boolean setJmsPassword$UPDATES = true;

	/**
	 * Registers an <i>ActivityClassSchema</i> with the Application Engine. This new schema system must
	 * be one of the following types: <b>ActivityClassSchema.AE_SYSTEM_ID</b> or
	 * <b>ActivityClassSchema.CONNECTOR_SYSTEM_ID</b>.
	 *
	 * @param activityClassSchema_ The <i>ActivityClassSchema</i> to register with the Application Engine.
	 * @throws InvalidUserException
	 * @throws IllegalArgumentException If the <i>ActivityClassSchema</i> already exists in the engine.
	 */
	void registerActivityClassSchema(ActivityClassSchema activityClassSchema_) throws IllegalArgumentException, InvalidUserException;

	/**
	 * Registers an array of <i>ActivityClassSchema</i>s with the Application Engine. These new schemas must
	 * be of one of the following system types: <b>ActivityClassSchema.AE_SYSTEM_ID</b>,
	 * <b>ActivityClassSchema.CONNECTOR_SYSTEM_ID</b>, or <b>ActivityClassSchema.PROFILER_SYSTEM_ID</b>.
	 *
	 * @param activityClassSchemas_ The array of <i>ActivityClassSchema</i>s to register with the Application Engine.
	 * @throws DuplicateIdException
	 * @throws IllegalArgumentException If any of the <i>ActivityClassSchema</i>s already exist in the engine.
	 */
	void registerActivityClassSchemas(ActivityClassSchema[] activityClassSchemas_) throws IllegalArgumentException, DuplicateIdException, InvalidUserException;

	/**
	 * Unregisters an <i>ActivityClassSchema</i> from the Application Engine. This schema system must
	 * be one of the following types: <b>ActivityClassSchema.AE_SYSTEM_ID</b>,
	 * <b>ActivityClassSchema.CONNECTOR_SYSTEM_ID</b>.
	 *
	 * @param schemaSystem_ The <i>ActivityClassSchema</i> to unregister from the Application Engine.
	 * @throws InvalidActivityClassSchemaException if the <i>ActivityClassSchema</i> could not be unregistered
	 * @throws InvalidOperationException if a condition prevented the engine from unregistering the <i>ActivityClassSchema</i>
	 */
	void unregisterActivityClassSchema(String schemaSystem_) throws InvalidActivityClassSchemaException, InvalidOperationException;


	/**
	 * Unregisters an array of <i>ActivityClassSchema</i>s from the Application Engine. These schemas must
	 * be of one of the following system types: <b>ActivityClassSchema.AE_SYSTEM_ID</b>,
	 * <b>ActivityClassSchema.CONNECTOR_SYSTEM_ID</b>, or <b>ActivityClassSchema.PROFILER_SYSTEM_ID</b>.
	 *
	 * @param schemaSystems_ The array of <i>ActivityClassSchema</i>s to unregister from the Application Engine.
	 * @throws InvalidActivityClassSchemaException if a <i>ActivityClassSchema</i> in the array could not be unregistered
	 * @throws InvalidOperationException if a condition prevented the engine from unregistering a <i>ActivityClassSchema</i> 
	 */
	void unregisterActivityClassSchemas(String[] schemaSystems_) throws InvalidActivityClassSchemaException, InvalidOperationException;
	
	/**
	 * Returns the application name that the module belongs to.
	 * @return the application name that the module belongs to.
	 */
	String getApplicationName();

	/**
	 * This returns the workspace that the module exists in triples.
	 * @return the workspace that the module exists in triples.
	 */
	String[] getWorkspace();
	
	/**
	 * Register a collection of Priorities
	 * @param priorityRegistrations_ Collection of Priorities to register
	 */
	PriorityRegistration[] registerPriorities(PriorityRegistration[] priorityRegistrations_) throws IllegalArgumentException;

	/**
	 * @deprecated This method is no longer used in the Application Engine and can be safely ignored.
	 */
	@Deprecated
	String getJmsUsername();
	
	/**
	 * @deprecated This method is no longer used in the Application Engine and can be safely ignored.
	 */
	@Deprecated
	void setJmsUsername(final String jmsUsername_);
	
	/**
	 * @deprecated This method is no longer used in the Application Engine and can be safely ignored.
	 */
	@Deprecated
	String getJmsPassword();
	
	/**
	 * @deprecated This method is no longer used in the Application Engine and can be safely ignored.
	 */
	@Deprecated
	void setJmsPassword(final String jmsPassword_);
	

}
