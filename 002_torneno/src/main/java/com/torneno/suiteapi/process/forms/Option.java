package com.torneno.suiteapi.process.forms;

import com.torneno.suiteapi.common.DeepCloneable;
import com.torneno.suiteapi.common.XMLable;

import java.io.Serializable;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * <p><code>Option</code> is a class that maps to options of a <code>FORM</code> activity class parameter.<p>
 * Fields:
 * <ul>
 * <li>id:String - id of this option</li>
 * <li>value:String - how the option will be displayed</li>
 * <li>default:boolean - if this is the default value for this activity class parameter</li>
 * </ul>
 */
public class Option implements XMLable, DeepCloneable, Serializable
{
  protected static final Logger LOG = Logger.getLogger(Option.class.getName());

  private String _id;
  private String _value;
  private boolean _default;

  /**
   * A shallow copy: the id, value and default flag are copied by reference or value, never deep.
   */
  public Object clone()
  {
    Option cloned = null;
    try
    {
      cloned = (Option) super.clone();
    } catch (CloneNotSupportedException e)
    {
      // That should not happen
      try
      {
        // Fallback only if super.clone fails; a subclass without an accessible no-arg constructor
        // degrades to a plain Option, losing subclass state.
        cloned = (Option) getClass().newInstance();
      } catch (InstantiationException e1)
      {
        LOG.error("Could not instantitate own class",e1);
        cloned = new Option();
      } catch (IllegalAccessException e1)
      {
        LOG.error("Could not access own class",e1);
        cloned = new Option();
      }
      // These copies run only on the fallback path; super.clone already copied the fields.
      cloned._id = _id;
      cloned._value = _value;
      cloned._default = _default;
    }
    return (cloned);
  }

  /**
   * Get default
   * @return default
   */
  public boolean getDefault()
  {
    return _default;
  }

  /**
   * Set default
   * @param default_
   */
  public void setDefault(boolean default_)
  {
    _default = default_;
  }

  /**
   * Get id
   * @return id
   */
  public String getId()
  {
    return _id;
  }

  /**
   * Set id
   * @param id_
   */
  public void setId(String id_)
  {
    _id = id_;
  }

  /**
   * Get value
   * @return value
   */
  public String getValue()
  {
    return _value;
  }

  /**
   * Set value
   * @param value_
   */
  public void setValue(String value_)
  {
    _value = value_;
  }

  /**
   * XML representation as string of this <code>Option</code>
   * @return as XML string
   */
  public String toXML()
  {
    StringBuilder sb = new StringBuilder(64);
    toXML(sb);
    return sb.toString();
  }

  public void toXML(StringBuilder buffer_)
  {
    buffer_.append("<option");
    // Id and value are escaped for use in attributes; a null is written as an empty string.
    buffer_.append(" id=\"").append(StringUtils.defaultString(StringEscapeUtils.escapeXml(_id))).append("\"");
    buffer_.append(" value=\"").append(StringUtils.defaultString(StringEscapeUtils.escapeXml(_value))).append("\"");
    // The default flag is written as 1 or 0, not true or false.
    buffer_.append(" default=\"").append(_default ? '1' : '0').append("\"");
    buffer_.append("/>");
  }
}
