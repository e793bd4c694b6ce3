/*
 * Declares loading the named fields of a class under a key, and importing external configs, which
 * may throw PrivilegeException.
 */
package com.torneno.common;

import com.torneno.suiteapi.common.exceptions.PrivilegeException;

public interface LoadPropertiesSupport {

  boolean loadProperties(String psKey, String className, String[] fieldNames);

  String[][] importExternalConfigs(String psKey, String[] className, String[] fieldNames) throws PrivilegeException;
}
