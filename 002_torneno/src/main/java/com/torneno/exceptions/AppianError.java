/*
 * Holds one error as code, optional title, message, optional details, a nested cause error, an
 * arbitrary data object and a preformatted message string, and is bound to XML through its fields.
 * Instances come from the nested Builder, whose build passes every field to the private
 * constructor; that constructor requires code and message to be non-null and stores an empty title
 * as null. toString renders the whole cause chain recursively. equalDataCheck supplies an
 * Equivalence over code, title, message, details and cause that treats null and empty strings
 * alike and ignores data and the preformatted message.
 */
package com.torneno.exceptions;

import com.torneno.suiteapi.type.Hidden;
import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Equivalence;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlRootElement(namespace = "http://www.appian.com/ae/types/2009", name = "error")
@XmlType(namespace = "http://www.appian.com/ae/types/2009", name = "Error", propOrder = { "code", "title", "message", "details", "cause", "data", "originalMessageWithErrorCode" })
@XmlAccessorType(value = XmlAccessType.FIELD)
@Hidden
@GwtCompatible
public class AppianError implements Serializable {
  private static final long serialVersionUID = 1L;

  // QNAME pairs the same namespace URI used in the XmlType annotation with LOCAL_PART, which
  // matches the XmlType name.
  public static final String LOCAL_PART = "Error";
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);

  // These constants equal the field names declared below, which with field access are also the XML
  // element names.
  public static final String CODE = "code";
  public static final String TITLE = "title";
  public static final String MESSAGE = "message";
  public static final String DETAILS = "details";
  public static final String ERROR_ORIGINAL_MESSAGE_WITH_ERROR_CODE = "originalMessageWithErrorCode";

  public static final String CAUSE = "cause";
  public static final String DATA = "data";

  // code and message are required here for XML binding, and the private constructor also rejects
  // null for both.
  @XmlElement(required = true, nillable = false)
  protected String code;
  protected String title;
  @XmlElement(required = true, nillable = false)
  protected String message;
  protected String details;
  protected AppianError cause;
  protected Object data;
  protected String originalMessageWithErrorCode;

  // Leaves every field null so reflective binders and subclasses such as AppianResponseError can
  // create an empty instance whose fields are assigned afterwards.
  protected AppianError() {
    code = null;
    title = null;
    message = null;
    details = null;
    cause = null;
    data = null;
    originalMessageWithErrorCode = null;
  }

  private AppianError(String code, String title, String message, String details, AppianError cause, Object data, String originalMessageWithErrorCode) {
    super();
    this.code = Preconditions.checkNotNull(code);
    // An empty title is stored as null, so callers and toString only ever see one absent form.
    this.title = Strings.isNullOrEmpty(title) ? null : title;
    this.message = Preconditions.checkNotNull(message);
    this.details = details;
    this.cause = cause;
    this.data = data;
    this.originalMessageWithErrorCode = originalMessageWithErrorCode;
  }

  // Leaves data and originalMessageWithErrorCode null; only the Builder can set those two.
  public AppianError(String code, String title, String message, String details, AppianError cause) {
    this(code, title, message, details, cause, null, null);
  }

  public String getCode() {
    return code;
  }

  public String getTitle() {
    return title;
  }

  public String getMessage() {
    return message;
  }

  public String getDetails() {
    return details;
  }

  public AppianError getCause() {
    return cause;
  }

  // Example: message "Not found" with code "X" gives "Not found (X)"; a null code prints as
  // "null".
  public String getMessageWithCode() {
    return message + " (" + code + ")";
  }

  public Object getData() {
    return data;
  }

  public String getOriginalMessageWithErrorCode() {
    return originalMessageWithErrorCode;
  }

  // Example: code C, title T, message M, details D and a cause with only code C2 and message M2
  // gives "[C[T: M (D)] < C2[M2]]"; the outer bracket pair only appears when there is a cause.
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();

    if (cause != null) {
      sb.append("[");
    }

    sb.append(code).append("[");

    if (!Strings.isNullOrEmpty(title)) {
      sb.append(title).append(": ");
    }

    sb.append(message);

    if (details != null) {
      sb.append(" (").append(details).append(")");
    }

    sb.append("]");

    if (cause != null) {
      sb.append(" < ").append(cause).append("]");
    }

    return sb.toString();
  }

  // code and message are fixed when the builder is made; a null in either one only fails at build,
  // with a NullPointerException from the constructor check.
  public static class Builder {
    private final String code;
    private String title;
    private final String message;
    private String details;
    private AppianError cause;
    private Object data;
    private String originalMessageWithErrorCode;

    public Builder(String code, String message, String title) {
      this.code = code;
      this.message = message;
      this.title = title;
    }

    public Builder(String code, String message) {
      this.code = code;
      this.message = message;
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    public Builder setDetails(String details) {
      this.details = details;
      return this;
    }

    public Builder setCause(AppianError cause) {
      this.cause = cause;
      return this;
    }

    public Builder setData(Object data) {
      this.data = data;
      return this;
    }

    public Builder setOriginalMessageWithErrorCode(String originalMessageWithErrorCode) {
      this.originalMessageWithErrorCode = originalMessageWithErrorCode;
      return this;
    }

    public AppianError build() {
      return new AppianError(code, title, message, details, cause, data, originalMessageWithErrorCode);
    }
  }

  // Returns null for a null or empty iterable or one holding only null elements; otherwise the
  // same iterable is returned, so [null, e] comes back unchanged.
  public static <T extends Iterable<AppianError>> T collapseToNull(
      T errors) {
    if (errors == null || Iterables.isEmpty(errors)) {
      return null; // it was already null or an empty lists of errors
    }

    // check for all null
    return Iterables.all(errors, Predicates.isNull()) ? null : errors;
  }

  // Each string field matches when equal or when both sides are null or empty, so null and ""
  // compare equal; the cause is compared through the same Equivalence, so whole chains are
  // checked, and Guava's equivalent is true for two null causes and false when only one is null.
  private static final Equivalence<AppianError> equalDataCheckInstance =
      new Equivalence<AppianError> () {

        @Override
        protected boolean doEquivalent(AppianError lhs,
            AppianError rhs) {
          return ( /* Checking the code */
          (Objects.equal(lhs.code, rhs.code)) || (Strings.isNullOrEmpty(lhs.code) && Strings
              .isNullOrEmpty(rhs.code))) &&

              /* Checking the title */
              ((Objects.equal(lhs.title, rhs.title)) || (Strings.isNullOrEmpty(lhs.title) && Strings
                  .isNullOrEmpty(rhs.title))) &&

              /* Checking the message */
              ((Objects.equal(lhs.message, rhs.message)) || (Strings
                  .isNullOrEmpty(lhs.message) && Strings.isNullOrEmpty(rhs.message))) &&

              /* Checking the details */
              ((Objects.equal(lhs.details, rhs.details)) || (Strings
                  .isNullOrEmpty(lhs.details) && Strings.isNullOrEmpty(rhs.details))) &&
              /* Checking the cause */
              (equalDataCheck().equivalent(lhs.cause, rhs.cause));
        }

        // Mirrors doEquivalent: a null or empty string adds 0, so errors that are equivalent also
        // hash equal, and a null cause hashes to 0 through Guava's hash.
        @Override
        protected int doHash(AppianError t) {
          final int prime = 31;
          int result = 1;

          result =
              prime
                  * result
                  + (Strings.isNullOrEmpty(t.code) ? 0 : t.code.hashCode());
          result =
              prime
                  * result
                  + (Strings.isNullOrEmpty(t.title) ? 0 : t.title.hashCode());
          result =
              prime
                  * result
                  + (Strings.isNullOrEmpty(t.message) ? 0 : t.message
                      .hashCode());
          result =
              prime
                  * result
                  + (Strings.isNullOrEmpty(t.details) ? 0 : t.details
                      .hashCode());

          result = prime * result + equalDataCheck().hash(t.cause);
          return result;
        }
      };

  /**
   * Just a check of the code,title,message,details and cause
   * 
   */
  public static Equivalence<AppianError> equalDataCheck() {
    return equalDataCheckInstance;
  }
}
