package com.torneno.common.config;

import com.torneno.common.ContextClassLoaderSwitcher;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.lang.StringUtils;
import org.apache.xerces.parsers.DOMParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The basic ConfigObject class handles ConfigService callbacks for resource management.
 * It has two types of config objects: foreground and background.
 * <ul>
 * <li>Foreground objects will be fully initialized by the time <em>init()</em> returns. This is the
 * default type.</li>
 * <li>Background objects will be initialized by the given executor. The caller of <em>initialized()</em>
 * should use that as an indicator when the ConfigObject is really initialized. There are utility
 * methods available to either wait or query at any time.</li>
 * </ul>
 * Background objects are run wrapped in a ContextClassLoaderSwitcher using this class's class loader;
 * foreground objects run in the caller's context.
 * 
 * The ResourceLoader set via setLoader is used to access resources.
 * 
 * Parallel resource parsing is disabled by default; subclasses may enable it through
 * isParallelEnabled() together with the configuration definition.
 */
public abstract class ConfigObject
{
    private static final Logger LOG = LoggerFactory.getLogger(ConfigObject.class);

    private static final boolean BACKGROUND_ENABLED = true;
    private static final boolean PARALLEL_ENABLED = false;

    /**
     * Per-resource wait limit when parsing in parallel: 30 minutes.
     */
    private static final long TIMEOUT_VALUE = 30L;
    private static final TimeUnit TIMEOUT_TIME_UNIT = TimeUnit.MINUTES;

    private ResourceLoader loader;
    private ConfigurationDefinition configurationDefinition;
    /**
     * Null means not started or shut down; init sets it only once, via compareAndSet.
     */
    private final AtomicReference<Future<Integer>> result = new AtomicReference<Future<Integer>>();
    private long wallClockDurationMs;
    /**
     * Summed across resources, so with parallel parsing this can exceed the wall clock duration.
     */
    private AtomicLong resourceDurationMs = new AtomicLong(0);
    /**
     * Volatile so a true written by one thread is seen by others; it is never reset to false.
     */
    private volatile boolean initialized = false;

    protected boolean isParallelEnabled()
    {
        return PARALLEL_ENABLED;
    }

    @XmlTransient
    public boolean isInitialized()
    {
        // If we're already init'd, don't keep asking the Future! Once init'd, don't go back.
        if (initialized)
        {
            return true;
        }
        // Null or cancelled means no initialization was started, or it was stopped.
        Future<Integer> future = result.get();
        if (future == null || future.isCancelled())
        {
            return false;
        }
        try
        {
            // get() blocks until a background initialization has completed
            initialized = future.get() != null;
        }
        catch (InterruptedException e)
        {
            LOG.debug("InterruptedException while waiting on future.get()", e);
            Thread.currentThread().interrupt();
        }
        catch (ExecutionException e)
        {
            LOG.debug("ExecutionException from future.get()", e);
        }
        // After an interrupt or a failed run this stays false, and a later call asks the Future
        // again.
        return initialized;
    }

    /**
     * If the object is configured to run in the background and wait for completion, this method blocks until
     * initialization has completed. Once it returns true, it will return true every time.
     * 
     * Otherwise this method will return the current completion status.
     * 
     * @return true if init is complete or it was already complete
     */
    public boolean waitForCompletion()
    {
        // Without the wait flag this never blocks; it only reports whether the Future is done.
        if (!isWait())
        {
            Future<Integer> future = result.get();
            // If we are not waiting for completion, current completion state is the same as it would be on completion
            return future != null && future.isDone();
        }

        return isInitialized();
    }

    public void initialized()
    {
        // Marks the object as done with a sentinel of -1 only if init has not already stored a
        // Future.
        result.compareAndSet(null, new PresentFuture<Integer>(-1));
    }

    public void setConfigurationDefinition(final ConfigurationDefinition configurationDefinition)
    {
        this.configurationDefinition = configurationDefinition;
    }

    /**
     * Gets whether the object is configured to run in the background.
     * 
     * @return true if background is enabled
     */
    public boolean isBackground()
    {

        return BACKGROUND_ENABLED && configurationDefinition != null && configurationDefinition.isBackground();

    }

