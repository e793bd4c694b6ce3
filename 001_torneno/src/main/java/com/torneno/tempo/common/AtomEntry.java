package com.torneno.tempo.common;

import com.google.common.collect.ImmutableSet;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Set;

/**
 * An entry of an Atom feed: an id, a title, a body, its authors and when it last changed.
 */
public interface AtomEntry {

  /** One shared empty, immutable set returned for entries with no authors. */
  public static final Set<Author> NO_AUTHORS = ImmutableSet.of();

  String getUniqueId();

  String getTitle();

  String getBodyText();

  Set<Author> getAuthors();

  Timestamp getModifiedTime();

  /**
   * The author of an entry: a username, or a group id when {@link #isUser} is false.
   */
  public static class Author implements Serializable {

    private static final long serialVersionUID = 1L;

    public final String id;
    public final boolean isUser;

    public Author(String id, boolean isUser) {
      this.id = id;
      this.isUser = isUser;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o)
        return true;
      if (!(o instanceof Author))
        return false;
      Author other = (Author) o;
      // Equality needs the same kind and the same id, so user "x" and group "x" are different
      // authors.
      return isUser == other.isUser && (id == null ? other.id == null : id.equals(other.id));
    }

    @Override
    public int hashCode() {
      // For example, a user with a null id hashes to 0 * 31 + 1 = 1, and a group with a null id
      // hashes to 0.
      return (id == null ? 0 : id.hashCode()) * 31 + (isUser ? 1 : 0);
    }

    @Override
    public String toString() {
      // A null id prints as "user:null" or "group:null".
      return (isUser ? "user:" : "group:") + id;
    }
  }
}
