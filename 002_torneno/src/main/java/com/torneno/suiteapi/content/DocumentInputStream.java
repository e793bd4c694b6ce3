package com.torneno.suiteapi.content;

import java.io.InputStream;

/**
 * This InputStream allows you to read the contents of a document.
 *
 */
public abstract class DocumentInputStream extends InputStream {

}
