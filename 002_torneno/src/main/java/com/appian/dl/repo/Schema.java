package com.appian.dl.repo;

import java.util.List;

/**
 * The types of the objects that a repo holds.
 *
 * @param <T> the type of the type descriptions
 */
public interface Schema<T> {

  List<T> getTypes();
}
