/*
 * Plain mutable holder for one schema type's description, the value SDLService returns from its
 * type lookups. Each field has a getter and setter with no checks or copying, so arrays passed in
 * or returned stay shared with the caller. Loosely shaped attributes are typed Object and their
 * expected shape is described only by the trailing notes on the fields. Boolean flags default to
 * false and all reference fields default to null until set.
 */
package com.torneno.common.service;

public class SchemaType {

  private String type;
  private String external;
  private String human;
  /**
   * Object-typed, so any value kind can be held and null means none was set.
   */
  private Object defaultValue;
  private Object importValue;
  private Object examine; //[UInt16 Handler, UInt16 Pre-process, UInt16 Post-process]
  private Object enumValue;  //: { Symbol: Value, ... }
  private Object values;  //: [Value, ...]
  private Object range;  //: [Value, Value] Inclusive.
  /**
   * Boxed, so null means not set, while the boolean flags below cannot tell an unset flag from
   * false.
   */
  private Integer bitmask;  //: UInt16
  /**
   * The setter stores the caller's array itself, so later changes to that array show through
   * getNames.
   */
  private String[] names;  //: [QName Name, ...]
  /**
   * Stored by reference like names; getReference returns the same array.
   */
  private String[] reference;  //: [QName Type, ...]
  private String freference;  //: QName Type (frozen inverse reference)
  private Object nullValue;
  private Object retained;  //: [UInt16 Revision, ...]
  /**
   * Primitive flags: an object that was never populated reports false for each of them.
   */
  private boolean variant;  //: Bool
  private boolean lazy;  //: Bool
  private boolean extern;  //: Bool
  private boolean ix_noexport;   //: Bool
  private boolean reference_absolute;   //: Bool
  private boolean reference_nonnegative;  //: Bool
  private boolean notraverse;   //: Bool
  private boolean weak;   //: Bool
  private String namespace;   //: QName Namespace

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getExternal() {
    return external;
  }

  public void setExternal(String external) {
    this.external = external;
  }

  public String getHuman() {
    return human;
  }

  public void setHuman(String human) {
    this.human = human;
  }

  public Object getDefaultValue() {
    return defaultValue;
  }

  public void setDefaultValue(Object defaultValue) {
    this.defaultValue = defaultValue;
  }

  public Object getImportValue() {
    return importValue;
  }

  public void setImportValue(Object importValue) {
    this.importValue = importValue;
  }

  public Object getExamine() {
    return examine;
  }

  public void setExamine(Object examine) {
    this.examine = examine;
  }

  public Object getEnumValue() {
    return enumValue;
  }

  public void setEnumValue(Object enumValue) {
    this.enumValue = enumValue;
  }

  public Object getValues() {
    return values;
  }

  public void setValues(Object values) {
    this.values = values;
  }

  public Object getRange() {
    return range;
  }

  public void setRange(Object range) {
    this.range = range;
  }

  public Integer getBitmask() {
    return bitmask;
  }

  public void setBitmask(Integer bitmask) {
    this.bitmask = bitmask;
  }

  public String[] getNames() {
    return names;
  }

  public void setNames(String[] names) {
    this.names = names;
  }

  public String[] getReference() {
    return reference;
  }

  public void setReference(String[] reference) {
    this.reference = reference;
  }

  public String getFreference() {
    return freference;
  }

  public void setFreference(String freference) {
    this.freference = freference;
  }

  public Object getNullValue() {
    return nullValue;
  }

  public void setNullValue(Object nullValue) {
    this.nullValue = nullValue;
  }

  public Object getRetained() {
    return retained;
  }

  public void setRetained(Object retained) {
    this.retained = retained;
  }

  public boolean isVariant() {
    return variant;
  }

  public void setVariant(boolean variant) {
    this.variant = variant;
  }

  public boolean isLazy() {
    return lazy;
  }

  public void setLazy(boolean lazy) {
    this.lazy = lazy;
  }

  public boolean isExtern() {
    return extern;
  }

  public void setExtern(boolean extern) {
    this.extern = extern;
  }

  /**
   * The accessor keeps the field's underscore, so bean-style introspection sees a property named
   * ix_noexport.
   */
  public boolean isIx_noexport() {
    return ix_noexport;
  }

  public void setIx_noexport(boolean ix_noexport) {
    this.ix_noexport = ix_noexport;
  }

  /**
   * The underscore naming here and in the next accessor follows the field names as they stand.
   */
  public boolean isReference_absolute() {
    return reference_absolute;
  }

  public void setReference_absolute(boolean reference_absolute) {
    this.reference_absolute = reference_absolute;
  }

  public boolean isReference_nonnegative() {
    return reference_nonnegative;
  }

  public void setReference_nonnegative(boolean reference_nonnegative) {
    this.reference_nonnegative = reference_nonnegative;
  }

  public boolean isNotraverse() {
    return notraverse;
  }

  public void setNotraverse(boolean notraverse) {
    this.notraverse = notraverse;
  }

  public boolean isWeak() {
    return weak;
  }

  public void setWeak(boolean weak) {
    this.weak = weak;
  }

  public String getNamespace() {
    return namespace;
  }

  public void setNamespace(String namespace) {
    this.namespace = namespace;
  }
}
