package com.torneno.expr.server.scriptingfunctions;

import com.torneno.core.type.AllowedDesignerSystemCdts;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;

import javax.xml.namespace.QName;

/**
 * Rejects the internal system CDTs that are not on the designers' allow list, with the error code
 * that the caller gives.
 */
public final class NonWhitelistedCustomSystemTypeRejecter {

  private final TypeService typeService;
  private final ErrorCode errorCode;

  public NonWhitelistedCustomSystemTypeRejecter(TypeService typeService, ErrorCode errorCode) {
    this.typeService = typeService;
    this.errorCode = errorCode;
  }

  /**
   * Throws if the datatype (or, for a list, its item type) is an internal system CDT that is not
   * allowed.
   */
  public void approve(Datatype datatype) {
    // A list is judged by its item type, so a list of a rejected type is rejected too.
    final Datatype itemDt = datatype.isListType() ? typeService.getType(datatype.getTypeof()) : datatype;
    final QName typeQName = itemDt.getQualifiedName();
    // All three must hold: the id is above 500, it is a system type, and it is absent from the
    // allow list. The message names the type as given, list or not.
    if (itemDt.getId() > 500 && itemDt.isSystemType() && !AllowedDesignerSystemCdts.containsDatatype(typeQName)) {
      throw new AppianRuntimeException(errorCode, datatype.getName());
    }
  }
}
