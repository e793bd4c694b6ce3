/*
 * Bundles a page of bookmarks with a flag telling whether invalid page references exist.
 */
package com.torneno.suiteapi.portal;

import com.torneno.suiteapi.common.ResultPage;

/**
 * LoginData
 * 
 * This API has been marked as deprecated.
 */
@Deprecated
public class LoginData {

    private ResultPage _bookmarks;

    private boolean _invalidPageReferencesExist;

    public LoginData() {
        super();
    }

    public ResultPage getBookmarks() {
        return _bookmarks;
    }

    public void setBookmarks(ResultPage bookmarks_) {
        this._bookmarks = bookmarks_;
    }

    /**
     * The boolean getter is named with get rather than is, and returns false until the setter is
     * called.
     */
    public boolean getInvalidPageReferencesExist() {
        return _invalidPageReferencesExist;
    }

    public void setInvalidPageReferencesExist(boolean invalidPageReferencesExist_) {
        this._invalidPageReferencesExist = invalidPageReferencesExist_;
    }

}
