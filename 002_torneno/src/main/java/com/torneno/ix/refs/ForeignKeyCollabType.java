package com.torneno.ix.refs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Goes with a {@link ForeignKey} of type "content": the collaboration type of the object that the
 * key names (a folder, a document, ...), since objects of several collaboration types share the
 * content type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface ForeignKeyCollabType {
  // The collaboration type code; it has no default, so every use must give it.
  int value();
}
