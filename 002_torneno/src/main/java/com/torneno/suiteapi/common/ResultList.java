package com.torneno.suiteapi.common;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class ResultList extends Result
{
    /**
     * Collaboration and portal codes share the values 3 and 2, so a code alone does not say which
     * scale it came from.
     */
    public static final int COLLAB_CODE_CAN_ADMINISTRATE = 3;
    public static final int COLLAB_CODE_CAN_EDIT = 2;
    public static final int PORTAL_CODE_CAN_ADMINISTRATE = 3;
    public static final int PORTAL_CODE_CAN_EDIT = 2;
    public static final int CODE_NO_PERMISSION = 0;
    /**
     * Negative codes signal validation failures: -1 invalid, -2 subprocess cannot publish, -3
     * subprocess invalid.
     */
    public static final int CODE_INVALID = -1;
    public static final int CODE_VALID = 1;
    public static final int CODE_SUBPROCESS_CANNOT_PUBLISH = -2;
    public static final int CODE_SUBPROCESS_INVALID = -3;

    /**
     * These codes are expected to line up by index with the results.
     */
    private Integer [] _resultCodes;
    
    /**
     * Returns an array of integers which represent the role
     * of the session user.  Follows a ranked scale: 1 - has
     * viewable permission, 2 - edit permission, 3 administrate or creator permission.
     */
    public Integer[] getResultCodes()
    {
        return _resultCodes;
    }

    public void setResultCodes(Integer[] resultCodes)
    {
        _resultCodes = resultCodes;
    }

    @Override
    public String toString() {
      return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
        .append("resultCodes", _resultCodes)
        .appendSuper(super.toString())
        .toString();
    }
}
