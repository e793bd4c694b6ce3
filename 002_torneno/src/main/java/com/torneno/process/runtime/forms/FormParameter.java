package com.torneno.process.runtime.forms;

/**
 * A value that a node form can show and set: process variables and activity class parameters.
 */
public interface FormParameter {
}
