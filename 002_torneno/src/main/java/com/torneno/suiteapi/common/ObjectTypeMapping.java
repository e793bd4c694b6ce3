/*
 * Maps a domain class to its integer object-type code, for calls that take an object type as an
 * integer. Most classes match only by exact class equality, so a subclass of one of them is not
 * recognized. Content is the exception: it is matched by assignability, so any Content subtype
 * also maps to TYPE_CONTENT. Any class that matches no branch raises IllegalArgumentException.
 */
package com.torneno.suiteapi.common;

import com.torneno.suiteapi.collaboration.Community;
import com.torneno.suiteapi.collaboration.Document;
import com.torneno.suiteapi.collaboration.Folder;
import com.torneno.suiteapi.collaboration.KnowledgeCenter;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.forums.DiscussionThread;
import com.torneno.suiteapi.forums.Forum;
import com.torneno.suiteapi.forums.Message;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.portal.Page;
import com.torneno.suiteapi.portal.Portlet;
import com.torneno.suiteapi.portal.portlets.links.Link;
import com.torneno.suiteapi.process.ProcessDetails;
import com.torneno.suiteapi.process.ProcessModel;
import com.torneno.suiteapi.process.ProcessNode;
import com.torneno.suiteapi.process.TaskDetails;
import com.google.common.annotations.GwtCompatible;

/**
 * Maps a class to an integer value.  This integer value can be used in 
 * methods that require that you specify an object type as an integer.
 * 
 */
@GwtCompatible
public class ObjectTypeMapping extends LocalObjectTypeMapping {

  /**
   * Checks the branches in order and returns the first match. A null argument matches no equality
   * check and then reaches Content.class.isAssignableFrom(null), which throws NullPointerException
   * before the final throw is reached.
   */
  @Override
  public Integer map(Class<?> objectClass) {
    if (Portlet.class.equals(objectClass)) {
      return TYPE_PORTLET;
    } else if (Page.class.equals(objectClass)) {
      return TYPE_PAGE;
    } else if (Group.class.equals(objectClass)) {
      return TYPE_GROUP;
    } else if (User.class.equals(objectClass)) {
      return TYPE_USER;
    } else if (Forum.class.equals(objectClass)) {
      return TYPE_FORUM;
    } else if (DiscussionThread.class.equals(objectClass)) {
      return TYPE_DISCUSSION_THREAD;
    } else if (Message.class.equals(objectClass)) {
      return TYPE_MESSAGE;
    } else if (Document.class.equals(objectClass)) {
      return TYPE_DOCUMENT;
    } else if (Folder.class.equals(objectClass)) {
      return TYPE_FOLDER;
    } else if (KnowledgeCenter.class.equals(objectClass)) {
      return TYPE_KNOWLEDGE_CENTER;
    } else if (Community.class.equals(objectClass)) {
      return TYPE_COMMUNITY;
    } else if (ProcessModel.class.equals(objectClass)) {
      return TYPE_BPM_PROCESS_MODEL;
    } else if (ProcessDetails.class.equals(objectClass)) {
      return TYPE_BPM_PROCESS;
    } else if (ProcessNode.class.equals(objectClass)) {
      return TYPE_BPM_NODE;
    } else if (TaskDetails.class.equals(objectClass)) {
      return TYPE_BPM_TASK;
    } else if (Content.class.isAssignableFrom(objectClass)) {
      return TYPE_CONTENT;
    } else if (Link.class.equals(objectClass)) {
      return TYPE_LINK;
    }
    // Reached by any class outside the mapped set. The class name is included to identify the
    // rejected input.
    throw new IllegalArgumentException("Unrecognized object class: " + objectClass.getName());
  }

}
