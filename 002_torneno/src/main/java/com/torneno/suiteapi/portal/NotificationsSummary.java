/*
 * Plain holder of two notification counts, unread and expired, set and read through accessors with
 * no checks.
 */
package com.torneno.suiteapi.portal;

@Deprecated
public class NotificationsSummary {
	
	private int _numberOfUnread;
	private int _numberOfExpired;
	
	public NotificationsSummary() {
	}
	
	public int getNumberOfExpired() {
		return _numberOfExpired;
	}
	
	public void setNumberOfExpired(int numberOfExpired_) {
		this._numberOfExpired = numberOfExpired_;
	}
	
	public int getNumberOfUnread() {
		return _numberOfUnread;
	}
	
	public void setNumberOfUnread(int numberOfUnread_) {
		this._numberOfUnread = numberOfUnread_;
	}
}
