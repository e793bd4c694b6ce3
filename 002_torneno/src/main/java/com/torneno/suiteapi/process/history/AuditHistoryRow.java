package com.torneno.suiteapi.process.history;

import com.torneno.core.expr.fn.text.ExpressionTextManipulation;
import com.torneno.core.expr.portable.Value;
import com.torneno.process.history.ProcessHistoryRow;
import com.torneno.suiteapi.common.LocaleString;
import com.torneno.suiteapi.common.Preview;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * A single row of audit history.
 */
@Preview
public abstract class AuditHistoryRow implements Comparable<AuditHistoryRow>, Serializable {
  private static final long serialVersionUID = 2L;

  /**
   * The letters representing the dom corresponding to a process variable.
   */
  public static final String DOMAIN_PROCESS_VARIABLE = "pv";
  /**
   * The letters representing the dom corresponding to a process property variable.
   */
  public static final String DOMAIN_PROCESS_PROPERTY = "pp";
  /**
   * The letters representing the dom corresponding to a task property variable.
   */
  public static final String DOMAIN_TASK_PROPERTY = "tp";

  /**
   * This is the user's UUID.
   */
  protected String userUuid;

  /**
   * This is the user's username.
   */
  protected String username;

  /**
   * The timestamp when the action was taken.
   */
  protected Timestamp timestamp;

  /**
   * The order of this row; rows are sorted by it before the timestamp.
   */
  protected Integer order;

  /**
   * The domain of the data: 'pv' is a process variable, 'pp' a process property
   * and 'tp' a task property.
   */
  protected String dom;

  /**
   * The key of the variable.
   */
  protected String key;

  /**
   * The name or label of the variable for display to the user.
   */
  protected LocaleString name;

  /**
   * <b>Optional field.</b>
   * <p>
   * The UUID of the process model associated with this update.
   */
  protected String processModelUuid;

  /**
   * <b>Optional field.</b>
   * <p>
   * The ID of the process model associated with this update.
   */
  protected Long processModelId;

  /**
   * The ID of the process associated with this update.
   */
  protected Long processId;

  /**
   * <b>Optional field.</b>
   * The ID of the task associated with this update.
   * This value will only be returned if the domain ({@link #getDom()}) is
   * {@link #DOMAIN_TASK_PROPERTY}.
   */
  protected Long taskId;

  /**
   * This caches the result of determineCompleteOrPartialValue. It stays null for rows that are not
   * ProcessHistoryRow, so for those rows the check runs again on every call.
   */
  protected Object completeOrPartialValue;

  /**
   * The UUID of the actor or entity that is associated with this row's
   * change.
   * If the UUID does not exist, empty string will be returned.
   */
  public String getUser() {
    return userUuid != null ? userUuid : "";
  }

  /**
   * The username of the actor or entity that is associated with this row's
   * change; may be <code>null</code>.
   */
  public String getUsername() {
    return username;
  }

  /**
   * Sets the username of this row.
   */
  public abstract void setUsername(String username);

  /**
   * The timestamp when the action was taken.
   */
  public Timestamp getTimestamp() {
    return timestamp;
  }

  /**
   * The order of this row; rows are sorted by it before the timestamp.
   */
  public Integer getOrder() {
    return order;
  }

  public String getDom() {
    return dom;
  }

  /**
   * The key of the variable.
   */
  public String getKey() {
    return key;
  }

  /**
   * The domain and key joined by '!', with case preserved.
   * Without a domain only the key is returned, or empty string if there is no key.
   */
  protected String getDomKeyCaseSensitive() {
    if (dom == null || dom.length() == 0) {
      return key == null ? "" : key;
    }
    // If there is a domain but no key, the result keeps the trailing '!'. For example, dom "pv"
    // with a null key gives "pv!".
    return key == null ? dom + '!' : dom + '!' + key;
  }

  /**
   * The lowercase form of {@link #getDomKeyCaseSensitive()}.
   */
  public String getDomKey() {
    return ExpressionTextManipulation.toLowerCase(getDomKeyCaseSensitive());
  }

  /**
   * The name or label of the variable for display to the user.
   */
  public LocaleString getName() {
    return name;
  }

  /**
   * Retrieves the name with respect to a locale and provides fallbacks
   * if it is not found.
   * The fallback scheme is provided by {@link LocaleString#retrieveValueForLocaleOrFirstAvailable(Locale)}.
   */
  public String getName(Locale locale) {
    // This throws NullPointerException if the name was never set; getNameLocales behaves the same
    // way.
    return name.retrieveValueForLocaleOrFirstAvailable(locale);
  }

  /**
   * Retrieves all available locales of the name of this row.
   */
  public Set<Locale> getNameLocales() {
    return name.getLocales();
  }

