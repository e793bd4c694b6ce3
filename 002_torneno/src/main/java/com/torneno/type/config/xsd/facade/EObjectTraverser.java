/*
 * Searches the containment tree of one EMF object for objects of a requested class that are its
 * direct children. It returns the first match, every match, or the first named XSD component with
 * a given name. Each method walks the whole tree from eAllContents in depth-first order but keeps
 * only objects whose container is the wrapped object, so deeper descendants are visited and
 * skipped. The constructor and methods are package-private, so only code in this package uses
 * them.
 */
package com.torneno.type.config.xsd.facade;

import com.google.common.collect.Lists;

import java.util.List;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xsd.XSDNamedComponent;

public class EObjectTraverser {
    private final EObject eObject;

    EObjectTraverser(EObject eObject) {
        this.eObject = eObject;
    }

    <T extends EObject> T findComponent(Class<T> targetClass) {
        for (final TreeIterator<EObject> iterator = eObject.eAllContents(); iterator.hasNext(); ) {
            final EObject o = iterator.next();

            // The first direct child in tree order wins, and null comes back when none matches.
            if (targetClass.isInstance(o) && o.eContainer().equals(eObject)) {
                return (T) o;
            }
        }

        return null;
    }

    <T extends EObject> List<T> findComponents(Class<T> targetClass) {
        List<T> list = Lists.newArrayList();
        for (final TreeIterator<EObject> iterator = eObject.eAllContents(); iterator.hasNext(); ) {
            final EObject o = iterator.next();

            if (targetClass.isInstance(o) && o.eContainer().equals(eObject)) {
                list.add((T) o);
            }
        }

        return list;
    }

    <T extends XSDNamedComponent> T findNamedComponent(Class<T> targetClass, String targetName) {

        for (final TreeIterator<EObject> iterator = eObject.eAllContents(); iterator.hasNext(); ) {
            final EObject o = iterator.next();

            if (o instanceof XSDNamedComponent) {
                if (targetClass.isInstance(o) && o.eContainer().equals(eObject)) {
                    String name = ((XSDNamedComponent) o).getName();
                    // Components with a null name never match, even when targetName is null.
                    if (name != null && name.equals(targetName)) {
                        return (T) o;
                    }
                }
            }
        }

        return null;
    }
}
