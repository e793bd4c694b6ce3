package com.torneno.tracing.allow;

/**
 * The string tags that spans may carry with any value (other string values are set by name).
 */
public enum AllowedStringTags {
  /**
   * Tag keys are the constant names, so renaming a constant renames its tag.
   */
  engineId,
  functionName,
  recordTypeUuid
}
