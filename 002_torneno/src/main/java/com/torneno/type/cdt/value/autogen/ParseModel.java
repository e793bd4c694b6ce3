/*
 * CDT describing one node of a parse model: its node and element types, names, value, path, nested
 * children and details, unlimited-parameter info, domain and token lists. The getters convert
 * stored properties into enums, a Type, Values or lists. The private-constructor builder writes
 * the matching raw forms, such as enum value strings. equals and hashCode cover all fifteen
 * properties, and create hands any IsValue to the shared factory so that nested values come back
 * as their registered CDT classes.
 */
package com.torneno.type.cdt.value.autogen;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.ParseModelElementType;
import com.torneno.core.expr.portable.cdt.ParseModelNodeType;
import com.torneno.suiteapi.type.Hidden;
import com.torneno.type.IsValue;
import com.torneno.type.cdt.value.AbstractBuilder;
import com.google.common.base.Strings;

import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * JAXB requires propOrder to list every mapped bean property, and it sets the element order on
 * output. Adding or renaming a getter means updating this list. For example, isIsGenerated maps to
 * the property name isGenerated.
 */
@XmlAccessorType(value = XmlAccessType.PROPERTY)
@XmlType(name = "ParseModel", propOrder = {
    "type",
    "subtype",
    "documentedType",
    "name",
    "elementType",
    "elementName",
    "value",
    "path",
    "children",
    "isGenerated",
    "details",
    "unlimited",
    "isUnlimitedParam",
    "domain",
    "tokens"
}, namespace = "http://www.appian.com/ae/types/2009", factoryClass = ObjectFactory.class, factoryMethod = "createParseModel")
@XmlRootElement(name = "parseModel", namespace = "http://www.appian.com/ae/types/2009")
@Hidden
public class ParseModel
    extends GeneratedCdt
{

    // Property keys used by the builder setters. The getters spell the same keys as literals
    // instead of using these constants, so renaming a key means changing both places.
    public static final String TYPE = "type";
    public static final String SUBTYPE = "subtype";
    public static final String DOCUMENTED_TYPE = "documentedType";
    public static final String NAME = "name";
    public static final String ELEMENT_TYPE = "elementType";
    public static final String ELEMENT_NAME = "elementName";
    public static final String VALUE = "value";
    public static final String PATH = "path";
    public static final String CHILDREN = "children";
    public static final String IS_GENERATED = "isGenerated";
    public static final String DETAILS = "details";
    public static final String UNLIMITED = "unlimited";
    public static final String IS_UNLIMITED_PARAM = "isUnlimitedParam";
    public static final String DOMAIN = "domain";
    public static final String TOKENS = "tokens";
    public static final String LOCAL_PART = "ParseModel";
    public static final javax.xml.namespace.QName QNAME = new javax.xml.namespace.QName("http://www.appian.com/ae/types/2009", "ParseModel");



    public ParseModel(Value value) {
        super(value);
    }

    public ParseModel(IsValue value) {
        super(value);
    }

    public ParseModel() {
        super(Type.getType(QNAME));
    }

    protected ParseModel(Type type) {
        super(type);
    }

    @XmlElement(required = true)
    public ParseModelNodeType getType() {
        // Null or empty gives null without calling fromValue. Otherwise fromValue converts the
        // string, which is the same form setType stores through type.value().
        String valueStr = getStringProperty("type");
        return (Strings.isNullOrEmpty(valueStr)?null:ParseModelNodeType.fromValue(valueStr));
    }

    @XmlElement(nillable = false)
    public List<Object> getSubtype() {
        // The list is returned as stored, with no conversion of its elements.
        return getListProperty("subtype");
    }

    public Type getDocumentedType() {
        Value<?> value = getValueProperty("documentedType");
        // A missing property gives Type.TYPE.nullOf().getValue() instead of Java null. Otherwise
        // the stored value's payload is cast to Type, which throws ClassCastException if it holds
        // anything else.
        return (((value == null)?((Type) Type.TYPE.nullOf().getValue()):(Type) value.getValue()));
    }

    public String getName() {
        return getStringProperty("name");
    }

    public ParseModelElementType getElementType() {
        String valueStr = getStringProperty("elementType");
        // Same conversion as getType: null or empty gives null, and anything else goes through
        // ParseModelElementType.fromValue, matching what setElementType stores.
        return (Strings.isNullOrEmpty(valueStr)?null:ParseModelElementType.fromValue(valueStr));
    }

    public Object getElementName() {
        // Returned untyped, so callers must handle whatever object form was stored.
        return getProperty("elementName");
    }

    public String getValue() {
        return getStringProperty("value");
    }

    @XmlElement(nillable = false)
    public List<Object> getPath() {
        return getListProperty("path");
    }

    public Value getChildren() {
        // Returned as the raw Value; no ParseModel objects are built from the children here.
        return getValueProperty("children");
    }

    public boolean isIsGenerated() {
        // false is the fallback passed for the missing case. The cast unboxes the result, so a
        // stored value must be a Boolean.
        return ((boolean) getProperty("isGenerated", false));
    }

    public Value getDetails() {
        return getValueProperty("details");
    }

    public ParseModelUnlimitedParameterPosition getUnlimited() {
        String valueStr = getStringProperty("unlimited");
        // Null or empty gives null; otherwise the string must be one that
        // ParseModelUnlimitedParameterPosition.fromValue accepts, as stored by setUnlimited.
        return (Strings.isNullOrEmpty(valueStr)?null:ParseModelUnlimitedParameterPosition.fromValue(valueStr));
    }

    public boolean isIsUnlimitedParam() {
        // Read with the same false fallback and unboxing cast as isIsGenerated.
        return ((boolean) getProperty("isUnlimitedParam", false));
    }

    public String getDomain() {
        return getStringProperty("domain");
    }

    @XmlElement(nillable = false)
    public List<ParseModelTokens> getTokens() {
        // The element type ParseModelTokens is only declared. Generics are erased, so the elements
        // are not checked when the list is returned.
        return getListProperty("tokens");
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ParseModel)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        final ParseModel other = ((ParseModel) obj);
        // Compares all fifteen properties in propOrder order. The two primitive flags are
        // autoboxed for Objects.equals.
        return Objects.equals(getType(), other.getType())
              && Objects.equals(getSubtype(), other.getSubtype())
              && Objects.equals(getDocumentedType(), other.getDocumentedType())
              && Objects.equals(getName(), other.getName())
              && Objects.equals(getElementType(), other.getElementType())
              && Objects.equals(getElementName(), other.getElementName())
              && Objects.equals(getValue(), other.getValue())
              && Objects.equals(getPath(), other.getPath())
              && Objects.equals(getChildren(), other.getChildren())
              && Objects.equals(isIsGenerated(), other.isIsGenerated())
              && Objects.equals(getDetails(), other.getDetails())
              && Objects.equals(getUnlimited(), other.getUnlimited())
              && Objects.equals(isIsUnlimitedParam(), other.isIsUnlimitedParam())
              && Objects.equals(getDomain(), other.getDomain())
              && Objects.equals(getTokens(), other.getTokens());
    }

    @Override
    public int hashCode() {
        // Hashes the same fifteen values in the same order as equals, so equal models get equal
        // hashes.
        return Objects.hash(getType(),getSubtype(),getDocumentedType(),getName(),getElementType(),getElementName(),getValue(),getPath(),getChildren(),isIsGenerated(),getDetails(),getUnlimited(),isIsUnlimitedParam(),getDomain(),getTokens());
    }

    public static ParseModel.ParseModelBuilder builder() {
        return new ParseModel.ParseModelBuilder();
    }
    
    @Override
    public <T> T create(IsValue isValue)
    {
      // Returns a registered CDT for a known QName, such as ParseModelTokens, and otherwise the
      // IsValue unchanged.
      return CdtModelFactory.create(isValue);
    }

    public final static class ParseModelBuilder
        extends AbstractBuilder<ParseModel>
    {


        private ParseModelBuilder() {
            super();
        }

        @Override
        protected QName getQName() {
            return ParseModel.QNAME;
        }

        @Override
        protected ParseModel buildInstance(Value value) {
            return new ParseModel(value);
        }

        public ParseModel.ParseModelBuilder setType(ParseModelNodeType type) {
            // Stores type.value(), the string that getType later passes to fromValue; a null type
            // is stored as null.
            setProperty(ParseModel.TYPE, ((type!= null)?type.value():null));
            return this;
        }

        public ParseModel.ParseModelBuilder setSubtype(List<Object> subtype) {
            setProperty(ParseModel.SUBTYPE, subtype);
            return this;
        }

        public ParseModel.ParseModelBuilder setDocumentedType(com.torneno.suiteapi.type.Type documentedType) {
            // The argument is suiteapi's Type, while getDocumentedType casts the stored payload to
            // the portable Type.
            setProperty(ParseModel.DOCUMENTED_TYPE, documentedType);
            return this;
        }

        public ParseModel.ParseModelBuilder setName(String name) {
            setProperty(ParseModel.NAME, name);
            return this;
        }

        public ParseModel.ParseModelBuilder setElementType(ParseModelElementType elementType) {
            // Stores the value() string so that getElementType can convert it back with fromValue.
            setProperty(ParseModel.ELEMENT_TYPE, ((elementType!= null)?elementType.value():null));
            return this;
        }

        public ParseModel.ParseModelBuilder setElementName(Object elementName) {
            setProperty(ParseModel.ELEMENT_NAME, elementName);
            return this;
        }

        public ParseModel.ParseModelBuilder setValue(String value) {
            setProperty(ParseModel.VALUE, value);
            return this;
        }

        public ParseModel.ParseModelBuilder setPath(List<Object> path) {
            setProperty(ParseModel.PATH, path);
            return this;
        }

        public ParseModel.ParseModelBuilder setChildren(Value children) {
            setProperty(ParseModel.CHILDREN, children);
            return this;
        }

        public ParseModel.ParseModelBuilder setIsGenerated(boolean isGenerated) {
            // The primitive parameter is autoboxed, so this property is always stored as a
            // non-null Boolean.
            setProperty(ParseModel.IS_GENERATED, isGenerated);
            return this;
        }

        public ParseModel.ParseModelBuilder setDetails(Value details) {
            setProperty(ParseModel.DETAILS, details);
            return this;
        }

        public ParseModel.ParseModelBuilder setUnlimited(ParseModelUnlimitedParameterPosition unlimited) {
            // Stores the value() string read back by getUnlimited; a null argument is stored as
            // null.
            setProperty(ParseModel.UNLIMITED, ((unlimited!= null)?unlimited.value():null));
            return this;
        }

        public ParseModel.ParseModelBuilder setIsUnlimitedParam(Boolean isUnlimitedParam) {
            // Takes a boxed Boolean, unlike setIsGenerated.
            setProperty(ParseModel.IS_UNLIMITED_PARAM, isUnlimitedParam);
            return this;
        }

        public ParseModel.ParseModelBuilder setDomain(String domain) {
            setProperty(ParseModel.DOMAIN, domain);
            return this;
        }

        public ParseModel.ParseModelBuilder setTokens(List<ParseModelTokens> tokens) {
            setProperty(ParseModel.TOKENS, tokens);
            return this;
        }
    }
}
