package com.torneno.common;

import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This queue holds items for a processing job and ensures that the queue remains under a max size. The queue has the
 * idea of "processingSize" which is the amount of items that have been removed from the accumulating queue for
 * processing. Notably, the queue is limited based on the number of items which are either waiting to be processed or
 * are being processed, NOT the number of items that have already been processed. The total number of items that have
 * been processed can grow infinitely.
 *
 * This implementation is NOT backed by a persistent queue. This means that if the application is shutdown while items
 * are in the queue, UNLESS the processing job removes and processes the items in the queue when its closed, the items
 * will be lost.
 */
public class BatchedProcessorQueue<E> {
    /**
     * The cap applies to totalQueueSize, which is accumulating plus processing items. Items that
     * have been processed free their share of the capacity.
     */
    private final int maxSize;
    private final ConcurrentLinkedDeque<E> accumulatingQueue;
    private final AtomicInteger accumulatingQueueSize;
    private final AtomicInteger processingQueueSize;
    private final AtomicInteger totalQueueSize;

    public BatchedProcessorQueue(int maxSize) {
        this.maxSize = maxSize;
        this.accumulatingQueue = new ConcurrentLinkedDeque<E>();
        this.accumulatingQueueSize = new AtomicInteger(0);
        this.processingQueueSize = new AtomicInteger(0);
        this.totalQueueSize = new AtomicInteger(0);
    }

    public int maxSize() {
        return maxSize;
    }

    /**
     * The total number of items in the queue. It does NOT include items which have already been processed.
     * @return count of items which have been added but not processed
     */
    public int totalSize() {
        return totalQueueSize.get();
    }

    /**
     * The number of items which are accumulating in the queue and are still not processing. This count is not
     * guaranteed to be correct. If there are two threads A and B calling this method, and thread B removes items
     * while Thread A is calling this size method, thread A may get an incorrect value for the size.
     * @return count of items that are waiting for processing
     */
    public int accumulatedSize() {
        return accumulatingQueueSize.get();
    }

    /**
     * The number of items which have been removed from the accumulatingQueue for processing and have not yet been
     * reported as processed.
     * @return count of items that are being processed
     */
    public int processingSize() {
        return processingQueueSize.get();
    }

    public boolean add(E... items) {
        return add(Arrays.<E> asList(items));
    }

    /**
     * Attempt to add elements to the queue.
     * @param items the items
     * @return true if the items was actually added because the size requirement was met. false otherwise.
     */
    public boolean add(Collection<E> items) {
        final int count = items.size();
        // The count is reserved optimistically and then rolled back. Concurrent adds are therefore
        // judged against the reserved counts too, so a caller can be refused while another
        // thread's reservation is briefly counted. For example, with maxSize 100, total 95 and
        // count 10, the sum reaches 105, the add is rolled back, and false is returned.
        if (totalQueueSize.addAndGet(count) > maxSize) {
            totalQueueSize.addAndGet(-count); // roll back the increase in queue size because the items were never added.
            return false;
        }

        // The size counter goes up before the items become visible in the deque. A reader may
        // therefore see a size larger than the number of items it can poll, and
        // removeForProcessing handles this by stopping at null.
        accumulatingQueueSize.addAndGet(count);
        accumulatingQueue.addAll(items);
        return true;
    }

    /**
     * Removes and returns [count] items from the queue. This method will return an empty list when there are no items
     * to return. It will return as many as it can but will return a maximum of [count] items even if there are more
     * accumulated.
     *
     * Whenever this method is successfully called, the items need to be processed by the invoking code.
     *
     * @param count Maximum number of items to return
     * @return List limited to size [count] with items removed from the queue
     */
    public ImmutableList<E> removeForProcessing(int count) {
        final ImmutableList.Builder<E> builder = ImmutableList.builder();
        for (int i = 0; i < count; i++) {
            // pollFirst returns null only when the deque is empty, so null elements must never be
            // added.
            E value = accumulatingQueue.pollFirst();
            if (value == null) {
                break;
            }
            builder.add(value);
            // The counters move one item at a time, so totalQueueSize stays unchanged until
            // notifyProcessed is called.
            processingQueueSize.incrementAndGet();
            accumulatingQueueSize.decrementAndGet();
        }
        return builder.build();
    }

    /**
     * Lets the queue know that a group of items have processed.
     * @param count size of the group of items that have been processed.
     * @throws IllegalStateException if the counts reach a negative value
     */
    public void notifyProcessed(int count) {
        // count must equal the size of a list that removeForProcessing returned earlier. A
        // negative result means the count was reported twice or was wrong.
        int resultingTotalQueueSize = totalQueueSize.addAndGet(-count);
        int resultingProcessingQueueSize = processingQueueSize.addAndGet(-count);
        if (resultingTotalQueueSize < 0 || resultingProcessingQueueSize < 0) {
            throw new IllegalStateException(
                    "Invocation notifyProcessed(" + count + ") resulted in totalQueueSize=" + resultingTotalQueueSize
                            + " and processingQueueSize=" + resultingProcessingQueueSize + ". queue=" + this);
        }
    }

    /**
     * Any work still in progress that calls notifyProcessed afterwards will push the counts below
     * zero and cause an exception.
     */
    public void clear() {
        this.accumulatingQueue.clear();

        this.accumulatingQueueSize.set(0);
        this.processingQueueSize.set(0);
        this.totalQueueSize.set(0);
    }

    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        stringBuilder.append("maxSize=").append(maxSize).append(", ");
        stringBuilder.append("accumulatingQueueSize=").append(accumulatingQueueSize).append(", ");
        stringBuilder.append("processingQueueSize=").append(processingQueueSize).append(", ");
        stringBuilder.append("totalQueueSize=").append(totalQueueSize).append("]");
        return stringBuilder.toString();
    }
}
