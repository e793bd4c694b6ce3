/*
 * A JAXB root element wrapping a list of NamedTypedValue. The no-argument constructor and the
 * setter let JAXB build it, and @XmlAnyElement maps the list to arbitrary child elements.
 */
package com.torneno.tempo.common;

import com.torneno.suiteapi.type.NamedTypedValue;

import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class EventData {

  private List<NamedTypedValue> ntv;

  public EventData() {}

  public EventData(List<NamedTypedValue> ntv) {
    this.ntv = ntv;
  }

  public void setNtv(List<NamedTypedValue> ntv) {
    this.ntv = ntv;
  }

  @XmlAnyElement
  public List<NamedTypedValue> getNtv() {
    return ntv;
  }
}
