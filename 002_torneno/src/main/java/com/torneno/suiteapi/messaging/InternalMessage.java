/*
 * Holds a message as an id, a text body and a map of named property values, and converts it to and
 * from javax.jms messages. The converting constructor copies the standard JMS headers and the user
 * properties into the map, picks a routing destination and a message type, and refuses a message
 * that has no routing property. Destination values are stored as strings made by
 * TypedVariable.externalize and read back through internalizeExternalizedProperty, so each
 * setDestination and getDestination pair shares that encoding. A second map records a per-property
 * externalization flag. Static helpers build the same encoded strings and write routing properties
 * onto raw JMS messages.
 */
package com.torneno.suiteapi.messaging;

import com.torneno.core.Constants;
import com.torneno.messaging.ProcessRouteMissingException;
import com.torneno.suiteapi.process.TypedVariable;
import com.torneno.type.AppianTypeLong;
import com.torneno.util.AppianBeanUtils;
import com.torneno.util.AppianProperties;
import com.google.common.base.Strings;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TextMessage;

import org.apache.log4j.Logger;

public class InternalMessage {
  private final static Logger LOG = Logger.getLogger(InternalMessage.class);

  public static final String PROCESS_TO_PROCESS = "Process to Process";
  public static final String EXTERNAL_TO_PROCESS = "External to Process";
  public static final String MAIL = "Email";

  /* Response codes */
  public static final int SUCCESS_CODE = 0;
  public static final int JMS_TYPE_NOT_PROVIDED_CODE = 1;
  public static final int INVALID_USERNAME_CODE = 2;
  public static final int DESTINATION_NOT_PROVIDED_CODE = 3;
  public static final int DUPLICATE_MESSAGE_CODE = 4;
  public static final int MESSAGE_UNDELIVERED_CODE = 5;

  /**
   * Property names the constructor reads to route a message; whichever of the four comes first in
   * the property enumeration decides the route.
   */
  public final static String DESTINATION_PMUUID_KEY = "DestinationPMUUID";
  public final static String DESTINATION_PROCESS_ID_KEY = "DestinationProcessID";
  public final static String DESTINATION_PROCESS_MODEL_ID_KEY = "DestinationPMID";
  public final static String DESTINATION_EVENT_PERSISTENT_ID_KEY = "DestinationEventPersistentID";
  public final static String JMS_TYPE_KEY = "MessageType";
  /**
   * Alternate name for the type property; getMessageType falls back to it, and
   * populateJavaxJmsMessage never copies it as a property.
   */
  public final static String JMS_TYPE_KEY_BC = "JMSType";
  public final static String USERNAME_KEY = "UserName";

  public final static String MAIL_ATTACHMENTS_KEY = "Attachments";
  public final static String MAIL_KEY_KEY = "Key";
  public final static String MAIL_SUBJECT_KEY = "Subject";

  private Long _id;
  /**
   * Property values keyed by name; setProperty recreates the map if it was set to null, and
   * getProperty returns null while it is null.
   */
  private Map _properties = new HashMap();
  /**
   * Boolean flags per property name, recorded by setPropertyExternalizationState; stays null until
   * the first flag is stored.
   */
  private Map _propertyExternalizationStates;
  private String _body;

  /* Guessed kinds of a destination value; lower values are more general */
  private static final int HEURISTIC_EXTERNAL = 0;
  private static final int HEURISTIC_UUID = 1;
  private static final int HEURISTIC_ID = 2;

  /**
   * Default constructor
   */
  public InternalMessage() {
  }

