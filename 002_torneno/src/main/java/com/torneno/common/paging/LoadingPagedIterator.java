package com.torneno.common.paging;

import com.appian.core.base.ToStringFunction;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;

/**
 * Paged iterator that loads items by identifier, one batch of identifiers at a time.
 *
 * @param <E> the type of elements that will be iterated over
 * @param <I> the type of the identifiers
 */
public abstract class LoadingPagedIterator<E, I> extends AbstractPagedIterator<E> implements PageIterator<E> {

  private static final Logger LOG = Logger.getLogger(LoadingPagedIterator.class);

  /**
   * Load a page of items that have the specified identifiers.
   *
   * It is not expected that the requested objects can be retrieved
   * for all of the specified identifiers.
   *
   * @param ids identifiers for the objects to get
   * @return a list of objects that were successfully retrieved
   * @throws AppianException if there is an error attempting to get the objects
   */
  protected abstract List<E> load(List<I> ids) throws AppianException;

  /**
   * Load the items for a single identifier.
   *
   * @param id unique identifier for the object to load
   * @return the requested objects
   * @throws ObjectNotFoundException if the object does not exist
   * @throws AppianException if there is an error attempting to load the object
   */
  protected abstract List<E> load(I id) throws AppianException;

  /**
   * Gets the name of the items returned by this iterator.
   *
   * This is used for logging messages.
   *
   * @return the name of the items in singular form
   */
  protected abstract String getItemName();

  private final List<List<I>> partitionedIds;

  private int currentIdx;

  /**
   * Identifiers are split into consecutive batches of batchSize. For example, 7 ids with a batch
   * size of 3 give batches of 3, 3 and 1.
   */
  protected LoadingPagedIterator(int batchSize, List<I> ids) {
    Preconditions.checkArgument(batchSize > 0);
    // The partition is a view of the ids list, so that list must not change structurally during
    // iteration.
    partitionedIds = Lists.partition(ids, batchSize);
    currentIdx = 0;
  }

  /**
   * This can be implemented optionally to perform a transformation on the results before returning them.
   *
   * @param results results that were fetched
   * @return the transformed list of results
   */
  protected List<E> afterPageLoad(List<E> results) {
    return results;
  }

  @Override
  public final List<E> nextPage() {
    // Batches that yield no items are skipped, so null is returned only after all batches are used
    // up.
    while (currentIdx < partitionedIds.size()) {
      List<I> ids = partitionedIds.get(currentIdx);
      List<E> results = loadPage(ids);
      currentIdx++;
      if (!results.isEmpty()) {
        return results;
      }
    }
    return null;
  }

  private final List<E> loadPage(List<I> ids) {
    // Initialized to an empty list so the per-identifier fallback has a list to add to when the
    // batch load throws.
    List<E> results = Lists.newArrayList();
    try {
      results = load(ids);
    } catch (Exception e) {
      // Catching exceptions here and loading the items one by one spares
      // consumers of the iterator from having to handle exceptions.
      StringBuilder sb = new StringBuilder();
      sb.append("Error getting ").append(getItemName()).append(" page.")
        .append(" Falling back to loading objects one by one.")
        .append(" identifiers=");
      ToStringFunction.append(sb, ids, 3);
      LOG.warn(sb.toString(), e);
      for (I id : ids) {
        try {
          // nulls are filtered out before afterPageLoad is called
          results.addAll(Collections2.filter(Objects.requireNonNull(load(id)), Predicates.notNull()));
        } catch (ObjectNotFoundException ok) {
          if (LOG.isDebugEnabled()) {
            LOG.debug("Could not find " + formatIdentifierForLog(id), ok);
          }
        } catch (Exception e2) {
          LOG.error("Error getting " + formatIdentifierForLog(id), e2);
        }
      }
      results = afterPageLoad(results);
      return results;
    }

    // Null elements from the batch load are removed before afterPageLoad, the same as in the
    // fallback path.
    results = Lists.newArrayList(Iterables.filter(results, Predicates.notNull()));
    results = afterPageLoad(results);
    return results;
  }

  private String formatIdentifierForLog(I id) {
    return getItemName() + " [identifier=" + id + "]";
  }
}
