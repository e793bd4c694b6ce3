package com.torneno.common.paging;

import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.google.common.collect.UnmodifiableIterator;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;

import org.apache.log4j.Logger;

/**
 * Loads items one identifier at a time, skipping identifiers whose load fails, so iteration never
 * throws for a single bad item.
 */
public abstract class LoadingIterator<E, I> extends UnmodifiableIterator<E> implements Iterator<E> {

  private static final Logger LOG = Logger.getLogger(LoadingIterator.class);

  /**
   * Load a single item that has the specified identifier.
   *
   * @param id identifier for the object to get
   * @return the requested object
   * @throws ObjectNotFoundException if the object does not exist
   * @throws AppianException if there is an error attempting to get the object
   */
  protected abstract E load(I id) throws AppianException;

  /**
   * Gets the name of the items returned by this iterator.
   *
   * This is used for logging messages.
   *
   * @return the name of the items in singular form
   */
  protected abstract String getItemName();

  private final List<I> ids;

  /**
   * A non-null currentItem means an item has already been loaded and not yet returned, so repeated
   * hasNext calls do not load more.
   */
  private E currentItem = null;
  private int nextIdx = 0;

  protected LoadingIterator(List<I> ids) {
    this.ids = Objects.requireNonNull(ids);
  }

  @Override
  public boolean hasNext() {
    if (currentItem != null) {
      return true;
    }
    while (nextIdx < ids.size()) {
      // The index advances before loading, so a failing identifier is never retried.
      I id = ids.get(nextIdx++);
      try {
        // A null item is treated as an error for this identifier
        currentItem = Objects.requireNonNull(load(id));
        return true;
      } catch (ObjectNotFoundException e) {
        // Missing objects are expected and logged only at debug level; other failures are logged
        // as errors.
        if (LOG.isDebugEnabled()) {
          LOG.debug("Could not find " + formatIdentifierForLog(id), e);
        }
      } catch (Exception e) {
        LOG.error("Error getting " + formatIdentifierForLog(id), e);
      }
      // suppress the exception so the other items can be retrieved
      // and let the consumer of this iterator deal with the fact that
      // not all items were returned
    }
    return false;
  }

  @Override
  public E next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    E item = currentItem;
    currentItem = null;
    return item;
  }

  private String formatIdentifierForLog(I id) {
    return getItemName() + " [identifier=" + id + "]";
  }
}
