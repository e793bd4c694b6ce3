/*
 * Models one field of a form: its display text, flags, integer type code, selectable options, the
 * variable it maps to, its value, a JSON string of extra settings and a list of typed-variable
 * expressions. toXML writes a form-element fragment, and the static fromXML reads one back from a
 * DOM node. An optional InferFormElementCallback supplies the type and multiple flag when the XML
 * leaves them out. Derived getters such as getPickerType, isTypeWithOptions and getTypeName
 * compute their answers from the type code or the JSON string rather than from stored fields.
 * clone gives the copy its own options array and expression list, with each entry cloned.
 */
package com.torneno.suiteapi.process.forms;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.ComplexForeignKey;
import com.torneno.ix.refs.CustomBinderType;
import com.torneno.ix.refs.ForeignKeyCustomBinder;
import com.torneno.process.xmlconversion.XMLStringBuilderUtils;
import com.torneno.suiteapi.common.DeepCloneable;
import com.torneno.suiteapi.common.JSONCacheable;
import com.torneno.suiteapi.common.XMLable;
import com.torneno.suiteapi.process.TypedVariable;
import com.torneno.util.DOMUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Represents an element in an xforms document. Used to create dynamic HTML for xforms.
 */
@ComplexForeignKey(nullable = true, breadcrumb = BreadcrumbText.SKIP)
@ForeignKeyCustomBinder(CustomBinderType.FORM_ELEMENT)
public class FormElement implements XMLable, JSONCacheable, DeepCloneable, Serializable {

    /**
     * Used in this class only by clone, when it cannot create an instance reflectively and falls
     * back to a plain FormElement.
     */
    protected final static Logger LOG = Logger.getLogger(FormElement.class);

    /**
     * Shared zero-length array that getExpressions uses both as the toArray type template and as
     * its result when no list exists, so callers never receive null.
     */
    private static TypedVariable[] EMPTY_TYPE_VARIABLE_ARRAY = new TypedVariable[0];

    public final static int ELEMENT_TYPE_LONG = 0;
    public final static int ELEMENT_TYPE_DOUBLE = 1;
    public final static int ELEMENT_TYPE_TEXT = 2;
    public final static int ELEMENT_TYPE_TEXTAREA = 3;
    public final static int ELEMENT_TYPE_USER_PICKER = 4;
    public final static int ELEMENT_TYPE_GROUP_PICKER = 5;
    public final static int ELEMENT_TYPE_PEOPLE_PICKER = 6;
    public final static int ELEMENT_TYPE_DATE = 7;
    public final static int ELEMENT_TYPE_TIME = 8;
    public final static int ELEMENT_TYPE_DATETIME = 9;
    public final static int ELEMENT_TYPE_KC_PICKER = 10;
    public final static int ELEMENT_TYPE_FOLDER_PICKER = 11;
    public final static int ELEMENT_TYPE_DOC_PICKER = 12;
    public final static int ELEMENT_TYPE_COMMUNITY_PICKER = 13;

    /**
     * The three option-based codes (radio, checkbox, dropdown) are the set tested by both
     * isTypeWithOptions and isBooleanType.
     */
    public final static int ELEMENT_TYPE_RADIO = 14;
    public final static int ELEMENT_TYPE_CHECKBOX = 15;
    public final static int ELEMENT_TYPE_DROPDOWN = 16;
    public final static int ELEMENT_TYPE_LABEL = 17;

    public final static int ELEMENT_TYPE_FORUM_PICKER = 18;
    public final static int ELEMENT_TYPE_THREAD_PICKER = 19;
    public final static int ELEMENT_TYPE_MESSAGE_PICKER = 20;

