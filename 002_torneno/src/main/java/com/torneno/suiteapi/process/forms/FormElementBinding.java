/*
 * Links a named form input to the variable it is mapped to, optionally at a given index within a
 * named bean array, and writes that link as a binding XML fragment. The form-input element is
 * always written, using empty content for a null input. Unlike FormElement, mapped-to is omitted
 * only for null, so an empty string still produces an empty mapped-to element. The bean-array
 * attribute and its index appear only for a name that is non-blank after trimming.
 */
package com.torneno.suiteapi.process.forms;

import com.torneno.process.xmlconversion.XMLStringBuilderUtils;
import com.torneno.suiteapi.common.XMLable;

import java.io.Serializable;

/**
 * Represents a binding between an html input on the xforms document and a process variable.
 */
public class FormElementBinding implements XMLable, Serializable {

    private String _formInput = null;
    private String _mappedTo = null;
    private String _mappedToBeanArray = null;
    /**
     * Meaningful only together with a non-blank bean array name; toXML writes it nowhere else.
     */
    private int _mappedToArrayIndex = 0;

    public int getMappedToArrayIndex() {
        return _mappedToArrayIndex;
    }

    public void setMappedToArrayIndex(int mappedToArrayIndex_) {
        _mappedToArrayIndex = mappedToArrayIndex_;
    }

    public String getMappedToBeanArray() {
        return _mappedToBeanArray;
    }

    public void setMappedToBeanArray(String mappedToBeanArray_) {
        _mappedToBeanArray = mappedToBeanArray_;
    }

    public String getFormInput() {
        return _formInput;
    }

    public void setFormInput(String formInput_) {
        _formInput = formInput_;
    }

    public String getMappedTo() {
        return _mappedTo;
    }

    public void setMappedTo(String mappedTo_) {
        _mappedTo = mappedTo_;
    }

    /**
     * Convenience wrapper that renders into a fresh builder through toXML(StringBuilder).
     */
    public String toXML() {
        StringBuilder sb = new StringBuilder(64);
        toXML(sb);
        return sb.toString();
    }

    public void toXML(StringBuilder buffer_) {
        buffer_.append("<binding><form-input>");
        XMLStringBuilderUtils.addCData(buffer_, _formInput != null ? _formInput : "");
        buffer_.append("</form-input>");
        if (_mappedTo != null) {
            buffer_.append("<mapped-to");
            if ((_mappedToBeanArray != null) && (!"".equals(_mappedToBeanArray.trim()))) {
                XMLStringBuilderUtils.addAttribute(buffer_, "bean-array", _mappedToBeanArray, true);
                buffer_.append(" array-index=\"").append(_mappedToArrayIndex).append("\"");
            }
            buffer_.append(">");
            XMLStringBuilderUtils.addCData(buffer_, _mappedTo);
            buffer_.append("</mapped-to>");
        }
        buffer_.append("</binding>");
    }
}
