package com.torneno.process.execution.service;

import java.io.Serializable;

/**
 * The process execution engine's counts of its processes, as the execution metrics log writes them.
 */
public class ExecutionStats implements Serializable {
  private static final long serialVersionUID = 1L;
}
