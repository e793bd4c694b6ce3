package com.torneno.suiteapi.content;

/**
 * CustomContent convenience class
 * 
 * 
 */
public class CustomContent extends Content {
  public CustomContent() {
    // The security added next is 143 = 1 + 128 + 8 + 4 + 2.
    super(128);
    // public, creator admin and inherit admin/editor/viewer flags
    addSecurity(143);
  }

  /**
   * @param subtype_ subtype of the content
   */
  public CustomContent(int subtype_) {
    // Chains to the default constructor, so the security flags are added before the subtype is
    // set.
    this();
    setSubtype(subtype_);
  }
}
