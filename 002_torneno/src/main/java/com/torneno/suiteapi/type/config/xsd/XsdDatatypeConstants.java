/*
 * String keys and markers shared by XSD datatype import: names of type-level properties, names of
 * per-instance properties, and fragments used when building type names. The class cannot be
 * instantiated and is marked GwtCompatible.
 */
package com.torneno.suiteapi.type.config.xsd;

import com.google.common.annotations.GwtCompatible;
import com.google.common.collect.ImmutableSet;

@GwtCompatible
public final class XsdDatatypeConstants
{
  public static final String TYPE_PROPERTY_NAMESPACES = "namespaces";
  public static final String TYPE_PROPERTY_IS_XSD_LIST = "isXsdList";
  public static final String TYPE_PROPERTY_IS_XSD_CHOICE_GROUP = "isXsdChoiceGroup";
  public static final String TYPE_PROPERTY_IS_NILLABLE = "isNillable";
  public static final String TYPE_PROPERTY_IS_SIMPLE_CONTENT = "isSimpleContent";
  
  private XsdDatatypeConstants() {}
  
  public static final String INTERNAL_INSTANCE_PROPERTY_PREFIX = "@";
  /**
   * Every internal instance property except value starts with the "@" prefix defined above.
   */
  public static final String INSTANCE_PROPERTY_ANY = "@any";
  public static final String INSTANCE_PROPERTY_ANY_ATTRIBUTE = "@anyAttribute";
  public static final String INSTANCE_PROPERTY_VALUE = "value";
  public static final String INSTANCE_PROPERTY_ATTRIBUTES = "@attributes";
  public static final String INSTANCE_PROPERTY_NIL_ATTRIBUTE = "@nil";
  /**
   * The reserved set repeats the four "@" literals instead of referring to the constants, so any
   * renamed constant must also be changed here.
   */
  public static final ImmutableSet<String> INSTANCE_PROPERTY_RESERVED_NAMES = ImmutableSet.of("@any", "@attributes", "@nil", "@anyAttribute");
  
  public static final String NAME_DEACTIVATION_PADDING = "^";
  public static final String NAME_ANNONYMOUS_APPENDIX = "$anonymous";
  
  public static final String LIST_TYPE_NAME_SUFFIX = "?list";
}
