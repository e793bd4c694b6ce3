/*
 * Abstract configuration base for the suiteapi tool, bound to a namespace.
 */
package com.torneno.suiteapi.common;

import com.torneno.common.config.AbstractConfiguration;

/**
 * The suiteapi tool's configuration.
 *
 */
public abstract class Configuration extends AbstractConfiguration
{
  public Configuration(final String namespace_)
  {
    super(namespace_);
  }


}
