/*
 * Holds one identity string fixed at construction and returns it unchanged from getIdentity.
 */
package com.torneno.services;

public class SimpleASLIdentity implements ASLIdentity {

    private String _identity = null;
    
    public SimpleASLIdentity(String identity) {
        _identity = identity;
    }
    
    @Override
    public String getIdentity() {
        return _identity;
    }

}
