/*
 * Holds counts over the process models as plain fields with a getter and setter each, and is
 * Serializable. Every field starts at 0 (0.0 for the two means) and each setter stores its
 * argument unchanged, so negatives or inconsistent pairs such as a minimum above the maximum are
 * kept as given. The class defines no equals, hashCode or toString, so two instances with the same
 * counts are equal only when they are the same object.
 */
package com.torneno.process.design;

/**
 * The process design engine's counts over the process models: models by state, clean-up settings,
 * alerts, nodes of each kind, forms, flows and role map sizes.
 */
public class ProcessModelStats implements java.io.Serializable {
  /**
   * Kept at 1 so that streams written with this UID can still be read after fields are added; a
   * field absent from the stream then reads as its default 0.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The model counts by state are separate fields; none holds their sum, so a total must be added
   * up by the reader.
   */
  private int publishedModels;
  private int draftModels;
  private int versionModels;
  private int modelAttachments;
  private int modelNotes;
  /**
   * The four clean-up counts are independent ints, and nothing checks that they add up to any
   * other count.
   */
  private int noCleanup;
  private int archiveCleanup;
  private int deleteCleanup;
  private int defaultCleanup;
  /**
   * These two are maxima, not counts, and each int holds a bare number with no unit attached.
   */
  private int maxArchiveDelay;
  private int maxDeleteDelay;
  private int deadlines;
  private int swimLanes;
  private int initiatorAlerts;
  private int modelOwnerAlerts;
  private int expressionAlerts;
  private int userGroupAlerts;
  /**
   * nodes is stored on its own; it is not derived from the per-model minimum and maximum or from
   * the node-kind counts below.
   */
  private int nodes;
  private int minNodesPerModel;
  private int maxNodesPerModel;
  private int attendedNodes;
  private int mniNodes;
  /**
   * Not tied to mniNodes; nothing keeps this value at or below it.
   */
  private int parallelMniNodes;
  private int repeatingNodes;
  private int scheduledNodes;
  private int escalatingNodes;
  private int quickTasks;
  private int nodeAttachments;
  private int nodeNotes;
  /**
   * Each form count is a separate field set by the producer; none is computed from the others.
   */
  private int modelForms;
  private int nodeForms;
  private int dynamicForms;
  private int jspForms;
  private int internalForms;
  private int mobileForms;
  /**
   * Flow counts are set independently, like the rest.
   */
  private int unchainedFlows;
  private int chainedFlows;
  /**
   * The role map maxima are ints while the means below are doubles, so a mean such as 7 over 2
   * keeps 3.5 instead of being truncated to 3.
   */
  private int maxRoleMapGroups;
  private int maxRoleMapUsers;
  private double meanRoleMapGroups;
  private double meanRoleMapUsers;

  /**
   * Every accessor below reads or writes one field directly, with no checks, copying or side
   * effects.
   */
  public int getPublishedModels() {
    return publishedModels;
  }

  public void setPublishedModels(int publishedModels) {
    this.publishedModels = publishedModels;
  }

  public int getDraftModels() {
    return draftModels;
  }

  public void setDraftModels(int draftModels) {
    this.draftModels = draftModels;
  }

  public int getVersionModels() {
    return versionModels;
  }

  public void setVersionModels(int versionModels) {
    this.versionModels = versionModels;
  }

  public int getModelAttachments() {
    return modelAttachments;
  }

  public void setModelAttachments(int modelAttachments) {
    this.modelAttachments = modelAttachments;
  }

  public int getModelNotes() {
    return modelNotes;
  }

  public void setModelNotes(int modelNotes) {
    this.modelNotes = modelNotes;
  }

  public int getNoCleanup() {
    return noCleanup;
  }

  public void setNoCleanup(int noCleanup) {
    this.noCleanup = noCleanup;
  }

  public int getArchiveCleanup() {
    return archiveCleanup;
  }

  public void setArchiveCleanup(int archiveCleanup) {
    this.archiveCleanup = archiveCleanup;
  }

  public int getDeleteCleanup() {
    return deleteCleanup;
  }

  public void setDeleteCleanup(int deleteCleanup) {
    this.deleteCleanup = deleteCleanup;
  }

  public int getDefaultCleanup() {
    return defaultCleanup;
  }

  public void setDefaultCleanup(int defaultCleanup) {
    this.defaultCleanup = defaultCleanup;
  }

  public int getMaxArchiveDelay() {
    return maxArchiveDelay;
  }

  public void setMaxArchiveDelay(int maxArchiveDelay) {
    this.maxArchiveDelay = maxArchiveDelay;
  }

  public int getMaxDeleteDelay() {
    return maxDeleteDelay;
  }

  public void setMaxDeleteDelay(int maxDeleteDelay) {
    this.maxDeleteDelay = maxDeleteDelay;
  }

  public int getDeadlines() {
    return deadlines;
  }

  public void setDeadlines(int deadlines) {
    this.deadlines = deadlines;
  }

  public int getSwimLanes() {
    return swimLanes;
  }

  public void setSwimLanes(int swimLanes) {
    this.swimLanes = swimLanes;
  }

  public int getInitiatorAlerts() {
    return initiatorAlerts;
  }

  public void setInitiatorAlerts(int initiatorAlerts) {
    this.initiatorAlerts = initiatorAlerts;
  }