    /**
     * Gets expected runtime - used to report when initialization takes longer than expected.
     * 
     * @return the expected run time in milliseconds
     */
    public long getExpectedMs()
    {
        // Returns a negative value, meaning none is set, when no ConfigurationDefinition has been
        // set; toString reaches this through getExpectedMs.
        return configurationDefinition != null ? configurationDefinition.getExpected() : -1L;
    }

    /**
     * Gets whether the object configured should wait until completion for running in the background.
     * 
     * @return true if wait completion is set
     */
    public boolean isWait()
    {

        return configurationDefinition != null && configurationDefinition.isBackground() && configurationDefinition.isWait();

    }

    /**
     * Parses a single resource and records how long it took.
     */
    private static class ParseResource implements Callable<Long>
    {
        private final ConfigObject configObject;
        private final String resource;
        private Future future;

        public ParseResource(ConfigObject configObject, String resource)
        {
            this.configObject = configObject;
            this.resource = resource;
        }

        @Override
        public Long call() throws Exception
        {
            final long before = System.currentTimeMillis();
            configObject.parseResource(resource);
            final long durationMs = System.currentTimeMillis() - before;
            configObject.resourceDurationMs.addAndGet(durationMs);
            return durationMs;
        }

        public void setFuture(Future future)
        {
            this.future = future;
        }

        public Future getFuture()
        {
            return future;
        }

        @Override
        public String toString()
        {
            return configObject + ":" + resource;
        }
    }

    protected void parseResource(String resource) throws Exception
    {
        // A null stream is only logged, so a missing resource is skipped instead of failing
        // initialization.
        try (InputStream in = loader.accessResource(resource))
        {
            if (in == null)
            {
                LOG.error("Defined resource is not available: [" + resource + "]");
                return;
            }
            parse(in, resource);
        }
    }

