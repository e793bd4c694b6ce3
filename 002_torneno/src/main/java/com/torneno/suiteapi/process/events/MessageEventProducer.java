/*
 * Producer holding a topic, a body and named property mappings. Setting the mappings checks that
 * the DestinationPMUUID and DestinationPMID entries hold arrays of equal length, and empties both
 * when they don't. getMessageType reads the type from the mappings, and fillInAppianTypes passes a
 * type cache to each mapping.
 */
package com.torneno.suiteapi.process.events;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.HasForeignKeys;
import com.torneno.suiteapi.messaging.Mapping;
import com.torneno.suiteapi.process.AppianTypeCache;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.log4j.Logger;

public class MessageEventProducer extends EventProducer {

  protected static final Logger LOG = Logger.getLogger(MessageEventProducer.class.getName());
  private String _topic;
  private String _body;
  private Mapping[] _propertyMappings;

  /**
   * @return the _body
   */
  public String getBody() {
    return _body;
  }

  /**
   * @param body the _body to set
   */
  public void setBody(String body) {
    _body = body;
  }

	/**
	 * @return an array of Mapping objects
	 */
  @HasForeignKeys(breadcrumb=BreadcrumbText.pmEventDataMapping)
	public Mapping[] getPropertyMappings() {
	  return _propertyMappings;
	}

	/**
	 * Sets the property mappings and clears the destination PM id and uuid
	 * mappings if they don't match each other.
	 *
	 * @param propertyMappings the property mappings to set
	 */
	public void setPropertyMappings(Mapping[] propertyMappings) {
	  // The caller's array itself is stored, so the clearing below changes mapping objects the
	  // caller still holds.
	  _propertyMappings = propertyMappings;
	  if (_propertyMappings != null) {
  	  Mapping destinationPMUUIDMapping = null;
  	  Mapping destinationPMIDMapping = null;
  	  // Null entries are skipped, and if a name occurs twice the later entry wins.
  	  for (int i = 0; i < _propertyMappings.length; i++) {
  	    Mapping mapping = _propertyMappings[i];	  
  	    if (mapping != null) {
  	      if ("DestinationPMUUID".equals(mapping.getName())) {
  	        destinationPMUUIDMapping = mapping;
  	      } else if ("DestinationPMID".equals(mapping.getName())) {
  	        destinationPMIDMapping = mapping;
  	      }
  	    }
  	  }
  	  // check for the validity of the mapping for PM ids and uuids.
  	  if (destinationPMUUIDMapping != null && destinationPMIDMapping != null) {
  	    String[] destinationPMUUID = null;
  	    Object[] destinationPMID = null;
        // A value of another type makes a cast throw, which is logged. The local left null then
        // forces the clearing below.
        try {
        destinationPMUUID = (String[]) destinationPMUUIDMapping.getValue();
        destinationPMID = (Object[]) destinationPMIDMapping.getValue();
        }catch(Exception e) {
          LOG.error(e,e);
        }
  	    // For example, three UUIDs against two ids differ in length, so both values become empty
  	    // arrays. If only one of the two names is present, nothing is checked.
  	    if (destinationPMUUID == null || destinationPMID == null
  	        || destinationPMUUID.length != destinationPMID.length) {
  	      LOG.error("Clearing the property mappings for the destination PM ids and uuids. dstPmIdsMapping="
  	                + destinationPMIDMapping
  	                + ", dstPmUuidsMapping="
  	                + destinationPMUUIDMapping);
  	      destinationPMUUIDMapping.setValue(new String[0]);
  	      destinationPMIDMapping.setValue(new Long[0]);
  	    }
  	  }
	  }
	}

	public String getTopic() {
		return _topic;
	}

	public void setTopic(String topic) {
		_topic = topic;
	}
	
   /**
    * Returns the value of the first mapping named MessageType or JMSType, cast to String, or null
    * when there are no mappings or no such name.
    */
   public String getMessageType() {
	  
	  if(_propertyMappings == null){
		  return null;
	  }
	  
	  String name;
	  
	  for(int i = 0; i < _propertyMappings.length; i++){
		  name = _propertyMappings[i].getName();
		  if("MessageType".equals(name) || "JMSType".equals(name)){
			  return (String) _propertyMappings[i].getValue();
		  }
	  }
	  
	  return null;
  }
	
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).appendSuper(super.toString())
				.append("topic", _topic)
				.toString();
	}
	
	/**
	 * Does nothing when no mappings are set, and otherwise lets each mapping resolve its types
	 * from the shared cache.
	 */
	public void fillInAppianTypes(AppianTypeCache cache){
		if(_propertyMappings == null){
			return;
		}
		
		for(int i = 0;i < _propertyMappings.length;i++){
			_propertyMappings[i].fillInAppianTypes(cache);
		}
	}
	

}
