/*
 * Reports invalid type references tied to process variables. It always answers with the
 * TYPE_INVALID_REFERENCE_PV error code and two message arguments: the type names and the variable
 * names, each rendered with Arrays.toString.
 */
package com.torneno.suiteapi.process.exceptions;

import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.exceptions.InvalidTypeReferenceException;

import java.util.Arrays;

import javax.xml.namespace.QName;

public class InvalidPvTypeReferenceException extends InvalidTypeReferenceException {

  private static final long serialVersionUID = 1L;
  private final String[] _pvsNames;

  public InvalidPvTypeReferenceException(String[] pvsNames, QName[] typesNames) {
    super(typesNames);
    _pvsNames = pvsNames;
  }

  public String[] getPvsNames() {
    return _pvsNames;
  }

  @Override
  public ErrorCode getErrorCode() {
    return ErrorCode.TYPE_INVALID_REFERENCE_PV;
  }

  @Override
  public Object[] getErrorCodeArguments() {
    // The variable names are not null-checked; a null array renders as the text "null" instead of
    // failing.
    return new Object[] {Arrays.toString(getTypesNames()), Arrays.toString(getPvsNames())};
  }
}
