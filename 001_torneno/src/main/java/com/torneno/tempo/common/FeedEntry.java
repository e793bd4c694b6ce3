/*
 * Extends AtomEntry with the category, numeric and parent ids, publish time, children, favorite
 * flag and properties. NO_KIDS is one shared, empty, immutable sorted set for entries without
 * children.
 */
package com.torneno.tempo.common;

import com.google.common.collect.ImmutableSortedSet;

import java.sql.Timestamp;
import java.util.SortedSet;

public interface FeedEntry extends AtomEntry {
  
  public static final SortedSet<FeedEntry> NO_KIDS = ImmutableSortedSet.of();
  
  FeedEntryCategory getCategory();
  
  Long getId();
  
  Long getParentId();

  Timestamp getPublishedTime();
  
  SortedSet<FeedEntry> getChildren();

  SortedSet<FeedEntry> getChildren(int max);
  
  int getChildCount();
  
  boolean isFavorite();

  FeedEntryProperties getProperties();
}
