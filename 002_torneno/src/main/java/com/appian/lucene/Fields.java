package com.appian.lucene;

import org.apache.lucene.document.Field;

/**
 * Settings of Lucene fields.
 */
public final class Fields {

  private Fields() {
  }

  /**
   * Whether a field's text is analyzed (split into terms) when indexed, or indexed as one term.
   */
  public enum Analyzed {
    YES(Field.Index.ANALYZED),
    NO(Field.Index.NOT_ANALYZED);

    private final Field.Index index;

    Analyzed(Field.Index index) {
      this.index = index;
    }

    public Field.Index getIndex() {
      return index;
    }
  }
}
