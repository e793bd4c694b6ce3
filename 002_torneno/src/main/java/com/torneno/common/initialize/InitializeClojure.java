/*
 * Loads the Clojure core namespace during the prepare phase so Clojure code can run later.
 */
package com.torneno.common.initialize;

import clojure.lang.RT;

import com.torneno.common.config.ConfigObject;

import org.apache.log4j.Logger;

public class InitializeClojure extends ConfigObject
{
	
	private static final Logger LOG = Logger.getLogger(InitializeClojure.class);

	@Override
	public void prepare()
	{
		try
		{
			// Initialize Clojure
			RT.load("clojure/core");
		}
		catch (Throwable t)
		{
			LOG.error("An error occurred while trying to initialize the Clojure core library", t);
		}
	}
}
