/*
 * Runtime annotation that marks types, methods and parameters as the ConnectedSystem data type in
 * the shared namespace. When placed on a class it is inherited by subclasses.
 */
package com.torneno.type.refs;

import com.torneno.suiteapi.type.Type;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.xml.namespace.QName;

@Inherited
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE, ElementType.PARAMETER})
@Type(namespace=ConnectedSystemDataType.NAMESPACE, name=ConnectedSystemDataType.LOCAL_PART)
public @interface ConnectedSystemDataType {
    public static final String NAMESPACE = "http://www.appian.com/ae/types/2009";
    public static final String LOCAL_PART = "ConnectedSystem";
    // Qualified name formed from the two constants above, for code that needs the combined name
    // instead of its parts.
    public static final QName QNAME = new QName(NAMESPACE, LOCAL_PART);
}
