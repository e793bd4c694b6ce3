/*
 * Describes one parameter of an activity class as a typed variable with extra metadata (id,
 * nullability, comment, prompt, editability, enumeration, display reference, designer visibility)
 * and writes it as XML. The required flag is not stored of its own; getRequired and setRequired
 * translate to and from the nullable field, so both views always agree. toXML writes the metadata
 * elements in a fixed order and then the value. It picks the value's encoding from the value's
 * runtime class and, for types 27 and 28, from the declared type, and nested schemas recurse into
 * the same method.
 */
package com.torneno.suiteapi.process;

import com.torneno.process.xmlconversion.XMLStringBuilderUtils;
import com.torneno.suiteapi.common.DeepCloneable;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.XMLable;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.util.DOMUtils;

import org.apache.commons.lang.StringEscapeUtils;

public class ActivityClassParameterSchema extends TypedVariable implements DeepCloneable {
  /**
   * Stays -1 until an id is assigned; it is written as the id attribute of the XML wrapper
   * element.
   */
  private Long _id = -1L;
  /**
   * Backing store for the required flag; the default 0 makes a new schema required, since
   * getRequired maps nullable 0 to 1.
   */
  private Long _nullable = 0L;
  private String _comment = "";
  private String _prompt = "";
  private boolean _inputToAc = true;
  private String _localId;
  private Long _mutable = 2L;
  private boolean _hiddenFromDesigner;
  private String _enumeration;
  private String _customDisplayReference;

  @Override
  public Object clone() {
    return super.clone();
  }

  public ActivityClassParameterSchema() {
    super();
  }

  public ActivityClassParameterSchema(NamedTypedValue ntv_) {
    super(ntv_);
  }

  public void setHiddenFromDesigner(boolean hidden_) {
    _hiddenFromDesigner = hidden_;
  }

  public boolean getHiddenFromDesigner() {
    return _hiddenFromDesigner;
  }

  /**
   * Maps the nullable flag to a required flag: nullable 0 gives 1, nullable 1 gives 0, anything else gives 2.
   */
  @Deprecated
  public Long getRequired() {
    if (_nullable.intValue() == 0) {
      return 1L;
    } else if (_nullable.intValue() == 1) {
      return 0L;
    } else {
      return 2L;
    }
  }

  /**
   * Maps a required flag to the nullable flag: required 1 gives 0, required 0 gives 1, anything else gives 2.
   */
  @Deprecated
  public void setRequired(Long required_) {
    if (required_.intValue() == 1) {
      _nullable = 0L;
    } else if (required_.intValue() == 0) {
      _nullable = 1L;
    } else {
      _nullable = 2L;
    }
  }

  public boolean isRequired() {
    // True only when nullable is 0; nullable 1 gives getRequired 0 and nullable 2 gives
    // getRequired 2, and both read as not required.
    return getRequired().longValue() == 1L;
  }

  public void setRequired(boolean required) {
    // true becomes 1 and so sets nullable to 0, while false becomes 0 and so sets nullable to 1;
    // this overload never produces the third state 2.
    setRequired(Long.valueOf(required ? 1L : 0L));
  }

  @Override
  protected String getXMLWrapperName() {
    return "activity-class-parameter-schema";
  }