  /**
   * The ID of the process associated with this update.
   */
  public Long getProcessId() {
    return processId;
  }

  /**
   * <b>Optional field.</b>
   * <p>
   * The ID of the process model associated with this update.
   */
  public Long getProcessModelId() {
    return processModelId;
  }

  /**
   * <b>Optional field.</b>
   * <p>
   * The UUID of the process model associated with this update, if known.
   */
  public Optional<String> getOptionalProcessModelUuid() {
    return processModelUuid != null ? Optional.of(processModelUuid) : Optional.empty();
  }

  /**
   * <b>Optional field.</b>
   * <p>
   * Present only when the domain is {@link #DOMAIN_TASK_PROPERTY}.
   */
  public Optional<Long> getOptionalTaskId() {
    // The domain check ignores case, so "TP" also counts as a task property. A taskId stored on
    // any other domain is hidden.
    return taskId != null &&
            DOMAIN_TASK_PROPERTY.equalsIgnoreCase(getDom()) ?
            Optional.of(taskId) :
            Optional.empty();
  }

  /**
   * Determines and caches the {@link CompleteValue} or {@link PartialValue} of this row.
   * Returns <code>null</code> unless this row is a {@link ProcessHistoryRow}.
   */
  protected Object determineCompleteOrPartialValue() {
    Object existingCompleteOrPartialValue = this.completeOrPartialValue;
    // Only a non-null cached value short-circuits this method. Once cached, the choice between
    // complete and partial never changes for this row.
    if (existingCompleteOrPartialValue != null) {
      return existingCompleteOrPartialValue;
    }

    if (this instanceof ProcessHistoryRow) {
      ProcessHistoryRow processHistoryRow = (ProcessHistoryRow) this;
      // A row that holds a full value yields a CompleteValue. Otherwise its diffs are wrapped as a
      // PartialValue.
      Optional<Value> optionalValue = processHistoryRow.peekValue();
      if (optionalValue.isPresent()) {
        CompleteValue completeValue = new CompleteValue(optionalValue.get());
        this.completeOrPartialValue = completeValue;
        return completeValue;
      }
      PartialValue partialValue = new PartialValue(processHistoryRow.getDiffs());
      this.completeOrPartialValue = partialValue;
      return partialValue;
    }
    return null;
  }

  /**
   * Returns an {@link Optional} containing the {@link CompleteValue}
   * if this row has one, otherwise {@link Optional#empty()}.
   */
  public Optional<CompleteValue> getCompleteValue() {
    Object existingCompleteOrPartialValue = determineCompleteOrPartialValue();
    return existingCompleteOrPartialValue instanceof CompleteValue ?
        Optional.of((CompleteValue) existingCompleteOrPartialValue) : Optional.empty();
  }

  /**
   * Returns an {@link Optional} containing the {@link PartialValue}
   * if this row has one, otherwise {@link Optional#empty()}.
   */
  public Optional<PartialValue> getPartialValue() {
    Object existingCompleteOrPartialValue = determineCompleteOrPartialValue();
    return existingCompleteOrPartialValue instanceof PartialValue ?
        Optional.of((PartialValue) existingCompleteOrPartialValue) : Optional.empty();
  }

  /**
   * Orders rows by order ascending with null orders last, then by timestamp.
   */
  @Override
  public int compareTo(AuditHistoryRow compareAgainst) {
    // A null argument sorts after this row, instead of throwing as Comparable usually expects.
    if (compareAgainst == null) {
      return -1;
    }
    // Equal orders, including both being null, fall back to comparing timestamps.
    if (Objects.equals(order, compareAgainst.order)) {
      return compareTimestamp(compareAgainst);
    }
    // Rows with a null order sort after rows that have an order.
    if (compareAgainst.order == null) {
      return -1;
    }
    if (order == null) {
      return 1;
    }
    int compareOrder = Integer.compare(order, compareAgainst.order);
    if (compareOrder != 0) {
      return compareOrder;
    }
    return compareTimestamp(compareAgainst);
  }

  protected int compareTimestamp(AuditHistoryRow compareAgainst) {
    if (compareAgainst == null) {
      return -1;
    }
    // This is a reference comparison. It catches the case where both are null or both are the same
    // object; equal but distinct timestamps are handled by the compareTo at the end.
    if (timestamp == compareAgainst.timestamp) {
      return 0;
    }
    // A null timestamp sorts last, matching how null orders are handled.
    if (timestamp == null) {
      return 1;
    }
    if (compareAgainst.timestamp == null) {
      return -1;
    }
    return timestamp.compareTo(compareAgainst.timestamp);
  }

  /**
   * Adds all of the user-related UUIDs to the set.
   */
  public abstract void gatherUserUuids(Set<String> userUuids);

}
