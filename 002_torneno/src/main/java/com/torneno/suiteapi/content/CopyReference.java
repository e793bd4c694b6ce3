package com.torneno.suiteapi.content;

/**
 * Container for CopyService output data
 * 
 */
public class CopyReference  {
  
  /**
   * A plain holder. Every field is null until its setter is called, and no setter checks its
   * value.
   */
  private Long _source;
  private Long _target;
  private String _sourceFilename;
  private String _targetFilename;
  private String _name;
  
  /**
   * getSource
   * 
   * @return Long
   */
  public Long getSource() { return _source; }

  /**
   * getTarget
   * 
   * @return Long
   */
  public Long getTarget() { return _target; }

  /**
   * getSourceFilename
   * 
   * @return String
   */
  public String getSourceFilename() { return _sourceFilename; }

  /**
   * getTargetFilename
   * 
   * @return String
   */
  public String getTargetFilename() { return _targetFilename; }

  /**
   * getName
   * 
   * @return String
   */
  public String getName() { return _name; }

  
  /**
   * setSource
   * 
   * @param value Long
   */
  public void setSource(Long value) { _source = value; }
  
  /**
   * setTarget
   * 
   * @param value Long
   */
  public void setTarget(Long value) { _target = value; }
  
  /**
   * setSourceFilename
   * 
   * @param name String
   */
  public void setSourceFilename(String name) { _sourceFilename = name; }
  
  /**
   * setTargetFilename
   * 
   * @param name String
   */
  public void setTargetFilename(String name) { _targetFilename = name; }
  
  /**
   * setName
   * 
   * @param name String
   */
  public void setName(String name) { _name = name; }

}
