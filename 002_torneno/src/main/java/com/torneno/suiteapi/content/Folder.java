package com.torneno.suiteapi.content;

import com.torneno.kougar.mapper.Transient;
import com.torneno.suiteapi.knowledge.FolderDataType;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * This represents a folder in the system.
 */
@FolderDataType
@XmlType(propOrder={})
public abstract class Folder extends Container {
  // Fixed symbols so the formatted value can always be parsed back by Double
  private static final DecimalFormat FORMAT_TWO_DECIMALS = new DecimalFormat("#0.00",
      DecimalFormatSymbols.getInstance(Locale.ROOT));

  // Runs after super(2) in every constructor, so each folder starts with these security and
  // visibility values no matter which subtype it gets.
  private void init() {
    addSecurity(128);
    addVisibility(35);
  }

  /**
   * This creates a folder without setting a subtype.
   */
  public Folder() {
    super(2);
    init();
  }

  /**
   * This creates a 'Folder' object with the given subtype.
   * @param subtype_ the folder subtype
   */
  public Folder(Integer subtype_) {
    // The subtype is set after the superclass is built and before init, so init never sees a
    // folder without its base state.
    super(2);
    setSubtype(subtype_);
    init();
  }

  /**
   * This creates a 'Folder' object with the given subtype.
   * @param subtype_ the folder subtype
   */
  public Folder(int subtype_) {
    super(2);
    setSubtype(subtype_);
    init();
  }

  // Derived from getSize, so it is kept out of XML and mapper output and is never stored
  // separately.
  @XmlTransient @Transient
  public double getSizeInKB() {
    Integer sz = getSize();
    if (sz != null) {
      // Rounds through text to two decimals, for example 1536 bytes gives "1.50" and then 1.5; the
      // root-locale symbols keep the decimal point a dot that Double can parse.
      Double sizeInKB = new Double(((DecimalFormat) FORMAT_TWO_DECIMALS.clone()).format(getSize()*1.0/1024.0));
      return sizeInKB.doubleValue();
    }
    // A null size reads as 0 rather than failing.
    return 0;
  }

}