    public final static int ELEMENT_TYPE_LOCAL_FILE = 21;
    public final static int ELEMENT_TYPE_HIDDEN = 22;
    public final static int ELEMENT_TYPE_CONTENT_PICKER = 23;
    public final static int ELEMENT_TYPE_PAGE_PICKER = 24;
    public final static int ELEMENT_TYPE_HTMLAREA = 25;
    public final static int ELEMENT_TYPE_BUTTON = 26;
    public final static int ELEMENT_TYPE_PASSWORD = 27;
    public final static int ELEMENT_TYPE_PARAGRAPHS = 28;
    public final static int ELEMENT_TYPE_EMAIL_ADDRESS = 29;
    public final static int ELEMENT_TYPE_EMAIL_RECIPIENT_PICKER = 30;
    public final static int ELEMENT_TYPE_FORM = 31;
    public final static int ELEMENT_TYPE_TABS = 32;

    /**
     * These two aliases reuse existing codes, so an element whose type is 31 is both
     * ELEMENT_TYPE_FORM and ELEMENT_TYPE_PROCESS_MODEL_PICKER, and getType cannot tell them apart;
     * likewise 32 for TABS and PROCESS_PICKER.
     */
    public final static int ELEMENT_TYPE_PROCESS_MODEL_PICKER = ELEMENT_TYPE_FORM;
    public final static int ELEMENT_TYPE_PROCESS_PICKER = ELEMENT_TYPE_TABS;

    /**
     * Static set filled once in the static block from the two names below, which match the derived
     * getters getTypeName and isTypeWithOptions.
     */
    private final static HashSet _hiddenAttributes = new HashSet();

    private final static String[] _hiddenAttributesString = {
        "typeName",
        "typeWithOptions"
    };

    static {
        for (String element : _hiddenAttributesString) {
            _hiddenAttributes.add(element);
        }
    }

    /**
     * Returns the shared static set itself, not a copy, so any change a caller makes to it affects
     * every FormElement.
     */
    public HashSet getHiddenAttributes() {
        return _hiddenAttributes;
    }

    /**
     * Defaults used when fromXML finds no matching child: text type, editable, visible, optional
     * and single-valued.
     */
    private int _type = ELEMENT_TYPE_TEXT;
    private String _label;
    private String _instructions;
    private boolean _mutable = true;
    private boolean _hidden = false;
    private boolean _required = false;
    private boolean _multiple = false;
    /**
     * May be null; toXML treats null as no options and clone leaves the copy's array null too.
     */
    private Option[] _options;
    private String _mappedTo;
    private String _mappedToBeanArray;
    /**
     * Position within the bean array named by _mappedToBeanArray; toXML writes it only when that
     * name is non-blank, and fromXML sets it to 0 when the array-index attribute is absent.
     */
    private int _mappedToArrayIndex;
    private String _name;
    private String _value;

    /**
     * JSON object text read by getTypeName; getExtra turns a null or empty value back into an
     * empty object.
     */
    private String _extra = "{}";

    /**
     * Created lazily by addExpression or replaced whole by setExpressions; volatile so the null
     * check in addExpression's double-checked creation sees a list published by another thread.
     */
    private volatile List/* <TypedVariable> */_expressions;

