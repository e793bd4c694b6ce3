package com.torneno.process.workpoller;

/**
 * An engine's work queue: the requests the engine leaves for the server to carry out.
 */
public interface WorkService {

  /**
   * Each method has an $UPDATES flag. Only availableWork has the flag false, because it only
   * counts.
   */
  public static final boolean acceptWorkBulkInit$UPDATES = true;

  /**
   * Takes up to count items off the queue for the caller named by the access key.
   */
  InitWork acceptWorkBulkInit(String accessKey, int count);

  public static final boolean availableWork$UPDATES = false;

  /**
   * @return the number of items waiting in the queue
   */
  int availableWork(String accessKey);

  /**
   * Completing needs the token the item was accepted with. A wrong token gives
   * InvalidTokenException, and an item no longer queued gives InvalidWorkItemException.
   */
  public static final boolean completeAndAcceptWork$UPDATES = true;

  /**
   * Hands back an accepted item with its response, and takes the item that follows from it, if any.
   *
   * @return the follow-up item, or null
   */
  WorkItem completeAndAcceptWork(WorkItem workItem) throws InvalidWorkItemException, InvalidTokenException;

  public static final boolean cancelWork$UPDATES = true;

  /**
   * Takes an accepted item off the queue without carrying it out.
   */
  void cancelWork(WorkItem workItem) throws InvalidWorkItemException, InvalidTokenException;
}
