/*
 * Holds the common state of feed entries (ids, timestamps, category, authors, body text and
 * properties) and implements FeedEntry's accessors over it. The unique id is derived from the
 * category prefix and the numeric id. The millisecond accessors convert to and from Timestamp and
 * pass null through. At this level an entry has no children and is never a favorite. The copy
 * constructor duplicates the author set but shares the properties object.
 */
package com.torneno.tempo.common;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;

/** basic feed entry, extended by all categories */
public abstract class AbstractFeedEntry implements FeedEntry, Serializable {

  private static final long serialVersionUID = 1L;
  
  protected Long id; // numeric id
  protected Long parentId;
  protected Timestamp pubTime; // when initially published
  protected Timestamp modTime; // last modified time
  protected Timestamp modTimeForSync; // modified time used for syncing
  protected FeedEntryCategory category;
  protected Set<Author> authors; // no authors === NO_AUTHORS, not null
  protected String bodyText;
  /**
   * May stay null until getProperties creates it.
   */
  protected FeedEntryProperties props;

  protected AbstractFeedEntry(FeedEntryCategory category) {
    this.category = category;
    this.authors = NO_AUTHORS;
  }

  /**
   * The author set is copied into a new mutable HashSet, so the copy can change its authors even
   * when the source held the immutable NO_AUTHORS. The props object is shared, so a property
   * change on either entry shows in both.
   */
  protected AbstractFeedEntry(AbstractFeedEntry other) {
    this.id = other.id;
    this.parentId = other.parentId;
    this.pubTime = other.pubTime;
    this.modTime = other.modTime;
    this.modTimeForSync = other.modTimeForSync;
    this.category = other.category;
    this.authors = new HashSet<Author>(other.authors);
    this.bodyText = other.bodyText;
    this.props = other.props; // shared!
  }

  @Override
  public Long getId() {
    return id;
  }
  
  @Override
  public String getUniqueId() {
    // For example, TASK with id 42 yields "t-42"; a null id yields null.
    return getCategory().createUniqueId(getId());
  }

  @Override
  public Long getParentId() {
    return parentId;
  }
  
  @Override
  public FeedEntryCategory getCategory() {
    return category;
  }

  @Override
  public Timestamp getPublishedTime() {
    return pubTime;
  }

  @Override
  public Timestamp getModifiedTime() {
    return modTime;
  }

  @Override
  public Set<Author> getAuthors() {
    return authors;
  }

  @Override
  public String getBodyText() {
    return bodyText;
  }
  
  @Override
  public SortedSet<FeedEntry> getChildren() {
    return NO_KIDS;
  }

  @Override
  public SortedSet<FeedEntry> getChildren(int max) {
    return NO_KIDS;
  }
  
  @Override
  public int getChildCount() {
    // Derived from getChildren, so it is 0 unless a subclass overrides getChildren.
    return getChildren().size();
  }
  
  @Override
  public boolean isFavorite() {
    return false;
  }

  @Override
  public FeedEntryProperties getProperties() {
    // Empty properties are created on first access, so this never returns null.
    if (props == null)
      props = new FeedEntryProperties();
    return props;
  }
  
  // ---------------- setters ----------------
  
  public void setId(Long id) {
    this.id = id;
  }
  
  public void setParentId(Long parentId) {
    this.parentId = parentId;
  }

  public void setCategory(FeedEntryCategory category) {
    this.category = category;
  }
  
  public void setPublishedTime(Timestamp pubTime) {
    this.pubTime = pubTime;
  }

  public void setModifiedTime(Timestamp modTime) {
    this.modTime = modTime;
  }
  
  public void setAuthors(Set<Author> authors) {
    // Null is replaced by NO_AUTHORS to keep authors non-null; any other set is stored as given,
    // without copying.
    if (authors == null)
      authors = NO_AUTHORS;
    this.authors = authors;
  }

  public void setBodyText(String bodyText) {
    this.bodyText = bodyText;
  }
  
  public void setProps(FeedEntryProperties props) {
    this.props = props;
  }

  // ---------------- millisecond and single-author accessors ----------------
  
  /** published time in ms */
  public Long getPublishedTimeLong() {
    Timestamp time = getPublishedTime();
    return time == null ? null : time.getTime();
  }
  
  public Long getModifiedTimeLong() {
    Timestamp time = getModifiedTime();
    return time == null ? null : time.getTime();
  }
  
  public Long getModifiedTimeForSyncLong() {
    Timestamp time = getModifiedTimeForSync();
    return time == null ? null : time.getTime();
  }
  
  /**
   * Returns the id of the only author, or null when there are none, and throws when there are
   * several.
   */
  public String getSingleAuthor() {
    if (authors != null && authors.size() > 0) {
      if (authors.size() > 1)
        throw new IllegalStateException("feed entry has >1 author, use getAuthors() instead");
      return authors.iterator().next().id;
    }
    return null;
  }
  
  /** set the published time from ms */
  public void setPublishedTimeLong(Long time) {
    setPublishedTime(time == null ? null : new Timestamp(time));
  }
  
  public void setModifiedTimeLong(Long time) {
    setModifiedTime(time == null ? null : new Timestamp(time));
  }

  /** set a single author from its id */
  public void setSingleAuthor(String author) {
    // Null clears the authors to NO_AUTHORS. Otherwise the authors become an immutable one-element
    // set holding a new Author built with the id and true.
    if (author == null)
      setAuthors(null);
    else
      setAuthors(Collections.singleton(new Author(author, true)));
  }
  
  @Override
  public String getTitle() {
    // Uses the first author in set iteration order, e.g. author "jsmith" on a COMMENT gives
    // "jsmith Comment". With several authors, which one is used depends on the set's order.
    if (getAuthors() != null && !getAuthors().isEmpty()) {
      return getAuthors().iterator().next().id + " " + getCategory().getText();
    }
    return getCategory().getText();
  }

  /**
   * Kept separately from modTime; the copy constructor copies it, and the Long variant below
   * converts milliseconds the same way.
   */
  public Timestamp getModifiedTimeForSync() {
    return modTimeForSync;
  }

  public void setModifiedTimeForSync(Timestamp modTimeForSync) {
    this.modTimeForSync = modTimeForSync;
  }
  
  public void setModifiedTimeForSyncLong(Long time) {
    setModifiedTimeForSync(time == null ? null : new Timestamp(time));
  }
}