    /**
     * Yields a copy whose options and expressions are deep-copied on both paths below; every other
     * field is copied by value or shares the same immutable String.
     */
    public Object clone() {
        FormElement fe = null;
        try {
            // When super.clone succeeds every field is already copied, including the options and
            // expression references, which the steps after the catch block then replace with fresh
            // copies.
            fe = (FormElement) super.clone();
        } catch (CloneNotSupportedException e) {
            // fall back to a new instance and copy the fields by hand
            try {
                // Reflective creation keeps a subclass's runtime type; the catch blocks fall back
                // to a plain FormElement, losing that type.
                fe = (FormElement) this.getClass().newInstance();
            } catch (InstantiationException e1) {
                LOG.error("Could not instantitate own class", e1);
                fe = new FormElement();
            } catch (IllegalAccessException e1) {
                LOG.error("Could not access own class", e1);
                fe = new FormElement();
            }

            fe._type = this._type;
            fe._label = this._label;
            fe._instructions = this._instructions;
            fe._mutable = this._mutable;
            fe._hidden = this._hidden;
            fe._required = this._required;
            fe._multiple = this._multiple;

            fe._mappedTo = this._mappedTo;
            fe._mappedToBeanArray = this._mappedToBeanArray;
            fe._mappedToArrayIndex = this._mappedToArrayIndex;

            fe._name = this._name;
            fe._value = this._value;
            fe._extra = this._extra;
        }

        // Copies via toArray so the loop reads a snapshot; each entry is cloned, so changing an
        // expression on the copy leaves the original alone.
        if (this._expressions != null) {
            Object[] _expressionsAsArray = this._expressions.toArray();
            ArrayList targetArrayList = new ArrayList();
            for (Object element : _expressionsAsArray) {
                targetArrayList.add(((TypedVariable) element).clone());
            }
            fe._expressions = targetArrayList;
        }

        // Null slots stay null in the new array rather than failing, so a three-slot array with a
        // null middle entry clones to three slots with a null middle.
        if (this._options != null) {
            int length = this._options.length;
            fe._options = new Option[length];
            for (int i = 0; i < length; i++) {
                if (_options[i] != null) {
                    fe._options[i] = (Option) this._options[i].clone();
                }
            }
        }

        return fe;
    }

