package com.torneno.type;

import com.torneno.ix.binding.Breadcrumbs;
import com.torneno.ix.binding.UnresolvedException;
import com.torneno.ix.refs.ComplexForeignKey;
import com.torneno.ix.refs.ForeignKeyTraverser;
import com.torneno.suiteapi.type.TypedValue;

import java.beans.PropertyDescriptor;
import java.lang.reflect.AnnotatedElement;

/**
 * Callback for a TypedValue found while traversing a Serializable structure. Implementation of com.torneno.ix.refs.ForeignKeyTraverser.ForeignKeyProcessor.
 * Implement this to operate on all TypedValues encountered when traversing a Serializable structure using ForeignKeyTraverser
 */
public abstract class TypedValueProcessor implements ForeignKeyTraverser.ForeignKeyProcessor {

  @Override
  public final void process(Object rootObject, ForeignKeyTraverser.ForeignKeyProperties fkProperties, Breadcrumbs breadcrumbs)
      throws UnresolvedException {}

  @Override
  public final void process(Object child,
      ComplexForeignKey fk,
      AnnotatedElement field,
      Object rootSourceObject,
      Object parentObject,
      PropertyDescriptor parentPropertyDesc,
      Breadcrumbs reverseBreadcrumbs) throws UnresolvedException {

    // Children that are not TypedValue, including null, are skipped silently.
    if (child instanceof TypedValue) {
      processTypedValue((TypedValue) child);
    }
  }

  public abstract void processTypedValue(TypedValue value);
}
