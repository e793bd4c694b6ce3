/*
 * Process-variable type ids layered on AppianType. Several repeat TypeDescriptor ids: LONG 1, USER
 * 4, DATETIME 9, PEOPLE 27 and CONTENT 28. TEMPLATE shares 23 with PROCESS_MODEL.
 */
package com.torneno.suiteapi.process;

import com.torneno.suiteapi.type.AppianType;

/**
 * Types used by process variables, in addition to those inherited
 * from AppianType.
 */
public interface TypedVariableTypes extends AppianType {
	public static final int LONG = 1;
	public static final int USER = 4;
	public static final int DATETIME = 9;
	public static final int PROCESSMODEL_FOLDER = 200;
	public static final int PEOPLE = 27;
	public static final int CONTENT = 28;
	public static final int DURATION = 29;
	public static final int TEMPLATE = 23;
	public static final int RULE = 36;
	public static final int CUSTOM_CONTENT_ITEM = 38;
	public static final int FREEFORM_RULE = 39;
	public static final int CONSTANT = 40;
}
