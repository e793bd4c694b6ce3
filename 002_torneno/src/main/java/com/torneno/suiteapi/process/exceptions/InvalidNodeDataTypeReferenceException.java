/*
 * Reports invalid type references found in a node's data. It extends the type reference exception
 * with the node's data strings, an error code and an optional node name. The error code and node
 * data are required at construction, while the node name is set afterwards and resolved for a
 * locale only when message arguments are built.
 */
package com.torneno.suiteapi.process.exceptions;

import com.torneno.suiteapi.common.LocaleString;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.exceptions.InvalidTypeReferenceException;

import java.util.Arrays;
import java.util.Locale;

import javax.xml.namespace.QName;

public class InvalidNodeDataTypeReferenceException extends InvalidTypeReferenceException {

  private static final long serialVersionUID = 1L;

  private LocaleString _nodeName;
  private final String[] _nodeData;
  private final ErrorCode _errorCode;

  /**
   * The superclass receives the type names before the null checks run, so a null error code or
   * null node data fails with a NullPointerException naming that argument.
   */
  public InvalidNodeDataTypeReferenceException(ErrorCode errorCode, String[] nodeData, QName[] typesNames) {
    super(typesNames);
    if (errorCode == null) {
      throw new NullPointerException("Null argument received: errorCode");
    }
    if (nodeData == null) {
      throw new NullPointerException("Null argument received: nodeData");
    }
    _errorCode = errorCode;
    _nodeData = nodeData;
  }

  public LocaleString getNodeName() {
   return _nodeName;
  }

  public void setNodeName(LocaleString nodeName) {
    _nodeName = nodeName;
  }

  public String[] getNodeData() {
   return _nodeData;
  }

  @Override
  public ErrorCode getErrorCode() {
    return _errorCode;
  }

  @Override
  protected Object[] getErrorCodeArguments(Locale locale) {
    // A missing node name becomes a null argument instead of failing. The type names are joined by
    // Arrays.toString, for example two names print as one bracketed, comma-separated string, while
    // the node data goes in as the raw array.
    String nodeName = getNodeName() != null ? getNodeName().get(locale) : null;
    return new Object[] {Arrays.toString(getTypesNames()), nodeName, getNodeData()};
  }
}
