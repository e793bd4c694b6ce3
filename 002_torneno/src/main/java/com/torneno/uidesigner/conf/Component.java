package com.torneno.uidesigner.conf;

/**
 * The configuration of a component of an interface, as the interface designer reads it.
 */
public interface Component {
}