  /**
   * Convert from a Java JMS message
   */
  public InternalMessage(Message javaxJmsMessage_) throws javax.jms.JMSException {

    Enumeration propertyEnum = javaxJmsMessage_.getPropertyNames();
    boolean routed = false;
    boolean typed = false;
    String type = null;

    // Bring standard JMS Headers over to our internal implementation.
    setProperty("JMSCorrelationID", Strings.nullToEmpty(javaxJmsMessage_.getJMSCorrelationID()));
    // Headers are copied before the property loop, so a user property with the same name, such as
    // JMSType, replaces the header copy; JMSMessageID is written last and always wins.
    setProperty("JMSDeliveryMode", javaxJmsMessage_.getJMSDeliveryMode());
    Destination jmsDestination = javaxJmsMessage_.getJMSDestination();
    setProperty("JMSDestination", Strings.nullToEmpty((null == jmsDestination)?null:jmsDestination.toString()));
    setProperty("JMSExpiration", javaxJmsMessage_.getJMSExpiration());
    setProperty("JMSPriority", javaxJmsMessage_.getJMSPriority());
    setProperty("JMSRedelivered", javaxJmsMessage_.getJMSRedelivered());
    setProperty("JMSTimestamp", javaxJmsMessage_.getJMSTimestamp());
    setProperty("JMSType", Strings.nullToEmpty(javaxJmsMessage_.getJMSType()));

    while (propertyEnum.hasMoreElements()) {
      String propertyName = (String)propertyEnum.nextElement();

      // A name holding any character other than an ASCII letter, digit or underscore, or starting
      // with an underscore, is logged and dropped; the empty name passes.
      if (validatePropertyName(propertyName)) {
        Object value = javaxJmsMessage_.getObjectProperty(propertyName);
        boolean set = false;

        if (!routed) { // The first routing property found decides the route
          // Routing values go through setSmartProperty, which encodes them; a second routing key
          // found later is kept as an ordinary raw property, because routed is already true.
          if (DESTINATION_EVENT_PERSISTENT_ID_KEY.equals(propertyName)) {
            setSmartProperty(DESTINATION_EVENT_PERSISTENT_ID_KEY, value);
            routed = true;
            set = true;
            if (LOG.isDebugEnabled()) {
              LOG.debug("Routing JMS message to event persistent id " + value);
            }
          }
          else if (DESTINATION_PROCESS_ID_KEY.equals(propertyName)) {
            setSmartProperty(DESTINATION_PROCESS_ID_KEY, value);
            routed = true;
            set = true;
            if (LOG.isDebugEnabled()) {
              LOG.debug("Routing JMS message to process id " + value);
            }
          }
          else if (DESTINATION_PROCESS_MODEL_ID_KEY.equals(propertyName)) {
            setSmartProperty(DESTINATION_PROCESS_MODEL_ID_KEY, value);
            routed = true;
            set = true;
            if (LOG.isDebugEnabled()) {
              LOG.debug("Routing JMS message to process model id " + value);
            }
          }
          else if (DESTINATION_PMUUID_KEY.equals(propertyName)) {
            setSmartProperty(DESTINATION_PMUUID_KEY, value);
            routed = true;
            set = true;
            if (LOG.isDebugEnabled()) {
              LOG.debug("Routing JMS message to process model uuid " + value);
            }
          }
        }

        // Either MessageType or JMSType sets the type, whichever is enumerated first; the property
        // itself is also stored below, because set stays false for it.
        if (!typed) {
          if (JMS_TYPE_KEY.equals(propertyName)) {
            typed = true;
            type = javaxJmsMessage_.getStringProperty(propertyName);
          }
          else if (JMS_TYPE_KEY_BC.equals(propertyName)) {
            typed = true;
            type = javaxJmsMessage_.getStringProperty(propertyName);
          }
        }

        // If we are not a smart property (only smart properties get
        // specialized handling for legacy routing style), set it as a regular property.
        if (!set) {
          setProperty(propertyName, value);
        }
      }
      else {
        LOG.warn("Could not add property \"" + propertyName + "\" because it is not a valid property name");
      }
    }

    // Thrown after the headers and properties were copied; without one of the four routing keys
    // the message cannot be built.
    if (!routed) {
      throw new ProcessRouteMissingException();
    }

    // Set the type. Default to EXTERNAL_TO_PROCESS.
    if (type == null) {
      // Fallback order is a MessageType or JMSType property, then the JMSType header, then
      // EXTERNAL_TO_PROCESS; an empty-string header is kept as it is, not replaced by the default.
      type = javaxJmsMessage_.getJMSType();

      if (type == null) {
        type = EXTERNAL_TO_PROCESS;
      }
    }

    // The type is stored under MessageType, so getMessageType finds it before any JMSType
    // property.
    setMessageType(type);

    // Set body for text messages
    if (javaxJmsMessage_ instanceof TextMessage) {
      // Bodies of other message kinds are not copied, and _body stays null.
      setBody(((TextMessage)javaxJmsMessage_).getText());
    }

    String jmsMessageId = javaxJmsMessage_.getJMSMessageID();
    // Written last, so it replaces any user property named JMSMessageID.
    setProperty("JMSMessageID", jmsMessageId);
  }