    private Future doInit(ExecutorService executorService, List<String> resources)
    {
        boolean background = isBackground();

        if (background)
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Submitting " + this + " for background");
            }
            // Runs on the caller's executor, so init returns before parsing finishes.
            return executorService.submit(new InitResources(this, resources));
        }
        else
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Submitting " + this + " for foreground");
            }
            // Foreground runs here on the calling thread; any FatalConfigurationException
            // propagates out of init.
            return new PresentFuture<Integer>(run(resources));
        }

    }

    /**
     * Output indicating 'foreground' or 'background'. This is used in
     * INFO/WARN logging of config objects.
     * 
     * @return whether the config object runs in foreground or background
     */
    private String configObjectLog()
    {
        return "ConfigObject in " + (isBackground() ? "background" : "foreground");
    }

    /**
     * This is the start method for the object
     * 
     * @param executorService the service that executes the work
     * @param resources the underlying resources in some order (usually alphabetical)
     * @return a Future holding the result of the run method
     */
    public final Future init(ExecutorService executorService, List<String> resources)
    {
        // Serializes init so doInit runs at most once per object while a Future is stored.
        synchronized (this)
        {
            // look up the current value
            Future<Integer> future = result.get();
            if (future != null)
            {
                return future;
            }
            // if we are here -this is the first time
            future = doInit(executorService, resources);

            // Check compareAndSet one more time. Possible the guard above was the result of
            // a shutdown in between fast fail and here.
            if (result.compareAndSet(null, future))
            {
                // Report this INFO or WARN level, depending on whether toString is non-null.
                String report = toString(REPORT_MINIMUM_MS);
                if (report != null)
                {
                    LOG.warn("Initialized " + configObjectLog() + ": " + report);
                }
                else if (LOG.isInfoEnabled())
                {
                    LOG.info("Initialized " + configObjectLog());
                }
                return future;
            }

            Future existingFuture = result.get();

            String report = toString(REPORT_MINIMUM_MS);
            if (report != null)
            {
                LOG.error("Skipped already initialized " + configObjectLog() + ": " + report);
            }
            else if (LOG.isInfoEnabled())
            {
                LOG.info("Skipped already initialized " + configObjectLog());
            }

            return existingFuture;
        }
    }

    /**
     * This is a wrapper that calls a method that encapsulates resource processing.
     */
    private static class InitResources implements Callable
    {
        private final ConfigObject configObject;
        private final List<String> resources;

        public InitResources(ConfigObject configObject, List<String> resources)
        {
            this.configObject = configObject;
            this.resources = resources;
        }

        @Override
        public Integer call() throws Exception
        {
            // Wrap with a class loader switcher
            return (Integer) ContextClassLoaderSwitcher.runInContext(ConfigObject.class.getClassLoader(), () -> {
                return configObject.run(resources);
            });
        }

        @Override
        public String toString()
        {
            return configObject + ":" + resources.size();
        }
    }

    private final Integer run(List<String> resources)
    {
        long before = System.currentTimeMillis();
        try
        {
            if (LOG.isDebugEnabled())
            {
                String resourcesString;
                if (resources.size() == 0)
                {
                    resourcesString = "";
                }
                else
                {
                    resourcesString = " using the following resources: " + StringUtils.join(resources, ", ");
                }
                LOG.debug("Initializing the config object " + getClass().getName() + resourcesString);
            }
            return runTimed(resources);
        }
        finally
        {
            // Recorded even when runTimed throws, so failed runs still report their duration.
            wallClockDurationMs = System.currentTimeMillis() - before;
        }
    }

    private void runResourcesInParallel(List<String> resources)
    {
        int size = resources.size();
        // One thread per resource; the pool is shut down once all resources are submitted.
        ExecutorService executorService = Executors.newFixedThreadPool(size);
        List<ParseResource> parseResources = new ArrayList<ParseResource>();
        for (String resource : resources)
        {
            ParseResource parseResource = new ParseResource(this, resource);
            parseResources.add(parseResource);
            parseResource.setFuture(executorService.submit(parseResource));
        }
        executorService.shutdown();
        for (ParseResource parseResource : parseResources)
        {
            Future future = parseResource.getFuture();
            try
            {
                // Results are awaited in submission order; a slow early resource delays checking
                // later ones.
                future.get(TIMEOUT_VALUE, TIMEOUT_TIME_UNIT);
            }
            catch (FatalConfigurationException e)
            {
                LOG.error("An error occurred while trying to parse resource " + parseResource + " in parallel for " + this, e);
                throw e;
            }
            catch (InterruptedException | ExecutionException | TimeoutException e)
            {
                // Failures of a single resource are logged and the remaining resources are still
                // awaited, unless the failure is fatal.
                LOG.error("An error occurred while trying to parse resource " + parseResource + " in parallel for " + this, e);
                if (e.getCause() instanceof FatalConfigurationException)
                {
                    throw (FatalConfigurationException) e.getCause();
                }
            }
            catch (RuntimeException e)
            {
                LOG.error("An error occurred while trying to parse resource " + parseResource + " in parallel for " + this, e);
            }
        }
    }

    private void runResourcesInSerial(List<String> resources) throws Exception
    {
        for (String resource : resources)
        {
            ParseResource parseResource = new ParseResource(this, resource);
            try
            {
                parseResource.call();
            }
            catch (FatalConfigurationException e)
            {
                throw e;
            }
            catch (RuntimeException e)
            {
                // In serial mode any runtime failure stops the run, unlike parallel mode, which
                // logs and continues.
                throw new FatalConfigurationException(e, ErrorCode.CONFIG_OBJECT_RESOURCE_CANNOT_BE_PARSED, parseResource, this, "serial");
            }
        }
    }

    /**
     * Prepares, parses every resource (in parallel or serially) and finishes.
     * 
     * @param resources the underlying raw resources in some order (usually alphabetical)
     * @return the number of resources
     */
    private final Integer runTimed(List<String> resources)
    {
        try
        {
            prepare();
            int size = resources.size();
            // Parallel needs the subclass opt-in, more than one resource and a definition that
            // allows it; otherwise resources are parsed serially.
            boolean parallel = isParallelEnabled() && size > 1 && configurationDefinition != null && configurationDefinition.isParallel();
            if (parallel)
            {
                runResourcesInParallel(resources);
            }
            else
            {
                runResourcesInSerial(resources);
            }
            // Runs only if prepare and every parse got past without throwing.
            finish();
            return size;
        }
        catch (FatalConfigurationException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            // Checked exceptions from prepare, parse or finish become FatalConfigurationException;
            // fatal ones pass through unchanged.
            throw new FatalConfigurationException(e, ErrorCode.CONFIG_OBJECT_CANNOT_BE_INITIALIZED);
        }
    }

    /**
     * Get wall clock time of configuring
     * 
     * @return wall clock time in ms
     */
    public long getWallClockDurationMs()
    {
        return wallClockDurationMs;
    }

    /**
     * Get resource configuration time
     * 
     * @return resource configuration time in ms
     */
    public long getResourceDurationMs()
    {
        return resourceDurationMs.get();
    }

    @XmlTransient
    public ResourceLoader getLoader()
    {
        return loader;
    }

    public void setLoader(ResourceLoader loader)
    {
        this.loader = loader;
    }

    /**
     * ConfigService called method when a resource is removed.
     * 
     * @param resource the content that has been removed.
     * @param path where the data was coming from
     * @throws Exception
     */
    public void remove(InputStream resource, String path) throws Exception
    {
        // some default behavior or error
        LOG.error("No remove implementation method for " + getClass().getName());
    }

    /**
     * ConfigService method to process a resource. Could override in the object. The default behavior
     * will call the simplified parse.
     * 
     * @param resource the content to process
     * @param path where the data came from
     * @throws Exception
     */
    public void parse(InputStream resource, String path) throws Exception
    {
        parse(resource);
    }

    /**
     * Main parsing method
     * 
     * @param resource the content to process
     * @throws Exception
     */
    public void parse(InputStream resource) throws Exception
    {
        // By default this does nothing.
    }

    /**
     * After all the resources are processed, this method is called. No need to implement in the
     * children if not needed.
     * 
     * @throws Exception
     */
    public void finish() throws Exception
    {
    }

    /**
     * Before any of the resources are processed, this method is called. No need to implement in the
     * children if not needed.
     * 
     * @throws Exception
     */
    public void prepare() throws Exception
    {
    }

    /**
     * Read the remaining data from this stream as a complete org.w3c.dom.Document node entity
     * 
     * @param resource the stream
     * @return the parsed Document
     * @throws SAXException
     * @throws IOException
     */
    protected static Node parseResourceAsNode(InputStream resource) throws SAXException, IOException
    {
        DOMParser parser = new DOMParser();
        // do not resolve external entities or load external DTDs
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // The parse ignores external entities and DTDs, so a document that relies on them will not
        // have them expanded.
        parser.parse(new InputSource(resource));
        Document d = parser.getDocument();
        return d;
    }

    /**
     * Read the remaining data from this stream as String
     * 
     * @param resource the stream
     * @return string representation of config data
     * @throws IOException
     */
    protected static String parseResourceAsString(InputStream resource) throws IOException
    {
        // Uses the platform default charset and drops line separators: lines "a" and "b" become
        // "ab".
        try (BufferedReader br = new BufferedReader(new InputStreamReader(resource)))
        {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null)
            {
                sb.append(line);
            }
            return sb.toString();
        }
    }

    protected void shutdown()
    {
        // Clears the stored Future so a later init runs again; the initialized flag stays true if
        // it was already set.
        result.set(null);
    }

    @Override
    public String toString()
    {
        // A minimum of 0 means a non-negative duration always yields a report.
        return toString(0L);
    }

    private static final long REPORT_MINIMUM_MS = 200L;

    /**
     * Generate string describing WallClock execution time and also how much time was consumed specifically by resource
     * parsing. When expectedTime is set, additional info is provided if wallclock time exceeds expected time.
     * 
     * @param reportMinimumMs if wallclock execution time is less than this, report nothing at all
     * @return human readable String describing execution times
     */
    public String toString(long reportMinimumMs)
    {
        long ms = getWallClockDurationMs();

        if (ms < reportMinimumMs)
        {
            return null;
        }

        long resourceDurationMs = getResourceDurationMs();

        long expectedMsRaw = getExpectedMs();
        boolean hasExpectedMs = expectedMsRaw >= 0L;
        // A negative expected value means none is set, and the threshold becomes 0, so any nonzero
        // resource time is shown.
        long expectedMs = hasExpectedMs ? getExpectedMs() : 0L;

        String classSimpleName = getClass().getSimpleName();

        // For example, with 150 ms expected and 300 ms of resource parsing, this adds " [resources
        // 300ms]".
        String resourcesString = resourceDurationMs > expectedMs ? " [resources " + resourceDurationMs + "ms]" : "";

        final String string;
        // Example: 500 ms wall clock with 200 ms expected gives "Name [500ms exceeds expected
        // 200ms]".
        if (hasExpectedMs && ms > expectedMs)
        {
            string = classSimpleName + " [" + ms + "ms exceeds expected " + expectedMs + "ms]";

        }
        else
        {
            string = classSimpleName + " [" + ms + "ms]";
        }

        return string + resourcesString;

    }
}
