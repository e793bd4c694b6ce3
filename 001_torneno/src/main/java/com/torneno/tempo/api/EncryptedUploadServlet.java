/*
 * An upload servlet whose received file data is encrypted as it is written to disk. Its factory
 * override wraps each item the disk factory creates in EncryptedFileItemWrapper. That wrapper
 * hands the upload parser an encrypting stream layered over the wrapped item's own output stream,
 * using the cryptographer for the ENCRYPTED_FILE key alias.
 */
package com.torneno.tempo.api;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.crypto.KeyStoreConfig;
import com.torneno.core.crypto.Cryptographer;
import com.torneno.core.crypto.KeyAlias;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

public class EncryptedUploadServlet extends UploadServlet {

  @Override
  protected FileItemFactory getFileItemFactory(long requestSize) {
    return new DiskFileItemFactory() {
      @Override
      public FileItem createItem(String fieldName, String contentType, boolean isFormField, String fileName) {
        return new EncryptedFileItemWrapper(super.createItem(fieldName, contentType, isFormField, fileName));
      }
    };
  }

  protected class EncryptedFileItemWrapper extends FileItemWrapper {

    public EncryptedFileItemWrapper(FileItem original) {
      super(original);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
      // The cryptographer is fetched from the application context on every call, not cached in the
      // wrapper.
      Cryptographer cryptographer = ApplicationContextHolder.getBean(KeyStoreConfig.class)
          .getCryptographer(KeyAlias.ENCRYPTED_FILE);

      OutputStream originalOutputStream = original.getOutputStream();

      try {
        return cryptographer.encryptOutputStream(originalOutputStream);
      } catch (Exception e) {
        // A checked encryption failure is rethrown unchecked, because the encrypting stream could
        // not be set up.
        throw new IllegalStateException("Unable to encrypt file", e);
      }
    }
  }
}
