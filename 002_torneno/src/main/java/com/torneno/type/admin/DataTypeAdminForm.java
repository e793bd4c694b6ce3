/*
 * Struts form bean read and written by the data type admin actions. It carries the ids of selected
 * or newly imported types, the uploaded XSD file and the deactivate flag. It also holds the JSON
 * views of imported types and the info, warning, error and exception messages produced by an
 * import. The import action fills the messages and data types before forwarding to its preview.
 * getHasMessages and getHasErrorMessages let a view test for messages without null checks of its
 * own.
 */
package com.torneno.type.admin;

import org.apache.struts.action.ActionForm;
import org.apache.struts.upload.FormFile;
import org.json.JSONObject;

public class DataTypeAdminForm extends ActionForm {

  private Long typeId;
  private Long[] typeIds;
  private FormFile xsdFile;
  private String jsonDataTypes;
  /**
   * Filled by ImportDataTypeAction.prepare with one JSON object per new type, in the order the
   * import result lists them.
   */
  private JSONObject[] dataTypes;
  private String[] infoMessages;
  private String[] warningMessages;
  private String[] errorMessages;
  /**
   * A non-null value alone counts as an error in both getters below, even when it is an empty
   * string.
   */
  private String exceptionMessage;
  private String xsdUrl;
  private Long  xsdDocId;
  private Long  pageId;
  private Boolean hidden;
  /**
   * A wrapper rather than a primitive, so an absent request parameter stays null.
   * DeactivateDatatypeAction rejects null and false alike.
   */
  private Boolean deactivate;
  /**
   * Ids of top-level types that the import also created, with duplicates removed.
   */
  private Long[] newTopTypeIds;  

  public Long getTypeId() {
    return typeId;
  }

  public void setTypeId(Long typeId) {
    this.typeId = typeId;
  }

  public Long[] getTypeIds() {
    return typeIds;
  }

  public void setTypeIds(Long[] typeIds) {
    this.typeIds = typeIds;
  }

  public FormFile getXsdFile() {
    return xsdFile;
  }

  public void setXsdFile(FormFile xsdFile) {
    this.xsdFile = xsdFile;
  }

  public String getJsonDataTypes() {
    return jsonDataTypes;
  }

  public void setJsonDataTypes(String jsonDataTypes) {
    this.jsonDataTypes = jsonDataTypes;
  }

  public String[] getInfoMessages() {
    return infoMessages;
  }

  public void setInfoMessages(String[] messages) {
    infoMessages = messages;
  }

  public String[] getWarningMessages() {
    return warningMessages;
  }

  public void setWarningMessages(String[] messages) {
    warningMessages = messages;
  }

  public String[] getErrorMessages() {
    return errorMessages;
  }

  public void setErrorMessages(String[] messages) {
    errorMessages = messages;
  }

  public String getExceptionMessage() {
    return exceptionMessage;
  }

  public void setExceptionMessage(String message) {
    exceptionMessage = message;
  }

  public String getXsdUrl() {
    return xsdUrl;
  }

  public void setXsdUrl(String xsdUrl) {
    this.xsdUrl = xsdUrl;
  }

  public Long getXsdDocId() {
    return xsdDocId;
  }

  public void setXsdDocId(Long xsdDocId) {
    this.xsdDocId = xsdDocId;
  }
  
  public Long getPageId() {
    return pageId;
  }
  
  public void setPageId(Long pageId) {
    this.pageId = pageId;
  }
  
  public JSONObject[] getDataTypes() {
    return dataTypes;
  }
  
 public void setDataTypes(JSONObject[] dataTypes) {
    this.dataTypes = dataTypes;
  }

  public Boolean getHidden() {
    return hidden;
  }
  
  public void setHidden(Boolean hidden) {
    this.hidden = hidden;
  }

  public Boolean isDeactivate() {
    return deactivate;
  }

  public void setDeactivate(Boolean deactivate) {
    this.deactivate = deactivate;
  }

  public Long[] getNewTopTypeIds() {
    return newTopTypeIds;
  }

  public void setNewTopTypeIds(Long[] newTopTypeIds) {
    this.newTopTypeIds = newTopTypeIds;
  }

  /**
   * Message arrays count only when they are non-empty, so a zero-length array is treated like
   * null. For example, a null exception message, an empty error array and one warning give true.
   */
  public boolean getHasMessages(){
    return exceptionMessage != null ||
        (errorMessages != null && errorMessages.length > 0) ||
        (warningMessages != null && warningMessages.length > 0) ||
        (infoMessages != null && infoMessages.length > 0);
  }

  /**
   * Info and warning messages are ignored here, so a preview that has only warnings reports no
   * errors.
   */
  public boolean getHasErrorMessages(){
    return exceptionMessage != null || (errorMessages != null && errorMessages.length > 0);
  }
}
