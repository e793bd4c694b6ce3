package com.torneno.ix;

import com.torneno.type.AppianTypeLong;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the import/export type of the objects that a value of a data type refers to.
 */
public final class TypeIxTypeResolver {

  /**
   * Keyed by data type id. Many content data types share the one CONTENT type, so this map cannot
   * be inverted.
   */
  private static final Map<Long, Type<?, ?, ?>> IX_TYPES = new HashMap<>();

  static {
    IX_TYPES.put(AppianTypeLong.GROUP, Type.GROUP);
    IX_TYPES.put(AppianTypeLong.FOLDER, Type.CONTENT);
    IX_TYPES.put(AppianTypeLong.DOCUMENT, Type.CONTENT);
    IX_TYPES.put(AppianTypeLong.KNOWLEDGE_CENTER, Type.CONTENT);
    IX_TYPES.put(AppianTypeLong.COMMUNITY, Type.CONTENT);
    IX_TYPES.put(AppianTypeLong.CONTENT_RULE, Type.CONTENT);
    IX_TYPES.put(AppianTypeLong.CONTENT_ITEM, Type.CONTENT);
    IX_TYPES.put(AppianTypeLong.CONTENT_CUSTOM, Type.CONTENT);
    IX_TYPES.put(AppianTypeLong.CONTENT_FREEFORM_RULE, Type.CONTENT);
    IX_TYPES.put(AppianTypeLong.CONTENT_CONSTANT, Type.CONTENT);
    IX_TYPES.put(AppianTypeLong.CONTENT_DOCUMENT, Type.CONTENT);
    IX_TYPES.put(AppianTypeLong.CONTENT_FOLDER, Type.CONTENT);
    IX_TYPES.put(AppianTypeLong.CONTENT_KNOWLEDGE_CENTER, Type.CONTENT);
    IX_TYPES.put(AppianTypeLong.CONTENT_COMMUNITY, Type.CONTENT);
    IX_TYPES.put(AppianTypeLong.PROCESS_MODEL, Type.PROCESS_MODEL);
    IX_TYPES.put(AppianTypeLong.PAGE, Type.PORTAL_PAGE);
    IX_TYPES.put(AppianTypeLong.PORTLET, Type.PORTLET);
    IX_TYPES.put(AppianTypeLong.TEMPO_FEED, Type.TEMPO_FEED);
    IX_TYPES.put(AppianTypeLong.APPLICATION, Type.APPLICATION);
    IX_TYPES.put(AppianTypeLong.DATATYPE, Type.DATATYPE);
  }

  private TypeIxTypeResolver() {
  }

  /**
   * @param typeId the data type of a reference to a design object
   * @return the import/export type of the objects it refers to
   * @throws IllegalArgumentException if the data type refers to no design object
   */
  @SuppressWarnings("unchecked")
  public static <I, U> Type<?, I, U> getIxType(Long typeId) {
    // A null id finds no entry and so throws below.
    Type<?, ?, ?> type = IX_TYPES.get(typeId);
    if (type == null) {
      throw new IllegalArgumentException("The type " + typeId + " refers to no import/export type");
    }
    return (Type<?, I, U>) type;
  }
}
