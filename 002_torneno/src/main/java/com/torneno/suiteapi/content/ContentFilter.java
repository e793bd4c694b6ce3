package com.torneno.suiteapi.content;

/**
* Encapsulates all the fields that can be used for filtering
* in various ContentQueryServices.
*/
public class ContentFilter {
  // predefined filters by typemask (and subtype)
  public static final ContentFilter DOCUMENTS =
      new ContentFilter(1);
  /**
   * These predefined filters are shared, mutable instances. A setter called on one changes it for
   * all code that uses it.
   */
  public static final ContentFilter FOLDERS =
      new ContentFilter(2);
  public static final ContentFilter RULES =
      new ContentFilter(32);
  /**
   * Uses the folder typemask 2 and narrows it by subtype 1. FOLDERS leaves the subtype null.
   */
  public static final ContentFilter RULE_FOLDERS =
    new ContentFilter(2, 1);
  public static final ContentFilter APPLICATIONS =
      new ContentFilter(64);
  /**
   * 12 is 4 | 8, so this one mask combines two type bits.
   */
  public static final ContentFilter KNOWLEDGE_CENTERS =
      new ContentFilter(12);
  /**
   * 255 sets all eight low bits, so it covers every type bit from 1 to 128.
   */
  public static final ContentFilter ALL =
      new ContentFilter(255);

  // all the other fields
  private Integer _typemask;
  private Integer _subtype;
  /**
   * Every field except the typemask starts null. Each setter returns this, so calls can be
   * chained.
   */
  private Long _root;
  private Integer _accessLevel;
  private Long _parent;
  private String _name;
  private String _description;
  private String[] _extension;
  private KeyValue[] attributes;

  /**
   * Creates a filter for the given type(s).
   * 
   * @param typemask_ type of content to search for
   */
  public ContentFilter(int typemask_){
    // The int constructors box their arguments, so a filter built this way never has a null
    // typemask. The Integer constructors accept null.
    this(new Integer(typemask_), null);
  }

  /**
   * Creates a filter for the given type(s) and subtype.
   * 
   * @param typemask_ type of content to search for
   * @param subtype_ subtype(s) of content to search for
   */
  public ContentFilter(int typemask_, int subtype_){
    this(new Integer(typemask_), new Integer(subtype_));
  }

  /**
   * Creates a filter for the given type(s).
   * 
   * @param typemask_ type of content to search for
   */
  public ContentFilter(Integer typemask_) {
    this(typemask_, null);
  }

  /**
   * Creates a filter for the given type(s) and subtype.
   * 
   * @param typemask_ type of content to search for
   * @param subtype_ subtype of content to search for
   */
  public ContentFilter(Integer typemask_, Integer subtype_){
    setTypemask(typemask_);
    setSubtype(subtype_);
  }

  /**
   * getSubtype
   * 
   * @return Integer
   */
  public Integer getSubtype() {
    return _subtype;
  }

  /**
   * setSubtype
   * 
   * @param subtype_ Integer
   * @return ContentFilter
   */
  public ContentFilter setSubtype(Integer subtype_) {
    _subtype = subtype_;
    return this;
  }
    
  /**
   * getTypemask
   * 
   * @return Integer
   */
  public Integer getTypemask() {
    return _typemask;
  }

  /**
   * setTypemask
   * 
   * @param typemask_ Integer
   * @return ContentFilter
   */
  public ContentFilter setTypemask(Integer typemask_) {
    _typemask = typemask_;
    return this;
  }
    
  /**
   * getRoot
   * 
   * @return Long
   */
  public Long getRoot() {
    return _root;
  }

  /**
   * setRoot
   * 
   * @param root_ Long
   * @return ContentFilter
   */
  public ContentFilter setRoot(Long root_) {
    _root = root_;
    return this;
  }
	
  /**
   * getAccessLevel
   * 
   * @return Integer
   */
  public Integer getAccessLevel() {
    return _accessLevel;
  }
	
  /**
   * setAccessLevel
   * 
   * @param accessLevel_ Integer
   * @return ContentFilter
   */
  public ContentFilter setAccessLevel(Integer accessLevel_) {
    _accessLevel = accessLevel_;
    return this;
  }
    
  /**
   * getDescription
   * 
   * @return String
   */
  public String getDescription() {
    return _description;
  }

  /**
   * setDescription
   * 
   * @param description_ String
   * @return ContentFilter
   */
  public ContentFilter setDescription(String description_) {
    _description = description_;
    return this;
  }

  /**
   * getExtension
   * 
   * @return String[]
   */
  public String[] getExtension() {
    // Returns the stored array itself, so changing its elements changes this filter.
    return _extension;
  }

  /**
   * setExtension
   * 
   * @param extension_ String[]
   * @return ContentFilter
   */
  public ContentFilter setExtension(String[] extension_) {
    // Stores the caller's array without copying it.
    _extension = extension_;
    return this;
  }
	
  /**
   * getName
   * 
   * @return String
   */
  public String getName() {
    return _name;
  }

  /**
   * setName
   * 
   * @param name_ String
   * @return ContentFilter
   */
  public ContentFilter setName(String name_) {
    _name = name_;
    return this;
  }
    
  /**
   * getParent
   * 
   * @return Long
   */
  public Long getParent() {
    return _parent;
  }

  /**
   * setParent
   * 
   * @param parent_ Long
   * @return ContentFilter
   */
  public ContentFilter setParent(Long parent_) {
    _parent = parent_;
    return this;
  }

  public KeyValue[] getAttributes() {
    return attributes;
  }

  /**
   * Takes the whole array despite the singular name, and replaces any earlier attributes.
   */
  public ContentFilter setAttribute(KeyValue[] attributes) {
    this.attributes = attributes;
    return this;
  }

  /**
   * The value may be any Object. The no-argument constructor leaves both key and value null.
   */
  public static class KeyValue {
    private String key;
    private Object value;
    
    public KeyValue(String key, Object value) {
      this.key = key;
      this.value = value;
    }
    
    public KeyValue() {
    }
    
    public String getKey() {
      return key;
    }

    public void setKey(String key) {
      this.key = key;
    }

    public Object getValue() {
      return value;
    }

    public void setValue(Object value) {
      this.value = value;
    }
  }
}
