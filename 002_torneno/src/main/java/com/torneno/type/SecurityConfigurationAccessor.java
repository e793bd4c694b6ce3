package com.torneno.type;

/**
 * Gives access to security configuration values, such as whether decrypted text is handled safely.
 */
public interface SecurityConfigurationAccessor {
  /**
   * Returns true when decrypted text is to be handled under the safe-handling rules.
   */
  boolean isSafeHandlingOfDecryptedTextEnabled();
}