  public int getModelOwnerAlerts() {
    return modelOwnerAlerts;
  }

  public void setModelOwnerAlerts(int modelOwnerAlerts) {
    this.modelOwnerAlerts = modelOwnerAlerts;
  }

  public int getExpressionAlerts() {
    return expressionAlerts;
  }

  public void setExpressionAlerts(int expressionAlerts) {
    this.expressionAlerts = expressionAlerts;
  }

  public int getUserGroupAlerts() {
    return userGroupAlerts;
  }

  public void setUserGroupAlerts(int userGroupAlerts) {
    this.userGroupAlerts = userGroupAlerts;
  }

  public int getNodes() {
    return nodes;
  }

  public void setNodes(int nodes) {
    this.nodes = nodes;
  }

  public int getMinNodesPerModel() {
    return minNodesPerModel;
  }

  /**
   * A setter accepts any int, so keeping the minimum at or below the maximum is up to the caller.
   */
  public void setMinNodesPerModel(int minNodesPerModel) {
    this.minNodesPerModel = minNodesPerModel;
  }

  public int getMaxNodesPerModel() {
    return maxNodesPerModel;
  }

  public void setMaxNodesPerModel(int maxNodesPerModel) {
    this.maxNodesPerModel = maxNodesPerModel;
  }

  public int getAttendedNodes() {
    return attendedNodes;
  }

  public void setAttendedNodes(int attendedNodes) {
    this.attendedNodes = attendedNodes;
  }

  public int getMniNodes() {
    return mniNodes;
  }

  public void setMniNodes(int mniNodes) {
    this.mniNodes = mniNodes;
  }

  public int getParallelMniNodes() {
    return parallelMniNodes;
  }

  public void setParallelMniNodes(int parallelMniNodes) {
    this.parallelMniNodes = parallelMniNodes;
  }

  public int getRepeatingNodes() {
    return repeatingNodes;
  }

  public void setRepeatingNodes(int repeatingNodes) {
    this.repeatingNodes = repeatingNodes;
  }

  public int getScheduledNodes() {
    return scheduledNodes;
  }

  public void setScheduledNodes(int scheduledNodes) {
    this.scheduledNodes = scheduledNodes;
  }

  public int getEscalatingNodes() {
    return escalatingNodes;
  }

  public void setEscalatingNodes(int escalatingNodes) {
    this.escalatingNodes = escalatingNodes;
  }

  public int getQuickTasks() {
    return quickTasks;
  }

  public void setQuickTasks(int quickTasks) {
    this.quickTasks = quickTasks;
  }

  public int getNodeAttachments() {
    return nodeAttachments;
  }

  public void setNodeAttachments(int nodeAttachments) {
    this.nodeAttachments = nodeAttachments;
  }

  public int getNodeNotes() {
    return nodeNotes;
  }

  public void setNodeNotes(int nodeNotes) {
    this.nodeNotes = nodeNotes;
  }

  public int getModelForms() {
    return modelForms;
  }

  public void setModelForms(int modelForms) {
    this.modelForms = modelForms;
  }

  public int getNodeForms() {
    return nodeForms;
  }

  public void setNodeForms(int nodeForms) {
    this.nodeForms = nodeForms;
  }

  public int getDynamicForms() {
    return dynamicForms;
  }

  public void setDynamicForms(int dynamicForms) {
    this.dynamicForms = dynamicForms;
  }

  public int getJspForms() {
    return jspForms;
  }

  public void setJspForms(int jspForms) {
    this.jspForms = jspForms;
  }

  public int getInternalForms() {
    return internalForms;
  }

  public void setInternalForms(int internalForms) {
    this.internalForms = internalForms;
  }

  public int getMobileForms() {
    return mobileForms;
  }

  public void setMobileForms(int mobileForms) {
    this.mobileForms = mobileForms;
  }

  public int getUnchainedFlows() {
    return unchainedFlows;
  }

  public void setUnchainedFlows(int unchainedFlows) {
    this.unchainedFlows = unchainedFlows;
  }

  public int getChainedFlows() {
    return chainedFlows;
  }

  public void setChainedFlows(int chainedFlows) {
    this.chainedFlows = chainedFlows;
  }

  public int getMaxRoleMapGroups() {
    return maxRoleMapGroups;
  }

  public void setMaxRoleMapGroups(int maxRoleMapGroups) {
    this.maxRoleMapGroups = maxRoleMapGroups;
  }

  public int getMaxRoleMapUsers() {
    return maxRoleMapUsers;
  }

  public void setMaxRoleMapUsers(int maxRoleMapUsers) {
    this.maxRoleMapUsers = maxRoleMapUsers;
  }

  public double getMeanRoleMapGroups() {
    return meanRoleMapGroups;
  }

  /**
   * Stores the double as given; NaN and infinity are not rejected.
   */
  public void setMeanRoleMapGroups(double meanRoleMapGroups) {
    this.meanRoleMapGroups = meanRoleMapGroups;
  }

  public double getMeanRoleMapUsers() {
    return meanRoleMapUsers;
  }

  /**
   * Same as the other setters: the value is stored as given, and nothing is recomputed from it.
   */
  public void setMeanRoleMapUsers(double meanRoleMapUsers) {
    this.meanRoleMapUsers = meanRoleMapUsers;
  }
}
