/*
 * Gives map-style attribute access to a PortletState through the map its getAttributes returned at
 * construction. The new flag is taken from a single clearNew call at construction. getNew keeps
 * reporting that value for as long as this wrapper exists.
 */
package com.torneno.suiteapi.web.portal;

import com.torneno.ap2.PortletState;

import java.io.Serializable;
import java.util.Map;

public class PortletSession
    implements Serializable {

    PortletSession(PortletState ps) {
        attributes = ps.getAttributes();
        // clearNew is called only here, so repeated getNew calls do not call it again.
        isnew = ps.clearNew();
    }

    public void setAttribute(String name_, Object value_) {
        attributes.put(name_, value_);
    }

    public Object getAttribute(String name_) {
        return attributes.get(name_);
    }

    public Object removeAttribute(String name_) {
        return attributes.remove(name_);
    }

    public Map getAttributes() {
        return attributes;
    }

    public boolean getNew() {
        return isnew;
    }

    private Map attributes;
    private boolean isnew;
}
