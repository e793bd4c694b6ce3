package com.torneno.suiteapi.content;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class implements the functionality of OutputStream but also allows you
 * to retrieve the Content Object ID and the Approval of the upload.
 *
 * All methods are the same as documented for OutputStream
 *
 */
public abstract class ContentUploadOutputStream extends OutputStream {

  /**
   * Each upload stream reports the content object and approval it belongs to.
   */
  public abstract Long getContentId () ;

  public abstract Approval getApproval () ;

  /**
   * Redeclared abstract so every subclass has to supply its own close.
   */
  @Override
  abstract public void close () throws IOException;

}
