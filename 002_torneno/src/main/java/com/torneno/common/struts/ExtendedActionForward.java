package com.torneno.common.struts;

import org.apache.struts.action.ForwardingActionForward;

/**
 * A forward that can stop the beforeX/X/afterX chain. By default it lets the chain continue.
 */
public class ExtendedActionForward extends ForwardingActionForward {

  /**
   * Set this to false to stop the method chain after the method that returned this forward 
   */
  private boolean _continueMethodChain = true;

  public boolean getContinueMethodChain() {
    return _continueMethodChain;
  }

  public void setContinueMethodChain(boolean continueMethodChain_) {
    _continueMethodChain = continueMethodChain_;
  }

}
