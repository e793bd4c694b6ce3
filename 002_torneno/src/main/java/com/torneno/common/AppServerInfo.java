package com.torneno.common;

public class AppServerInfo {

	private static volatile boolean isAppServerShuttingDown;

	static {
		//Add a JVM shutdown hook to set variable
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				// The hook only flips the flag, so a read during shutdown sees true without
				// waiting on other hooks.
				isAppServerShuttingDown = true;
			}
		});
	}
	
	/**
	 * @return <code>true</code> if the Java VM is shutting down.
	 * Intended for use by code that must behave differently during shutdown.
	 * 
	 * @see Runtime#addShutdownHook
	 */
	public static boolean isAppServerShuttingDown() {
		return isAppServerShuttingDown;
	}
}
