/*
 * Receives client log records over GWT RPC and forwards them to the server log4j logger, rewriting
 * stack traces through symbol maps once a directory is set; that helper is static and shared by
 * all instances.
 */
package com.torneno.common.logging;

import com.google.gwt.logging.server.RemoteLoggingServiceUtil;
import com.google.gwt.logging.server.StackTraceDeobfuscator;
import com.google.gwt.logging.shared.RemoteLoggingService;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.apache.log4j.Logger;

/**
 * Implementation of the GWT Remote Logging Service
 */
public class GWTRemoteLoggingService extends RemoteServiceServlet implements RemoteLoggingService {

  private static StackTraceDeobfuscator deobfuscator = null;

  private static final Logger LOG = Logger.getLogger(GWTRemoteLoggingService.class);

  @Override
  public final String logOnServer(LogRecord lr) {

    String strongName = getPermutationStrongName();
    try {
      logOnServer(lr, strongName, deobfuscator);
      // A null return tells the client the record was logged, while a string return is the error
      // reported back to it.
      return null;
    } catch (RemoteLoggingServiceUtil.RemoteLoggingException e) {
      LOG.error("Remote logging failed", e);
      return "Remote logging failed, check stack trace for details.";
    }
  }

  public static void logOnServer(LogRecord lr, String strongName, StackTraceDeobfuscator deobfuscator)
      throws RemoteLoggingServiceUtil.RemoteLoggingException {

    if (deobfuscator != null) {
      lr = deobfuscator.deobfuscateLogRecord(lr, strongName);
    }
    Level level = lr.getLevel();
    // Levels are compared by identity: only SEVERE goes to ERROR and FINE to DEBUG, and every
    // other level, such as WARNING or INFO, is dropped.
    if (level == Level.SEVERE) {
      LOG.error(lr.getMessage(), lr.getThrown());
    } else if (level == Level.FINE) {
      LOG.debug(lr.getMessage(), lr.getThrown());
    }
  }

  public void setSymbolMapsDirectory(String symbolMapsDir) {

    // The first call creates the helper; later calls only re-point it to the new directory.
    if (deobfuscator == null) {
      deobfuscator = new StackTraceDeobfuscator(symbolMapsDir);
    } else {
      deobfuscator.setSymbolMapsDirectory(symbolMapsDir);
    }
  }
}
