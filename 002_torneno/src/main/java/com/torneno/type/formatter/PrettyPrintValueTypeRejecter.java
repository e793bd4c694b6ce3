package com.torneno.type.formatter;

import com.torneno.core.type.AllowedDesignerSystemCdts;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;

import javax.xml.namespace.QName;

/**
 * Throws rather than returning a flag; callers that need a boolean catch the exception.
 */
public final class PrettyPrintValueTypeRejecter {

  private final TypeService typeService;

  public PrettyPrintValueTypeRejecter(TypeService typeService) {
    this.typeService = typeService;
  }

  /**
   * Verify if the Datatype (or, for lists, its item type) is allowed for pretty printing. Internal system CDTs
   * are rejected unless they are allowed designer system CDTs.
   *
   * @param runtimeDatatype the datatype to check
   */
  public void approve(Datatype runtimeDatatype) {
    // A list is judged by its item type, so a list of a hidden type is rejected like the type
    // itself.
    final Datatype itemDt = runtimeDatatype.isListType() ? typeService.getType(runtimeDatatype.getTypeof()) : runtimeDatatype;
    final QName typeQName = itemDt.getQualifiedName();
    // Only system types with an id above 500 are candidates for rejection, and the allow list
    // exempts some of them.
    if (itemDt.getId() > 500 && itemDt.isSystemType() && !AllowedDesignerSystemCdts.containsDatatype(typeQName)) {
      // The error names the runtime type, which is the list type when a list was passed.
      throw new AppianRuntimeException(ErrorCode.PRETTYPRINT_TYPEDVALUE_IS_HIDDEN_TYPE, runtimeDatatype.getName());
    }
  }
}
