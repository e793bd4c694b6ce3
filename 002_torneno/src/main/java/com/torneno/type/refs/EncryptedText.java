package com.torneno.type.refs;

import com.torneno.core.expr.portable.Type;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.Hidden;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.IsTypedValue;
import com.torneno.type.IsValue;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.namespace.QName;

/**
 * Primitive EncryptedText type: text that is kept encrypted.
 *
 */
@XmlType(name=EncryptedText.LOCAL_PART, namespace=EncryptedText.NAMESPACE)
@XmlAccessorType(XmlAccessType.FIELD)
@Hidden
public final class EncryptedText implements IsTypedValue, IsValue<String> {

    //****************** Metadata **********************//

    public static final String NAMESPACE = "http://www.appian.com/ae/types/2009";
    /**
     * Together with NAMESPACE this names the XML type; renaming it changes the serialized type
     * name and QNAME.
     */
    public static final String LOCAL_PART = "EncryptedText";

    /**
     * Built once when the class is loaded. The text types in this package share NAMESPACE, so
     * LOCAL_PART alone keeps their QNAMEs distinct.
     */
    public static final QName QNAME = new QName(NAMESPACE, LOCAL_PART);

    //****************** Members **********************//

    @XmlValue
    private String value;

    //************ Hidden Constructor ***************//

    @SuppressWarnings("unused")
    private EncryptedText() {}

    /**
     * The value is stored as given, with no check, so a null value is allowed and returned
     * unchanged by every accessor.
     */
    public EncryptedText(String value) {
        // JAXB instead uses the private no-argument constructor and fills value from the element
        // text through @XmlValue.
        this.value = value;
    }

    //************ Public Methods *******************//

    public String getValue() {
      // equals and hashCode are inherited from Object, so two instances holding the same string
      // are not equal.
      return value;
    }

    //************ Interfaces: IsTypedValue, IsValue ************//

    @Override
    public Datatype datatype() {
      // A new Datatype is built on each call, so callers may modify the result without affecting
      // other instances.
      Datatype dt = new Datatype();
      // Only the id is set; every other Datatype property keeps its default.
      dt.setId(AppianTypeLong.ENCRYPTED_TEXT);
      return dt;
    }

    /**
     * Both the portable type value and the typed value are the raw string, so the two views never
     * differ.
     */
    @Override
    public Type<String> type() { return Type.getType(AppianTypeLong.ENCRYPTED_TEXT); }
    @Override
    public String toValue_Value() { return value; }
    @Override
    public Object toTypedValue_Value() { return value; }
}
