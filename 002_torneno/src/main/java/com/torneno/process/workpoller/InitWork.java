package com.torneno.process.workpoller;

import java.io.Serializable;

/**
 * What one poll of an engine's work queue gives: the items accepted, and how many requests the
 * engine is still working on by itself (their work may come later).
 */
public class InitWork implements Serializable {
  private static final long serialVersionUID = 1L;

  private WorkItem[] workItems;
  /**
   * These requests may still yield items in a later poll, even when this poll's item array is
   * empty.
   */
  private int asynchronousActive;

  /**
   * This constructor leaves workItems null, so readers must allow for a null array, as WorkPoller
   * does.
   */
  public InitWork() {
  }

  public InitWork(WorkItem[] workItems, int asynchronousActive) {
    this.workItems = workItems;
    this.asynchronousActive = asynchronousActive;
  }

  public WorkItem[] getWorkItems() {
    return workItems;
  }

  public void setWorkItems(WorkItem[] workItems) {
    this.workItems = workItems;
  }

  public int getAsynchronousActive() {
    return asynchronousActive;
  }

  public void setAsynchronousActive(int asynchronousActive) {
    this.asynchronousActive = asynchronousActive;
  }
}
