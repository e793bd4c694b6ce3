package com.torneno.type.config.xsd;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class JpaAnnotationsStringBuilder {

  private static final String DEFAULT_KEY = "value";

  /**
   * Build a jpa annotations string from a map of annotations. The annotations section be of the form: @AnnotationName1(xyz=1, abc=def) @AnnotationName2(val)
   */
  public static String buildJpaAnnotationsString(Map<String, Map<String, String>> annotationsMap) {
    // Annotations appear in the map's iteration order.
    List<String> jpaAnnotations = Lists.newArrayList();

    for (Map.Entry<String, Map<String, String>> entry : annotationsMap.entrySet()) {
      String jpaAnnotation = buildJpaAnnotationString(entry.getKey(), entry.getValue());
      jpaAnnotations.add(jpaAnnotation);
    }
    
    return StringUtils.join(jpaAnnotations, " ");
  }

  /**
   * Build a jpa annotation string for annotation from the properties map. The annotation section should be of the form: @AnnotationName(xyz=1, abc=def) or @AnnotationName(val)
   */
  private static String buildJpaAnnotationString(String name, Map<String, String> propertiesMap) {
    StringBuilder sb = new StringBuilder("@").append(name);

    // An empty property map gives only "@Name" with no parentheses.
    if (propertiesMap.size() > 0) {
      sb.append("(");
      List<String> properties = Lists.newArrayList();
      for (Map.Entry<String, String> entry : propertiesMap.entrySet()) {
        String key = entry.getKey();
        String value = entry.getValue();
        // A key equal to "value" is written as a bare value; for example, {value=X, length=5}
        // gives "X, length=5".
        String property = DEFAULT_KEY.equals(key) ? value : new StringBuilder(key).append("=").append(value).toString();
        properties.add(property);
      }

      sb.append(StringUtils.join(properties, ", "))
          .append(")");
    }

    return sb.toString();
  }

}
