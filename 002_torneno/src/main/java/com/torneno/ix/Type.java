package com.torneno.ix;

import com.torneno.ix.data.ApplicationHaul;
import com.torneno.ix.data.PortletHaul;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * A type of design object that packages hold, known by its key, with the classes of the ids and
 * the uuids of its objects.
 *
 * @param <H> the haul of the objects of the type
 * @param <I> the id type
 * @param <U> the uuid type
 */
public final class Type<H extends Haul<I, U>, I, U> {
  /**
   * Each key names the type's binding service, e.g. "group-binding-service", and is matched by
   * get(String), so keys must stay unique.
   */
  public static final Type<Haul<Long, String>, Long, String> GROUP = new Type<>("group", Long.class, String.class);
  public static final Type<Haul<Long, String>, Long, String> CONTENT = new Type<>("content", Long.class, String.class);
  public static final Type<Haul<Long, String>, Long, String> PROCESS_MODEL = new Type<>("processModel", Long.class, String.class);
  public static final Type<Haul<Long, String>, Long, String> PORTAL_PAGE = new Type<>("page", Long.class, String.class);
  public static final Type<PortletHaul, Long, String> PORTLET = new Type<>("portlet", Long.class, String.class);
  public static final Type<Haul<Long, String>, Long, String> TEMPO_FEED = new Type<>("tempoFeed", Long.class, String.class);
  public static final Type<ApplicationHaul, Long, String> APPLICATION = new Type<>("application", Long.class, String.class);
  /**
   * The only type whose uuids are QNames rather than Strings.
   */
  public static final Type<Haul<Long, QName>, Long, QName> DATATYPE = new Type<>("datatype", Long.class, QName.class);

  /** Every type, in a fixed order. */
  public static final List<Type<?, ?, ?>> ALL_TYPES = ImmutableList.<Type<?, ?, ?>>of(
      GROUP, CONTENT, PROCESS_MODEL, PORTAL_PAGE, PORTLET, TEMPO_FEED, APPLICATION, DATATYPE);

  private final String key;
  private final Class<I> idClass;
  private final Class<U> uuidClass;

  /**
   * Private, so these constants are the only instances, and identity equality is enough for map
   * keys.
   */
  private Type(String key, Class<I> idClass, Class<U> uuidClass) {
    this.key = key;
    this.idClass = idClass;
    this.uuidClass = uuidClass;
  }

  /**
   * @return the type with the key, or null if there is none
   */
  public static Type<?, ?, ?> get(String key) {
    for (Type<?, ?, ?> type : ALL_TYPES) {
      // A null key matches no type and gives null.
      if (type.key.equals(key)) {
        return type;
      }
    }
    return null;
  }

  public String getKey() {
    return key;
  }

  public Class<I> getIdClass() {
    return idClass;
  }

  public Class<U> getUuidClass() {
    return uuidClass;
  }

  @Override
  public String toString() {
    return key;
  }
}
