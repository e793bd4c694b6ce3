package com.torneno.tempo.rdbms;

import com.torneno.security.user.User;
import com.torneno.tempo.common.AbstractFeedEntry;
import com.torneno.tempo.common.FeedEntryCategory;
import com.torneno.type.refs.DocumentRef;
import com.torneno.type.refs.UserRef;
import com.torneno.type.refs.UserRefImpl;
import com.google.common.base.Function;
import com.google.common.base.Predicate;

import java.sql.Timestamp;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A comment on a feed entry (table tp_feed_entry_comment): a plain comment, a hazard, or the
 * comment made when a social task is closed. The author is kept as the user of the primary data
 * source; {@link #getSingleAuthor()} holds the username while the comment travels outside it.
 */
public class Comment extends AbstractFeedEntry {

  private static final long serialVersionUID = 1L;

  /** Selects the hazards. */
  public static final Predicate<Comment> isHazard = new Predicate<Comment>() {
    @Override
    public boolean apply(Comment c) {
      return c.isHazard();
    }
  };

  /** Selects the author as a reference that holds only the user's database id. */
  public static final Function<Comment,UserRef> selectAuthorRdbmsRef = new Function<Comment,UserRef>() {
    @Override
    public UserRef apply(Comment c) {
      UserRef author = c.getAuthorRdbmsRef();
      // A fresh reference is built from the database id alone. A comment without an author gives
      // null.
      return author == null ? null : new UserRefImpl(author.getId(), null);
    }
  };

  /** Orders comments from the oldest to the newest, then by id. */
  private static final Comparator<Comment> BY_PUBLISHED_TIME = new Comparator<Comment>() {
    @Override
    public int compare(Comment a, Comment b) {
      // A comment with no published time sorts before all published ones, and a comment with no id
      // sorts before stored ones.
      int c = compareNullsFirst(a.getPublishedTime(), b.getPublishedTime());
      if (c != 0) {
        return c;
      }
      c = compareNullsFirst(a.getId(), b.getId());
      // comments not yet stored are told apart by identity, so none of them is dropped
      return c != 0 ? c : Integer.compare(System.identityHashCode(a), System.identityHashCode(b));
    }
  };

  private static <T extends Comparable<? super T>> int compareNullsFirst(T a, T b) {
    if (a == null) {
      return b == null ? 0 : -1;
    }
    return b == null ? 1 : a.compareTo(b);
  }

  private User author;
  private List<DocumentRef> fileAttachments;

  protected Comment() {
    super(FeedEntryCategory.COMMENT);
  }

  /** A comment by the user (a username), published now. */
  public Comment(String author, String bodyText) {
    super(FeedEntryCategory.COMMENT);
    setSingleAuthor(author);
    setBodyText(bodyText);
    // The published time is taken from the clock when the comment is constructed.
    setPublishedTime(new Timestamp(System.currentTimeMillis()));
  }

  /** @return an empty set that keeps comments from the oldest to the newest */
  public static SortedSet<Comment> newSortedSet() {
    return new TreeSet<Comment>(BY_PUBLISHED_TIME);
  }

  public boolean isHazard() {
    return getCategory() == FeedEntryCategory.HAZARD;
  }

  /**
   * Checks the comment before it is added to the entry with the given id.
   *
   * @throws com.torneno.tempo.common.InvalidFeedDataException if it is not valid
   */
  public void validateForInsert(Long parentId) {
    Validations.validateAuthor(getCategory(), getSingleAuthor());
    Validations.validateBodyText(getCategory(), getBodyText());
    // The published time is checked only when it is set; a null time passes.
    if (getPublishedTime() != null) {
      Validations.validateTimestamp(getPublishedTime());
    }
  }

  public UserRef getAuthorRdbmsRef() {
    return author;
  }

  public void setAuthorRdbmsRef(UserRef author) {
    // The reference is stored as a User: a User is kept as is, any other ref is wrapped.
    this.author = EventFeedEntry.toUser(author);
  }

  public List<DocumentRef> getFileAttachments() {
    return fileAttachments;
  }

  public void setFileAttachments(List<DocumentRef> fileAttachments) {
    this.fileAttachments = fileAttachments;
  }

  /** The category as stored (its code). */
  @SuppressWarnings("unused")
  private byte getCategoryCode() {
    return getCategory().getCode();
  }

  @SuppressWarnings("unused")
  private void setCategoryCode(byte code) {
    // The stored code is turned back into the category on load.
    setCategory(FeedEntryCategory.valueOf(code));
  }

  @Override
  public String toString() {
    return "Comment [id=" + id + ", parentId=" + parentId + ", category=" + category + ", authors=" + authors
      + ", author=" + (author == null ? null : author.getId()) + ", published=" + pubTime + ", body=" + bodyText
      + ", fileAttachments=" + fileAttachments + "]";
  }
}
