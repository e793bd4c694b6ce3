/*
 * Static helpers for collections of refs: shared functions and predicates that pull ids and uuids,
 * set and map builders built on them, a uuid presence check and an equivalence on id and uuid.
 * Each shared instance is raw-typed and returned through a generic accessor, so one object serves
 * every type parameter. The set and map builders keep input order and drop null keys.
 */
package com.torneno.type.refs;

import com.appian.core.collections.Maps2;
import com.torneno.type.Id;
import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Equivalence;
import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

@GwtCompatible
public final class Refs
{
  private Refs() {
  }

  private static class SelectId<I>
    implements Function<Id<I>, I>
  {
    static Function INSTANCE = new SelectId();

    @Override
    public I apply(Id<I> input) {
      // A null input maps to null instead of throwing.
      if (input == null) {
        return null;
      }
      return input.getId();
    }
  }

  public static <I> Function<Id<I>, I> selectId()
  {
    return SelectId.INSTANCE;
  }

  private static class SelectRefId<I, U>
    implements Function<Ref<I, U>, I>
  {
    static Function INSTANCE = new SelectRefId();

    @Override
    public I apply(Ref<I, U> r) {
      // Unlike SelectId, this has no null check, so a null element in the input throws
      // NullPointerException.
      return r.getId();
    }
  }

  public static <I, U> Function<Ref<I, U>, I> selectRefId()
  {
    return SelectRefId.INSTANCE;
  }

  private static class SelectRefUuid<I, U>
    implements Function<Ref<I, U>, U>
  {
    static Function INSTANCE = new SelectRefUuid();

    @Override
    public U apply(Ref<I, U> r) {
      return r.getUuid();
    }
  }

  public static <I, U> Function<Ref<I, U>, U> selectRefUuid()
  {
    return SelectRefUuid.INSTANCE;
  }

  private static class HasNonNullId
    implements Predicate<Ref<?, ?>>
  {
    static Predicate INSTANCE = new HasNonNullId();

    @Override
    public boolean apply(Ref<?, ?> input) {
      return input.getId() != null;
    }
  }

  public static Predicate<Ref<?, ?>> hasNonNullId()
  {
    return HasNonNullId.INSTANCE;
  }

  public static <I, U> LinkedHashSet<I> getIds(Iterable<? extends Ref<? super I, U>> refs)
  {
    // Raw casts let one function accept refs whose id type is a supertype of I. Example: refs with
    // ids 5, null, 5, 3 give the set [5, 3]; the null is filtered out and the duplicate keeps its
    // first position.
    Iterable idsOrNull = Iterables.transform((Iterable) refs, selectRefId());

    Iterable ids = Iterables.filter(idsOrNull, Predicates.notNull());
    return Sets.newLinkedHashSet(ids);
  }

  @SafeVarargs
  public static <I, U> LinkedHashSet<I> getIds(Ref<I, U>... refs) {
    return getIds(Arrays.asList(refs));
  }

  public static <I, U> LinkedHashSet<U> getUuids(Iterable<? extends Ref<I, U>> refs)
  {
    Iterable uuidsOrNull = Iterables.transform(refs, selectRefUuid());

    // Null uuids are dropped, and duplicates collapse while keeping first-seen order.
    Iterable uuids = Iterables.filter(uuidsOrNull, Predicates.notNull());
    return Sets.newLinkedHashSet(uuids);
  }

  @SafeVarargs
  public static <I, U> Set<U> getUuids(Ref<I, U>... refs) {
    return getUuids(Arrays.asList(refs));
  }

  public static <I, U> Map<I, U> getMapOfIdsToUuids(Iterable<? extends Ref<I, U>> refs) {
    // Maps2.newLinkedHashMap builds the map from the key and value functions; removing the null
    // key drops the entry for refs without an id.
    Map m = Maps2.newLinkedHashMap(refs, selectRefId(), selectRefUuid());
    m.remove(null);
    return m;
  }

  public static <I, U> Map<U, I> getMapOfUuidsToIds(Iterable<? extends Ref<I, U>> refs) {
    // Keyed by uuid; removing the null key drops the entry for refs without a uuid.
    Map m = Maps2.newLinkedHashMap(refs, selectRefUuid(), selectId());
    m.remove(null);
    return m;
  }

  private static final Predicate<Ref> isRefUuidNotNullOrEmpty = new Predicate<Ref>()
  {
    public boolean apply(Ref input) {
      if (input == null) {
        return false;
      }
      Object uuid = input.getUuid();
      // A String uuid must be non-empty, a uuid of any other type only needs to be non-null, and a
      // null ref fails.
      return uuid instanceof String ? !Strings.isNullOrEmpty((String)uuid) : uuid != null;
    }
  };

  public static Predicate<Ref> isRefUuidNotNullOrEmpty()
  {
    return isRefUuidNotNullOrEmpty;
  }

  private static final Equivalence<Ref> equalDataCheckInstance = new Equivalence<Ref>() {
    // Guava's Equivalence calls this only for two distinct non-null refs, so nulls need no
    // handling here.
    protected boolean doEquivalent(Ref lhs, Ref rhs) {
      return (Objects.equal(lhs.getId(), rhs.getId())) && (Objects.equal(lhs.getUuid(), rhs.getUuid()));
    }

    protected int doHash(Ref t)
    {
      // Same 31-based formula as RecordReferenceRefImpl.hashCode, so both give the same hash for a
      // given id and uuid pair.
      int prime = 31;
      int result = 1;
      result = 31 * result + (t.getId() == null ? 0 : t.getId().hashCode());
      result = 31 * result + (t.getUuid() == null ? 0 : t.getUuid().hashCode());
      return result;
    } } ;

  public static Equivalence<Ref> equalDataCheck()
  {
    return equalDataCheckInstance;
  }
}
