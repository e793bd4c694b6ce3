package com.torneno.content;

import com.torneno.object.action.security.ContentRoleMapTransformer;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The content objects' part of the context: the pieces shared by the object types that are stored
 * as content.
 */
@Configuration
public class ContentSpringConfig {

  /**
   * The bean takes the method's name, contentRoleMapTransformer; being a singleton by default, one
   * instance serves the context.
   */
  @Bean
  public ContentRoleMapTransformer contentRoleMapTransformer() {
    return new ContentRoleMapTransformer();
  }
}
