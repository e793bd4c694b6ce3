/*
 * Holds one removable flag, false until set, which Attachment.toXML writes as is-removable.
 */
package com.torneno.suiteapi.process;

import java.io.Serializable;

public class AttachmentPermissions implements Serializable
{
    private boolean _removable = false;
    
    public boolean isRemovable()
    {
        return _removable;
    }

    public void setRemovable(boolean removable)
    {
        this._removable = removable;
    }
}
