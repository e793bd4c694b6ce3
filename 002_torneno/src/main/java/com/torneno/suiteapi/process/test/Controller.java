package com.torneno.suiteapi.process.test;

import com.torneno.common.performance.Performance;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 *
 * Base class for all controllers.
 *
 */
@Preview
public class Controller
{
    // Log4j logger.
    protected static final Logger LOG = Logger.getLogger(Controller.class.getName());

    // When enabled, collects and reports API method performance stats.
    protected final Performance performance = new Performance("controller", true);

    // Service context used for getting the services needed to coordinate
    // testing.
    protected ServiceContext sc;

    // Log messages will be stored here and may be retrieved by calling
    // getLog(). This may be cleared by calling
    // clearLog().
    protected List<LogElement> log = new ArrayList<LogElement>();

    // Only log messages with a log level equal to or higher than this level
    // will be added to the log.
    protected LogLevel logLevel = LogLevel.INFO;

    // If true, then generate a log4j message using the log level associated
    // with each message.
    protected boolean logToLogger = false;

    // The default timeout duration.
    protected long defaultDuration = 5000;

    // The time unit of the default timeout duration.
    protected TimeUnit defaultTimeUnit = TimeUnit.MILLISECONDS;

    // Minimum time to pause/yield - time in milliseconds.
    private static final int MIN_YIELD = 250;

    // Maximum time to pause/yield - time in milliseconds.
    private static final int MAX_YIELD = 1000;

    // Used for logging.
    public enum LogLevel
    {
        /**
         * Declaration order matters: log() filters by ordinal, so a message is kept only when its
         * ordinal is at least the configured level's, and DISABLED, being last, keeps only
         * messages logged at DISABLED itself.
         */
        DEBUG,
        INFO,
        WARN,
        ERROR,
        DISABLED;

        // Return an instance of element using this log level.
        public LogElement element(Timestamp ts, String message)
        {
            // Create new log element that consists of the current log level,
            // timestamp, and message.
            return new LogElement(this, ts, message);
        }
    }

    /*
     * A class to manage log messages.
     */
    public static class LogElement
    {
        /**
         * A LogElement is never modified after construction; the Timestamp reference passed in is
         * stored and returned as is.
         */
        private LogLevel logLevel;

        private Timestamp ts;

        private String message;

        // Use to construct a log element.
        LogElement(LogLevel logLevel, Timestamp ts, String message)
        {
            this.logLevel = logLevel;
            this.ts = ts;
            this.message = message;
        }

        public LogLevel getLogLevel()
        {
            return logLevel;
        }

        public Timestamp getTimestamp()
        {
            return ts;
        }

        public String getMessage()
        {
            return message;
        }

        // Return the log element message as a string.
        public String toString()
        {
            // DEBUG 2017-01-05 09:57:37,021 The log element message as string.
            return logLevel
                + String.format(" %04d-%02d-%02d %02d:%02d:%02d,%03d ",
                        ts.getYear() + 1900,
                        ts.getMonth() + 1,
                        ts.getDate(),
                        ts.getHours(),
                        ts.getMinutes(),
                        ts.getSeconds(),
                        ts.getNanos() / 1000000)
                + message;
        }
    };

    /**
     * Initializes this object with the service context.
     */
    public Controller(ServiceContext sc)
    {
        // The context is kept as given; subclasses look up their services through it on each call.
        this.sc = sc;
    }

    /**
     * Sets the duration and unit used by the no-argument conclude methods of subclasses; a value
     * of zero or less means a single check.
     */
    public void setTimeout(long duration, TimeUnit timeUnit)
    {
        defaultDuration = duration;
        defaultTimeUnit = timeUnit;
    }

    /**
     * This may be used to configure logging for this controller. The logLevel
     * defines which messages will be added to the log cache.
     *
     * @param logLevel
     *            only log messages if their log level is equal to or higher
     *            than this level.
     */
    public void setLogLevel(LogLevel logLevel)
    {
        this.logLevel = logLevel;
    }

