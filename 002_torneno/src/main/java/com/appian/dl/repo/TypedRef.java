package com.appian.dl.repo;

/**
 * Names one object of a source: its type, its id and its uuid. The id may be null where only the
 * uuid is known.
 *
 * @param <I> the type of the object ids
 * @param <T> the type of the object types
 */
public interface TypedRef<I, T> {

  T getType();

  I getId();

  String getUuid();
}
