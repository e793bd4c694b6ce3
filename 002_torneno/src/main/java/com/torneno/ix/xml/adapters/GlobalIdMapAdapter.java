package com.torneno.ix.xml.adapters;

import com.torneno.ix.GlobalIdMap;
import com.torneno.ix.Type;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.namespace.QName;

/**
 * Writes a global id map as one element per type that has objects, each with the type's key and
 * the uuids of its objects (qualified names in their {@code {namespace}localPart} form); reads it
 * back. Types whose key is not known are left out when reading.
 */
public class GlobalIdMapAdapter extends XmlAdapter<GlobalIdMapAdapter.GlobalIdMapXml, GlobalIdMap> {

  /**
   * The XML form of a global id map.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  public static class GlobalIdMapXml {
    @XmlElement(name = "type")
    List<TypeXml> types = new ArrayList<>();
  }

  /**
   * The XML form of the objects of one type.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  public static class TypeXml {
    @XmlAttribute
    String key;
    @XmlElement(name = "uuid")
    List<String> uuids = new ArrayList<>();
  }

  /**
   * Raw types, since each type's uuid class is known only at runtime.
   */
  @Override
  @SuppressWarnings({"unchecked", "rawtypes"})
  public GlobalIdMap unmarshal(GlobalIdMapXml v) {
    if (v == null) {
      return null;
    }
    GlobalIdMap map = new GlobalIdMap();
    for (TypeXml typeXml : v.types) {
      // Types with an unknown key are dropped with their uuids, without error.
      Type type = Type.get(typeXml.key);
      if (type == null) {
        continue;
      }
      // Adds to the set that the map returns for the type.
      Set uuids = map.get(type);
      for (String uuid : typeXml.uuids) {
        // Uuids of types keyed by QName are parsed back from {namespace}localPart; all others stay
        // strings.
        uuids.add(QName.class.equals(type.getUuidClass()) ? QName.valueOf(uuid) : uuid);
      }
    }
    return map;
  }

  @Override
  public GlobalIdMapXml marshal(GlobalIdMap v) {
    if (v == null) {
      return null;
    }
    GlobalIdMapXml xml = new GlobalIdMapXml();
    // Types are written in ALL_TYPES order, and those with no objects are left out, so an empty
    // map gives no type elements.
    for (Type<?, ?, ?> type : Type.ALL_TYPES) {
      Set<?> uuids = v.get(type);
      if (!uuids.isEmpty()) {
        TypeXml typeXml = new TypeXml();
        typeXml.key = type.getKey();
        for (Object uuid : uuids) {
          // String.valueOf gives a QName its {namespace}localPart form, which QName.valueOf reads
          // back.
          typeXml.uuids.add(String.valueOf(uuid));
        }
        xml.types.add(typeXml);
      }
    }
    return xml;
  }
}
