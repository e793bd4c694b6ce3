/*
 * Spring configuration that exposes one TypenameForDisplay bean, built with the method reference
 * Type::getType as its lookup.
 */
package com.torneno.core.expr.fn;

import com.torneno.core.expr.fn.info.TypenameForDisplay;
import com.torneno.core.expr.portable.Type;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ExpressionsFunctionsSpringConfig {
  @Bean
  public TypenameForDisplay typenameForDisplay() {
    return new TypenameForDisplay(Type::getType);
  }
}
