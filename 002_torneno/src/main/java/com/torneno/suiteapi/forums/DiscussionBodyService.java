package com.torneno.suiteapi.forums;

/**
 * Discussion body service. Used to manage the "body" attachment associated with a discussion message.
 */
@Deprecated
public interface DiscussionBodyService {

  /**
   * Read the one body attached to the given message object.
   * 
   * @param messageId message object whose body attachment is to be retrieved.
   * @return returns the body object raw bytes as a String.
   */
  public String readBody(String messageId);

  /**
   * Read the body attachment of all the given message objects.
   * 
   * @param messageIds ids of the message objects for which attached bodies are to be retrieved.
   * @return returns the body objects for the given messages as raw bytes as a String.
   */
  public String[] readBodies(String[] messageIds);

  /**
   * Overload of readBodies taking message objects instead of ids.
   */
  public String[] readBodies(Message[] messages);

  /**
   * Same again for threaded messages. A bare null argument matches all three readBodies overloads
   * and does not compile without a cast.
   */
  public String[] readBodies(ThreadedMessage[] threadedMessages);

  /**
   * Create a discussion message and save the body data.
   * 
   * @param messageMetadata metadata properties for the message to be created.
   */
  public void createMessage(Message messageMetadata);

  /**
   * Discrete call for multiple message + body creates.
   * 
   * @param messageMetadata metadata and bodies for the messages to be created.
   */
  public void createMessages(Message[] messageMetadata);

  /**
   * Update the given message to the target metadata and body values.
   * 
   * @param messageMetadata metadata properties for the message to be updated.
   */
  public void updateMessage(Message messageMetadata);

  /**
   * Discrete call for multiple message + body updates.
   * 
   * @param messageMetadata metadata and bodies (to save) for the messages to be updated.
   */
  public void updateMessages(Message[] messageMetadata);

  /**
   * Each flag is named after a method with $UPDATES appended: the read methods are false, the
   * create and update methods true. Follow the same naming and value when adding a method.
   */
  public static final boolean readBody$UPDATES = false;

  public static final boolean readBodies$UPDATES = false;

  public static final boolean createMessage$UPDATES = true;

  public static final boolean createMessages$UPDATES = true;

  public static final boolean updateMessage$UPDATES = true;

  public static final boolean updateMessages$UPDATES = true;

}
