/*
 * Collects items from many threads and runs the supplied function on lists of at most batchSize of
 * them, on a fixed worker pool, while a bounded BatchedProcessorQueue caps how many items are
 * waiting or in flight. add splits input into partitions and enqueues each one, or counts it as
 * dropped when it does not fit. Once a full batch has accumulated, add starts a drain task; a
 * semaphore caps drain tasks at concurrentExecutes. Each function call reports its items back to
 * the queue, and its result goes to a callback on a separate pool. An optional scheduled flusher
 * sends partial batches, and close drains everything left before shutting the pools down.
 */
package com.torneno.common;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.util.concurrent.Futures.addCallback;
import static com.google.common.util.concurrent.MoreExecutors.listeningDecorator;

import com.torneno.monitoring.prometheus.MonitoredScheduledThreadPoolExecutor;
import com.torneno.monitoring.prometheus.MonitoredThreadPoolExecutor;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Throwables;
import com.google.common.collect.Iterables;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableScheduledFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.io.Closeable;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * <p>Handles batching incoming items and calling a provided function on a given number of items (1 at the least)
 * every time enough outgoing requests have accumulated and/or the configured timeout has passed.</p>
 *
 * @param <T>
 *            type of objects processed at once by the function
 */
@ThreadSafe
public class BatchedProcessor<T, R> implements Closeable {
    private static final Logger LOG = Logger.getLogger(BatchedProcessor.class);

    private final String queueName;
    private final int batchSize;
    private final Function<List<T>, R> function;
    private final ExecutorService executor;
    private final ListeningExecutorService decoratedExecutor;
    private final ExecutorService callbackExecutor;
    private final BatchedProcessorQueue<T> queue;
    /**
     * Running total of dropped items since construction; it is never reset.
     */
    private final AtomicLong droppedCount;
    /**
     * Holds the droppedCount value captured when the current run of drops began, and 0 otherwise;
     * stoppedDrop subtracts it to report how many items that run lost.
     */
    private final AtomicLong isDropping;
    private final String startDroppingMessage;
    private final String stopDroppingMessage;
    private final FutureCallback<R> callback;
    /**
     * One permit per allowed drain task; close takes every permit so no drain task can run during
     * its final drain.
     */
    private final Semaphore executeRunning;
    private final int permits;
    private final AtomicBoolean closed;
    /**
     * Present only when processWithFixedDelay was called; close cancels it.
     */
    private final Optional<ListenableScheduledFuture<?>> flushFuture;
    private final Optional<ListeningScheduledExecutorService> flusher;

    /**
     * Only constructs a Builder from the arguments; nothing from this instance is carried over.
     */
    public Builder<T, R> builder(final String queueName, final String typeName, final Function<List<T>, R> function) {
        return new Builder<T, R>(queueName, typeName, function);
    }

    public static class Builder<T, R> {
        /**
         * Stays 0 unless queueSizes is called, and Iterables.partition rejects a size below 1, so
         * add fails without a positive batch size.
         */
        private int batchSize;
        private int maxQueueSize;
        private int concurrentExecutes = 1;
        /**
         * Flushing is enabled only when durationTimeUnit is set, so duration alone has no effect.
         */
        private long duration;
        private TimeUnit durationTimeUnit;
        private Function<List<T>, R> function;
        private FutureCallback<R> resultCallback;
        public String queueName;
        public String typeName;

        public Builder(final String queueName, final String typeName, final Function<List<T>, R> function) {
            this.queueName = checkNotNull(queueName);
            this.typeName = checkNotNull(typeName);
            this.function = checkNotNull(function);
        }

        public Builder<T, R> queueSizes(final int batchSize, final int maxQueueSize) {
            // A maximum at least as large as the batch size lets a full partition fit into an
            // empty queue.
            checkArgument(maxQueueSize >= batchSize, "max queue size must be >= batch size.");
            this.batchSize = batchSize;
            this.maxQueueSize = maxQueueSize;
            return this;
        }

        public Builder<T, R> concurrentExecutes(final int concurrentExecutes) {
            checkArgument(concurrentExecutes > 0, "concurrentExecutes must be greater than zero");
            this.concurrentExecutes = concurrentExecutes;
            return this;
        }

        /**
         * The duration is both the first delay and the pause between the end of one flush and the
         * start of the next.
         */
        public Builder<T, R> processWithFixedDelay(final long duration, final TimeUnit durationTimeUnit) {
            this.duration = duration;
            this.durationTimeUnit = checkNotNull(durationTimeUnit);
            return this;
        }

