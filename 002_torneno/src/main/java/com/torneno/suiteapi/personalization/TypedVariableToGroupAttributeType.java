package com.torneno.suiteapi.personalization;

import com.torneno.suiteapi.type.Datatype;

// Convert TypedVariable Types to Group Attribute Types and visa versa

public class TypedVariableToGroupAttributeType {
	
	/**
	 * Returns the Group Attribute Type for the given Typed Variable Type.
	 * 
	 * @param tvType_  Input Typed Variable Type
	 * @return     Matching Group Attribute Type, if exists.  Null otherwise.
	 */
	public static Integer getGroupAttributeType (Long tvType_) {
		// tvType_ must be non-null because it is unboxed below; the result stays null when neither
		// switch matches.
		Integer groupAttributeType = null;
		
		Long foundation = Datatype.getFoundation( tvType_);
        
		// Foundations 1, 2, 3, 7 and 26 map to group attribute types 2, 3, 1, 4 and 0.
		switch( foundation.intValue() ) {
			case 1:
				groupAttributeType = new Integer(2);
				break;
			case 2:
				groupAttributeType = new Integer(3);
				break;
			case 3:
				groupAttributeType = new Integer(1);
				break;
			case 7:
				groupAttributeType = new Integer(4);
				break;
			case 26:
				groupAttributeType = new Integer(0);
				break;
			default:
				break;
		}
		
		// specific typed variable types override the foundation mapping
		switch( tvType_.intValue() ) {
			// Runs after the foundation switch, so types 4 and 5 win over whatever their
			// foundation gave.
			case 4:
				groupAttributeType = new Integer(7);
				break;
			
			case 5:
				groupAttributeType = new Integer(8);
				break;

			default:
				break;
		}
		
		return groupAttributeType;
	}
	
	/**
	 * Returns the Typed Variable Type for the given Group Attribute Type.
	 * 
	 * @param groupAttrType_  Input Group Attribute Type
	 * @return     Matching Typed Variable Type, if exists.  Null otherwise.
	 */
	public static Long getTypedVariableType( Integer groupAttrType_) {
		// groupAttrType_ must be non-null. Types 0 to 4 map back to a foundation, not the original
		// type: a type whose foundation is 3 maps to 1, and 1 maps back to 3.
		Long typedVariableType = null;
		
		switch( groupAttrType_.intValue() ) {
		
			case 0:
				typedVariableType = new Long(26L);
				break;

			case 1:
				typedVariableType = new Long(3L);
				break;
			
			case 2:
				typedVariableType = new Long(1L);
				break;

			case 3:
				typedVariableType = new Long(2L);
				break;
			
			case 4:
				typedVariableType = new Long(7L);
				break;
			
			case 7:
				typedVariableType = new Long(4L);
				break;
			
			case 8:
				typedVariableType = new Long(5L);
				break;
			
			default:
				break;
		}
		
		return typedVariableType;
	}
}
