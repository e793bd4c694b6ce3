package com.torneno.ix.data.binders.datatype;

import com.torneno.ix.binding.BindingOptions;
import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

import javax.xml.namespace.QName;

/**
 * Binds the data types that imported values name (by qualified name) to the data types of this
 * server, through the given type service.
 */
public class DatatypeImportBinding {
  private final TypeService typeService;

  public DatatypeImportBinding(TypeService typeService) {
    this.typeService = typeService;
  }

  public TypeService getTypeService() {
    return typeService;
  }

  /**
   * The id of the data type with the given qualified name; null for a null name or, when the
   * options allow it, for an unknown name.
   *
   * @throws InvalidTypeException for an unknown name that the options do not allow to be null
   */
  public Long bindReference(QName qualifiedName, BindingOptions options, BreadcrumbText breadcrumb)
      throws InvalidTypeException {
    if (qualifiedName == null) {
      return null;
    }
    // A null result means no type of that name exists on this server.
    Datatype datatype = typeService.getTypeByQualifiedName(qualifiedName);
    if (datatype == null) {
      // Null options count as not nullable, so an unknown name then throws.
      if (options != null && options.isNullable()) {
        return null;
      }
      // The breadcrumb's name is added to the message unless the breadcrumb is null or SKIP.
      throw new InvalidTypeException("No data type " + qualifiedName
          + (breadcrumb == null || breadcrumb == BreadcrumbText.SKIP ? "" : " (" + breadcrumb.name() + ")"));
    }
    return datatype.getId();
  }
}
