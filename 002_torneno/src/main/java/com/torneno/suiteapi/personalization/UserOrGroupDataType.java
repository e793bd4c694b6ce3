/*
 * A runtime-retained, inherited qualifier for classes, methods and parameters; its Type
 * meta-annotation names the combined user-or-group type from NAMESPACE and LOCAL_PART.
 */
package com.torneno.suiteapi.personalization;

import com.torneno.suiteapi.type.Type;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binding qualifier for AE 2009 base type: UserOrGroup
 */
@Inherited
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE, ElementType.PARAMETER })
@Type(namespace = UserOrGroupDataType.NAMESPACE, name = UserOrGroupDataType.LOCAL_PART)
public @interface UserOrGroupDataType {
	
   // Shares its namespace with UserDataType; only LOCAL_PART tells the two qualifiers apart.
   public final static String NAMESPACE = "http://www.appian.com/ae/types/2009";
   public final static String LOCAL_PART = "UserOrGroup";

}
