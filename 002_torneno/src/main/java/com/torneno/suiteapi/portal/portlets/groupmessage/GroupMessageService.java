package com.torneno.suiteapi.portal.portlets.groupmessage;

import com.torneno.services.ContextSensitiveService;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidPortletException;

/**
 * This interface defines the services available for group
 * messages. A group message is a piece of information that is
 * tied to a particular portlet. Only one portlet instance may be
 * associated with the group message. When a page containing a
 * group message portlet is rendered, the portlet controller
 * attempts to determine if a group message client service
 * implementation exists. If it does, that client is used to
 * retrieve/display the group messages.
 * 
 *
 */

@Deprecated
public interface GroupMessageService extends ContextSensitiveService {

    /**
     * Flag named after the method below. It is true on methods that change group messages and
     * false on those that only read them.
     */
    boolean createGroupMessage$UPDATES = true;

    /**
     * Creates a group message. The GroupMessage object should be
     * populated with the message, a link (optional) and an
     * expiration date (optional). The group message will be
     * displayed for the specified portlet.
     * 
     * @param portletId The portlet that displays this instance of a
     * group message.
     * @param groupMessage The group message object.
     * @return The ID of the newly-created group message.
     * @throws InvalidPortletException
     */
    Long createGroupMessage(
            Long portletId,
            GroupMessage groupMessage)
            throws InvalidPortletException;


    /**
     * The message to change is picked by groupMessage.getId(); the other fields carry the new
     * values.
     */
    boolean updateGroupMessage$UPDATES = true;

    /**
     * Updates a group message. If the id specified in the
     * GroupMessage object does not exist, an exception is thrown.
     * 
     * @param groupMessage The group message to update.
     * 
     * @throws InvalidGroupMessageException
     */
    void updateGroupMessage(GroupMessage groupMessage)
            throws InvalidGroupMessageException;


    boolean deleteGroupMessage$UPDATES = true;

    /**
     * Deletes a group message. If the id associated with the group
     * message is not valid, an exception is thrown.
     * 
     * @param groupMessageId The group message to delete.
     */
    void deleteGroupMessage(Long groupMessageId) throws InvalidGroupMessageException;


    /**
     * Paging example: startIndex 10 with batchSize 5 asks for the 11th to 15th current messages.
     */
    boolean getCurrentGroupMessagesPage$UPDATES = false;

    /**
     * Gets a batch of current group messages. The group messages are
     * retrieved in order, starting from the specified startIndex, and
     * up to a batch size limit. The first index is 0. 
     * 
     * @param portletId The portlet associated with this group
     * message.
     * @param startIndex The first index to retrieve. First index is 0.
     * @param batchSize The number of rows to retrieve, or
     * GroupMessage.DEFAULT_BATCH_SIZE
     * @return A batch of current group messages.
     */
    ResultPage getCurrentGroupMessagesPage(
            Long portletId,
            int startIndex,
            int batchSize)
            throws InvalidPortletException;


    /**
     * Same 0-based paging as getCurrentGroupMessagesPage, applied to expired messages.
     */
    boolean getExpiredGroupMessagesPage$UPDATES = false;

    /**
     * Gets a batch of expired group messages. The group messages are
     * retrieved in order, starting from the specified startIndex,
     * and up to a batch size limit. The first index is 0.
     * 
     * @param portletId The portlet associated with this group
     * message.
     * @param startIndex The first index to retrieve. First index is 0.
     * @param batchSize The number of rows to retrieve, or
     * GroupMessage.DEFAULT_BATCH_SIZE
     * @return A batch of expired group messages.
     */
    ResultPage getExpiredGroupMessagesPage(
            Long portletId,
            int startIndex,
            int batchSize)
            throws InvalidPortletException;


    /**
     * Same startIndex and batchSize rules as the two methods above.
     */
    boolean getGroupMessagesPage$UPDATES = false;

    /**
     * Gets a batch of group messages. The group messages are retrieved
     * in order, starting from the specified startIndex, and up to a
     * batch size limit. The first index is 0.
     * 
     * @param portletId The portlet associated with this group
     * message.
     * @param startIndex The first index to retrieve. First index is 0.
     * @param batchSize The number of rows to retrieve, or
     * GroupMessage.DEFAULT_BATCH_SIZE
     * @return A batch of group messages.
     */
    ResultPage getGroupMessagesPage(
            Long portletId,
            int startIndex,
            int batchSize)
            throws InvalidPortletException;


    /**
     * position is absolute, while shiftGroupMessage takes an offset relative to the current place.
     */
    boolean moveGroupMessage$UPDATES = true;

    /**
     * Moves a group message to a particular position. If the
     * groupMessageId is not valid, an exception will be thrown. If
     * the specified position is not valid, an informative exception
     * will be thrown. If either the groupMessageId or the position
     * are invalid, no group messages will be modified.
     * 
     * @param groupMessageId The group message to move.
     * @param position The new position for the group message.
     * 
     * @throws InvalidGroupMessageException
     */
    void moveGroupMessage(
            Long groupMessageId,
            int position)
            throws InvalidGroupMessageException;


    /**
     * Example: offset -1 moves a message one place earlier and +1 one place later. An offset that
     * would pass either end changes nothing.
     */
    boolean shiftGroupMessage$UPDATES = true;

    /**
     * Shifts a group message by a particular offset. If the
     * groupMessageId is not valid, an exception will be thrown. If
     * the specified offset would shift the group message off of
     * either end of the group message list, no group messages will be
     * modified.
     * 
     * @param groupMessageId The group message to shift.
     * @param offset The offset for the group message.
     * 
     * @throws InvalidGroupMessageException
     */
    void shiftGroupMessage(
            Long groupMessageId,
            int offset)
            throws InvalidGroupMessageException;


    /**
     * Declares no throws clause, unlike the page methods that take a portlet ID.
     */
    boolean findGroupMessagesPaging$UPDATES = false;

    /**
     * Returns a list of group messages matching a specified
     * template.
     * 
     * @param groupMessage Template GroupMessage object to use in
     * searching.
     * @param startIndex Starting index for the batch.
     * @param batchSize Size of the batch to retrieve.
     * @return A ResultPage of group messages.
     */
    ResultPage findGroupMessagesPaging(
            GroupMessage groupMessage,
            int startIndex,
            int batchSize);
    

    /**
     * The template narrows the match, and portletId limits it to one portlet's messages.
     */
    boolean findGroupMessagesInPortletPaging$UPDATES = false;

    /**
     * Returns a list of group messages matching a specified
     * template.
     * 
     * @param groupMessage Template GroupMessage object to use in
     * searching.
     * @param portletId Portlet ID for the scope of the search.
     * @param startIndex Starting index for the batch.
     * @param batchSize Size of the batch to retrieve.
     * @return A ResultPage of group messages.
     */
    ResultPage findGroupMessagesInPortletPaging(
            GroupMessage groupMessage,
            Long portletId,
            int startIndex,
            int batchSize);


    boolean getApplicationName$UPDATES = false;

    /**
     * This method returns the implementation application name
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
