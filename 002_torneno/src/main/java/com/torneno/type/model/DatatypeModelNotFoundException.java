/*
 * Signals that one or more datatype models could not be found, by database ID, by QName, or both.
 * Either set may be null, and the error-code arguments are built from whichever sets are present.
 */
package com.torneno.type.model;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

public class DatatypeModelNotFoundException extends AppianException {

  private final Set<Long> ids;
  private final Set<QName> qnames;

  /**
   * Duplicate IDs collapse in the HashSet, and the QName set is left null.
   */
  public DatatypeModelNotFoundException(final Long... ids) {
    this(new HashSet<Long>(Arrays.asList(ids)), null);
  }

  public DatatypeModelNotFoundException(final Set<Long> ids, final Set<QName> qnames) {
    this.ids = ids;
    this.qnames = qnames;
  }

  public Set<Long> getInvalidIds() {
    return ids;
  }

  public Set<QName> getInvalidQNames() {
    return qnames;
  }

  @Override
  public ErrorCode getErrorCode() {
    return ErrorCode.TYPE_DB_TYPE_NOT_FOUND;
  }

  @Override
  protected Object[] getErrorCodeArguments() {
    // IDs come first, then QNames in QName.toString form. For example, ids {4} and qnames {{ns}A}
    // give ["4", "{ns}A"]. A null set adds nothing.
    final List<String> argsList = new ArrayList<String>();
    if (ids != null) {
      for (final Long id : ids) {
        argsList.add(id.toString());
      }
    }
    if (qnames != null) {
      for (final QName qname : qnames) {
        argsList.add(qname.toString());
      }
    }
    return argsList.toArray(new String[argsList.size()]);
  }

}
