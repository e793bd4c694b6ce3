package com.torneno.ix.xml.adapters;

import com.torneno.suiteapi.process.GenericTypedVariable;
import com.torneno.suiteapi.type.TypedValue;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.w3c.dom.Element;

/**
 * Writes a generic typed variable as a "value" element with its name, in the package form of
 * typed values (see {@link TypedValueXml}), and reads it back.
 */
public class GenericTypedValueAdapter extends XmlAdapter<Element, GenericTypedVariable> {

  @Override
  public GenericTypedVariable unmarshal(Element v) throws Exception {
    if (v == null) {
      return null;
    }
    // The type and value come from the element's typed-value form, the name from the element
    // separately.
    TypedValue tv = TypedValueXml.fromElement(v);
    GenericTypedVariable variable = new GenericTypedVariable();
    variable.setName(TypedValueXml.name(v));
    variable.setInstanceType(tv.getInstanceType());
    variable.setValue(tv.getValue());
    return variable;
  }

  @Override
  public Element marshal(GenericTypedVariable v) throws Exception {
    // Written as a typed value under the element name "value"; the name travels with it and is
    // read back by TypedValueXml.name.
    return v == null ? null : TypedValueXml.toElement("value", v.getName(), v);
  }
}
