/*
 * Mutable holder pairing an XML element's QName with its XSD nillable flag. The
 * ToXmlConversionException constructor uses it to describe the element that a conversion targeted.
 * Its toString output is what ends up in that exception's message.
 */
package com.torneno.type.xmlconversion;

import javax.xml.namespace.QName;

//Class to collect and group metadata associated with XML entities "Element"
public class XmlElementMetadata
{
    // QName
    private QName _qName;

    // (xsd) nillable attribute
    private boolean _nillable = false;

    /**
     * Nillable stays false unless set through the other constructor or setNillable.
     */
    public XmlElementMetadata(QName name_) {
        _qName = name_;
    }

    public XmlElementMetadata(QName name_, boolean nillable_) {
        _qName = name_;
        _nillable = nillable_;
    }

    public String toString() {
        return "[qname=" + _qName + ", nillable=" + _nillable + "]";
    }

    public QName getQName() {
        return _qName;
    }

    public void setQName(QName qName_) {
        _qName = qName_;
    }

    public boolean isNillable() {
        return _nillable;
    }

    public void setNillable(boolean nillable_) {
        _nillable = nillable_;
    }
}
