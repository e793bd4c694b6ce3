/*
 * Holds one snapshot of rule statistics as plain mutable state: seven long counts, one per rule
 * kind, and seventeen MaxAvgMetric holders grouped as versions, role map entries and expression
 * sizes. Whoever gathers the statistics fills it through the setters, and readers take the values
 * through the getters. Nothing here computes, checks or combines a value. Because it is
 * Serializable, a filled snapshot can be handed on as one object.
 */
package com.torneno.content;

import com.torneno.suiteapi.content.MaxAvgMetric;

import java.io.Serializable;

/**
 * The content engine's counts of the rules of each kind (constants, expression rules, interfaces,
 * query rules, decisions, integrations, rule folders), with the largest and average number of
 * versions, role map entries and expression sizes per kind.
 */
public class RuleStats implements Serializable {
  /**
   * Kept at 1 so that serialized snapshots stay readable by this class while the field layout
   * stays compatible.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The counts start at 0, so a kind whose setter is never called reads as having no rules rather
   * than as unknown.
   */
  private long constantCount;
  private long expressionRuleCount;
  private long interfaceCount;
  private long queryRuleCount;
  private long decisionCount;
  private long integrationCount;
  private long ruleFolderCount;
  /**
   * Versions are tracked for six kinds; rule folders have a count and role map entries but no
   * version metric. Each metric starts as a fresh MaxAvgMetric, so a getter returns a non-null
   * object unless a setter stored null.
   */
  private MaxAvgMetric constantVersions = new MaxAvgMetric();
  private MaxAvgMetric expressionRuleVersions = new MaxAvgMetric();
  private MaxAvgMetric interfaceVersions = new MaxAvgMetric();
  private MaxAvgMetric queryRuleVersions = new MaxAvgMetric();
  private MaxAvgMetric decisionVersions = new MaxAvgMetric();
  private MaxAvgMetric integrationVersions = new MaxAvgMetric();
  /**
   * Role map entries are tracked for all seven kinds, rule folders included.
   */
  private MaxAvgMetric constantRolemapEntries = new MaxAvgMetric();
  private MaxAvgMetric expressionRuleRolemapEntries = new MaxAvgMetric();
  private MaxAvgMetric interfaceRolemapEntries = new MaxAvgMetric();
  private MaxAvgMetric queryRuleRolemapEntries = new MaxAvgMetric();
  private MaxAvgMetric decisionRolemapEntries = new MaxAvgMetric();
  private MaxAvgMetric integrationRolemapEntries = new MaxAvgMetric();
  private MaxAvgMetric ruleFolderRolemapEntries = new MaxAvgMetric();
  /**
   * Sizes are tracked only for expression rules, interfaces, decisions and integrations;
   * constants, query rules and rule folders have none.
   */
  private MaxAvgMetric expressionRuleSize = new MaxAvgMetric();
  private MaxAvgMetric interfacesSize = new MaxAvgMetric();
  private MaxAvgMetric decisionSize = new MaxAvgMetric();
  private MaxAvgMetric integrationSize = new MaxAvgMetric();

  /**
   * Getters and setters are plain field access with no checks, so a negative count is stored and
   * returned as given.
   */
  public long getConstantCount() {
    return constantCount;
  }

  public void setConstantCount(long constantCount) {
    this.constantCount = constantCount;
  }

  public long getExpressionRuleCount() {
    return expressionRuleCount;
  }

  public void setExpressionRuleCount(long expressionRuleCount) {
    this.expressionRuleCount = expressionRuleCount;
  }

  public long getInterfaceCount() {
    return interfaceCount;
  }

  public void setInterfaceCount(long interfaceCount) {
    this.interfaceCount = interfaceCount;
  }

  public long getQueryRuleCount() {
    return queryRuleCount;
  }

  public void setQueryRuleCount(long queryRuleCount) {
    this.queryRuleCount = queryRuleCount;
  }

  public long getDecisionCount() {
    return decisionCount;
  }

  public void setDecisionCount(long decisionCount) {
    this.decisionCount = decisionCount;
  }

  public long getIntegrationCount() {
    return integrationCount;
  }

  public void setIntegrationCount(long integrationCount) {
    this.integrationCount = integrationCount;
  }

  public long getRuleFolderCount() {
    return ruleFolderCount;
  }

  public void setRuleFolderCount(long ruleFolderCount) {
    this.ruleFolderCount = ruleFolderCount;
  }

  /**
   * Returns the held object itself, not a copy, so changes made to it through the result show in
   * this snapshot.
   */
  public MaxAvgMetric getConstantVersions() {
    return constantVersions;
  }

