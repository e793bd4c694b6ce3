package com.torneno.suiteapi.rules;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.ComplexForeignKey;
import com.torneno.ix.refs.CustomBinderType;
import com.torneno.ix.refs.ForeignKeyCustomBinder;
import com.torneno.ix.xml.adapters.TypedValueAdapter;
import com.torneno.rules.query.RuleIcon;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.util.DatatypeUtils;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Defines an object of type Constant
 */
@XmlType(propOrder = { "typedValue", "isEnvironmentSpecific" })
@ComplexForeignKey(nullable = true, breadcrumb = BreadcrumbText.rulesConstant)
@ForeignKeyCustomBinder(CustomBinderType.RULES_CONSTANT)
public class Constant extends Rule
{

  private static final String VALUE_KEY = "value";
  private static final String IS_ENVIRONMENT_SPECIFIC_KEY = "isEnvironmentSpecific";
  // These flags mark value and typedValue as transient, so they are not carried as separate
  // properties; the value itself lives in the attribute map.
  public static final boolean value$TRANSIENT = true;
  public static final boolean typedValue$TRANSIENT = true;

  /**
   * Creates an instance of a Constant.
   *
   */
  public Constant()
  {
    // Subtype 0 marks a constant.
    super(0);
    // Setting the flag explicitly stores FALSE in the attributes, so a new constant never holds a
    // null entry for it.
    this.setIsEnvironmentSpecific(false);
  }

  /**
   * Gets the XML typed value of the constant.
   *
   * @return the typed value.
   */
  @XmlAnyElement
  @XmlJavaTypeAdapter(TypedValueAdapter.class)
  public TypedValue getTypedValue()
  {
    TypedValue typedValue = new TypedValue();
    // The instance type comes from the return type plus the multiple flag, so a list constant gets
    // the list form of its type; a null multiple throws here.
    Long instanceType = DatatypeUtils.toInstanceType(getReturnType(), getMultiple()
        .intValue());
    typedValue.setInstanceType(instanceType);
    typedValue.setValue(getValue());

    return typedValue;
  }

  /**
   * Sets the XML typed value of the constant.
   *
   * @param typedValue
   *          the typed value; must not be null.
   */
  public void setTypedValue(TypedValue typedValue)
  {
    if (typedValue == null)
    {
      throw new NullPointerException("Constant must be set to a valid typed value; null typed value not allowed");
    }
    // Return type and multiple are set before the value so the stored value matches the typed
    // value's single or list form.
    setReturnType(DatatypeUtils.getPreDmiType(typedValue));
    setMultiple(DatatypeUtils.isList(typedValue.getInstanceType()));
    setValue(typedValue.getValue());
  }

  /**
   * This method does not guarantee to return strong typed values.
   *
   * @return Object
   *
   * @deprecated use TypedValue instead.
   */
  @Deprecated
  @XmlTransient
  public Object getValue()
  {
    return getAttributes().get(VALUE_KEY);
  }

  /**
   * Sets the raw value of the constant.
   *
   * @param value_
   *
   * @deprecated use TypedValue instead.
   */
  @Deprecated
  public void setValue(Object value_)
  {
    getAttributes().put(VALUE_KEY, value_);
  }

  /**
   * Get the name of the icon that's associated with this rule in the rule editor.
   *
   * @return The String name of the icon.
   */
  @Override
  public String getIcon()
  {
    return RuleIcon.Constant.toString();
  }

  @XmlElement(required = false)
  public Boolean getIsEnvironmentSpecific()
  {
    Boolean isEnvironmentSpecific = (Boolean) getAttributes().get(IS_ENVIRONMENT_SPECIFIC_KEY);
    // A missing or null attribute reads as FALSE, so older data without the key counts as not
    // environment specific.
    return null == isEnvironmentSpecific ? Boolean.FALSE : isEnvironmentSpecific;
  }

  /**
   * Sets the isEnvironmentSpecific boolean on the constant
   * @param isEnvironmentSpecific boolean
   */
  public void setIsEnvironmentSpecific(Boolean isEnvironmentSpecific)
  {
    getAttributes().put(IS_ENVIRONMENT_SPECIFIC_KEY, isEnvironmentSpecific);
  }
}
