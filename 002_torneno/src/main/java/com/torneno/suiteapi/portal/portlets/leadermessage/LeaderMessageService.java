package com.torneno.suiteapi.portal.portlets.leadermessage;

import com.torneno.services.ContextSensitiveService;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidPortletException;

/**
 * This interface defines the services available for leader
 * messages. A leader message is a piece of information that is
 * tied to a particular portlet. Only one portlet instance may be
 * associated with the leader message. When a page containing a
 * leader message portlet is rendered, the portlet controller
 * attempts to determine if a leader message client service
 * implementation exists. If it does, that client is used to
 * retrieve/display the leader messages.
 * 
 *
 */

@Deprecated
public interface LeaderMessageService extends ContextSensitiveService {

    /**
     * Flag named after the method below. It is true on methods that change leader messages and
     * false on those that only read them.
     */
    boolean createLeaderMessage$UPDATES = true;

    /**
     * Creates a leader message. The LeaderMessage object should be
     * populated with the message and optionally with the imageUrl,and
     * a link object. The leader message will be displayed for the
     * specified portlet.
     * 
     * @param portletId The portlet that displays this instance of a
     * leader message .
     * @param leaderMessage The leader message object.
     * @return The ID of the newly-created leader message .
     * @throws InvalidPortletException
     */
    Long createLeaderMessage(
            Long portletId,
            LeaderMessage leaderMessage)
            throws InvalidPortletException;


    /**
     * The message to change is picked by leaderMessage.getId(); the other fields carry the new
     * values.
     */
    boolean updateLeaderMessage$UPDATES = true;

    /**
     * Updates a leader message. If the id specified in the
     * LeaderMessage object does not exist, an exception is thrown.
     * 
     * @param leaderMessage The leader message to update.
     * 
     * @throws InvalidLeaderMessageException
     */
    void updateLeaderMessage(LeaderMessage leaderMessage)
            throws InvalidLeaderMessageException;


    boolean deleteLeaderMessage$UPDATES = true;

    /**
     * Deletes a leader message. If the id associated with the leader
     * message is not valid, an exception is thrown.
     * 
     * @param leaderMessageId The leader message to delete.
     */
    void deleteLeaderMessage(Long leaderMessageId) throws InvalidLeaderMessageException;


    /**
     * Paging example: startIndex 10 with batchSize 5 asks for the 11th to 15th leader messages.
     */
    boolean getLeaderMessagesPage$UPDATES = false;

    /**
     * Gets a batch of leader messages. The leader messages are
     * retrieved in order, starting from the specified startIndex, and
     * up to a batch size limit. The first index is 0.
     * 
     * @param portletId The portlet associated with this leader
     * message.
     * @param startIndex The first index to retrieve. First index is 0.
     * @param batchSize The number of rows to retrieve.
     * @return A batch of leader messages.
     */
    ResultPage getLeaderMessagesPage(
            Long portletId,
            int startIndex,
            int batchSize)
            throws InvalidPortletException;


    /**
     * position is absolute, while shiftLeaderMessage takes an offset relative to the current
     * place.
     */
    boolean moveLeaderMessage$UPDATES = true;

    /**
     * Moves a leader message to a particular position. If the
     * leaderMessageId is not valid, an exception will be thrown. If
     * the specified position is not valid, an informative exception
     * will be thrown. If either the leaderMessageId or the position
     * are invalid, no leader messages will be modified.
     * 
     * @param leaderMessageId The leader message to move.
     * @param position The new position for the leader message.
     * 
     * @throws InvalidLeaderMessageException
     */
    void moveLeaderMessage(
            Long leaderMessageId,
            int position)
            throws InvalidLeaderMessageException;


    /**
     * The only value a Void return can hold is null. Example: offset -1 moves a message one place
     * earlier, and an offset past either end changes nothing.
     */
    boolean shiftLeaderMessage$UPDATES = true;

    /**
     * Shifts a leader message by a particular offset. If the
     * leaderMessageId is not valid, an exception will be thrown. If
     * the specified offset would shift the leader message off of
     * either end of the leader message list, no leader messages will be
     * modified.
     * 
     * @param leaderMessageId The leader message to shift.
     * @param offset The offset for the leader message.
     * 
     * @throws InvalidLeaderMessageException
     */
    Void shiftLeaderMessage(
            Long leaderMessageId,
            int offset)
            throws InvalidLeaderMessageException;


    /**
     * Declares no throws clause, unlike getLeaderMessagesPage, which takes a portlet ID.
     */
    boolean findLeaderMessagesPaging$UPDATES = false;

    /**
     * Returns a list of leader messages matching a specified
     * template.
     * 
     * @param leaderMessage Template LeaderMessage object to use in
     * searching.
     * @param startIndex Starting index for the batch.
     * @param batchSize Size of the batch to retrieve.
     * @return A ResultPage of leader messages.
     */
    ResultPage findLeaderMessagesPaging(
            LeaderMessage leaderMessage,
            int startIndex,
            int batchSize);
    

    /**
     * The template narrows the match, and portletId limits it to one portlet's messages.
     */
    boolean findLeaderMessagesInPortletPaging$UPDATES = false;

    /**
     * Returns a list of leader messages matching a specified
     * template.
     * 
     * @param leaderMessage Template LeaderMessage object to use in
     * searching.
     * @param portletId Portlet ID for the scope of the search.
     * @param startIndex Starting index for the batch.
     * @param batchSize Size of the batch to retrieve.
     * @return A ResultPage of leader messages.
     */
    ResultPage findLeaderMessagesInPortletPaging(
            LeaderMessage leaderMessage,
            Long portletId,
            int startIndex,
            int batchSize);


    boolean getApplicationName$UPDATES = false;

    /**
     * This method returns the implementation application name.
     * 
     * @return The application name
     */
    String getApplicationName();


    boolean getWorkspace$UPDATES = false;

    /**
     * This method returns the workspace for the service.
     * 
     * @return The workspace strings in an array
     */
    String[] getWorkspace();
}
