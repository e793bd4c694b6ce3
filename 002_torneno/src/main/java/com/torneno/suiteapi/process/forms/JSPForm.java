/*
 * Holds one JSP path and converts it to and from a small XML element: toXML writes the path inside
 * a CDATA section, and fromXML reads the first path child, ignoring its namespace.
 */
package com.torneno.suiteapi.process.forms;

import com.torneno.process.xmlconversion.XMLStringBuilderUtils;
import com.torneno.suiteapi.common.XMLable;
import com.torneno.util.DOMUtils;

import java.io.Serializable;

import org.w3c.dom.Node;

public class JSPForm implements XMLable, Serializable
{
  private String _path;

  public JSPForm()
  {
    _path = null;
  }
  
  public String getPath()
  {
    return _path;
  }

  public void setPath(String path_)
  {
    _path = path_;    
  }

  public String toXML()
  {
    StringBuilder sb = new StringBuilder(64);
    toXML(sb);
    return sb.toString();
  }

  public void toXML(StringBuilder buffer_)
  {
    buffer_.append("<jsp-form>");
    
    buffer_.append("<path>");
    // A null path is written as empty CDATA, so the path element is always present in the output.
    XMLStringBuilderUtils.addCData(buffer_,_path!=null ? _path : "");
    buffer_.append("</path>");
    
    buffer_.append("</jsp-form>");
  }

  public static JSPForm fromXML(Node jspNode_)
  {
    JSPForm jspForm = new JSPForm();
    
    Node pathNode = DOMUtils.findFirstChildIgnoringNamespace(jspNode_,"path");
    // If there is no path child, the returned form keeps its null path.
    if (pathNode!=null)
    {
      jspForm.setPath(DOMUtils.getValue(pathNode));
    }
    
    return jspForm;
  }
}
