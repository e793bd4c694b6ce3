/*
 * Collects Struts errors and messages on a request or session, together with the name of the
 * resource bundle for each one. Errors go under Globals.ERROR_KEY and messages under
 * Globals.MESSAGE_KEY. Each added ActionMessage is also put in a side map from the message object
 * to its bundle name, stored under ERROR_BUNDLES or MESSAGE_BUNDLES. Text from AppianException is
 * kept separately as a list of localized strings. The get methods only read attributes and return
 * null when nothing was stored.
 */
package com.torneno.common.struts;

import com.torneno.common.LocaleUtils;
import com.torneno.suiteapi.common.exceptions.AppianException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class MessagingUtil {
  public static final String APPLICATION_EXCEPTION_MESSAGES = BaseAction.class.getName() + ".APPLICATION_EXCEPTION_MESSAGES";
  public static final String MESSAGE_BUNDLES = BaseAction.class.getName() + ".MESSAGE_BUNDLES";
  public static final String ERROR_BUNDLES = BaseAction.class.getName() + ".ERROR_BUNDLES";
  
  /**
   * Retrieve exception messages list
   */
  public static List<String> getExceptionMessages(HttpServletRequest q) {
    // This is an unchecked cast. The list holds the strings added by addError(HttpServletRequest,
    // AppianException) and is null until the first such call.
    return (List<String>) q.getAttribute(APPLICATION_EXCEPTION_MESSAGES);
  }

  /**
   * Retrieve action errors
   */
  public static ActionErrors getActionErrors(HttpServletRequest q) {
    return (ActionErrors) q.getAttribute(Globals.ERROR_KEY);
  }

  /**
   * Retrieve messages
   */
  public static ActionMessages getActionMessages(HttpServletRequest q) {
    return (ActionMessages) q.getAttribute(Globals.MESSAGE_KEY);
  }

  /**
   * Add error to application exception messages
   */
  public static void addError(HttpServletRequest q_, AppianException ae_) {
    ArrayList al = (ArrayList) q_
        .getAttribute(APPLICATION_EXCEPTION_MESSAGES);
    // The list is created and stored on first use, so later calls in the same request append to
    // it.
    if (al == null) {
      al = new ArrayList();
      q_.setAttribute(APPLICATION_EXCEPTION_MESSAGES, al);
    }
    Locale currentLocale = LocaleUtils.getCurrentLocale(q_);
    // The text includes the error code and is localized to the request's current locale at the
    // time it is added.
    al.add(ae_.getLocalizedMessageWithErrorCode(currentLocale));
  }

  /**
   * Add error, no property
   */
  public static void addError(HttpServletRequest q_, 
                              ActionMessage error_,
                              String bundle_) {
    addError(q_, null, error_, bundle_);
  }

  /**
   * Add error, no property
   */
  public static void addError(HttpSession session, 
                              ActionMessage error_,
                              String bundle_) {
    addError(session, null, error_, bundle_);
  }
  
  
  /**
   * Adds an error and records its bundle
   */
  public static void addError(HttpServletRequest q_, 
                              String property_, 
                              ActionMessage error_,
                              String bundle_) {
    ActionErrors errors = (ActionErrors) q_
        .getAttribute(Globals.ERROR_KEY);
    Map bundles = (Map) q_.getAttribute(MessagingUtil.ERROR_BUNDLES);

    // The error collection and bundle map are created and stored together. The code below relies
    // on the bundle map being present whenever the errors attribute already exists.
    if (errors == null) {
      errors = new ActionErrors();
      q_.setAttribute(Globals.ERROR_KEY, errors);
      bundles = new HashMap();
      q_.setAttribute(MessagingUtil.ERROR_BUNDLES, bundles);
    }
    // A null property files the error under the global key, which is what the no-property
    // overloads pass.
    if (property_ == null) {
      property_ = ActionMessages.GLOBAL_MESSAGE;
    }
    errors.add(property_, error_);
    // The bundle is keyed by the message object itself, so the same message added twice keeps only
    // the bundle given last.
    bundles.put(error_, bundle_);
  }

  /**
   * Adds an error and records its bundle
   */
  public static void addError(HttpSession session, 
                              String property_, 
                              ActionMessage error_,
                              String bundle_) {
    ActionErrors errors = (ActionErrors) session
        .getAttribute(Globals.ERROR_KEY);
    Map bundles = (Map) session.getAttribute(MessagingUtil.ERROR_BUNDLES);

    // This follows the same scheme as the request version but stores into the session, so the
    // errors stay across requests until something removes them.
    if (errors == null) {
      errors = new ActionErrors();
      session.setAttribute(Globals.ERROR_KEY, errors);
      bundles = new HashMap();
      session.setAttribute(MessagingUtil.ERROR_BUNDLES, bundles);
    }
    if (property_ == null) {
      property_ = ActionMessages.GLOBAL_MESSAGE;
    }
    errors.add(property_, error_);
    bundles.put(error_, bundle_);
  }

  /**
   * Add message, no property
   * 
   * @param bundle_  name of the related resource bundle
   */
  public static void addMessage(HttpServletRequest q_, 
                                ActionMessage message_,
                                String bundle_) {
    addMessage(q_, null, message_, bundle_);
  }

  /**
   * Adds a message and records its bundle
   */
  public static void addMessage(HttpServletRequest q_, 
                                String property_, 
                                ActionMessage message_,
                                String bundle_) {
    ActionMessages m = (ActionMessages) q_
        .getAttribute(Globals.MESSAGE_KEY);
    Map bundles = (Map) q_.getAttribute(MessagingUtil.MESSAGE_BUNDLES);
    // Messages follow the same rule: the ActionMessages and the MESSAGE_BUNDLES map are created
    // together on first use.
    if (m == null) {
      m = new ActionMessages();
      q_.setAttribute(Globals.MESSAGE_KEY, m);
      bundles = new HashMap();
      q_.setAttribute(MessagingUtil.MESSAGE_BUNDLES, bundles);
    }
    if (property_ == null) {
      property_ = ActionMessages.GLOBAL_MESSAGE;
    }
    m.add(property_, message_);
    bundles.put(message_, bundle_);
  }

  /**
   * Saves a set of errors with their bundle for the request.
   */
  public static void saveErrors(HttpServletRequest q_, 
                                ActionMessages errors,
                                String bundle_) {
    // Copies every message under its original property and tags all of them with the one bundle
    // given. Because this goes through addError, it merges into any errors already on the request
    // instead of replacing them.
    for (Iterator p = errors.properties(); p.hasNext();) {
      String property = (String) p.next();
      for (Iterator e = errors.get(property); e.hasNext();) {
        addError(q_, property, (ActionMessage) e.next(), bundle_);
      }
    }
  }

  /**
   * Saves a set of messages with their bundle for the request.
   */
  public static void saveMessages(HttpServletRequest q_,
                                  ActionMessages messages,
                                  String bundle_) {
    // This works like saveErrors, but it fills the request's message collection and message bundle
    // map.
    for (Iterator p = messages.properties(); p.hasNext();) {
      String property = (String) p.next();
      for (Iterator e = messages.get(property); e.hasNext();) {
        addMessage(q_, property, (ActionMessage) e.next(), bundle_);
      }
    }
  }
}
