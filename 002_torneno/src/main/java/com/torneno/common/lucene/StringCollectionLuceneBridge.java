package com.torneno.common.lucene;

import com.appian.lucene.Documents;
import com.appian.lucene.Fields.Analyzed;

import java.util.Collection;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

/**
 * Writes a collection of strings as a multi-valued field. Null elements and an empty collection
 * are written as {@value #NULL_VALUE}, the null value with which the DAOs query.
 */
public class StringCollectionLuceneBridge {
  /**
   * Null filters find these entries only when QueryLuceneBridge is built with this same null
   * value.
   */
  public static final String NULL_VALUE = "_null_";

  public void set(String name, Collection<String> values, Document doc, Field.Store store, Analyzed analyzed) {
    Documents.addMultiValuedField(doc, name, values, NULL_VALUE, store, analyzed);
  }
}
