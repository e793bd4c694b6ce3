package com.torneno.type.refs;

/**
 * Value object for use within Appian types to represent a reference to another object
 */
public interface PortalRef extends Ref<Long, String> {

 }
