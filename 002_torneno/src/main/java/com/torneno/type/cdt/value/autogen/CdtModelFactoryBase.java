package com.torneno.type.cdt.value.autogen;

import com.torneno.core.expr.portable.Value;
import com.torneno.type.IsValue;
import com.torneno.type.cdt.value.AbstractCdt;
import com.torneno.type.cdt.value.CdtBuilder;
import com.torneno.type.cdt.value.IsValueAdapter;
import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Model factory used to create CDT objects, registering a builder for each generated CDT by its QName.
 */
public abstract class CdtModelFactoryBase {

  /**
   * Builders for the CDTs we generate objects for
   */
  protected static ImmutableMap<QName, CdtBuilder> cdtsByQName;
  
  /**
   * Property names with this prefix become foreign attributes; for example
   * "%40attributes.%40anyAttribute.customStyle" yields the attribute customStyle.
   */
  protected static final String TEMPLATE_ATTRIBUTE_PREFIX = "%40attributes.%40anyAttribute.";
  protected static final int TEMPLATE_ATTRIBUTE_PREFIX_LENGTH = TEMPLATE_ATTRIBUTE_PREFIX.length();

  /**
   * Set the cache of cdtsByQName given our initialized map
   */
  protected static void initializeCdtsByQName(final HashMap<QName, CdtBuilder> cacheMap) {
    // Copies into an immutable map, so later changes to the caller's HashMap do not reach the
    // registry.
    cdtsByQName = ImmutableMap.copyOf(cacheMap);
  }
  
  /**
   * Create a CDT object from a portable value and map of property values.  The property 
   * value may override properties on the CDT or add foreign attributes
   * Meant to be used for template mapping (CDTs may have foreign attributes)
   */
  @SuppressWarnings("unchecked")
  public static <T> T create(final IsValue isValue, final Map<String, Object> propertyValueMap)
  {
    // Looks up the builder by the value's exact QName, so a subtype with its own QName needs its
    // own entry.
    QName qName = isValue.type().getQName();
    CdtBuilder builder = cdtsByQName.get(qName);
    
    // With no registered builder the input itself is returned, so T may end up being the IsValue
    // rather than a CDT.
    if (builder == null) {
      return (T) isValue;
    }
    
    AbstractCdt cdt = builder.buildCdt(isValue);
    if (propertyValueMap == null) {
      return (T) cdt;
    }
    
    // Fetched lazily and only once, so maps without prefixed keys never touch the CDT's foreign
    // attributes.
    Map<QName, String> foreignAttributes = null; 
    for (Map.Entry<String,Object> entry: propertyValueMap.entrySet()) {
      String propertyName = entry.getKey();
      Object propertyValue = entry.getValue();
      
      if (propertyName.startsWith(TEMPLATE_ATTRIBUTE_PREFIX)) {
        if (foreignAttributes == null) {
          foreignAttributes = cdt.getForeignAttributes();
        }
        
        // The value is cast to String, so a non-String value for a prefixed key throws
        // ClassCastException. Puts go straight into the map returned by getForeignAttributes.
        foreignAttributes.put(new QName(propertyName.substring(TEMPLATE_ATTRIBUTE_PREFIX_LENGTH)), (String)propertyValue);
      }
      else {
        // Entries are applied in the map's iteration order, so a later entry overwrites an earlier
        // one for the same property.
        cdt.setProperty(propertyName, propertyValue);
      }
    }
    
    return (T) cdt;
  }
  
  public static <T> T create(final IsValue isValue)
  {
    return create(isValue, null /* no property value map */);
  }
 
  public static <T> T create(final Value value)
  {
    return create(new IsValueAdapter(value), null /* no property value map */);
  }
  
  public static <T> T create(final Value value, final Map<String, Object> propertyValueMap)
  {
    return create(new IsValueAdapter(value), propertyValueMap);
  }

  
  static {
    // Referencing the subclass here fills cdtsByQName as soon as either class loads.
    CdtModelFactory.init();
  }
  
}