  /**
   * Wraps one id; a null id gives a one-element array holding null, which is passed on to
   * externalize.
   */
  public static String processModelId(Long pmid) {
    return processModelIds(new Long[] { pmid });
  }

  /**
   * Duplicates are removed through a HashSet, so {5, 5, 7} is encoded as two ids, in hash order
   * rather than input order; a null array reaches externalize unchanged.
   */
  public static String processModelIds(Long[] pmids) {
    if (pmids != null) {
      Set set = new HashSet(Arrays.asList(pmids));
      pmids = (Long[])set.toArray(new Long[set.size()]);
    }

    return TypedVariable.externalize(pmids, AppianTypeLong.INTEGER, true);
  }

  /**
   * Same as the array form, taking a list; a null list leaves pmids null.
   */
  public static String processModelIds(List<Long> listPmids) {
    Long pmids[] = null;

    if (listPmids != null) {
      Set set = new HashSet(listPmids);
      pmids = (Long[])set.toArray(new Long[set.size()]);
    }

    return TypedVariable.externalize(pmids, AppianTypeLong.INTEGER, true);
  }

  public static String processId(Long pid) {
    return processIds(new Long[] { pid });
  }

  public static String processIds(Long[] pids) {
    if (pids != null) {
      Set set = new HashSet(Arrays.asList(pids));
      pids = (Long[])set.toArray(new Long[set.size()]);
    }

    return TypedVariable.externalize(pids, AppianTypeLong.INTEGER, true);
  }

  public static String processIds(List<Long> listPids) {
    Long pids[] = null;

    if (listPids != null) {
      Set set = new HashSet(listPids);
      pids = (Long[])set.toArray(new Long[set.size()]);
    }

    return TypedVariable.externalize(pids, AppianTypeLong.INTEGER, true);
  }

  public static String processModelUUID(String uuid) {
    return processModelUUIDs(new String[] { uuid });
  }

  /**
   * Removes duplicates the same way as processModelIds, but encodes with the STRING type constant.
   */
  public static String processModelUUIDs(String[] uuids) {
    if (uuids != null) {
      Set set = new HashSet(Arrays.asList(uuids));
      uuids = (String[])set.toArray(new String[set.size()]);
    }

    return TypedVariable.externalize(uuids, AppianTypeLong.STRING, true);
  }

  public static String processModelUUIDs(List<String> listUuids) {
    String uuids[] = null;

    if (listUuids != null) {
      Set set = new HashSet(listUuids);
      uuids = (String[])set.toArray(new String[set.size()]);
    }

    return TypedVariable.externalize(uuids, AppianTypeLong.STRING, true);
  }

  public static String eventPersistentUUID(String uuid) {
    return eventPersistentUUIDs(new String[] { uuid });
  }

  /**
   * Produces the same encoding as processModelUUIDs; only the destination key the result is stored
   * under differs.
   */
  public static String eventPersistentUUIDs(String[] uuids) {
    if (uuids != null) {
      Set set = new HashSet(Arrays.asList(uuids));
      uuids = (String[])set.toArray(new String[set.size()]);
    }

    return TypedVariable.externalize(uuids, AppianTypeLong.STRING, true);
  }

  public static String eventPersistentUUIDs(List<String> listUuids) {
    String uuids[] = null;

    if (listUuids != null) {
      Set set = new HashSet(listUuids);
      uuids = (String[])set.toArray(new String[set.size()]);
    }

    return TypedVariable.externalize(uuids, AppianTypeLong.STRING, true);
  }

  public String getBody() {
    return _body;
  }

  public void setBody(String body_) {
    _body = body_;
  }

  public Long getId() {
    return _id;
  }

  public void setId(Long id_) {
    _id = id_;
  }

  /**
   * Returns the live map, not a copy; changes made through it bypass the externalization flags.
   */
  public Map getProperties() {
    return _properties;
  }

  /**
   * Replacing the map leaves the externalization-state map as it was.
   */
  public void setProperties(Map properties_) {
    _properties = properties_;
  }

