package com.torneno.type.system;

import com.torneno.common.xml.TimestampAdapter;
import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.type.Hidden;
import com.torneno.type.refs.DocumentRefImpl;
import com.torneno.type.refs.UserRefImpl;
import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Equivalence;
import com.google.common.base.Objects;

import java.sql.Timestamp;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * An item in a {@link ListView}.
 */
@XmlRootElement(namespace = "http://www.appian.com/ae/types/2009", name = "listViewItem")
@XmlType(namespace = "http://www.appian.com/ae/types/2009", name = ListViewItem.LOCAL_PART, propOrder = {"image", "title", "details", "timestamp"})
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({UserRefImpl.class, DocumentRefImpl.class})
@Hidden
@Preview
@GwtCompatible
public class ListViewItem {
  public static final String LOCAL_PART = "ListViewItem";
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);
  static final String FIELD_IMAGE = "image";
  static final String FIELD_TITLE = "title";
  static final String FIELD_DETAILS = "details";
  static final String FIELD_TIMESTAMP = "timestamp";
  
  // image may hold any object; UserRefImpl and DocumentRefImpl are registered on the class so they
  // can be written with their runtime type.
  private Object image;
  private String title;
  private String details;
  // Converted through TimestampAdapter and declared as xs:dateTime in the schema.
  @XmlSchemaType(name="dateTime")
  @XmlJavaTypeAdapter(TimestampAdapter.class)
  private Timestamp timestamp;
  
  /**
   * The Enumeration representing all fields in a ListViewItem along with
   * their positional values.
   */
  public enum Field {
    /**
     * Positional values are the ordinals, IMAGE 0, TITLE 1, DETAILS 2, so reordering or inserting
     * constants changes them. timestamp has no entry here.
     */
    IMAGE(FIELD_IMAGE),
    TITLE(FIELD_TITLE),
    DETAILS(FIELD_DETAILS);
    
    private final String fieldName;

    private Field(String fieldName) {
      this.fieldName = fieldName;
    }
    
    public String toFieldName() {
      return fieldName;
    }
    
    public int toPositionalValue() {
      return ordinal();
    }
    
    /**
     * Returns null for any name without a constant, including "timestamp" and a null argument.
     */
    public static Field fromFieldName(String fieldName) {
      for (Field v : values()) {
        if (v.fieldName.equals(fieldName)) {
          return v;
        }
      }
      return null;
    }
    
  }

  // Reached only by JAXB through reflection, which leaves every field null.
  @SuppressWarnings("unused")
  private ListViewItem() {
    // JAXB only
  }

  public ListViewItem(Object image, String title, String details) {
    this(image, title, details, null);
  }
  
  public ListViewItem(String title, String details, Timestamp timestamp) {
    this(null, title, details, timestamp);
  }

  public ListViewItem(Object image, String title, String details, Timestamp timestamp) {
    this.image = image;
    this.title = title;
    this.details = details;
    this.timestamp = timestamp;
  }

  public Object getImage() {
    return image;
  }

  public String getTitle() {
    return title;
  }

  public String getDetails() {
    return details;
  }
  
  public Timestamp getTimestamp() {
    return timestamp;
  }

  @Override
  public String toString() {
    // Note: image may turn out to be a ref impl, which just prints numbers, so toString probably as good as we can do
    return "ListViewItem[image=" + image + ", title=" + title + ", details=" + details
        + ", timestamp=" + timestamp + "]";
  }
  
  /**
   * An equivalence function which compares two {@link ListViewItem}s via check I(a) == I(b) 
   */
  private static final Equivalence<ListViewItem> equalDataCheckInstance = new Equivalence<ListViewItem>() {
    @Override
    protected boolean doEquivalent(final ListViewItem lhs, final ListViewItem rhs) {
      // All four fields must be equal by their own equals, including image, whose runtime type
      // decides how it compares.
      return Objects.equal(lhs.image, rhs.image)
        && Objects.equal(lhs.title, rhs.title)
        && Objects.equal(lhs.details, rhs.details)
        && Objects.equal(lhs.timestamp, rhs.timestamp);
    }

    @Override
    protected int doHash(final ListViewItem t) {
      // Hashes the same four fields that doEquivalent compares; their order here does not need to
      // match.
      return Objects.hashCode(
          t.details,
          t.image,
          t.title,
          t.timestamp
      );
    }

  };

  /**
   * A "data check" equivalence function which compares two {@link ListViewItem}s via a check I(a) == I(b) where
   * I(output i) is appian data accessible using a call on output i.
   */
  public static Equivalence<ListViewItem> equalDataCheck() {
    return equalDataCheckInstance;
  }
}
