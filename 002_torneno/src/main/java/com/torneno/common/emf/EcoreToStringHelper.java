/*
 * Builds multi-line text dumps of Ecore metadata by nesting calls. A registry expands to its
 * packages, and a package to a header line per classifier followed by that classifier's details. A
 * class lists one line per structural feature, inherited ones included, and any other classifier
 * prints its own toString. Blank lines separate classifiers and packages.
 */
package com.torneno.common.emf;

import java.util.Collection;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Converts ecore objects to nice human-readable strings.
 */
public final class EcoreToStringHelper {
  private EcoreToStringHelper() {
  }

  public static String toString(EPackage.Registry reg) {
    StringBuilder sb = new StringBuilder();
    Collection<EPackage> pkgs = EmfUtils.toEPackageCollection(reg);

    for (EPackage p : pkgs) {
      sb.append(toString(p));
      sb.append("\n");
    }
    return sb.toString();
  }

  public static String toString(EPackage p) {
    StringBuilder sb = new StringBuilder();
    for (EClassifier c : p.getEClassifiers()) {
      // Example: classifier Person in a package whose nsURI is ns yields "Person (ns):" followed
      // by its details.
      sb.append(c.getName()).append(" (").append(p.getNsURI()).append("):\n");
      sb.append(toString(c));
      sb.append("\n");
    }
    return sb.toString();
  }

  public static String toString(EClassifier c) {
    StringBuilder sb = new StringBuilder();
    if (c instanceof EClass) {
      EClass eclass = (EClass) c;

      // getEAllStructuralFeatures includes features inherited from supertypes, so each class lists
      // its full feature set.
      for (EStructuralFeature f : eclass.getEAllStructuralFeatures()) {
        sb.append(toString(f));
      }
    } else {
      // Non-class classifiers such as data types have no features to list, so their default
      // toString is printed.
      sb.append(c).append("\n");
    }
    return sb.toString();
  }

  public static String toString(EStructuralFeature f) {
    // Each line is the feature name, a colon, then the feature's own toString.
    return f.getName() + ": " + f + "\n";
  }
}
