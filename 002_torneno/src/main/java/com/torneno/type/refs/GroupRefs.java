/*
 * Static helpers that convert between group references and their uuids or ids through Guava
 * functions.
 */
package com.torneno.type.refs;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Function;
import com.google.common.collect.Iterables;

@GwtCompatible
public final class GroupRefs {
  private GroupRefs() {}

  public static final Function<GroupRef,String> asUuid = new Function<GroupRef,String>() {
    @Override public String apply(final GroupRef g) {
      return g.getUuid();
    }
  };

  /**
   * Iterables.transform returns a lazy view, so uuids are read from the groups each time the
   * result is iterated.
   */
  public static Iterable<String> getGroupUuids(final Iterable<GroupRef> groups) {
    return Iterables.transform(groups, asUuid);
  }

  public static final Function<String,GroupRef> fromUuid = new Function<String,GroupRef>() {
    @Override public GroupRef apply(final String uuid) {
      // Each call creates a new GroupRefImpl from null and the uuid.
      return new GroupRefImpl(null, uuid);
    }
  };

  /**
   * Lazy as well, so every iteration builds fresh refs rather than reusing earlier ones.
   */
  public static Iterable<GroupRef> getGroupRefsFromUuids(final Iterable<String> grupUuids) {
    return Iterables.transform(grupUuids, fromUuid);
  }

  public static final Function<Long,GroupRef> fromGroupId = new Function<Long,GroupRef>() {
    @Override public GroupRef apply(final Long id) {
      // Each call creates a new GroupRefImpl from the id and null.
      return new GroupRefImpl(id, null);
    }
  };
}
