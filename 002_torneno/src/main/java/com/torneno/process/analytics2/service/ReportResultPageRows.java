package com.torneno.process.analytics2.service;

import com.torneno.common.mapreduce.KeyValue;
import com.torneno.process.security.Permissions;
import com.torneno.suiteapi.type.TypedValue;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * The rows of a page of report results: plain rows, with a value per column, or group rows, with
 * the key of the group and a partial result per column.
 */
public final class ReportResultPageRows {
  private ReportResultPageRows() {
  }

  /**
   * A row: its cells by column, and its metadata.
   */
  public abstract static class AbstractRow extends LinkedHashMap<Object, Object> {
    private static final long serialVersionUID = 1L;

    /**
     * This field is not an entry of the map, so equals and hashCode ignore it. Two rows with the
     * same cells are equal whatever their metadata.
     */
    private RowMetadata rowMetadata;

    public RowMetadata getRowMetadata() {
      return rowMetadata;
    }

    public void setRowMetadata(RowMetadata rowMetadata) {
      this.rowMetadata = rowMetadata;
    }
  }

  /**
   * A row with a value per column.
   */
  public static class Row extends AbstractRow {
    private static final long serialVersionUID = 1L;
  }

  /**
   * The row of a group, with a partial result per column.
   */
  public static class GroupRow extends AbstractRow {
    private static final long serialVersionUID = 1L;

    /**
     * Also outside equals: two group rows with equal cells are equal even when their keys differ.
     */
    private final GroupRowKey groupRowKey;

    public GroupRow(GroupRowKey groupRowKey) {
      this.groupRowKey = groupRowKey;
    }

    public GroupRowKey getGroupRowKey() {
      return groupRowKey;
    }
  }

  /**
   * The values of the grouping columns that make a group.
   */
  public static class GroupRowKey implements Serializable {
    /**
     * Has no equals or hashCode, so two keys with the same elements are different keys in a map or
     * set.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stored as given and returned as is: the constructor's caller and getElements share one
     * array, so a change through either shows in the key.
     */
    private final KeyValue<String, TypedValue>[] elements;

    public GroupRowKey(KeyValue<String, TypedValue>[] elements) {
      this.elements = elements;
    }

    public KeyValue<String, TypedValue>[] getElements() {
      return elements;
    }

    @Override
    public String toString() {
      // Uses each element's toString, and gives "null" for a null array.
      return Arrays.toString(elements);
    }
  }

  /**
   * What the caller may do with the row's object, and its state.
   */
  public static class RowMetadata implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Wrapper types, so each field can be null when it was not set for the row.
     */
    private Permissions permissions;
    private Boolean mutablePriority;
    private Boolean favorite;
    private String version;
    /**
     * The underscore names carry into the getters, so bean-based serializers see the properties as
     * process_status and task_status. Renaming them changes those property names.
     */
    private Integer process_status;
    private Integer task_status;

    public Permissions getPermissions() {
      return permissions;
    }

    public void setPermissions(Permissions permissions) {
      this.permissions = permissions;
    }

    public Boolean getMutablePriority() {
      return mutablePriority;
    }

    public void setMutablePriority(Boolean mutablePriority) {
      this.mutablePriority = mutablePriority;
    }

    public Boolean getFavorite() {
      return favorite;
    }

    public void setFavorite(Boolean favorite) {
      this.favorite = favorite;
    }

    public String getVersion() {
      return version;
    }

    public void setVersion(String version) {
      this.version = version;
    }

    public Integer getProcess_status() {
      return process_status;
    }

    public void setProcess_status(Integer process_status) {
      this.process_status = process_status;
    }

    public Integer getTask_status() {
      return task_status;
    }

    public void setTask_status(Integer task_status) {
      this.task_status = task_status;
    }
  }
}
