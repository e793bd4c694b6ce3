package com.torneno.type.config.xsd.facade;

import org.eclipse.emf.ecore.EObject;

/**
 * Adds convenience methods to an EObject.
 */
public interface EObjectFacade<T extends EObject> {
    /**
     * Returns the underlying EObject this facade wraps.
     */
    public T wrapped();
}
