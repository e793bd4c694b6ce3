/*
 * Static Guava functions and a predicate that convert between UserRef values and usernames, uuids
 * and numeric database ids, plus helpers that apply them across iterables. The private constructor
 * keeps the class from being instantiated.
 */
package com.torneno.type.refs;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import javax.annotation.Nullable;

@GwtCompatible
public final class UserRefs {

  private UserRefs() {

  }

  /**
   * Reads the id through Refs.selectId and requires it to be a Long or null. Any other id type,
   * such as a username string, throws IllegalArgumentException rather than reaching the cast.
   */
  public static final Function<UserRef, Long> selectRdbmsId = new Function<UserRef, Long>() {
    public Long apply(UserRef u) {
      Object id = Refs.selectId().apply(u);
      if (id != null && !(id instanceof Long)) {
        throw new IllegalArgumentException(
            "Expected a Long RDBMS user id, if you have a k username, you may have to bind via IX and lookup the database local id.");
      }
      return (Long) id;
    }
  };

  /* User methods */

  public static final Function<UserRef, String> selectUsername = new Function<UserRef, String>() {
    // A null ref maps to a null username instead of failing.
    @Override
    public String apply(@Nullable UserRef input) {
      return input == null ? null : input.getUsername();
    }
  };

  /**
   * Returns a transformed view, so each username is read when it is iterated and follows later
   * changes to users.
   */
  public static Iterable<String> getUsernames(Iterable<UserRef> users) {
    return Iterables.transform(users, selectUsername);
  }

  /**
   * Builds a ref with no id, carrying only the given uuid.
   */
  public static final Function<String, UserRef> fromUuid = new Function<String, UserRef>() {
    public UserRef apply(String uuid) {
      return new UserRefImpl((String) null, uuid);
    }
  };

  /**
   * Builds user refs using the username as the id and not the uuid.
   */
  public static Iterable<UserRef> getUserRefsFromUsernames(Iterable<String> usernames) {
    return Iterables.transform(usernames, fromUsername);
  }

  /**
   * Converts a username into a UserRef that carries the username as its id.
   */
  public static final Function<String, UserRef> fromUsername = new Function<String, UserRef>() {
    public UserRef apply(String username) {
      return new UserRefImpl(username, null);
    }
  };

  /**
   * The Long goes into the id slot, so selectRdbmsId reads it back: fromRdbmsId(7L) passed to
   * selectRdbmsId gives 7L.
   */
  public static final Function<Long, UserRef> fromRdbmsId = new Function<Long, UserRef>() {
    public UserRef apply(Long rdbmsId) {
      return new UserRefImpl(rdbmsId, null);
    }
  };

  public static final Predicate<UserRef> hasUsername(String username) {
    return new HasUserNamePredicate(username);
  }

  /**
   * A null input matches only a null username. A non-null input must return a non-null username,
   * because equals is called on the input's username.
   */
  private static class HasUserNamePredicate implements Predicate<UserRef> {
    String username;

    public HasUserNamePredicate(String username) {
      this.username = username;
    }

    @Override
    public boolean apply(@Nullable UserRef input) {
      return input == null ? username == null : input.getUsername().equals(username);
    }
  }
}