  @Override
  public void toXML(StringBuilder buffer_) {
    // The declared type as an int, used below only to choose the local-object encoding for types
    // 27 and 28.
    int type = getType().intValue();
    buffer_.append("<").append(getXMLWrapperName()).append(" id=\"").append(DOMUtils.toStringOrEmpty(getId())).append("\">").append(
        "<local-id>");

    // The local id goes in CDATA, while name, comment and prompt are written with markup
    // characters escaped.
    XMLStringBuilderUtils.addCData(buffer_, getLocalId());

    // Required is written as getRequired's 0, 1 or 2 code rather than the raw nullable value, and
    // input-to-activity-class is written as the character 1 or 0.
    buffer_.append("</local-id>").append("<name>").append(StringEscapeUtils.escapeXml(getKey())).append("</name>").append("<type>").append(getType()).append("</type>")
        .append("<supports-multiples>").append(getMultiple()).append("</supports-multiples>").append("<required>").append(getRequired())
        .append("</required>").append("<editable>").append(getMutable()).append("</editable>").append("<comment>").append(StringEscapeUtils.escapeXml(getComment()))
        .append("</comment>").append("<prompt>").append(StringEscapeUtils.escapeXml(getPrompt())).append("</prompt>").append("<input-to-activity-class>").append(
            _inputToAc ? '1' : '0').append("</input-to-activity-class>").append("<enumeration>").append(
            DOMUtils.toStringOrEmpty(getEnumeration())).append("</enumeration>").append("<customDisplayReference>").append(
            DOMUtils.toStringOrEmpty(getCustomDisplayReference())).append("</customDisplayReference>").append("<value>");

    // The branches are tried in order and only the first match runs, so an XMLable value writes
    // itself even if it is also an array; a null value leaves the value element empty.
    Object val = getValue();
    if (val != null) {
      Class cls = val.getClass();
      if (val instanceof XMLable) {
        ((XMLable) val).toXML(buffer_);

      } else if (cls == ActivityClassParameterSchema[].class) {
        ActivityClassParameterSchema[] array = (ActivityClassParameterSchema[]) val;
        // Each nested schema is written recursively with its own wrapper, and all of them sit
        // inside one collection element.
        buffer_.append("<activity-class-parameter-schemas>");
        int numACPS = array.length;
        for (int i = 0; i < numACPS; i++) {
          array[i].toXML(buffer_);
        }
        buffer_.append("</activity-class-parameter-schemas>");

      } else if (cls == ActivityClassParameterSchema.class) {
        // A single nested schema is wrapped in the same collection element as an array of one.
        buffer_.append("<activity-class-parameter-schemas>");
        ((ActivityClassParameterSchema) val).toXML(buffer_);
        buffer_.append("</activity-class-parameter-schemas>");

      } else if (val instanceof Number) {
        // Integer.MIN_VALUE counts as no value and leaves the value element empty; any other
        // number prints through toString, for example 42 gives <value>42</value>.
        if (((Number) val).intValue() != Integer.MIN_VALUE) {
          buffer_.append(val); // use toString on Number
        }

      } else if ((type == 27) || (type == 28)) {
        // types 27 and 28 hold local objects
        if (val instanceof LocalObject[]) {
          // This branch sits before the generic Object[] branch, which would otherwise catch a
          // LocalObject[], because a LocalObject[] is also an Object[].
          appendLocalObjects(buffer_, (LocalObject[]) val);
        } else {
          // Under these types a value that is not an array must be a LocalObject, since it is cast
          // without a check.
          appendLocalObject(buffer_, (LocalObject) val);
        }

      } else if (val instanceof Object[]) {
        // Each element is written in its string form inside its own el element, for example {"a",
        // 3} gives <el>a</el><el>3</el>, and a null element prints as null.
        Object[] array = (Object[]) val;
        int numValues = array.length;
        for (int i = 0; i < numValues; i++) {
          buffer_.append("<el>");
          Object next = array[i];
          buffer_.append(next);
          buffer_.append("</el>");
        }
      } else if (cls == int[].class) {
        // A primitive int array is not an Object[] and so needs its own branch, though it uses the
        // same el layout.
        int[] array = (int[]) val;
        int numValues = array.length;
        for (int i = 0; i < numValues; i++) {
          buffer_.append("<el>");
          buffer_.append(array[i]);
          buffer_.append("</el>");
        }
      } else {
        buffer_.append(val); // use toString on Object
      }
    }
    // Designer visibility is written after the value, then the wrapper is closed and a newline
    // added, so schemas written one after another land on separate lines.
    buffer_.append("</value><hidden-from-designer>");
    buffer_.append(_hiddenFromDesigner ? '1' : '0');
    buffer_.append("</hidden-from-designer>");
    buffer_.append(getXMLWrapperEnd());
    buffer_.append("\n");
  }

  /**
   * id
   *
   * @return Long
   */
  public Long getId() {
    return _id;
  }

  /**
   * setId
   *
   * @param id_
   *          Long
   */
  public void setId(Long id_) {
    _id = id_;
  }

  /**
   * nullable
   *
   * @return Long
   */
  public Long getNullable() {
    return _nullable;
  }

  /**
   * setNullable - a null argument leaves the current value unchanged
   *
   * @param nullable_
   *          Long
   */
  public void setNullable(Long nullable_) {
    if (nullable_ != null)
      _nullable = nullable_;
  }

  /**
   * comment
   *
   * @return String
   */
  public String getComment() {
    return _comment;
  }

  /**
   * setComment
   *
   * @param comment_
   *          String
   */
  public void setComment(String comment_) {
    _comment = comment_;
  }

  /**
   * inputToAc
   *
   * @return boolean
   */
  public boolean getInputToAc() {
    return _inputToAc;
  }

  /**
   * setInputToAc
   *
   * @param inputToAc_
   *          boolean
   */
  public void setInputToAc(boolean inputToAc_) {
    _inputToAc = inputToAc_;
  }

  /**
   * @return integer representation of how the property can be changed. Defaults to 2.
   */
  public Long getMutable() {
    return _mutable;
  }

  public void setMutable(Long mutable_) {
    // A null argument is ignored, so the default 2 stays until a non-null value is set.
    if (mutable_ != null)
      _mutable = mutable_;
  }

  public String getPrompt() {
    return _prompt;
  }

  public void setPrompt(String prompt_) {
    _prompt = prompt_;
  }

  public String getLocalId() {
    return _localId;
  }

  public void setLocalId(String localId_) {
    _localId = localId_;
  }

  public String getEnumeration() {
    return _enumeration;
  }

  public void setEnumeration(String enumeration_) {
    // An empty string is stored as null, so the stored enumeration is either null or non-empty.
    if ("".equals(enumeration_)) {
      _enumeration = null;
    } else {
      _enumeration = enumeration_;
    }
  }

  public String getCustomDisplayReference() {
    return _customDisplayReference;
  }

  public void setCustomDisplayReference(String customDisplayReference_) {
    // As with the enumeration, an empty string is stored as null, so the stored reference is never
    // an empty string.
    if ("".equals(customDisplayReference_)) {
      _customDisplayReference = null;
    } else {
      _customDisplayReference = customDisplayReference_;
    }
  }
}
