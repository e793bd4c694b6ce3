package com.torneno.ix.xml.adapters;

import com.torneno.suiteapi.type.NamedTypedValue;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.w3c.dom.Element;

/**
 * Writes a named typed value as a "parameter" element with its name, in the package form of typed
 * values (see {@link TypedValueXml}), and reads it back.
 */
public class NamedTypedValueAdapter extends XmlAdapter<Element, NamedTypedValue> {

  @Override
  public NamedTypedValue unmarshal(Element v) throws Exception {
    // TypedValueXml.name gives null when the element has no "name" attribute, and that null is
    // passed on as the value's name.
    return v == null ? null : new NamedTypedValue(TypedValueXml.fromElement(v), TypedValueXml.name(v));
  }

  @Override
  public Element marshal(NamedTypedValue v) throws Exception {
    return v == null ? null : TypedValueXml.toElement("parameter", v.getName(), v);
  }
}