        /**
         * Without a callback, failures are logged at ERROR and results are ignored.
         */
        public Builder<T, R> onResults(final FutureCallback<R> resultCallback) {
            this.resultCallback = checkNotNull(resultCallback);
            return this;
        }

        public BatchedProcessor<T, R> build() {
            return new BatchedProcessor<T, R>(this);
        }
    }

    private BatchedProcessor(final Builder<T, R> builder) {
        this.queueName = builder.queueName;
        final String threadNamePrefix = "Appian " + this.getClass().getSimpleName() + " " + this.queueName + " - ";
        this.closed = new AtomicBoolean();

        this.batchSize = builder.batchSize;
        // mutable shared state
        this.queue = new BatchedProcessorQueue<T>(builder.maxQueueSize);
        /**
         * Keep track of the maximum number of items dropped since the queue was first full. Then when can log a stop
         * message when the queue goes under full with the number of dropped items. This is to decrease noise when a
         * queue is at capacity rather than logging a message every time an item is added to the full queue.
         */
        this.droppedCount = new AtomicLong(0);
        this.isDropping = new AtomicLong(0);

        this.startDroppingMessage =
            builder.queueName + " queue is at max size [" + builder.maxQueueSize + "]. Additional " + builder.typeName +
                " items will be dropped until the queue size decreases. Another message will be logged when the queue"
                + " regains the capacity to hold new items.";
        this.stopDroppingMessage =
            builder.queueName + " queue recovered after dropping [%d] items. New " + builder.typeName +
                " items are now being added to the queue.";

        this.function = checkNotNull(builder.function);

        ThreadFactory executeThreadFactory =
            new ThreadFactoryBuilder().setDaemon(true).setNameFormat(threadNamePrefix + "executor-%d").build();
        // The pool has concurrentExecutes core threads. With an unbounded queue the pool never
        // grows past its core size, so the core size is set to concurrentExecutes.
        this.executor = new MonitoredThreadPoolExecutor(
            builder.concurrentExecutes,
            builder.concurrentExecutes,
            1L,
            TimeUnit.MINUTES,
            // This is an unbounded queue because we want to keep appended incoming request even if we have
            // scheduled too many runs and the queue of runs is full.
            new LinkedBlockingQueue<Runnable>(),
            executeThreadFactory,
            "BatchedProcessorExecutor");
        // Wraps the same pool so that submit returns a ListenableFuture the callback can attach
        // to; drain tasks and function calls share these threads.
        this.decoratedExecutor = listeningDecorator(executor);

        this.callback = builder.resultCallback != null ? builder.resultCallback : new LoggingFutureCallback();

        ThreadFactory callbackThreadFactory =
            new ThreadFactoryBuilder().setDaemon(true).setNameFormat(threadNamePrefix + "callback-%d").build();
        // Callbacks run on this pool, so callback work never occupies the threads that run the
        // function.
        this.callbackExecutor = new MonitoredThreadPoolExecutor(
            1,
            builder.concurrentExecutes,
            1L,
            TimeUnit.MINUTES,
            // In the default usage pattern, this will never see more than one entry.
            new LinkedBlockingQueue<Runnable>(),
            callbackThreadFactory,
            "BatchedProcessorCallbackExecutor");

        // Kept so close can acquire exactly as many permits as the semaphore was created with.
        this.permits = builder.concurrentExecutes;
        this.executeRunning = new Semaphore(permits);

        boolean flushingEnabled = builder.durationTimeUnit != null;
        if (flushingEnabled) {
            ThreadFactory flushThreadFactory =
                new ThreadFactoryBuilder().setDaemon(true).setNameFormat(threadNamePrefix + "flusher-%d").build();
            this.flusher =
                Optional.of(listeningDecorator(MonitoredScheduledThreadPoolExecutor.newMonitoredScheduledThreadPool(
                    1,
                    flushThreadFactory,
                    "BatchedProcessorFlusher")));
            // schedule flushing of buffer if it is relatively inactive
            long flushDelayMs = builder.durationTimeUnit.toMillis(builder.duration);
            // Example: a duration of 5 seconds gives 5000 ms, so the first flush runs 5000 ms
            // after construction and each later flush 5000 ms after the previous one ends.
            this.flushFuture =
                Optional.<ListenableScheduledFuture<?>> of(this.flusher.get().scheduleWithFixedDelay(
                    new Runnable() {
                        public void run() {
                            // A task run with a fixed delay that throws has its later runs
                            // suppressed, so every Throwable is caught to keep flushing alive.
                            try {
                                // Sends whatever has accumulated, including batches smaller than
                                // batchSize that add alone would leave waiting.
                                executeCurrent();
                            } catch (final Throwable t) {
                                log(Level.ERROR, "Error in flusher", t);
                            }
                        }
                    },
                    flushDelayMs,
                    flushDelayMs,
                    TimeUnit.MILLISECONDS));
        } else {
            this.flusher = Optional.<ListeningScheduledExecutorService> absent();
            this.flushFuture = Optional.<ListenableScheduledFuture<?>> absent();
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb
            .append("BatchedProcessor{")
            .append(queueName)
            .append(": queue=")
            .append(queue)
            .append(", batchSize=")
            .append(batchSize)
            .append(", droppedCount=")
            .append(droppedCount)
            .append(", isDropping=")
            .append(isDropping)
            .append(", closed=")
            .append(closed)
            .append("}");
        return sb.toString();
    }

    /**
     * Gets the total number of dropped items.
     * @return dropped item count
     */
    public long droppedCount() {
        // A cumulative count, not limited to the current run of drops.
        return droppedCount.get();
    }

    /**
     * The queue size including pending and processing items. This does NOT include items that have been processed.
     * @return size of the queue
     */
    public int queueSize() {
        // Counts items handed to the function but not yet finished, as well as waiting ones.
        return queue.totalSize();
    }

    @SafeVarargs
    public final void add(final T... items) {
        add(Arrays.<T> asList(items));
    }

    /**
     * Adds new items to be processed. This class will split the items into batches
     * in accordance with the batch size before queueing them.
     * @param items items to add to the appender
     */
    public final void add(final Iterable<T> items) {
        // Example: batchSize 3 and 7 items give partitions of 3, 3 and 1, each enqueued on its
        // own, so a later partition can be dropped while earlier ones were accepted.
        for (List<T> batch : Iterables.partition(items, this.batchSize)) {
            add(batch);
        }
    }

    /**
     * Chosen by the public add(Iterable) because List is the more specific parameter type, so that
     * call does not recurse.
     */
    private void add(List<T> items) {
        // Throws IllegalStateException once close has begun.
        ensureOpen();
        // The queue accepts the whole list or none of it, so a rejected partition is dropped as a
        // unit.
        if (!queue.add(items)) {
            drop(items.size());
            return;
        }
        // Any accepted add ends a run of drops and logs how many items that run lost.
        stoppedDrop();
        scheduleExecuteIfNeeded();
    }

    private void drop(int size) {
        // Only log on the first dropped message. This cuts down on noise.
        if (isDropping.compareAndSet(0, droppedCount())) {
            if (LOG.isInfoEnabled()) {
                LOG.info(this.startDroppingMessage);
            }
        }
        this.droppedCount.getAndAdd(size);
    }

    private void stoppedDrop() {
        long isDroppingCount = isDropping.get();
        if (isDroppingCount > 0) {
            // Example: droppedCount was 10 when the run began, and drops of 3 and 2 followed, so
            // 15 - 10 = 5 is logged.
            long dropped = droppedCount() - isDroppingCount;
            if (LOG.isInfoEnabled()) {
                LOG.info(String.format(stopDroppingMessage, dropped));
            }

            isDropping.set(0);
        }
    }

    private void scheduleExecuteIfNeeded() {
        // Below a full batch, items wait for another add or for the flusher.
        if (!isAtOrAboveBatchSize()) {
            return;
        }
        tryScheduleExecuteUntilUnderLimit();
    }

    /**
     * Ensures only permitted (1 by default) concurrentExecutes are running
     */
    private void tryScheduleExecuteUntilUnderLimit() {
        try {
            // A zero timeout returns at once; when every permit is held, no task is submitted, and
            // a running drain loop re-checks the size, so it picks up the new items.
            if (executeRunning.tryAcquire(0L, TimeUnit.MILLISECONDS)) {
                executor.submit(new Runnable() {
                    public void run() {
                        try {
                            executeUntilUnderLimit();
                        } catch (final Throwable t) {
                            log(Level.ERROR, "Error submitting tasks for processing items", t);
                        } finally {
                            // Released in finally, so a failed drain does not keep its permit,
                            // which would block new drains and make close wait forever.
                            executeRunning.release();
                        }
                    }
                });
            }
        } catch (final InterruptedException e) {
            // Wraps the checked InterruptedException in a RuntimeException for the caller of add.
            throw Throwables.propagate(e);
        }
    }

    private boolean isAtOrAboveBatchSize() {
        // Counts only waiting items, not ones already handed to the function.
        return this.queue.accumulatedSize() >= this.batchSize;
    }

    private void executeUntilUnderLimit() {
        // Stops with fewer than batchSize items left; the flusher or close handles that remainder.
        while (isAtOrAboveBatchSize()) {
            doExecute();
        }
    }

    private void executeCurrent() {
        // The starting count bounds the loop, so items added during a flush are left for later
        // runs. Example: 7 waiting with batchSize 3 gives batches of 3, 3 and 1, then stops at 7.
        int numItemsToDo = this.queue.accumulatedSize();
        int numItemsDone = 0;
        // The size check ends the loop when another thread has emptied the queue, since doExecute
        // then returns 0.
        while (numItemsDone < numItemsToDo && this.queue.accumulatedSize() > 0) {
            numItemsDone += doExecute();
        }
    }

    private int doExecute() {
        // Moves up to batchSize items from waiting to processing; the list it returns is immutable
        // and owned by this call.
        final List<T> copyOf = queue.removeForProcessing(batchSize);
        if (copyOf.isEmpty()) {
            return 0;
        }
        final int numItems = copyOf.size();

        if (LOG.isTraceEnabled()) {
            log(Level.TRACE, this.queue + " Submitting " + numItems + " items for processing...");
        }

        final Callable<R> functionCallable = new Callable<R>() {
            public R call() throws Exception {
                try {
                    return function.apply(copyOf);
                } finally {
                    if (LOG.isTraceEnabled()) {
                        log(Level.TRACE, queue + " Processed " + numItems + " items...");
                    }
                    // Done in finally, so items still leave the queue's count when the function
                    // throws; otherwise their capacity would never be freed and later adds would
                    // be dropped.
                    queue.notifyProcessed(numItems);
                }
            }
        };
        final ListenableFuture<R> future = decoratedExecutor.submit(functionCallable);
        // The callback gets the function's result or exception, on the callback pool.
        addCallback(future, callback, callbackExecutor);

        logExecutors();
        return numItems;
    }

    public void close() {
        if (closed.get()) {
            return;
        }
        closed.set(true);
        // Cancelled before the permits are taken, so no new flush starts; false lets a running
        // flush finish instead of being interrupted.
        if (this.flushFuture.isPresent()) {
            this.flushFuture.get().cancel(/* mayInterruptIfRunning= */false);
        }
        if (this.flusher.isPresent()) {
            this.flusher.get().shutdown();
        }

        // Ensure that the executor service is blocked from running while we iterate over remaining queue elements.
        executeRunning.acquireUninterruptibly(permits);
        // Submits every remaining item, partial batches included, to the worker pool before it is
        // shut down.
        while (queue.accumulatedSize() > 0) {
            doExecute();
        }

        // Function calls already queued still run; only new submissions are refused.
        executor.shutdown();

        try {
            executor.awaitTermination(1, TimeUnit.MINUTES);
            // The callback pool is shut down only after the workers finish, so callbacks for the
            // last batches can still be handed to it.
            callbackExecutor.shutdown();
            callbackExecutor.awaitTermination(1, TimeUnit.MINUTES);
        } catch (final InterruptedException e) {
            log(Level.DEBUG, "Interrupted during shutdown", e);
        }
    }

    private void ensureOpen() {
        // Checked at the start of each enqueue, so items added after close are refused rather than
        // left in the queue.
        if (closed.get()) {
            throw new IllegalStateException(queueName + " queue is closed");
        }
    }

    /**
     * Default callback used when the builder sets none.
     */
    private class LoggingFutureCallback implements FutureCallback<R> {
        public void onSuccess(@Nullable final R result) {
            // do nothing on success
        }

        public void onFailure(final Throwable t) {
            log(Level.ERROR, "failure", t);
        }
    }

    private void logExecutors() {
        // Trace output of both pools' state after each batch submission.
        if (LOG.isTraceEnabled()) {
            log(Level.TRACE, "executor: " + this.executor);
            log(Level.TRACE, "callbackExecutor: " + this.callbackExecutor);
        }
    }

    private void log(final Level level, final String message) {
        // Prefixes each message with the queue name so that output from several processors can be
        // told apart.
        LOG.log(level, "[" + this.queueName + "] " + message);
    }

    private void log(final Level level, final String message, final Throwable t) {
        LOG.log(level, "[" + this.queueName + "] " + message, t);
    }
}
