package com.torneno.ix.binding;

/**
 * The steps of the breadcrumb that names where in an exported object a reference was found, e.g.
 * "process model variable". SKIP adds no step.
 */
public enum BreadcrumbText {
  SKIP,
  alertRecipients,
  contentAssociatedForum,
  contentParent,
  dataStoreEntity,
  dataStoreEntityDatatype,
  groupAttribute,
  groupHomePage,
  groupParentGroup,
  groupType,
  groupTypeAttribute,
  pageAssociatedGroup,
  pageDataContext,
  pagePortlet,
  pmAttachment,
  pmEmailAttachmentsFolder,
  pmEscalation,
  pmEscalationEvent,
  pmEventDataMapping,
  pmFolderParentFolder,
  pmFormDoc,
  pmFormElement,
  pmLane,
  pmLaneAssignment,
  pmNode,
  pmNodeAssignment,
  pmNodeAttachment,
  pmNodeEvent,
  pmNodeForm,
  pmNodeInput,
  pmNodeSchemaForm,
  pmStartForm,
  pmVariable,
  portletParameter,
  reportBarGraphDisplayCfgDoc,
  reportColumn,
  reportContext,
  reportDrillpath,
  reportDrillpathDashboardPage,
  reportDrillpathReport,
  reportFilter,
  reportFilterTargetValue,
  reportLineGraphDisplayCfgDoc,
  reportPieChartDisplayCfgDoc,
  reportQuickFilter,
  reportThreshold,
  reportThresholdIconDoc,
  ruleParam,
  rulesConstant,
  rulesQueryRuleFilterField,
  rulesQueryRuleSortField,
  typedValueVariantDatatype;

  /**
   * The key of this step's text in the import-export resource bundle.
   */
  public String getKey() {
    // For example, pmVariable gives "breadcrumb.pmVariable", so renaming a constant changes its
    // bundle key. It also breaks deserializing Breadcrumbs, because enums are serialized by name.
    return "breadcrumb." + name();
  }
}
