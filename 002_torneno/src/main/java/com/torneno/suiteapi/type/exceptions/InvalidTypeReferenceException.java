/*
 * Reports one or more unresolved type names under TYPE_INVALID_REFERENCE instead of the parent's
 * TYPE code. The names are de-duplicated once, at construction. The single error code argument is
 * a string that lists them.
 */
package com.torneno.suiteapi.type.exceptions;

import com.torneno.suiteapi.common.exceptions.ErrorCode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.xml.namespace.QName;

public class InvalidTypeReferenceException extends InvalidTypeException {

  private static final long serialVersionUID = 1L;
  private final QName[] typesNames;

  /**
   * Rejects a null or empty varargs array, but a null element inside the array is accepted and
   * kept.
   */
  public InvalidTypeReferenceException(final QName... typesNames_) {
    if (typesNames_ == null) {
      throw new NullPointerException("Null argument received: typesNames");
    }
    if (typesNames_.length == 0) {
      throw new IllegalArgumentException("typeNames array must not be empty");
    }

    // duplicate names are kept only once
    final Set<QName> uniqueTypesNames = new HashSet<>(Arrays.asList(typesNames_));
    // HashSet drops the input order, so the names may come back in any order; for example, (a, b,
    // a) becomes two names.
    typesNames = uniqueTypesNames.toArray(new QName[uniqueTypesNames.size()]);
  }

  public QName[] getTypesNames() {
    return typesNames;
  }

  @Override
  public ErrorCode getErrorCode() {
    return ErrorCode.TYPE_INVALID_REFERENCE;
  }

  @Override
  public Object[] getErrorCodeArguments() {
    // Built fresh on each call, e.g. "[{ns}a, {ns}b]" for two names.
    return new Object[] {Arrays.toString(getTypesNames())};
  }

}
