package com.torneno.common.struts;

import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;

import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * A special base class for handling things that cause updates in data.
 * It has a prepare, validate, and save. The save is guarded against
 * double submits by a request token.
 * The state is read from the request value
 *       {@link #REQUEST_FORM_STATE}
 * which is one of:
 * 
 *    #STATE_PREPARE = "prepare"; Prepare the form (work is done in beforePrepare, prepare and afterPrepare)
 *    #STATE_SAVE = "save"; Save the form (work is done in beforeMain, main, and afterMain)
 *    #STATE_VALIDATE = "validate"; Validate the supplied form.  
 * 
 * On save the form is validated first. If there are errors, the prepare 
 * chain is run instead. Otherwise, the save action is done.
 */
@Deprecated
public abstract class BaseUpdateAction
  extends BaseViewAction
{
  /**
   * This request parameter can be set to "true" if you want to skip 
   * the token checks
   */
  public static final String REQUEST_TOKEN_OVERRIDE = "$override_tokens";
  
  /**
   * This request value is set to STATE_PREPARE, STATE_SAVE or STATE_VALIDATE
   * to indicate what method is being called
   */
  public static final String REQUEST_FORM_STATE = "$form_state";
  
  /**
   * This request parameter carries the submitted token.
   */
  public static final String REQUEST_TOKEN = "$token";
  
  /**
   * This request attribute is set to Boolean.TRUE if execution is currently 
   * in recover mode.
   */
  public static final String REQUEST_RECOVERED = "$recovered";
  
  /**
   * This string is set into {@link #REQUEST_FORM_STATE} to indicate
   * that the prepare method is being called.
   */
  public static final String STATE_PREPARE = "prepare";
  
  /**
   * This string is set into {@link #REQUEST_FORM_STATE} to indicate
   * that the save method is being called.
   */
  public static final String STATE_SAVE = "save";

  /**
   * This string is set into {@link #REQUEST_FORM_STATE} to indicate
   * that the we are only validating the form
   */
  public static final String STATE_VALIDATE = "validate";

  /**
   * Name of the cancel forward.
   */
  public static final String FORWARD_CANCEL = "cancel";

  /**
   * Name of the prepare forward.
   */
  public static final String FORWARD_PREPARE = "prepare";

  /**
   * Forward used when the token is invalid.
   */
  public static final String FORWARD_INVALID_TOKEN = "prepare";

  
  private static final Logger LOG = Logger
      .getLogger(BaseUpdateAction.class);

  /**
   * Last of the three validation hooks, run after validate(). currentStep_ is the "$ws" value in
   * the validate state and null on save. The default adds no errors.
   */
  protected ActionErrors afterValidate(ActionMapping m_, ActionForm f_, HttpServletRequest q_, 
      String currentStep_) {
    return null;
  }
  
  /**
   * Main validation hook, run between beforeValidate and afterValidate. Results of all three hooks
   * are merged into one ActionErrors.
   */
  protected ActionErrors validate(ActionMapping m_, ActionForm f_, 
     HttpServletRequest q_, String currentStep_) {
    return null;
  }
  
  /**
   * First validation hook. Errors from it do not stop validate and afterValidate from running.
   */
  protected ActionErrors beforeValidate(ActionMapping m_, ActionForm f_,
      HttpServletRequest q_, String currentStep_) {
    return null;
  }

  
  /**
   * Prepares the form. By default it forwards to the prepare forward.
   */
  protected ActionForward prepare(ActionMapping m_, ActionForm f_,
      HttpServletRequest q_, HttpServletResponse r_) {
    return m_.findForward(FORWARD_PREPARE);
  }
  
  /**
   * Return an ExtendedActionForward whose "continue" method chain value is
   * false to stop before prepare. Otherwise prepare and afterPrepare 
   * are called as well.
   */
  protected ActionForward beforePrepare(ActionMapping m_, ActionForm f_,
      HttpServletRequest q_, HttpServletResponse r_) {
    return null;
  }

  /**
   * Runs only if neither beforePrepare nor prepare stopped the chain. defaultForward_ is what
   * prepare returned. A non-null result replaces it as the final forward.
   */
  protected ActionForward afterPrepare(ActionMapping m_, ActionForm f_,
      HttpServletRequest q_, HttpServletResponse r_, ActionForward defaultForward_) {
    return null;
  }

  /**
   * Dispatches on the form state: validate, prepare, or save with 
   * double submit protection.
   */
  @Override
  ActionForward executeImpl(ActionMapping m_, ActionForm f_,
      HttpServletRequest q_, HttpServletResponse r_) {
    
	// Metrics recording must not interfere with request processing.
	try {
		ProductMetricsAggregatedDataCollector.recordData(
	            "struts." + this.getClass().getName());
	} catch (Exception ignore) {
	
	}
    
    // STATE_PREPARE is passed as the fallback, so a request with no form state runs the prepare
    // chain.
    String state = (String) getValueFromRequest(q_, REQUEST_FORM_STATE, STATE_PREPARE);
    if ( STATE_VALIDATE.equals(state)) {
        // The "$ws" value is passed on as the current step. The save path passes null instead.
        String currentStep = (String) getValueFromRequest(q_, "$ws", null);
        ActionErrors errors = processValidate(m_, f_, q_, currentStep);
        // The validate state always answers with the wizard_validation forward, whether or not
        // errors were found.
        return wizardValidationError(m_, f_, q_, errors, currentStep);
    }
    else if ( STATE_PREPARE.equals(state) ) {
      return processPrepare(m_, f_, q_, r_);
    }
    else if ( STATE_SAVE.equals(state) ) {
      q_.setAttribute(REQUEST_FORM_STATE, STATE_PREPARE); // Set default
      HttpSession session = q_.getSession();
      
      synchronized(session.getId()) {       // Synchronize on the session id
        String requestToken = q_.getParameter(REQUEST_TOKEN);
        String currentToken = (String) session.getAttribute(CURRENT_TOKEN_KEY);
        // Only the exact string "true" turns on the override. Any other value keeps the token
        // checks.
        boolean override = "true".equals(q_.getParameter(REQUEST_TOKEN_OVERRIDE));

        // If we haven't processed this request
        if ( q_.getAttribute(UPDATE_PROCESSED_FOR_REQUEST) == null) {
          // A token equal to the one stored by the last save means this save was already
          // processed. Its stored result is replayed instead of saving again.
          if ( currentToken != null && currentToken.equals(requestToken) && ! override) {
            // Recovery is allowed once per request. A second attempt in the same request goes to
            // invalid-token handling.
            if ( q_.getAttribute(REQUEST_RECOVERED) == null) {
              q_.setAttribute(REQUEST_RECOVERED, Boolean.TRUE);
              LOG.error("recover from double submit. " + q_.getServletPath());
              return recover(m_, f_, q_, r_);
            }
            else {
              LOG.error("Cannot recover from update action more than one time during request.");
              return handleInvalidToken(m_, f_, q_, r_);
            }
          }
          else {
            // The true argument resets the session token after the check, so one token cannot pass
            // here twice. Later resubmits of it are caught by the CURRENT_TOKEN_KEY comparison
            // above.
            if ( ! isTokenValid(q_, true) && ! override) {
              return handleInvalidToken(m_, f_, q_, r_);
            }
          }
        }
   
        // Marks this request as past the token checks, so a further pass through the save path in
        // the same request skips them.
        q_.setAttribute(UPDATE_PROCESSED_FOR_REQUEST, Boolean.TRUE);
        // Clears the stored result of the previous save. It is written again only after a
        // successful main chain.
        session.removeAttribute(FORM_KEY);
        session.removeAttribute(FORWARD_KEY);
        session.removeAttribute(ERRORS_KEY);
        // Remembers the submitted token so a resubmission of it triggers recovery. With the
        // override, this may store null.
        session.setAttribute(CURRENT_TOKEN_KEY, requestToken);
        
        ActionErrors errors = processValidate(m_, f_, q_, null);
        // On errors the prepare chain runs and the replay keys stay cleared, so nothing from this
        // attempt is replayed.
        if ( errors != null && errors.size() > 0 ) {
          saveErrors(q_, errors);
          return processPrepare(m_, f_, q_, r_);
        }
        else {
          ActionForward pre = null;
          ActionForward main = null;
          ActionForward post = null;

          pre = beforeMain(m_, f_, q_, r_);
          if ( continueMethodChain(pre) ) {
            main = main(m_, f_, q_, r_);
            if ( continueMethodChain(main) ) {
              post = afterMain(m_, f_, q_, r_, main);
            }
          }
          
          // Outputs live only for one chain and are cleared before returning.
          getOutputMap(q_).clear();
          ActionForward forward = null;
          // The latest non-null forward wins: afterMain, then main, then beforeMain.
          if ( post != null ) {
            forward = post;
          }
          else if ( main != null ) {
            forward = main;
          }
          else {
            forward = pre;
          }
          
          // The form, the forward and the Struts request errors are kept in the session so
          // recover() can reproduce this outcome for a duplicate submit.
          session.setAttribute(FORM_KEY, f_);
          session.setAttribute(FORWARD_KEY, forward);
          session.setAttribute(ERRORS_KEY, q_.getAttribute("org.apache.struts.action.ERROR"));
          return forward;
        }
      }
    }
    else {
      LOG.error("Invalid state for guarded action " + state);
    }
    // Reached only for an unknown state. Every known state returns above.
    return m_.findForward("error");
  }

  /**
   * Exposes the names of the properties that have errors as the "properties" request attribute.
   * errors_ is never null here because processValidate always returns an object.
   */
  private ActionForward wizardValidationError(ActionMapping m_, ActionForm f_, 
      HttpServletRequest q_, ActionErrors errors_, String currentStep_) {
    ArrayList properties = new ArrayList();
    Iterator i = errors_.properties();
    while ( i.hasNext() ) {
    	properties.add(i.next());
    }
    
    q_.setAttribute("properties", properties);
    saveErrors(q_, errors_);
    q_.setAttribute("$replace", Boolean.FALSE);
    return m_.findForward("wizard_validation");
  }

  /**
   * Runs the three validation hooks in order into a fresh ActionErrors. It never returns null and
   * clears the output map afterwards.
   */
  private ActionErrors processValidate(ActionMapping m_, ActionForm f_,
      HttpServletRequest q_, String currentStep_) {
    ActionErrors ae = new ActionErrors();
    ae.add(beforeValidate(m_, f_, q_, currentStep_));
    ae.add(validate(m_, f_, q_, currentStep_));
    ae.add(afterValidate(m_, f_, q_, currentStep_));
    getOutputMap(q_).clear();

    return ae;
  }

  /**
   * Same chain rules as the main chain: an ExtendedActionForward with continue false stops it, and
   * the latest non-null forward wins.
   */
  private ActionForward processPrepare(ActionMapping m_, ActionForm f_,
      HttpServletRequest q_, HttpServletResponse r_) {
    ActionForward pre = null;
    ActionForward main = null;
    ActionForward post = null;
    pre = beforePrepare(m_, f_, q_, r_);
    if ( continueMethodChain(pre) ) {
      main = prepare(m_, f_, q_, r_);
      if ( continueMethodChain(main) ) {
        post = afterPrepare(m_, f_, q_, r_, main);
      }
    }
    
    getOutputMap(q_).clear();
    if ( post != null ) {
      return post;
    }
    else if ( main != null ) {
      return main;
    }
    return pre;
  }

  /**
   * Restores the form stored by the last save. In request scope it is set as is. Otherwise a clone
   * goes into the session, and a failed clone is only logged. Returns the stored forward, which is
   * null if nothing was stored.
   */
  private ActionForward recover(ActionMapping m_, ActionForm f_,
      HttpServletRequest q_, HttpServletResponse r_) {
    HttpSession session = q_.getSession();
    f_ = (ActionForm) session.getAttribute(FORM_KEY);
    if ( "request".equals(m_.getScope()) ) {
      q_.setAttribute(m_.getAttribute(), f_);
    }
    else {
      try {
        if ( f_ != null && m_.getAttribute() != null ) {
          session.setAttribute(m_.getAttribute(), BeanUtils.cloneBean(f_));
        }
      } catch (Exception ee) {
        LOG.error("Error cloning bean", ee);
      }
    }

    ActionErrors errors = (ActionErrors) session.getAttribute(ERRORS_KEY);
    if ( errors != null ) {
      saveErrors(q_, errors);
    }
    return (ActionForward) session.getAttribute(FORWARD_KEY);
  }

  /**
   * Override if you want to do something other than forward to the 
   * invalid token forward, or to the error forward if that is missing.
   */
  protected ActionForward handleInvalidToken(ActionMapping m_, ActionForm f_,
      HttpServletRequest q_, HttpServletResponse r_) {

    ActionForward forward = m_.findForward(FORWARD_INVALID_TOKEN);
    if ( forward == null ) {
      forward = m_.findForward("error");
    }
    return forward;
  }

  /**
   * Session and request keys used to replay the last result when a double 
   * submit is detected.
   */
  private static final String FORWARD_KEY = BaseUpdateAction.class.getName() + ".FORWARD_KEY";
  private static final String ERRORS_KEY = BaseUpdateAction.class.getName() + ".ERRORS_KEY";
  private static final String FORM_KEY = BaseUpdateAction.class.getName() + ".FORM_KEY";
  private static final String CURRENT_TOKEN_KEY = BaseUpdateAction.class.getName() + ".CURRENT_TOKEN_KEY";
  /**
   * Request attribute, unlike the session keys above. Every key is prefixed with the class name to
   * keep it apart from other attributes.
   */
  private static final String UPDATE_PROCESSED_FOR_REQUEST = BaseUpdateAction.class.getName() + ".UPDATE_PROCESSED_FOR_REQUEST";
}
