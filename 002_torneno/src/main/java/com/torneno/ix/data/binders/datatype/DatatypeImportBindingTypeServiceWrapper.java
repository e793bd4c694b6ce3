package com.torneno.ix.data.binders.datatype;

import com.torneno.ix.binding.Binding;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.ExtendedTypeService;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Binds data types by qualified name to their ids through a type service; the data types given
 * at construction are found first, so types not yet stored can be bound too.
 */
public class DatatypeImportBindingTypeServiceWrapper implements Binding<QName, Long> {
  private final ExtendedTypeService ts;
  private final Map<QName, Long> cache = new HashMap<>();

  public DatatypeImportBindingTypeServiceWrapper(ExtendedTypeService ts, Datatype... cache) {
    this.ts = ts;
    for (Datatype datatype : cache) {
      // A later type with the same qualified name replaces an earlier one.
      this.cache.put(datatype.getQualifiedName(), datatype.getId());
    }
  }

  @Override
  public Long get(QName qualifiedName) {
    // The given types come first; a name missing from them is looked up in the type service each
    // time, and that result is not cached.
    Long id = cache.get(qualifiedName);
    if (id == null) {
      Datatype datatype = ts.getTypeByQualifiedName(qualifiedName);
      id = datatype == null ? null : datatype.getId();
    }
    return id;
  }
}
