package com.torneno.ix.data.binders.datatype;

import org.jdom2.Element;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.handlers.TypeHandlerFactory;

/**
 * Binds the activity class parameters (the inputs of process nodes) in imported packages.
 */
public final class ActivityClassParameterBinder {

  private ActivityClassParameterBinder() {
  }

  /**
   * Reads the interior expressions of a parameter of the given type, through the handler of the
   * type.
   *
   * @return the interior expressions; null when the XML gives none
   */
  public static Object[] convertInteriorExpressionsFromXml(Element[] xmlInteriorExpressions, Datatype acpDatatype,
      DatatypeImportBinding datatypeBinding) {
    Object interiorExpressions;
    try {
      interiorExpressions = TypeHandlerFactory.getTypeHandler(acpDatatype.getId(), datatypeBinding.getTypeService())
          .convertInteriorExpressionsFromXml(xmlInteriorExpressions, acpDatatype, datatypeBinding);
    } catch (Exception e) {
      // Any failure of the handler, checked or not, is rethrown unchecked with the parameter's
      // type in the message.
      throw new IllegalArgumentException("Cannot read the interior expressions of a parameter of type " + acpDatatype, e);
    }
    // An array passes through as is and null stays null; any single value is wrapped in a
    // one-element array.
    if (interiorExpressions == null || interiorExpressions instanceof Object[]) {
      return (Object[]) interiorExpressions;
    }
    return new Object[] {interiorExpressions};
  }
}
