package com.torneno.suiteapi.content;

import java.io.OutputStream;

/**
 * This OutputStream allows you to access the storage for a document in the Appian Knowledge Base.
 *
 */
public abstract class DocumentOutputStream extends OutputStream {
   /**
    * Counts bytes written to this stream so far, as a long so sizes beyond the int range still
    * fit.
    */
   public abstract long getBytesWritten();
}
