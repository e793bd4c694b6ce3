package com.appian.lucene;

import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;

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
    YES {
      @Override
      public Field newField(String name, String value, Field.Store store) {
        // The analyzer splits the text, so a term query for the whole value may not match.
        return new TextField(name, value, store);
      }
    },
    NO {
      @Override
      public Field newField(String name, String value, Field.Store store) {
        // The whole value is one term, for exact matches.
        return new StringField(name, value, store);
      }
    };

    /**
     * A field of the text, indexed this way.
     */
    public abstract Field newField(String name, String value, Field.Store store);
  }
}
