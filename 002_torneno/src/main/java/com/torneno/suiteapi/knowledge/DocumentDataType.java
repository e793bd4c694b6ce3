/*
 * Runtime-retained, inherited annotation for types, methods and parameters that maps to
 * CollaborationDocument in a fixed namespace, given by the two constants it declares.
 */
package com.torneno.suiteapi.knowledge;

import com.torneno.suiteapi.type.Type;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE, ElementType.PARAMETER})
@Type(namespace = DocumentDataType.NAMESPACE, name = DocumentDataType.LOCAL_PART)
public @interface DocumentDataType {

    // Interface fields are implicitly public static final, so the @Type element above and other
    // code read the same two strings.
    String NAMESPACE = "http://www.appian.com/ae/types/2009";

    String LOCAL_PART = "CollaborationDocument";

}
