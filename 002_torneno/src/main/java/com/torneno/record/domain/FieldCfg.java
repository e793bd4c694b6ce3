package com.torneno.record.domain;

/**
 * The configuration of a field of a record type as users filter on it.
 */
public class FieldCfg {

  /**
   * How users filter on a field; each type is stored by its id.
   */
  public enum FacetType {
    /** The values of the field offered as a list. */
    EXPRESSION((byte) 1),
    /** Buckets that the designer defined, offered as a list. */
    CUSTOM_BUCKETS_CLOSED((byte) 2),
    /** A range of dates. */
    DATE_RANGE((byte) 3);

    /**
     * The id under which the type is stored. Changing an existing id would misread stored facet
     * types.
     */
    private final byte id;

    FacetType(byte id) {
      this.id = id;
    }

    public byte getId() {
      return id;
    }

    /**
     * @return the facet type with the id, or null when none has it
     */
    public static FacetType getById(byte id) {
      // An unknown stored id gives null, which callers must handle.
      for (FacetType facetType : values()) {
        if (facetType.id == id) {
          return facetType;
        }
      }
      return null;
    }
  }
}
