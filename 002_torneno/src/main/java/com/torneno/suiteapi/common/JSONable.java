/*
 * Declares a flag constant and a method returning a HashSet of hidden attributes.
 */
package com.torneno.suiteapi.common;

import java.util.HashSet;

public interface JSONable {
	
	public static boolean hiddenAttributes$TRANSIENT = true;
	
	HashSet getHiddenAttributes();
}
