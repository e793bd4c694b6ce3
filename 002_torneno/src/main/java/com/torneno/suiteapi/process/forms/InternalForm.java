/*
 * Groups a document identifier, an internal type string and the form element bindings for one
 * form, with an XML round trip through toXML and the static fromXML. fillInAppianTypes registers
 * the document id in a type cache under the documents category. The foreign key annotation on
 * getDocId names docUuid as its uuid field, so the id and uuid are meant to describe the same
 * document, while only the id appears in this class's XML.
 */
package com.torneno.suiteapi.process.forms;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.ForeignKey;
import com.torneno.process.xmlconversion.XMLStringBuilderUtils;
import com.torneno.suiteapi.common.XMLable;
import com.torneno.suiteapi.process.AppianTypeCache;
import com.torneno.suiteapi.process.AppianTypeHolder;
import com.torneno.util.DOMUtils;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Grouping of all the elements on a form for a single document.
 */
public class InternalForm implements XMLable, AppianTypeHolder {

    /**
     * Null means no document; toXML then writes an empty doc-id element and fillInAppianTypes
     * registers nothing.
     */
    private Long _docId = null;
    @XmlElement
    private String docUuid;
    /**
     * May be null; toXML then writes an empty bindings element.
     */
    private FormElementBinding[] _formElementBindings = null;
    private String _internalType = null;

    public FormElementBinding[] getFormElementBindings() {
        return _formElementBindings;
    }

    public void setFormElementBindings(FormElementBinding[] b_) {
        _formElementBindings = b_;
    }

    @XmlTransient
    @ForeignKey(type = "content",
                uuidField = "docUuid",
                nullable = true,
                breadcrumb = BreadcrumbText.pmFormDoc)
    public Long getDocId() {
        return _docId;
    }

    public void setDocId(Long docId_) {
        _docId = docId_;
    }

    public String getInternalType() {
        return _internalType;
    }

    public void setInternalType(String internalType_) {
        _internalType = internalType_;
    }

    public String toXML() {
        StringBuilder sb = new StringBuilder(64);
        toXML(sb);
        return sb.toString();
    }

    /**
     * Writes doc-id, internal-type and bindings in that order; a null internal type is written as
     * empty CDATA, and each binding appends its own fragment.
     */
    public void toXML(StringBuilder buffer_) {
        buffer_.append("<internal-form>")
            .append("<doc-id>");
        if (_docId != null) {
            buffer_.append(_docId);
        }
        buffer_.append("</doc-id>")
            .append("<internal-type>");
        XMLStringBuilderUtils.addCData(buffer_, _internalType != null ? _internalType : "");
        buffer_.append("</internal-type>")
            .append("<bindings>");
        int numBindings = (_formElementBindings != null ? _formElementBindings.length : 0);
        for (int i = 0; i < numBindings; i++) {
            _formElementBindings[i].toXML(buffer_);
        }
        buffer_.append("</bindings></internal-form>");
    }

    /**
     * Builds a form from a DOM node; children that are absent leave the matching field null.
     */
    public static InternalForm fromXML(Node ifNode_) {
        InternalForm iForm = new InternalForm();
        Node docNode = DOMUtils.findFirstChildIgnoringNamespace(ifNode_, "doc-id");
        if (docNode != null) {
            iForm.setDocId(DOMUtils.getLongValueOrException(docNode));
        }
        Node typeNode = DOMUtils.findFirstChildIgnoringNamespace(ifNode_, "internal-type");
        if (typeNode != null) {
            iForm.setInternalType(DOMUtils.getValue(typeNode));
        }
        Node binsNode = DOMUtils.findFirstChildIgnoringNamespace(ifNode_, "bindings");
        if (binsNode != null) {
            List list = new ArrayList();
            NodeList febNodes = binsNode.getChildNodes();
            int numItems = febNodes.getLength();
            Node nextNode;
            // Only direct children named exactly binding are kept, so whitespace text nodes are
            // skipped.
            for (int i = 0; i < numItems; ++i) {
                nextNode = febNodes.item(i);
                if ("binding".equals(nextNode.getNodeName())) {
                    FormElementBinding binding = new FormElementBinding();
                    Node fiNode = DOMUtils.findFirstChildIgnoringNamespace(nextNode, "form-input");
                    if (fiNode != null) {
                        binding.setFormInput(DOMUtils.getValue(fiNode));
                    }
                    // Only form-input and the mapped-to text are read into each binding, so its
                    // bean array name stays null and its index stays 0.
                    Node mtNode = DOMUtils.findFirstChildIgnoringNamespace(nextNode, "mapped-to");
                    if (mtNode != null) {
                        binding.setMappedTo(DOMUtils.getValue(mtNode));
                    }
                    list.add(binding);
                }
            }
            // Copies the list into an array; a bindings element with no binding children yields an
            // empty array rather than null.
            int numResults = list.size();
            FormElementBinding[] bindings = new FormElementBinding[numResults];
            for (int k = 0; k < numResults; ++k) {
                bindings[k] = (FormElementBinding) list.get(k);
            }
            iForm.setFormElementBindings(bindings);
        }
        return iForm;
    }

    /**
     * Adds the document id to the cache only when one is set.
     */
    public void fillInAppianTypes(AppianTypeCache cache_) {
        if (_docId != null) {
            cache_.addAppianType(AppianTypeCache.AT_DOCS, _docId);
        }
    }
}
