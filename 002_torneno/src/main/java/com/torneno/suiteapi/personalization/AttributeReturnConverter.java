/*
 * Turns a mapper return value into an Attribute. A null return becomes null. For a dictionary
 * return, the dictionary is first converted to a Map, its name and type entries are copied, and
 * its value entry is converted to the Java class that matches the type code before being stored.
 * getConversionClass reports Attribute as the class this converter produces.
 */
package com.torneno.suiteapi.personalization;

import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.returns.AbstractReturnConverter;
import com.torneno.kougar.mapper.returns.FromDictionary;
import com.torneno.kougar.mapper.returns.FromNull;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;

import java.sql.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class AttributeReturnConverter extends AbstractReturnConverter implements FromNull, FromDictionary {

  private static final String LOG_NAME = AttributeReturnConverter.class.getName();

  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  @SuppressWarnings("unchecked")
  @Override
  public Class getConversionClass() {
    return Attribute.class;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Object convert(Class clazz, ReturnConversionMap map) {
    // A null return from the mapper maps to a null Attribute, not an empty one.
    LOG.debug("converter reurning null");
    return null;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Object convert(Class clazz, List dictionary, ReturnConversionMap returnConversionMap) throws ReturnException {
    LOG.debug("in convert()");
    // The dictionary arrives as a List. Converting it to a Map first lets each field be read by
    // key.
    Map<Object, Object> dictMap = (Map<Object, Object>) returnConversionMap.convert(Map.class, dictionary);
    Attribute attribute = new Attribute();
    attribute.setName((String) dictMap.get("name"));
    // The type entry must be an Integer. Any other class throws ClassCastException, and a missing
    // entry makes the switch below throw NullPointerException when it unboxes.
    attribute.setType((Integer) dictMap.get("type"));
    Object dictionaryValue = dictMap.get("value");
    switch (attribute.getType()) {
      case Attribute.TYPE_BOOLEAN:
        LOG.debug("*******************converting BOOLEAN type");
        // Boolean attributes are carried as Integer values here, not as Boolean.
        attribute.setValue(returnConversionMap.convert(Integer.class, dictionaryValue));
        break;
      case Attribute.TYPE_STRING:
        LOG.debug("*******************converting STRING type");
        attribute.setValue(returnConversionMap.convert(String.class, dictionaryValue));
        break;
      case Attribute.TYPE_FLOAT:
        LOG.debug("*******************converting FLOAT type");
        attribute.setValue(returnConversionMap.convert(Double.class, dictionaryValue));
        break;
      case Attribute.TYPE_DATE:
        LOG.debug("*******************converting DATE type");
        // Dates come back as java.sql.Date.
        attribute.setValue(returnConversionMap.convert(Date.class, dictionaryValue));
        break;
      case Attribute.TYPE_INTEGER:
        LOG.debug("*******************converting INTEGER type");
        attribute.setValue(returnConversionMap.convert(Integer.class, dictionaryValue));
        break;
      case Attribute.TYPE_USER:
        LOG.debug("*******************converting USER type");
        attribute.setValue(returnConversionMap.convert(String.class, dictionaryValue));
        break;
      case Attribute.TYPE_GROUP:
        LOG.debug("*******************converting GROUP type");
        attribute.setValue(returnConversionMap.convert(Integer.class, dictionaryValue));
        break;
      default:
        // An unrecognized code leaves the value null, but the attribute is still returned with its
        // name and type.
        LOG.debug("*******************in DEFAULT cases");
    }
    return attribute;
  }
}
