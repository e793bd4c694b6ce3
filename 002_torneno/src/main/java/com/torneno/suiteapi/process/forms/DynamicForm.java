/*
 * Holds a form made of an ordered array of form elements plus instructions text, and converts it
 * to and from a small XML fragment. fromXML builds the elements from form-element children, and
 * toXML writes them back in the same order. clone copies each element so that the copy can be
 * edited on its own. getContainsLocalFile scans the elements, and the static hidden-attribute set
 * names that property.
 */
package com.torneno.suiteapi.process.forms;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.HasForeignKeys;
import com.torneno.suiteapi.common.DeepCloneable;
import com.torneno.suiteapi.common.JSONCacheable;
import com.torneno.suiteapi.common.XMLable;
import com.torneno.util.DOMUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DynamicForm implements XMLable, JSONCacheable, DeepCloneable,
                                    Serializable {
  protected static final Logger LOG = Logger.getLogger(DynamicForm.class.getName());
  private String _instructions = null;
  private boolean _displayInstructions = false;
  private FormElement[] _elements = null;

  /**
   * One set is shared by all instances and filled once by the static block below;
   * getHiddenAttributes returns this same object, not a copy.
   */
  private static final HashSet _hiddenAttributes = new HashSet();
  private static final String[] _hiddenAttributesString = new String[]{"containsLocalFile"};

  static{
    for(int i=0; i<_hiddenAttributesString.length; i++){
      _hiddenAttributes.add(_hiddenAttributesString[i]);
    }
  }

  public HashSet getHiddenAttributes() {
    return _hiddenAttributes;
  }

  @Override
  public Object clone() {
    DynamicForm df = null;
    // If the shallow clone is refused, a fresh instance is made and the two scalar fields are
    // copied by hand. The elements are handled below for both paths.
    try{
      df = (DynamicForm)super.clone();
    }catch(CloneNotSupportedException e){
      try{
        df = (DynamicForm)this.getClass().newInstance();
      }catch(InstantiationException e2){
        LOG.error("Could not instantitate own class", e2);
        df = new DynamicForm();
      }catch(IllegalAccessException e2){
        LOG.error("Could not access own class", e2);
        df = new DynamicForm();
      }
      df._instructions = _instructions;
      df._displayInstructions = _displayInstructions;
    }

    // The element array is rebuilt so that the clone never shares it with this form. Null slots
    // stay null, and a null array is not copied.
    if(_elements != null){
      int length = _elements.length;
      df._elements = new FormElement[length];
      for(int i=0; i<length; i++){
        if(_elements[i] == null){
          continue;
        }
        df._elements[i] = (FormElement)_elements[i].clone();
      }
    }

    return df;
  }

  public boolean getContainsLocalFile() {
    if (_elements == null) {
      return false;
    }
    // Stops at the first matching element; a null or empty array gives false.
    for (FormElement element : _elements) {
      // type 21 is a local file element
      if (element.getType() == 21) {
        return true;
      }
    }
    return false;
  }

  public boolean isDisplayInstructions() {
    return _displayInstructions;
  }

  public void setDisplayInstructions(boolean displayInstructions_) {
    _displayInstructions = displayInstructions_;
  }

  public String getInstructions() {
    return _instructions;
  }

  public void setInstructions(String instructions_) {
    _instructions = instructions_;
  }

  @HasForeignKeys(breadcrumb=BreadcrumbText.pmFormElement)
  public FormElement[] getElements() {
    return _elements;
  }

  public void setElements(FormElement[] elements_) {
    _elements = elements_;
  }

  /**
   * Stash data into an XML representation of the object.
   */
  @Override
  public String toXML() {
    StringBuilder sb = new StringBuilder(64);
    toXML(sb);
    return sb.toString();
  }

  @Override
  public void toXML(StringBuilder buffer_) {
    buffer_.append("<dynamic-form><form-elements>");

    // Only the elements are written, and the instructions and display flag are left out, so a
    // round trip through fromXML drops them.
    int numElements = (_elements != null) ? _elements.length : 0;
    for (int i = 0; i < numElements; i++) {
      _elements[i].toXML(buffer_);
    }

    buffer_.append("</form-elements></dynamic-form>");
  }


  public static DynamicForm fromXML(Node dNode) {
    return fromXML(dNode, null);
  }

  public static DynamicForm fromXML(Node node, FormElement.InferFormElementCallback callback) {
    DynamicForm df = new DynamicForm();

    // Without a form-elements child the result keeps a null element array, and with an empty one
    // it gets a zero-length array. Only direct children whose node name is exactly form-element
    // are read, so text nodes between them are skipped. The callback is handed to each
    // FormElement.fromXML.
    Node elsNode = DOMUtils.findFirstChildIgnoringNamespace(node, "form-elements");
    if (elsNode != null) {
      List list = new ArrayList();
      NodeList elNodes = elsNode.getChildNodes();
      int numItems = elNodes.getLength();
      for (int i = 0; i < numItems; i++) {
        Node nextNode = elNodes.item(i);
        if ("form-element".equals(nextNode.getNodeName())) {
          list.add(FormElement.fromXML(nextNode, callback));
        }
      }
      int numResults = list.size();
      FormElement[] formEls = new FormElement[numResults];
      for (int i = 0; i < numResults; i++) {
        formEls[i] = (FormElement)list.get(i);
      }
      df.setElements(formEls);
    }
    return df;
  }

}
