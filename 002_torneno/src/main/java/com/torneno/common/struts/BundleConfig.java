/*
 * Maps action classes to message bundle names by matching each class's package against regular
 * expressions read from XML. parse runs a Digester that builds a BundleMapping for each
 * bundles/bundle-mapping element and passes it to addBundleMapping. getBundle then tries the
 * mappings in order of pattern text length, longest first, and returns the bundle of the first
 * match.
 */
package com.torneno.common.struts;

import com.torneno.common.config.ConfigObject;

import java.io.InputStream;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.apache.commons.digester.Digester;
import org.apache.log4j.Logger;

public class BundleConfig
  extends ConfigObject
{
  private static Logger LOG = Logger.getLogger(BundleConfig.class);
  
  public static class BundleMapping
    implements Comparable
  {
    private String _bundle;
    private String _package;
    private Pattern _packagePattern;

    // Longer package patterns sort first so the most specific mapping wins
    public int compareTo(Object o_) {
      // Equal lengths return 1 and never 0, so the set keeps every mapping and places a new one
      // after those of the same length. For example, "com\\.torneno\\.admin" sorts ahead of
      // "com\\.torneno".
      if ( o_ instanceof BundleMapping ) {
        BundleMapping bm = (BundleMapping)o_;
        if ( _package.length() > bm._package.length() ) {
          return -1;
        } 
        else {
          return 1;
        }
      }
      return 0;
    }

    public String getPackage() {
      return _package;
    }
    
    public String getBundle() {
      return _bundle;
    }

    public void setBundle(String bundle_) {
      _bundle = bundle_;
    }

    public void setPackage(String package_) {
      try {
        // This is assigned before compiling, so a pattern that fails to compile still affects
        // ordering. match then catches the resulting failure and returns false.
        _package = package_;
        _packagePattern = Pattern.compile(package_);
      }
      catch (Exception e) {
        LOG.error("Could not set package to " + package_, e);
      }
    }

    public boolean match(Class actionClass_) {
      try {
        String className = actionClass_.getName();
        // For example, com.torneno.admin.EditAction gives com.torneno.admin. A class with no
        // package throws here, and match treats it as no match.
        String packageName = className.substring(0, className.lastIndexOf('.'));
        return _packagePattern.matcher(packageName).matches();
      }
      catch (Exception e) {
        LOG.error("Could not match [" + actionClass_ + "]", e);
      }
      return false;
    }
  }

  private final SortedSet bundles;

  public BundleConfig() {
    bundles = new TreeSet();
  }
  
  private Digester initDigester() {
    Digester digester = new Digester();
    digester.setClassLoader(getClass().getClassLoader());
    digester.setValidating(false);
    // Pushing this config makes it the root object, so addSetNext calls its addBundleMapping for
    // each mapping created.
    digester.push(this);
    digester.addObjectCreate("bundles/bundle-mapping", BundleMapping.class);
    digester.addSetProperties("bundles/bundle-mapping", "package", "package");
    digester.addSetProperties("bundles/bundle-mapping", "bundle", "bundle");
    digester.addSetNext(
        "bundles/bundle-mapping",
        "addBundleMapping");
    return digester;
  }
  
  @Override
  public void parse(InputStream inputStream, String path)
  {
    try {
      Digester digester = initDigester();
      digester.parse(inputStream);
    }
    catch (Exception e) {
      LOG.error("Could not parse [" + path + "]: " + e.getMessage(), e);
    }    
  }

  public void addBundleMapping(BundleMapping b) {
    bundles.add(b);
  }
  
  public String getBundle(Class klass) {
    // When nothing matches, this logs a warning and returns null.
    for (Iterator i = bundles.iterator(); i.hasNext(); ) {
      BundleMapping bundleMapping = (BundleMapping)i.next();
      if ( bundleMapping.match(klass) ) {
        return bundleMapping.getBundle();
      }
    }
    LOG.warn("The class " + (klass != null ? klass.getName() : null) + " does not map to any valid bundle.");
    return null;
  }
}