  public void setProperty(String name_, Object value_) {
    setProperty(name_, value_, false);
  }

  /**
   * The string is converted to whatever type convertToBestFitType picks, then stored as not
   * externalized.
   */
  public void setPropertyBestType(String name_, String strRep_) {
    Object value = AppianBeanUtils.convertToBestFitType(strRep_, true);
    setProperty(name_, value, false);
  }

  /**
   * Every property write ends here, and each put also passes the flag on; that flag is recorded
   * only for some names.
   */
  public void setProperty(String name_, Object value_, boolean externalized_) {
    if (_properties == null) {
      _properties = new HashMap();
    }

    _properties.put(name_, value_);
    setPropertyExternalizationState(name_, externalized_);
  }

  /**
   * Encodes a routing value. Null is stored as null and flagged externalized; a Number becomes a
   * one-element Long array under type code 1; a string is split on commas, and each part is
   * trimmed and classified by getHeuristicType. For a list the most general kind wins: "12, 34"
   * becomes Long[]{12,34} with code 1, while "12, abc" becomes String[]{"12","abc"} with code 3.
   */
  public void setSmartProperty(String name, Object value) {
    if (value == null) {
      setProperty(name, value, true);
    }
    else if (value instanceof Number) {
      Long id = ((Number)value).longValue();
      Long[] ids = { id };
      setExternalizedProperty(name, ids, new Long(1L), true);
    }
    else {
      String stringValue = String.valueOf(value);

      // split drops trailing empty parts, so "12," yields just "12"; an empty middle part, as in
      // "12,,34", classifies as ID and makes parseLong throw NumberFormatException.
      if (stringValue.indexOf(',') >= 0) {
        String[] destinations = stringValue.split(",");
        int type = HEURISTIC_ID;

        // A value made only of commas splits into an empty array, and then no property is written.
        if (destinations != null && destinations.length > 0) {
          for (int i = 0; i < destinations.length; i++) {
            destinations[i] = destinations[i].trim();
            type = Math.min(type, getHeuristicType(destinations[i]));
          }

          switch (type) {
          case HEURISTIC_EXTERNAL:
          case HEURISTIC_UUID:
            setExternalizedProperty(name, destinations, new Long(3L), true);
            break;
          case HEURISTIC_ID:
            Long[] ids = new Long[destinations.length];

            for (int i = 0; i < destinations.length; i++) {
              ids[i] = Long.parseLong(destinations[i]);
            }

            setExternalizedProperty(name, ids, new Long(1L), true);
            break;
          default:
            break;
          }
        }
      }
      else {
        // A single value over 40 characters is stored as the trimmed raw string rather than
        // encoded, yet is still flagged externalized; shorter values are wrapped in a one-element
        // array.
        stringValue = stringValue.trim();

        int type = getHeuristicType(stringValue);

        switch (type) {
        case HEURISTIC_EXTERNAL:
          setProperty(name, stringValue, true);
          break;

        case HEURISTIC_UUID:
          setExternalizedProperty(name, new String[] { stringValue }, new Long(3L), true);
          break;

        case HEURISTIC_ID:
          // Values such as "-" or "1-2" pass the digit-or-hyphen test, but make parseLong throw
          // NumberFormatException.
          Long id = Long.parseLong(stringValue);
          setExternalizedProperty(name, new Long[] { id }, new Long(1L), true);
          break;

        default:
          break;
        }
      }
    }
  }

  /**
   * Classifies by length, then by characters: over 40 gives EXTERNAL, 12 to 40 gives UUID, and up
   * to 11 gives ID when every character is a digit or hyphen, else UUID. A 36-character UUID gives
   * UUID, "123" gives ID, the 12-digit "123456789012" gives UUID, "abc" gives UUID, and the empty
   * string gives ID.
   */
  private int getHeuristicType(String value) {
    if (value.length() > 40) {
      return HEURISTIC_EXTERNAL;
    }
    else if (value.length() > 11) {
      return HEURISTIC_UUID;
    }
    else {
      for (int i = 0; i < value.length(); i++) {
        char c = value.charAt(i);

        if ('-' != c && !Character.isDigit(c)) {
          return HEURISTIC_UUID;
        }
      }

      return HEURISTIC_ID;
    }
  }

  public Object getProperty(String name_) {
    if (_properties == null) {
      return null;
    }

    return _properties.get(name_);
  }

