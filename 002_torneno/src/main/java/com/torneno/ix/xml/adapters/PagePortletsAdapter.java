package com.torneno.ix.xml.adapters;

import com.torneno.suiteapi.portal.Portlet;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Writes the portlets of a page, an array of zones each holding an array of portlets, as a list of
 * zone elements, each with its portlets in order; reads it back.
 */
public class PagePortletsAdapter extends XmlAdapter<PagePortletsAdapter.ZonesXml, Portlet[][]> {

  /**
   * The XML form of the zones of a page.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  public static class ZonesXml {
    @XmlElement(name = "zone")
    List<ZoneXml> zones = new ArrayList<>();
  }

  /**
   * The XML form of one zone of a page.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  public static class ZoneXml {
    @XmlElement(name = "portlet")
    List<Portlet> portlets = new ArrayList<>();
  }

  @Override
  public Portlet[][] unmarshal(ZonesXml v) {
    if (v == null) {
      return null;
    }
    Portlet[][] zones = new Portlet[v.zones.size()][];
    for (int i = 0; i < zones.length; i++) {
      // Every zone element becomes an array, empty when it holds no portlets, so no zone is null
      // after reading.
      zones[i] = v.zones.get(i).portlets.toArray(new Portlet[0]);
    }
    return zones;
  }

  @Override
  public ZonesXml marshal(Portlet[][] v) {
    if (v == null) {
      return null;
    }
    ZonesXml xml = new ZonesXml();
    for (Portlet[] zone : v) {
      ZoneXml zoneXml = new ZoneXml();
      // A null zone is written as an empty zone element, so it reads back as an empty array, not
      // null; the number and order of zones stay the same.
      if (zone != null) {
        for (Portlet portlet : zone) {
          zoneXml.portlets.add(portlet);
        }
      }
      xml.zones.add(zoneXml);
    }
    return xml;
  }
}
