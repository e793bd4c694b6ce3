package com.torneno.suiteapi.process;

import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.Identity;
import com.torneno.suiteapi.common.XMLable;
import com.torneno.util.DOMUtils;

/**
 * This class represents a single item on the Process Palette in Application Manager.
 * An item is where the user can drag and drop the palette item into the workspace in the case of the Process
 * Modeler palette.
 * 
 *
 */

public class PaletteItem extends Identity implements XMLable
{
	private Long paletteIcon;
	private Long canvasIcon;
	private Long acSchemaId;
	private String acSchemaLocalId;
	private Long preTrigger;
	private Long postTrigger;
	private Long appianType;
	private Long eventProducer;
	/**
	 * New items start enabled, so they show in the palette unless disabled.
	 */
	private boolean enabled = true;
	
	/**
	 * Utility method that will return the static resource prefix subtracted from the absolute
	 * static resource prefix.
	 *
	 * @return the relative static resource prefix.
	 */
	public String getStaticResourcePrefix()
	{
		SuiteConfiguration suite = ConfigurationFactory.getConfiguration(SuiteConfiguration.class);
		String staticResourcePrefix = suite.getAbsoluteStaticResourcePrefix();
		return staticResourcePrefix.replace(suite.getPublicSchemeLinkRoot().toString(), "");
	}
	
	/**
	 * Determines whether or not this palette item is enabled
	 * or not.  Items that are not enabled are not shown within the 
	 * palette.
	 * 
	 * @return
	 */
	public boolean isEnabled() {
		return this.enabled;
	}
	
	/**
	 * Sets whether the palette item is enabled.
	 * 
	 * @param enabled
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * Returns the eventProducer associated with this palette item.
	 * The eventProducer_ is an ID that will refer to an ActivityClass.
	 * The eventProducer (ActivityClass) is always a message start event.
	 *   
	 * @return id that refers to the eventProducer.
	 */
	public Long getEventProducer() {
		return this.eventProducer;
	}
	
	/**
	 * Sets the event producer entry to the palette item. The eventProducer_ 
	 * is an ID that will refer to an ActivityClass.
	 * 
	 * @param eventProducer_ is the id that refers to this palette item eventProducer 
	 */
	public void setEventProducer(Long eventProducer_) {
		this.eventProducer = eventProducer_;
	}

	
	/**
	 * Returns the preTrigger associated with this palette item.
	 * The preTrigger is an ID that will refer to SmartService.
	 * The SmartService does not need to be a persisted one.  It can a
	 * smartService that requires config.
	 *  
	 * @return id that refers to the preTrigger.
	 */
	public Long getPreTrigger() {
		return this.preTrigger;
	}
	
	/**
	 * Sets the preTrigger entry to the palette item. The preTrigger_ is an
	 * SmartService Id.
	 * 
	 * @param preTrigger_ is the id that refers to this palette item preTrigger 
	 */
	public void setPreTrigger(Long preTrigger_) {
		this.preTrigger = preTrigger_;
	}
	
	/**
	 * Returns the postTrigger associated with this palette item.
	 * The postTrigger is an ID that will refer to SmartService.
	 * The SmartService does not need to be a persisted one.  It can a
	 * smartService that requires config.
	 *  
	 * @return id that refers to the postTrigger.
	 */
	public Long getPostTrigger() {
		return this.postTrigger;
	}
	
	/**
	 * Sets the postTrigger entry to the palette item. The postTrigger_ is an
	 * SmartService Id.
	 * 
	 * @param postTrigger_ is the id that refers to this palette item postTrigger 
	 */
	public void setPostTrigger(Long postTrigger_) {
		this.postTrigger = postTrigger_;
	}
	
	/**
	 * Returns the appianType associated with this palette item.
	 * The appianType_ is an ID that will refer to an ActivityClass.
	 *   
	 * @return id that refers to the appianType.
	 */
	public Long getAppianType() {
		return this.appianType;
	}
	
	/**
	 * Sets the appianType entry to the palette item. The appianType_ 
	 * is an ID that will refer to an ActivityClass.
	 * 
	 * @param appianType_ is the id that refers to this palette item appianType 
	 */
	public void setAppianType(Long appianType_) {
		this.appianType = appianType_;
	}
	
	/**
	 * Returns the acSchemaId associated with this palette item.
	 * The acSchemaId is an ID that will refer to an ActivityClass.
	 *   
	 * @return id that refers to the acSchemaId representing the activity class schema
	 * name.
	 */
	public Long getAcSchemaId() {
		return this.acSchemaId;
	}
	
	/**
	 * Sets the acSchemaId entry to the palette item. The acSchemaId_ 
	 * is an ID that will refer to an ActivityClass.
	 * 
	 * @param acSchemaId_ is the id that refers to this palette item name.
	 */
	public void setAcSchemaId(Long acSchemaId_) {
		this.acSchemaId = acSchemaId_;
	}
	
	/**
	 * Returns the canvasIconId (ContentServer) associated with this palette item.
	 *   
	 * @return id that refers to the canvasIconId
	 */
	public Long getCanvasIcon() {
		return this.canvasIcon;
	}
	
	/**
	 * Sets the canvasIcon entry to the palette item. The canvasIcon_ 
	 * is the ContentServer id of the canvas icon.
	 * 
	 * @param canvasIcon_ is the id that refers to this palette item canvasIcon 
	 */
	public void setCanvasIcon(Long canvasIcon_) {
		this.canvasIcon = canvasIcon_;
	}
	
	/**
	 * Returns the paletteIconId (ContentServer) associated with this palette item.
	 *   
	 * @return id that refers to the paletteIconId
	 */
	public Long getPaletteIcon() {
		return this.paletteIcon;
	}
	
	/**
	 * Sets the paletteIcon entry to the palette item. The paletteIcon_ 
	 * is the ContentServer id of the palette icon.
	 * 
	 * @param paletteIcon_ is the id that refers to this palette item paletteIcon 
	 */
	public void setPaletteIcon(Long paletteIcon_) {
		this.paletteIcon = paletteIcon_;
	}
	
	@Override
	public String toXML()
	{
		StringBuilder sb = new StringBuilder();
		toXML( sb );
		return sb.toString();
	}
	
	@Override
	public void toXML(StringBuilder buffer_)
	{
		// The element order is fixed. Only the id goes through DOMUtils.toStringOrEmpty; a null
		// name, icon or local id is appended as the text "null", since StringBuilder.append writes
		// that for null.
		buffer_.append("<item id=\"").append(DOMUtils.toStringOrEmpty(getId())).append("\">")
		.append("<name>").append(getName()).append("</name>")
		.append("<palette-icon>").append(getPaletteIcon()).append("</palette-icon>")
		.append("<canvas-icon>").append(getCanvasIcon()).append("</canvas-icon>")
		.append("<activity-class-schema-local-id>").append(getAcSchemaLocalId()).append("</activity-class-schema-local-id>");
		
		// Unlike the other elements, ac-schema-id is left out entirely when the id is null rather
		// than written as "null".
		if (null != getAcSchemaId()) {
			buffer_.append("<ac-schema-id>").append(getAcSchemaId()).append("</ac-schema-id>");
		}
		
		buffer_.append("</item>");
	}
	
	public String getAcSchemaLocalId()
	{
		return acSchemaLocalId;
	}
	
	public void setAcSchemaLocalId( String acSchemaLocalId_ )
	{
		this.acSchemaLocalId = acSchemaLocalId_;
	}
}
