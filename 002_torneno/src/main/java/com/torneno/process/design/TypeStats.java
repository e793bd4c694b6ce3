/*
 * Holds fourteen int counters behind plain getters and setters, so a caller fills it in field by
 * field and then passes or serializes the whole object as one snapshot. The setters do no checks
 * and keep no relation between fields, so every count is simply what its setter last stored.
 */
package com.torneno.process.design;

/**
 * Counts of the data types: all, system, namespaces and the custom types by kind and state.
 */
public class TypeStats implements java.io.Serializable {
  /**
   * The serial version is fixed. If fields are added or removed without changing it, older streams
   * still deserialize: new fields come back as 0 and dropped ones are ignored.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Any counter never set reads as 0. Nothing here keeps this total equal to systemTypes plus
   * totalCustomTypes, or to any other sum, so readers must not assume the parts add up.
   */
  private int totalTypes;
  private int systemTypes;
  private int namespaces;
  /**
   * The custom counts below are stored separately from this total. No code checks them against it
   * or against one another, for example visible plus hidden.
   */
  private int totalCustomTypes;
  private int customComplexTypes;
  private int customListTypes;
  private int customDeactivatedTypes;
  private int customVisibleTypes;
  private int customHiddenTypes;
  private int customDesignerTypes;
  private int customWebServiceTypes;
  private int temporaryTypes;
  private int importingTypes;
  private int lockedTypes;

  public int getTotalTypes() {
    return totalTypes;
  }

  public void setTotalTypes(int totalTypes) {
    this.totalTypes = totalTypes;
  }

  public int getSystemTypes() {
    return systemTypes;
  }

  public void setSystemTypes(int systemTypes) {
    this.systemTypes = systemTypes;
  }

  public int getNamespaces() {
    return namespaces;
  }

  public void setNamespaces(int namespaces) {
    this.namespaces = namespaces;
  }

  public int getTotalCustomTypes() {
    return totalCustomTypes;
  }

  public void setTotalCustomTypes(int totalCustomTypes) {
    this.totalCustomTypes = totalCustomTypes;
  }

  public int getCustomComplexTypes() {
    return customComplexTypes;
  }

  public void setCustomComplexTypes(int customComplexTypes) {
    this.customComplexTypes = customComplexTypes;
  }

  public int getCustomListTypes() {
    return customListTypes;
  }

  public void setCustomListTypes(int customListTypes) {
    this.customListTypes = customListTypes;
  }

  public int getCustomDeactivatedTypes() {
    return customDeactivatedTypes;
  }

  public void setCustomDeactivatedTypes(int customDeactivatedTypes) {
    this.customDeactivatedTypes = customDeactivatedTypes;
  }

  public int getCustomVisibleTypes() {
    return customVisibleTypes;
  }

  public void setCustomVisibleTypes(int customVisibleTypes) {
    this.customVisibleTypes = customVisibleTypes;
  }

  public int getCustomHiddenTypes() {
    return customHiddenTypes;
  }

  public void setCustomHiddenTypes(int customHiddenTypes) {
    this.customHiddenTypes = customHiddenTypes;
  }

  public int getCustomDesignerTypes() {
    return customDesignerTypes;
  }

  public void setCustomDesignerTypes(int customDesignerTypes) {
    this.customDesignerTypes = customDesignerTypes;
  }

  public int getCustomWebServiceTypes() {
    return customWebServiceTypes;
  }

  public void setCustomWebServiceTypes(int customWebServiceTypes) {
    this.customWebServiceTypes = customWebServiceTypes;
  }

  public int getTemporaryTypes() {
    return temporaryTypes;
  }

  public void setTemporaryTypes(int temporaryTypes) {
    this.temporaryTypes = temporaryTypes;
  }

  public int getImportingTypes() {
    return importingTypes;
  }

  public void setImportingTypes(int importingTypes) {
    this.importingTypes = importingTypes;
  }

  public int getLockedTypes() {
    return lockedTypes;
  }

  public void setLockedTypes(int lockedTypes) {
    this.lockedTypes = lockedTypes;
  }
}