  public void setExternalizedProperty(String name_, Object value_, long type_, boolean multiple_) {
    setExternalizedProperty(name_, value_, new Long(type_), multiple_);
  }

  /**
   * Encodes the value with TypedVariable.externalize and stores the resulting string flagged as
   * externalized; the long overload only boxes the type code.
   */
  public void setExternalizedProperty(String name_, Object value_, Long type_, boolean multiple_) {
    String strValue = TypedVariable.externalize(value_, type_, multiple_);
    setProperty(name_, strValue, true);
  }

  /**
   * Decodes a property written by setExternalizedProperty. A missing property gives null; a
   * non-string value or a decoding failure is logged and also gives null, because the cast sits
   * inside the try.
   */
  public TypedVariable internalizeExternalizedProperty(String name_) {
    Object property = getProperty(name_);

    if (property != null) {
      try {
        return TypedVariable.internalize((String)property);
      }
      catch (Exception e) {
        LOG.error(e, e);
      }
    }

    return null;
  }

  /**
   * Always writes MessageType, never JMSType, so an older JMSType property remains but is
   * shadowed.
   */
  public void setMessageType(String jmsType_) {
    setProperty(JMS_TYPE_KEY, jmsType_);
  }

  /**
   * Convenience method to overload JmsType
   * 
   * @param jmsType_ Use this as MessageType
   */
  public void setJMSType(String jmsType_) {
    setMessageType(jmsType_);
  }

  /**
   * Get the internal MessageType or if null JMSType.
   * 
   */
  public String getMessageType() {
    // MessageType wins; JMSType is read only when MessageType is absent or mapped to null.
    String messageType = (String)getProperty(JMS_TYPE_KEY);

    if (messageType == null) {
      messageType = (String)getProperty(JMS_TYPE_KEY_BC);
    }

    return messageType;
  }

  /**
   * Get the internal MessageType or if null JMSType.
   * 
   */
  public String getJMSType() {
    return getMessageType();
  }

  public Map getPropertyExternalizationStates() {
    return _propertyExternalizationStates;
  }

  public void setPropertyExternalizationStates(Map propertyExternalizationStates_) {
    _propertyExternalizationStates = propertyExternalizationStates_;
  }

  /**
   * A flag is kept only for names for which the static property lookup returns non-null; other
   * names are skipped without notice.
   */
  public void setPropertyExternalizationState(String name_, boolean isExternalized_) {
    if (AppianProperties.getProperties(name_) == null) {
      return;
    }

    if (_propertyExternalizationStates == null) {
      _propertyExternalizationStates = new HashMap();
    }

    _propertyExternalizationStates.put(name_, isExternalized_);
  }

  /**
   * Unboxes the stored flag, so callers must ask only for names whose flag was recorded.
   */
  public boolean getPropertyExternalizationState(String name_) {
    return ((Boolean)_propertyExternalizationStates.get(name_)).booleanValue();
  }

  /**
   * Copies every property except JMSType onto the given message with setObjectProperty, writes the
   * body only into a TextMessage target, then sets the JMS type header from getMessageType. The
   * same message object is returned.
   */
  public Message populateJavaxJmsMessage(Message javaxJmsMessage_) throws javax.jms.JMSException {
    if (_properties == null) {
      _properties = new HashMap();
    }

    Iterator iter = _properties.keySet().iterator();

    while (iter.hasNext()) {
      String key = (String)iter.next();

      // JMSType is skipped here and carried by the setJMSType call below instead.
      if (!JMS_TYPE_KEY_BC.equals(key)) {
        javaxJmsMessage_.setObjectProperty(key, _properties.get(key));
      }
    }

    if (javaxJmsMessage_ instanceof TextMessage) {
      ((TextMessage)javaxJmsMessage_).setText(_body);
    }

    // Set type separately. The backward compatibility property that goes on the properties
    // map gets skipped, so we set the JMS type here.
    javaxJmsMessage_.setJMSType(getMessageType());

    return javaxJmsMessage_;
  }

  /**
   * A null or empty array is ignored and leaves any earlier destination in place; unlike the
   * static helpers, this does not remove duplicates.
   */
  public void setDestinationPMID(Long[] processModelIds_) {
    if (processModelIds_ != null && processModelIds_.length > 0) {
      setExternalizedProperty(DESTINATION_PROCESS_MODEL_ID_KEY, processModelIds_, new Long(1L), true);
    }
  }

