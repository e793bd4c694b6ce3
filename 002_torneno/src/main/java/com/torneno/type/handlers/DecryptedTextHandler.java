/*
 * Passes decrypted text through unchanged when read from its lexical form, and writes it to XML
 * either as plain text or as encrypted text depending on a security setting.
 */
package com.torneno.type.handlers;

import com.torneno.core.type.encrypted.CastToEncryptedTextDataType;
import com.torneno.security.SecurityConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;

public class DecryptedTextHandler extends PrimitiveTypeHandler {
  @Override
  public Object convertFromXsdLexicalString(String value) {
    return value;
  }

  @Override
  public String convertToXsdLexicalString(Object value) {
    // With the security setting on, the text is cast to encrypted text before output; otherwise
    // the raw string is written.
    if (((SecurityConfiguration) ConfigurationFactory.getConfiguration(SecurityConfiguration.class)).isSafeHandlingOfDecryptedTextEnabled()) {
      return CastToEncryptedTextDataType.castToEncryptedText((String) value);
    }
    return (String) value;
  }
}
