package com.torneno.ix.xml.adapters;

import com.torneno.suiteapi.type.TypedValue;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.w3c.dom.Element;

/**
 * Writes a typed value as a "value" element in its package form (see {@link TypedValueXml}), and
 * reads it back.
 */
public class TypedValueAdapter extends XmlAdapter<Element, TypedValue> {

  @Override
  public TypedValue unmarshal(Element v) throws Exception {
    return v == null ? null : TypedValueXml.fromElement(v);
  }

  @Override
  public Element marshal(TypedValue v) throws Exception {
    // No name is passed, so the element gets no "name" attribute; fromElement would ignore one
    // anyway.
    return v == null ? null : TypedValueXml.toElement("value", null, v);
  }
}