  public void setDestinationPMUUID(String[] processModelUuids) {
    if (processModelUuids != null && processModelUuids.length > 0) {
      setExternalizedProperty(DESTINATION_PMUUID_KEY, processModelUuids, new Long(3L), true);
    }
  }

  /**
   * Decodes the stored string and turns the value into a Long[]; returns null when the property is
   * missing, cannot be decoded or has an unexpected type.
   */
  public Long[] getDestinationPMID() {
    TypedVariable pmIdsProperty = internalizeExternalizedProperty(DESTINATION_PROCESS_MODEL_ID_KEY);

    if (pmIdsProperty != null) {
      Object pmIdsObj = pmIdsProperty.getValue();
      return getLongArray(pmIdsObj, DESTINATION_PROCESS_MODEL_ID_KEY);
    }

    return null;
  }

  public String[] getDestinationPMUUID() {
    TypedVariable pmIdsProperty = internalizeExternalizedProperty(DESTINATION_PMUUID_KEY);

    if (pmIdsProperty != null) {
      Object pmIdsObj = pmIdsProperty.getValue();
      return getStringArray(pmIdsObj, DESTINATION_PMUUID_KEY);
    }

    return null;
  }

  // Accepts a Long[], a single Number or a Number[] and converts it to a Long[]
  private Long[] getLongArray(Object pmIdsObj, String type) {
    // Long[] is tested before Number[] because every Long[] is also a Number[]; that first branch
    // returns the decoded array itself, while the Number[] branch builds a new one.
    if (pmIdsObj == null) {
      return null;
    }

    if (pmIdsObj instanceof Long[]) {
      return (Long[])pmIdsObj;
    }
    else if (pmIdsObj instanceof Number) {
      Number ids = (Number)pmIdsObj;
      return new Long[] { new Long(ids.longValue()) };
    }
    else if (pmIdsObj instanceof Number[]) {
      Number[] ids = (Number[])pmIdsObj;
      Long[] result = new Long[ids.length];
      for (int i = 0; i < result.length; i++) {
        result[i] = new Long(ids[i].longValue());
      }

      return result;
    }
    else {
      LOG.error(type + " wrong type (" + pmIdsObj.getClass() + ") for message: " + getId());
      return null;
    }
  }

  // Accepts a String[], a single String or an Object[] and converts it to a String[]
  private String[] getStringArray(Object pmIdsObj, String type) {
    // String[] must be tested before Object[], which it also matches. Object[] and other values
    // are logged as the wrong type but still converted with String.valueOf, so Long[]{5} yields
    // {"5"} and only null input returns null.
    if (pmIdsObj == null) {
      return null;
    }

    if (pmIdsObj instanceof String[]) {
      return (String[])pmIdsObj;
    }
    else if (pmIdsObj instanceof String) {
      String ids = (String)pmIdsObj;
      return new String[] { ids };
    }
    else if (pmIdsObj instanceof Object[]) {
      LOG.error(type + " wrong type (" + pmIdsObj.getClass() + ") for message: " + getId());
      Object[] ids = (Object[])pmIdsObj;
      String[] result = new String[ids.length];

      for (int i = 0; i < ids.length; i++) {
        result[i] = String.valueOf(ids[i]);
      }

      return result;
    }
    else {
      LOG.error(type + " wrong type (" + pmIdsObj.getClass() + ") for message: " + getId());
      return new String[] { String.valueOf(pmIdsObj) };
    }
  }

  /**
   * Same rules as setDestinationPMID, with the string type code 3.
   */
  public void setDestinationEventPersistentID(String[] eventPersistentIds_) {
    if (eventPersistentIds_ != null && eventPersistentIds_.length > 0) {
      setExternalizedProperty(DESTINATION_EVENT_PERSISTENT_ID_KEY, eventPersistentIds_, new Long(3L),
          true);
    }
  }

