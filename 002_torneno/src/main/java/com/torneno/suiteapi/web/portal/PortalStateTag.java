/*
 * JSP tag that, when it closes, stores a new PortalState for the current request in the page
 * context under the name given by var. The scope attribute selects request, session or application
 * scope, matched case-insensitively. Any other value, or no value, gives page scope.
 */
package com.torneno.suiteapi.web.portal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class PortalStateTag extends TagSupport implements Tag {

    public String getVar() {
        return variableName;
    }

    public void setVar(String name_) {
        variableName = name_;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope_) {
        scope = scope_;
    }

    public int doStartTag() throws JspException {

        // 0 is Tag.SKIP_BODY, so the tag's body is never evaluated.
        return 0;
    }

    public int doEndTag() throws JspException {

        if (getVar() == null) {
            // 6 is Tag.EVAL_PAGE, so the rest of the page still runs; without var, nothing is
            // stored.
            return 6;
        }

        PortalState ps = new PortalState((HttpServletRequest) pageContext.getRequest());
        // Values 1 to 4 are PageContext.PAGE_SCOPE, REQUEST_SCOPE, SESSION_SCOPE and
        // APPLICATION_SCOPE.
        int iScope = 1;
        if ("request".equalsIgnoreCase(getScope())) {
            iScope = 2;
        } else if ("session".equalsIgnoreCase(getScope())) {
            iScope = 3;
        } else if ("application".equalsIgnoreCase(getScope())) {
            iScope = 4;
        }
        pageContext.setAttribute(getVar(), ps, iScope);

        return 6;
    }

    private String variableName;
    private String scope;
}
