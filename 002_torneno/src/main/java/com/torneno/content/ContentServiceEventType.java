package com.torneno.content;

import com.torneno.eventobservers.ObservedEvent;
import com.torneno.suiteapi.content.Content;

/**
 * The changes made through the content service that observers can register for; T is what the
 * change carries.
 */
public final class ContentServiceEventType<T> implements ObservedEvent<T> {

  /** One content item was updated. */
  public static final ContentServiceEventType<Content> UPDATE = new ContentServiceEventType<>("UPDATE");
  /** Several content items were updated. */
  public static final ContentServiceEventType<Content[]> UPDATE_MULTI = new ContentServiceEventType<>("UPDATE_MULTI");
  /** Several content items were deleted. */
  public static final ContentServiceEventType<Content[]> DELETE_MULTI = new ContentServiceEventType<>("DELETE_MULTI");
  /** Versions of a content item were deactivated. */
  public static final ContentServiceEventType<DeactivatedContent> DEACTIVATE_VERSIONS =
      new ContentServiceEventType<>("DEACTIVATE_VERSIONS");

  private final String name;

  /**
   * Private, so the four constants are the only instances; with Object's equals, each kind matches
   * only itself.
   */
  private ContentServiceEventType(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    // Each name repeats its constant's field name, e.g. "UPDATE_MULTI".
    return name;
  }
}