  /**
   * Replaces the held reference with the caller's object, so later changes the caller makes to
   * that object show here too.
   */
  public void setConstantVersions(MaxAvgMetric constantVersions) {
    this.constantVersions = constantVersions;
  }

  public MaxAvgMetric getExpressionRuleVersions() {
    return expressionRuleVersions;
  }

  public void setExpressionRuleVersions(MaxAvgMetric expressionRuleVersions) {
    this.expressionRuleVersions = expressionRuleVersions;
  }

  public MaxAvgMetric getInterfaceVersions() {
    return interfaceVersions;
  }

  public void setInterfaceVersions(MaxAvgMetric interfaceVersions) {
    this.interfaceVersions = interfaceVersions;
  }

  public MaxAvgMetric getQueryRuleVersions() {
    return queryRuleVersions;
  }

  public void setQueryRuleVersions(MaxAvgMetric queryRuleVersions) {
    this.queryRuleVersions = queryRuleVersions;
  }

  public MaxAvgMetric getDecisionVersions() {
    return decisionVersions;
  }

  public void setDecisionVersions(MaxAvgMetric decisionVersions) {
    this.decisionVersions = decisionVersions;
  }

  public MaxAvgMetric getIntegrationVersions() {
    return integrationVersions;
  }

  public void setIntegrationVersions(MaxAvgMetric integrationVersions) {
    this.integrationVersions = integrationVersions;
  }

  /**
   * The role map accessors follow the same pattern as the version ones, one getter and setter pair
   * per kind, seven pairs in all.
   */
  public MaxAvgMetric getConstantRolemapEntries() {
    return constantRolemapEntries;
  }

  public void setConstantRolemapEntries(MaxAvgMetric constantRolemapEntries) {
    this.constantRolemapEntries = constantRolemapEntries;
  }

  public MaxAvgMetric getExpressionRuleRolemapEntries() {
    return expressionRuleRolemapEntries;
  }

  public void setExpressionRuleRolemapEntries(MaxAvgMetric expressionRuleRolemapEntries) {
    this.expressionRuleRolemapEntries = expressionRuleRolemapEntries;
  }

  public MaxAvgMetric getInterfaceRolemapEntries() {
    return interfaceRolemapEntries;
  }

  public void setInterfaceRolemapEntries(MaxAvgMetric interfaceRolemapEntries) {
    this.interfaceRolemapEntries = interfaceRolemapEntries;
  }

  public MaxAvgMetric getQueryRuleRolemapEntries() {
    return queryRuleRolemapEntries;
  }

  public void setQueryRuleRolemapEntries(MaxAvgMetric queryRuleRolemapEntries) {
    this.queryRuleRolemapEntries = queryRuleRolemapEntries;
  }

  public MaxAvgMetric getDecisionRolemapEntries() {
    return decisionRolemapEntries;
  }

  public void setDecisionRolemapEntries(MaxAvgMetric decisionRolemapEntries) {
    this.decisionRolemapEntries = decisionRolemapEntries;
  }

  public MaxAvgMetric getIntegrationRolemapEntries() {
    return integrationRolemapEntries;
  }

  public void setIntegrationRolemapEntries(MaxAvgMetric integrationRolemapEntries) {
    this.integrationRolemapEntries = integrationRolemapEntries;
  }

  /**
   * Rule folders appear only here and in the counts; there is no accessor for their versions or
   * size.
   */
  public MaxAvgMetric getRuleFolderRolemapEntries() {
    return ruleFolderRolemapEntries;
  }

  public void setRuleFolderRolemapEntries(MaxAvgMetric ruleFolderRolemapEntries) {
    this.ruleFolderRolemapEntries = ruleFolderRolemapEntries;
  }

  public MaxAvgMetric getExpressionRuleSize() {
    return expressionRuleSize;
  }

  public void setExpressionRuleSize(MaxAvgMetric expressionRuleSize) {
    this.expressionRuleSize = expressionRuleSize;
  }

  public MaxAvgMetric getInterfacesSize() {
    return interfacesSize;
  }

  public void setInterfacesSize(MaxAvgMetric interfacesSize) {
    this.interfacesSize = interfacesSize;
  }

  public MaxAvgMetric getDecisionSize() {
    return decisionSize;
  }

  public void setDecisionSize(MaxAvgMetric decisionSize) {
    this.decisionSize = decisionSize;
  }

  public MaxAvgMetric getIntegrationSize() {
    return integrationSize;
  }

  /**
   * Like every setter here, this accepts null, and getIntegrationSize then returns null, so
   * readers that call methods on a metric must allow for that.
   */
  public void setIntegrationSize(MaxAvgMetric integrationSize) {
    this.integrationSize = integrationSize;
  }
}
