package com.torneno.suiteapi.content;

/**
 * Defines a source node and the rule used when copying it into a new parent.
 * Rules are combined with an OR operation.
 */
public class CopySource  {
  /**
   * Include the source as a new node
   */
  public static final int COPY_INCLUDE_INTO = 0x00000000;

  /**
   * Copy the children directly into the destination
   */
  public static final int COPY_INCLUDE_ONTO = 0x00000001;

  /**
   * Exclude source for copy-service; include for merge service
   */
  public static final int COPY_EXCLUDE = 0x00000002;

  /**
   * Copy security
   */
  public static final int COPY_SECURITY = 0x00000008;

  /**
   * Include only current documents
   */
  public static final int COPY_EXCLUDE_VERSIONS = 0x00000004;

  /**
   * Source creator becomes destination's creator
   */
  public static final int COPY_CREATOR = 0x00000010;

  /**
   * Keep the creation date of the source
   */
  public static final int COPY_CREATED = 0x00000020;

  /**
   * Include inactive documents
   */
  public static final int COPY_INACTIVE = 0x00000080;

  /**
   * Default copying behavior; see {@link #COPY_INCLUDE_INTO} and {@link #COPY_CREATOR}
   */
  public static final int COPY_DEFAULT =
    COPY_INCLUDE_INTO |
    COPY_CREATOR;

  /**
   * COPY_DEFAULT is 0 | 16 = 16, boxed once and shared by every instance that keeps the default
   * rule. COPY_INCLUDE_INTO is 0 and adds no bit, so a bitwise AND cannot detect it. Example:
   * COPY_SECURITY | COPY_EXCLUDE_VERSIONS = 8 | 4 = 12.
   */
  private static final Integer COPY_DEFAULT_INTEGER = new Integer(COPY_DEFAULT);

  private Long _source;
  /**
   * Starts at the default. A rule given to a constructor or setter replaces it whole, so
   * COPY_CREATOR must be included explicitly to keep it. A null Integer rule is stored as it is.
   */
  private Integer _rule = COPY_DEFAULT_INTEGER;
  
  /**
   * Constructor
   */
  public CopySource() { }

  /**
   * Constructor
   * 
   * @param source Long
   */
  public CopySource(Long source) {
    // Chains through this(), so the default rule is in place before a constructor overrides it.
    this();
    _source = source;
  }

  /**
   * Constructor (with options specified)
   * 
   * @param source Long
   * @param rule Integer (use OR operation for additional options)
   */
  public CopySource(Long source, Integer rule) {
    this(source);
    _rule = rule;
  }

  /**
   * Constructor (with options specified)
   * 
   * @param source Long
   * @param rule int (use OR operation for additional options)
   */
  public CopySource(Long source, int rule) {
    this(source);
    _rule = new Integer(rule);
  }
  
  /**
   * getSource
   * 
   * @return Long
   */
  public Long getSource() { return _source; }

  /**
   * getRule
   * 
   * @return Integer
   */
  public Integer getRule() { return _rule; }

  /**
   * setSource
   * 
   * @param value Long
   */
  public void setSource(Long value) { _source = value; }
  /**
   * setRule
   * 
   * @param value Integer
   */
  public void setRule(Integer value) { _rule = value; }
  /**
   * setRule
   * 
   * @param value int
   */
  public void setRule(int value) { _rule = new Integer(value); }
}
