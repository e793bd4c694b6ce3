/*
 * A runtime-retained, inherited qualifier for classes, methods and parameters; its Type
 * meta-annotation names the bound type from NAMESPACE and LOCAL_PART. User carries it.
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
 * Binding qualifier for AE 2009 base type: User
 */
@Inherited
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE, ElementType.PARAMETER })
@Type(namespace = UserDataType.NAMESPACE, name = UserDataType.LOCAL_PART)
public @interface UserDataType {
	
   // Both constants feed the Type meta-annotation above, so changing either changes the type this
   // qualifier names.
   public final static String NAMESPACE = "http://www.appian.com/ae/types/2009";
   public final static String LOCAL_PART = "User";

}
