/*
 * Runtime-kept, inherited annotation for methods, types and parameters that binds them to one XML
 * qualified type; NAMESPACE and LOCAL_PART feed both its own @Type marker and QNAME, so the two
 * stay in step.
 */
package com.torneno.suiteapi.rules;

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
@Retention (RetentionPolicy.RUNTIME) 
@Target(value = { ElementType.METHOD, ElementType.TYPE, ElementType.PARAMETER } )
@Type(namespace = RuleDataType.NAMESPACE, name = RuleDataType.LOCAL_PART)
public @interface RuleDataType {

  String NAMESPACE = "http://www.appian.com/ae/types/2009";
  String LOCAL_PART = "ContentFreeformRule";
  
  QName QNAME = new QName(NAMESPACE, LOCAL_PART);

}
