package com.appian.komodo.api;

/**
 * The kinds of process objects whose ids tell which execution or analytics shard holds them.
 */
public enum ShardedProcessObjectType {
  PROCESS,
  TASK,
  NODE;
}