    /**
     * Only the label is shown, for example FormElement[label=Name], to keep log output short.
     */
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("label", _label).toString();
    }

    public boolean getHidden() {
        return _hidden;
    }

    public void setHidden(boolean hidden_) {
        _hidden = hidden_;
    }

    public String getInstructions() {
        return _instructions;
    }

    public void setInstructions(String instructions_) {
        _instructions = instructions_;
    }

    public String getLabel() {
        return _label;
    }

    public void setLabel(String label_) {
        _label = label_;
    }

    public String getMappedTo() {
        return _mappedTo;
    }

    public void setMappedTo(String mappedTo_) {
        _mappedTo = mappedTo_;
    }

    public boolean getMultiple() {
        return _multiple;
    }

    public void setMultiple(boolean multiple_) {
        _multiple = multiple_;
    }

    public boolean getMutable() {
        return _mutable;
    }

    public void setMutable(boolean mutable_) {
        _mutable = mutable_;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name_) {
        _name = name_;
    }

    public Option[] getOptions() {
        return _options;
    }

    public void setOptions(Option[] options_) {
        _options = options_;
    }

    public int getType() {
        return _type;
    }

    public void setType(int type_) {
        _type = type_;
    }

    public boolean getRequired() {
        return _required;
    }

    public void setRequired(boolean required_) {
        _required = required_;
    }

    public String getValue() {
        return _value;
    }

    public void setValue(String value_) {
        _value = value_;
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
        buffer_.append("<form-element>")
            .append("<label>");
        if (_label != null) {
            XMLStringBuilderUtils.addCData(buffer_, _label);
        }
        buffer_.append("</label>")
            .append("<instructions>");
        if (_instructions != null) {
            XMLStringBuilderUtils.addCData(buffer_, _instructions);
        }
        buffer_.append("</instructions>")
            .append("<editable>")
            .append(_mutable ? '1': '0')
            .append("</editable>")
            .append("<hidden>")
            .append(_hidden ? '1': '0')
            .append("</hidden>")
            .append("<multiple>")
            .append(_multiple ? '1': '0')
            .append("</multiple>")
            .append("<required>")
            .append(_required ? '1': '0')
            .append("</required>")
            .append("<type>")
            .append(_type)
            .append("</type>")
            .append("<options>");
        // A null options array gives an empty options element; each option writes its own XML.
        int numOptions = (_options != null ? _options.length : 0);
        for (int i = 0; i < numOptions; i++) {
            _options[i].toXML(buffer_);
        }
        buffer_.append("</options>")
            .append("<name>");
        // The name element is always present; a null name is written as an empty CDATA section.
        XMLStringBuilderUtils.addCData(buffer_, _name != null ? _name : "");
        buffer_.append("</name>");
        // A null or empty mapping omits mapped-to entirely, matching fromXML, which ignores an
        // empty mapped-to.
        if ((_mappedTo != null) && (!"".equals(_mappedTo))) {
            buffer_.append("<mapped-to");
            // The bean array attribute and its index are written only for a name that is non-blank
            // after trimming, so " " produces a plain mapped-to without attributes.
            if ((_mappedToBeanArray != null) && (!"".equals(_mappedToBeanArray.trim()))) {
                XMLStringBuilderUtils.addAttribute(buffer_, "bean-array", _mappedToBeanArray, true);
                buffer_.append(" array-index=\"").append(_mappedToArrayIndex).append("\"");
            }
            buffer_.append(">");
            XMLStringBuilderUtils.addCData(buffer_, _mappedTo);
            buffer_.append("</mapped-to>");
        }
        // The value is wrapped in CDATA without going through addCData. Any CDATA end marker in it
        // is split across two CDATA sections.
        buffer_.append("<value><![CDATA[")
            .append(_value != null ? StringUtils.replace(_value, "]]>", "]]]]><![CDATA[>") : "")
            .append("]]></value>")
            .append("</form-element>");
    }

    /**
     * Same as the two-argument form with no callback, so a missing type or multiple keeps the
     * constructor defaults.
     */
    public static FormElement fromXML(Node feNode) {
        return fromXML(feNode, null);
    }

    /**
     * Constructs a FormElement from a DOM node.  Takes in a callback which can be used to infer the type/multiple info
     *  from another source if the XML doesn't provide it.
     *  callback may be null, in which case all of the info must be provided by the XML.
     * @param feNode The XML DOM node to read from
     */
    public static FormElement fromXML(Node feNode, InferFormElementCallback callback) {
        // Starts from a default instance; each setter below runs only when its child element
        // exists, so absent children keep the defaults.
        FormElement fe = new FormElement();
        Node labelNode = DOMUtils.findFirstChildIgnoringNamespace(feNode, "label");
        if (labelNode != null) {
            fe.setLabel(DOMUtils.getValue(labelNode));
        }
        Node instructionsNode = DOMUtils.findFirstChildIgnoringNamespace(feNode, "instructions");
        if (instructionsNode != null) {
            fe.setInstructions(DOMUtils.getValue(instructionsNode));
        }
        Node mutNode = DOMUtils.findFirstChildIgnoringNamespace(feNode, "editable");
        if (mutNode != null) {
            fe.setMutable(DOMUtils.getBooleanValue(mutNode));
        }
        Node hiddenNode = DOMUtils.findFirstChildIgnoringNamespace(feNode, "hidden");
        if (hiddenNode != null) {
            fe.setHidden(DOMUtils.getBooleanValue(hiddenNode));
        }
        Node requiredNode = DOMUtils.findFirstChildIgnoringNamespace(feNode, "required");
        if (requiredNode != null) {
            fe.setRequired(DOMUtils.getBooleanValue(requiredNode));
        }
        // Only direct children whose node name is exactly option are kept, which skips whitespace
        // text nodes; the name test here does not ignore namespaces.
        Node optsNode = DOMUtils.findFirstChildIgnoringNamespace(feNode, "options");
        if (optsNode != null) {
            List list = new ArrayList();
            NodeList opNodes = optsNode.getChildNodes();
            int numItems = opNodes.getLength();
            Node nextNode;
            for (int i = 0; i < numItems; ++i) {
                nextNode = opNodes.item(i);
                if ("option".equals(nextNode.getNodeName())) {
                    Option option = new Option();
                    option.setId(DOMUtils.findAttribute(nextNode, "id"));
                    option.setValue(DOMUtils.findAttribute(nextNode, "value"));
                    // An option without a default attribute is treated as not default.
                    option.setDefault(DOMUtils.findAttributeBoolean(nextNode, "default", false));
                    list.add(option);
                }
            }
            int numResults = list.size();
            Option[] options = new Option[numResults];
            for (int k = 0; k < numResults; ++k) {
                options[k] = (Option) list.get(k);
            }
            fe.setOptions(options);
        }
        // Kept in a local so the callback below can receive it; it stays null when mapped-to is
        // missing or empty.
        String mappedTo = null;
        Node mtNode = DOMUtils.findFirstChildIgnoringNamespace(feNode, "mapped-to");
        // An empty mapped-to text is treated as absent, so the element is left unmapped.
        if ((mtNode != null) && (!"".equals(DOMUtils.getValue(mtNode)))) {
            mappedTo = DOMUtils.getValue(mtNode);
            fe.setMappedTo(mappedTo);
            String beanArray = DOMUtils.findAttribute(mtNode, "bean-array", true);
            if (beanArray != null) {
                fe.setMappedToBeanArray(beanArray);
                // A bean array without an array-index attribute gets index 0.
                Long beanIndex = DOMUtils.findAttributeLong(mtNode, "array-index");
                fe.setMappedToArrayIndex((beanIndex != null ? beanIndex.intValue() : 0));
            }
        }
        Node nameNode = DOMUtils.findFirstChildIgnoringNamespace(feNode, "name");
        if (nameNode != null) {
            fe.setName(DOMUtils.getValue(nameNode));
        }
        Node valueNode = DOMUtils.findFirstChildIgnoringNamespace(feNode, "value");
        if (valueNode != null) {
            fe.setValue(DOMUtils.getValue(valueNode));
        }
        // Type and multiple are read after the mapping so the callback can use the mapped name for
        // whichever of them the XML lacks.
        Node typeNode = DOMUtils.findFirstChildIgnoringNamespace(feNode, "type");
        Node multNode = DOMUtils.findFirstChildIgnoringNamespace(feNode, "multiple");
        if (typeNode != null) {
            fe.setType(DOMUtils.getIntegerValueOrException(typeNode));
        }
        if (multNode != null) {
            fe.setMultiple(DOMUtils.getBooleanValue(multNode));
        }
        // The callback runs only when at least one of the two is missing, and fills only the
        // missing ones; for example with type 16 present, multiple absent and an inferred pair of
        // 4 and true, the type stays 16 and multiple becomes true. A null inference leaves the
        // defaults.
        if ((typeNode == null || multNode == null) && callback != null) {
            FormElementType inferred = callback.infer(mappedTo);
            if (inferred != null) {
                if (typeNode == null) {
                    fe.setType(inferred.getType());
                }
                if (multNode == null) {
                    fe.setMultiple(inferred.isMultiple());
                }
            }
        }
        return fe;
    }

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

    /**
     * Parses the extra JSON on each call and returns its typeName entry; a blank string gives
     * null, and any failure, such as invalid JSON, a missing key or a non-String value, is caught
     * and also gives null.
     */
    public String getTypeName() {
        try {
            return StringUtils.isBlank(_extra) ? null : (String) new JSONObject(_extra).get("typeName");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Maps each picker type code to a plural resource name; for example type 4 gives users.
     * Non-picker codes, and picker codes without a case here, return null.
     */
    public String getPickerType() {
        switch (_type) {
        case FormElement.ELEMENT_TYPE_USER_PICKER:
            return "users";
        case FormElement.ELEMENT_TYPE_GROUP_PICKER:
            return "groups";
        case FormElement.ELEMENT_TYPE_PEOPLE_PICKER:
            return "people";
        case FormElement.ELEMENT_TYPE_KC_PICKER:
            return "knowledge_centers";
        case FormElement.ELEMENT_TYPE_FOLDER_PICKER:
            return "folders";
        case FormElement.ELEMENT_TYPE_DOC_PICKER:
            return "documents";
        case FormElement.ELEMENT_TYPE_COMMUNITY_PICKER:
            return "communities";
        case FormElement.ELEMENT_TYPE_FORUM_PICKER:
            return "forums";
        case FormElement.ELEMENT_TYPE_THREAD_PICKER:
            return "threads";
        case FormElement.ELEMENT_TYPE_MESSAGE_PICKER:
            return "messages";
        case FormElement.ELEMENT_TYPE_CONTENT_PICKER:
            return "content";
        case FormElement.ELEMENT_TYPE_PAGE_PICKER:
            return "portal_pages";
        default:
            return null;
        }
    }

    /**
     * True for radio, checkbox and dropdown, the types that carry an options list.
     */
    public boolean isTypeWithOptions() {
        switch (_type) {
        case FormElement.ELEMENT_TYPE_RADIO:
        case FormElement.ELEMENT_TYPE_CHECKBOX:
        case FormElement.ELEMENT_TYPE_DROPDOWN:
            return true;
        default:
            return false;
        }
    }

    /**
     * Side effect: a null or empty value is replaced in the field itself, so later reads and
     * serialization see the empty object.
     */
    public String getExtra() {
        if (_extra == null || "".equals(_extra)) {
            // default to an empty JSON object
            _extra = "{}";
        }
        return _extra;
    }

    public void setExtra(String extra_) {
        _extra = extra_;
    }

    /**
     * toArray returns a new array each call, so callers may change it without affecting the stored
     * list.
     */
    public TypedVariable[] getExpressions() {
        return _expressions != null ? (TypedVariable[]) _expressions.toArray(EMPTY_TYPE_VARIABLE_ARRAY) : EMPTY_TYPE_VARIABLE_ARRAY;
    }

    /**
     * Copies the entries into a new list, so later changes to the caller's array are not seen; a
     * null array makes the for-each throw NullPointerException.
     */
    public void setExpressions(TypedVariable[] expressions_) {
        List expressions = new ArrayList();
        for (TypedVariable element : expressions_) {
            expressions.add(element);
        }
        this._expressions = expressions;
    }

    /**
     * Returns the index the new expression occupies; with two stored expressions it returns 2.
     */
    public int addExpression(TypedVariable expression_) {
        if (this._expressions == null) {
            synchronized (this) {
                if (this._expressions == null) {
                    this._expressions = new ArrayList();
                }
            }
        }
        // Only creation of the list is inside the lock; the size read and the add below run
        // outside it.
        int size = _expressions.size();
        this._expressions.add(expression_);
        return size;
    }

    /**
     * With no list yet it throws the same exception type an empty list would, with the index as
     * the message.
     */
    public TypedVariable getExpression(int index_) {
        if (_expressions == null) {
            throw new IndexOutOfBoundsException(String.valueOf(index_));
        }
        return (TypedVariable) this._expressions.get(index_);
    }

    /**
     * Counts zero when the list was never created, without creating it.
     */
    public int getExpressionCount() {
        return _expressions != null ? _expressions.size() : 0;
    }

    /**
     * Checks the same three codes as isTypeWithOptions.
     */
    public boolean isBooleanType() {
        return (_type == FormElement.ELEMENT_TYPE_CHECKBOX || _type == FormElement.ELEMENT_TYPE_RADIO || _type == FormElement.ELEMENT_TYPE_DROPDOWN);
    }

    /**
     * Infers the form element type/multiple combination from another source when the XML doesn't
     * provide it.
     */
    public interface InferFormElementCallback {
        /**
         * Receives the mapped variable name, which is null when the XML has no non-empty
         * mapped-to.
         */
        FormElementType infer(String mappedTo);
    }

    /**
     * Bean class which pairs a form element type with its multiple property.
     */
    public static class FormElementType {
        /**
         * Both values are final and set only in the constructor, so an instance never changes
         * after creation.
         */
        private final int type;
        private final boolean multiple;

        public FormElementType(int type, boolean multiple){
            this.type = type;
            this.multiple = multiple;
        }

        public int getType() {
            return type;
        }

        public boolean isMultiple() {
            return multiple;
        }
    }
}
