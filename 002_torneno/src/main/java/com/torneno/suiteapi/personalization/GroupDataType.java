package com.torneno.suiteapi.personalization;

import com.torneno.suiteapi.type.Type;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is used to indicate than an input or output parameter is
 * expected to be in the form of a Group object or an array of Group objects.
 * 
 * This annotation should only be used on the method declaration or on input and
 * output parameters, including the return value, as shown below.
 * 
 * <pre>
 * {@literal Examples:}
 * 
 * &#064;GroupDataType
 * public Group getGroup(Long groupId) {
 * }
 * 
 * public &#064;GroupDataType
 * Group getGroup(Long groupId) {
 * }
 * 
 * public void getUserName(
 * &#064;ArrayDataType(&#064;GroupDataType){@link Group} groups){
 * }
 * </pre>
 * 
 * This annotation should NOT be used on the {@link Group} class declaration nor any of its
 * fields, as shown below.
 * 
 * <pre>
 * {@literal Bad Examples:}
 * 
 * &#064;GroupDataType
 * public Class Group{
 * }
 * 
 * public Class Group{
 * 
 * &#064;GroupDataType
 *  private String _name;
 * }
 * </pre>
 */
@Inherited
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE, ElementType.PARAMETER })
@Type(namespace = GroupDataType.NAMESPACE, name = GroupDataType.LOCAL_PART)
public @interface GroupDataType {
  // These constants are also used by the Type annotation on this interface, so changing them
  // changes the type name that is registered at runtime.
  String NAMESPACE = "http://www.appian.com/ae/types/2009";
  String LOCAL_PART = "Group";
}
