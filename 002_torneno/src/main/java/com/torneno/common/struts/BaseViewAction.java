package com.torneno.common.struts;

import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <p>
 * A special base class for handling things that do not update anything. It runs beforeMain, main and afterMain
 * and keeps a per-request map of output values, keeping the {@link BaseAction} class clear of that clutter.
 * </p>
 */
@Deprecated
public abstract class BaseViewAction
    extends BaseAction
{
  @Override
  protected ServiceContext getServiceContext(HttpServletRequest q_)
  {
    return WebServiceContextFactory.getServiceContext(q_);
  }

  /**
   * Request attribute holding the output values shared by the hooks of one chain.
   */
  private final static String REQEST_ATTR_OUTPUTS = BaseViewAction.class
      .getName() + ".outputs";

  /**
   * Created on first use and kept for the rest of the request. Every call in the same request gets
   * the same map.
   */
  Map getOutputMap(HttpServletRequest q_) {
    Map m = (Map)q_.getAttribute(REQEST_ATTR_OUTPUTS);
    if ( m == null ) {
      m = new HashMap();
      q_.setAttribute(REQEST_ATTR_OUTPUTS, m);
    }
    return m;
  }

  /**
   * Only an ExtendedActionForward set to false stops the chain. Null and plain forwards let it
   * continue.
   */
  boolean continueMethodChain(ActionForward fwd_) {
    if ( fwd_ == null ) {
      return true;
    }
    else if ( fwd_ instanceof ExtendedActionForward ) {
      return ((ExtendedActionForward) fwd_).getContinueMethodChain();
    }
    return true;
  }

  @SuppressWarnings("unchecked")
  protected final void addOutput(HttpServletRequest q_, String key_, Object value_) {
    Map m = getOutputMap(q_);
    m.put(key_, value_);
  }

  /**
   * Returns null for an unknown key or once the chain has finished and the map was cleared.
   */
  protected final Object getOutputValue(HttpServletRequest q_, String key_) {
    Map m = getOutputMap(q_);
    return m.get(key_);
  }

  /**
   * This method intercepts request and handles normal action processing. 
   */
  @Override
  ActionForward executeImpl(ActionMapping m_, ActionForm f_,
      HttpServletRequest q_, HttpServletResponse r_) {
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
    
    // Outputs do not outlive the chain.
    getOutputMap(q_).clear();
    // The latest non-null forward wins: afterMain, then main, then beforeMain.
    if ( post != null ) {
      return post;
    }
    else if ( main != null ) {
      return main;
    }
    return pre;
  }

  /**
   * This is called when all is done and the data is ready to be processed.
   * its a great place to make a service layer call and do the business logic. 
   */
  public abstract ActionForward main(ActionMapping m_,
      ActionForm f_, HttpServletRequest q_,
      HttpServletResponse r_);

  /**
   * Return an ExtendedActionForward whose "continue" method chain value is
   * false to stop before main. Otherwise main and afterMain are called 
   * as well.
   */
  public ActionForward beforeMain(ActionMapping m_, ActionForm f_,
      HttpServletRequest q_, HttpServletResponse r_) {
    return null;
  }

  public ActionForward afterMain(ActionMapping m_, ActionForm f_,
      HttpServletRequest q_, HttpServletResponse r_, ActionForward forward_) {
    return null;
  }  

}