  /**
   * Same decoding as getDestinationPMUUID, applied to the event persistent id key.
   */
  public String[] getDestinationEventPersistentID() {
    TypedVariable epIdsProperty = internalizeExternalizedProperty(DESTINATION_EVENT_PERSISTENT_ID_KEY);

    if (epIdsProperty != null) {
      Object epIdsObj = epIdsProperty.getValue();

      if (epIdsObj != null) {
        return getStringArray(epIdsObj, DESTINATION_EVENT_PERSISTENT_ID_KEY);
      }
    }

    return null;
  }

  /**
   * Same rules as setDestinationPMID, applied to the process id key.
   */
  public void setDestinationProcessID(Long[] processIds_) {
    if (processIds_ != null && processIds_.length > 0) {
      setExternalizedProperty(DESTINATION_PROCESS_ID_KEY, processIds_, new Long(1L), true);
    }
  }

  public Long[] getDestinationProcessID() {
    TypedVariable pIdsProperty = internalizeExternalizedProperty(DESTINATION_PROCESS_ID_KEY);

    if (pIdsProperty != null) {
      Object pIdsObj = pIdsProperty.getValue();
      return getLongArray(pIdsObj, DESTINATION_PROCESS_ID_KEY);
    }

    return null;
  }

  public void setUserName(String username_) {
    setProperty(USERNAME_KEY, username_);
  }

  public String getUserName() {
    return (String)getProperty(USERNAME_KEY);
  }

