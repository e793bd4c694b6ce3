package com.appian.lucene;

import com.appian.lucene.Fields.Analyzed;

import java.util.Collection;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.LongPoint;
import org.apache.lucene.document.NumericDocValuesField;
import org.apache.lucene.document.StoredField;

/**
 * Helpers that add fields to Lucene documents.
 */
public final class Documents {

  private Documents() {
  }

  /**
   * Adds an indexed numeric field, which range queries and numeric sorts can use: a point for the
   * queries, a doc value for the sorts, and the stored value when {@code store} says so.
   */
  public static void addNumericField(Document doc, String name, long value, Field.Store store) {
    // A LongPoint serves range queries but is neither sortable nor stored, so the doc value and
    // the stored field go under the same name.
    doc.add(new LongPoint(name, value));
    doc.add(new NumericDocValuesField(name, value));
    if (store == Field.Store.YES) {
      doc.add(new StoredField(name, value));
    }
  }

  /**
   * Adds one field per value under the same name, so that a term query matches a document that
   * has any of the values. A null value is written as {@code nullValue}, and so is an empty or
   * null collection, once.
   */
  public static void addMultiValuedField(Document doc, String name, Collection<String> values, String nullValue,
      Field.Store store, Analyzed analyzed) {
    // One nullValue field is still added, so a term query for nullValue finds documents that have
    // no values.
    if (values == null || values.isEmpty()) {
      doc.add(analyzed.newField(name, nullValue, store));
      return;
    }
    for (String value : values) {
      // Null elements are written as nullValue too.
      doc.add(analyzed.newField(name, value == null ? nullValue : value, store));
    }
  }
}
