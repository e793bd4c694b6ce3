package com.appian.komodo.api;

/**
 * The kinds of process objects whose ids tell which execution or analytics shard holds them.
 */
public enum ShardedProcessObjectType {
  /**
   * Messages show the lower-cased constant name, so renaming a constant changes them.
   */
  PROCESS,
  TASK,
  NODE;

  /**
   * @return the name of the kind of object, as messages show it (e.g. "process")
   */
  public String getObjectType() {
    return name().toLowerCase();
  }
}