  /**
   * Replaces Long, Integer, Short and Byte values with what smallestIntegerType returns for their
   * long value; other numbers such as Double stay as they are. Overwriting an existing key is not
   * a structural change to a HashMap, so the iteration does not raise
   * ConcurrentModificationException, and the externalization flags are left untouched.
   */
  public void minimizeTypeSizes() {
    if (_properties == null) {
      _properties = new HashMap();
    }

    Set entrySet = _properties.entrySet();
    Iterator entryIter = entrySet.iterator();

    while (entryIter.hasNext()) {
      Map.Entry entry = (Map.Entry)entryIter.next();
      Object value = entry.getValue();

      if (value instanceof Number) {
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
          Long longRep = new Long(((Number)value).longValue());
          _properties.put(entry.getKey(), AppianBeanUtils.smallestIntegerType(longRep));
        }
      }
    }

  }

  /**
   * Accepts names whose first character is an ASCII letter or digit and whose remaining characters
   * are letters, digits or underscores: "a_b" passes, "_a" and "a-b" fail, and the empty string
   * returns true.
   */
  public static boolean validatePropertyName(String propertyName_) {
    int length = propertyName_.length();

    if (length == 0) {
      return true;
    }

    // Check the first character
    if (!validatePropertyNameCharStart(propertyName_.charAt(0))) {
      return false;
    }

    // The rest of the characters should be ASCII, alphanumeric, but including underscores.
    for (int i = 1; i < length; i++) {
      if (!validatePropertyNameChar(propertyName_.charAt(i))) {
        return false;
      }
    }

    return true;
  }

  public static boolean validatePropertyNameChar(char c_) {
    return (c_ == (char)'_') ? true : validatePropertyNameCharStart(c_);
  }

  private static boolean validatePropertyNameCharStart(char c_) {
    return (c_ >= (char)'0' && c_ <= (char)'9') ||
        (c_ >= (char)'A' && c_ <= (char)'Z') ||
        (c_ >= (char)'a' && c_ <= (char)'z');
  }

  /**
   * Returns true when the process model id, process model UUID or event persistent id property is
   * present, even alongside a process id; a message with only a process id, or with none of these,
   * returns false.
   */
  public boolean shouldGoToAllServers() {
    if (getProperty(DESTINATION_PROCESS_MODEL_ID_KEY) != null) {
      /* If it's by process model ID, we'll have to send it to everybody. */
      return true;
    }
    else if (getProperty(DESTINATION_PMUUID_KEY) != null) {
      /* Always send to all servers if the message is by process model UUID */
      return true;
    }
    else if (getProperty(DESTINATION_EVENT_PERSISTENT_ID_KEY) != null) {
      /* Always send to all servers if the message is by event persistent UUID */
      return true;
    }
    else if (getProperty(DESTINATION_PROCESS_ID_KEY) != null) {
      return false;
    }
    else {
      return false;
    }
  }

  /**
   * Generate a String representation of this message
   */
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("id=").append(_id);
    sb.append(", body=[").append(_body).append("]");
    sb.append(", properties=").append(_properties);
    return sb.toString();
  }

  /**
   * Externalize all Boolean properties.
   */
  public void externalizeBooleanProperties() {
    // Each Boolean is replaced by its constant, encoded with type code 26 as a single value, so
    // the map then holds a String under that key; overwriting existing keys during iteration is
    // not a structural change.
    if (_properties == null) {
      return;
    }

    Set entrySet = _properties.entrySet();
    Iterator iter = entrySet.iterator();

    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry)iter.next();

      Object value = entry.getValue();

      if (value instanceof Boolean) {
        setExternalizedProperty((String)entry.getKey(), ((Boolean)value).booleanValue() ? Constants.BOOLEAN_TRUE
            : Constants.BOOLEAN_FALSE, 26L, false);
      }
    }

  }

  /**
   * Writes routing properties directly onto a raw JMS message. A null destination is skipped, but
   * the type and user name are always set, so unless another routing property is present, the
   * constructor later refuses such a message with ProcessRouteMissingException.
   */
  public static void routeToProcessModel(Message message, String processModelUuid, String username) throws JMSException {
    if (processModelUuid != null) {
      message.setStringProperty(DESTINATION_PMUUID_KEY, processModelUUID(processModelUuid));
    }
    message.setStringProperty(JMS_TYPE_KEY, InternalMessage.EXTERNAL_TO_PROCESS);
    message.setStringProperty(USERNAME_KEY, username);
  }

  public static void routeToProcessModel(Message message, Long processModelId, String username) throws JMSException {
    if (processModelId != null) {
      message.setStringProperty(DESTINATION_PROCESS_MODEL_ID_KEY, processModelId(processModelId));
    }
    message.setStringProperty(JMS_TYPE_KEY, InternalMessage.EXTERNAL_TO_PROCESS);
    message.setStringProperty(USERNAME_KEY, username);
  }

  public static void routeToEventPersistentId(Message message, String eventPersistentUuid, String username)
      throws JMSException {
    if (eventPersistentUuid != null) {
      message.setStringProperty(DESTINATION_EVENT_PERSISTENT_ID_KEY, eventPersistentUUID(eventPersistentUuid));
    }
    message.setStringProperty(JMS_TYPE_KEY, InternalMessage.EXTERNAL_TO_PROCESS);
    message.setStringProperty(USERNAME_KEY, username);
  }

  /**
   * Both destinations may be written; the constructor then routes by whichever routing key
   * getPropertyNames yields first and keeps the other as a raw property.
   */
  public static void routeToEventPersistentId(Message message, Long processId, String eventPersistentUuid,
      String username) throws JMSException {
    if (processId != null) {
      message.setStringProperty(DESTINATION_PROCESS_ID_KEY, processId(processId));
    }
    if (eventPersistentUuid != null) {
      message.setStringProperty(DESTINATION_EVENT_PERSISTENT_ID_KEY, eventPersistentUUID(eventPersistentUuid));
    }
    message.setStringProperty(JMS_TYPE_KEY, InternalMessage.EXTERNAL_TO_PROCESS);
    message.setStringProperty(USERNAME_KEY, username);
  }

  /**
   * Same as the process id form, with a process model UUID as the second destination.
   */
  public static void routeToEventPersistentId(Message message, String processModelUuid, String eventPersistentUuid,
      String username) throws JMSException {
    if (processModelUuid != null) {
      message.setStringProperty(DESTINATION_PMUUID_KEY, processModelUUID(processModelUuid));
    }
    if (eventPersistentUuid != null) {
      message.setStringProperty(DESTINATION_EVENT_PERSISTENT_ID_KEY, eventPersistentUUID(eventPersistentUuid));
    }
    message.setStringProperty(JMS_TYPE_KEY, InternalMessage.EXTERNAL_TO_PROCESS);
    message.setStringProperty(USERNAME_KEY, username);
  }

  public static void routeToProcess(Message message, Long processId, String username) throws JMSException {
    if (processId != null) {
      message.setStringProperty(DESTINATION_PROCESS_ID_KEY, processId(processId));
    }
    message.setStringProperty(JMS_TYPE_KEY, InternalMessage.EXTERNAL_TO_PROCESS);
    message.setStringProperty(USERNAME_KEY, username);
  }
}