    /**
     * Enable logging using the log4j Logger class.
     *
     * @param state
     *            if true, enable logging.
     */
    public void enableLogToLogger(boolean state)
    {
        this.logToLogger = state;
    }

    /**
     * Clear the log cache.
     */
    public void clearLog()
    {
        this.log.clear();
    }

    /**
     * Add a message to the log cache and, if enabled, log it using log4j.
     *
     * @param logLevel
     *            the log level associated with this message.
     * @param message
     *            the message to log.
     */
    protected void log(LogLevel logLevel, String message)
    {
        // The level filter applies only to the in-memory cache; the log4j output below is gated
        // solely by logToLogger, so a filtered-out message can still reach log4j.
        if (logLevel.ordinal() >= this.logLevel.ordinal())
        {
            Timestamp ts = new Timestamp(System.currentTimeMillis());
            // Append the current log level and message to the log array.
            this.log.add(logLevel.element(ts, message));
        }

        // The cache is appended before this check, so turning log4j output off never affects what
        // getLog() returns.
        if (!logToLogger)
        {
            return;
        }

        switch (logLevel)
        {
        case DEBUG:
            LOG.debug(message);
            break;
        case INFO:
            LOG.info(message);
            break;
        case WARN:
            LOG.warn(message);
            break;
        case ERROR:
            LOG.error(message);
            break;
        // DISABLED has no log4j counterpart, so it is emitted at debug level.
        case DISABLED:
            LOG.debug(message);
            break;
        }
    }

    /**
     * Get the log cache.
     *
     * @return the log cache.
     */
    public LogElement[] getLog()
    {
        // The field is initialized to an empty list, so this branch only matters if a subclass
        // sets it to null.
        if (this.log == null)
        {
            return new LogElement[0];
        }
        // Wrap the list of class elements in an array.
        return this.log.toArray(new LogElement[this.log.size()]);
    }

    /**
     * Get the performance stats for this controller.
     *
     * @return the performance stats for this controller.
     */
    public String getPerformanceSummary()
    {
        return this.performance.toString();
    }

    /**
     * Enable collection of performance stats.
     *
     * @param state
     *            if true, enable performance stats.
     */
    public void enablePerformanceLogging(boolean state)
    {
        // Toggles collection on the shared Performance instance; getPerformanceSummary() reports
        // whatever it has gathered.
        if (state)
        {
            this.performance.enable();
        }
        else
        {
            this.performance.disable();
        }
    }

    /**
     * Give other threads a chance to modify the state to cause this
     * controller to complete with success or an exception.
     *
     * @param duration
     *            time to wait.
     * @param timeUnit
     *            time unit associated with the above duration.
     * @param message
     *            a message that provides context about why we need to yield.
     */
    protected void yield(long duration, TimeUnit timeUnit, String message)
    {
        // Convert the user-spec'd delay to milliseconds.
        long ms = timeUnit.toMillis(duration);

        // No need to delay if the timeout time is not positive.
        if (ms > 0)
        {
            // Define the default sleep time using minimum sleep time.
            long delay = MIN_YIELD;

            // Every pause is MIN_YIELD (250 ms) regardless of the requested duration, which only
            // decides whether to pause at all; e.g. a 5000 ms timeout pauses 250 ms per check.
            try
            {
                // Log the delay time.
                log(LogLevel.INFO,
                        "Delay " + delay + "ms to wait for " + message);

                // Pause for a minimum time before re-evaluating the process
                // to determine if it is done.
                Thread.sleep(delay);
            }
            catch (InterruptedException iex)
            {
                // There's not much more to do here.
            }
        }
    }

    /**
     * This exception could be thrown when using the controller class.
     *
     */
    public final static class ControllerException extends AppianException
    {
        /**
         * Fixed serial version for the serializable exception type.
         */
        private static final long serialVersionUID = 1L;

        public ControllerException(final ErrorCode errorCode)
        {
            super(errorCode);
        }

        public ControllerException(final ErrorCode errorCode, final Object... errorCodeArgs)
        {
            super(errorCode, errorCodeArgs);
        }
    }
}
