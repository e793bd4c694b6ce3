package com.torneno.common.mapreduce.lib.map;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Registers itself on every work item and counts them, so expectedWork is the number of items
 * passed in; an empty collection gives zero.
 */
class WorkResultCollector {
    private final Collection<WorkItemCommonJ> works;
    private int expectedWork;
    private int currentWork = 0;
    private final long timeout;
    private boolean waitForAll = true;

    /**
     * Constructor
     *
     * @param works
     *            collection of work items to wait for
     * @param timeout
     *            waiting timeout in milliseconds
     */
    WorkResultCollector(Collection<WorkItemCommonJ> works, long timeout) {
        this.timeout = timeout;
        this.works = works;
        for (WorkItemCommonJ wij : works) {
            wij.setWorkResultCollector(this);
            expectedWork++;
        }
    }

    /**
     * This method blocks until all workers are done or a specified timeout occurs.
     *
     * @return true if all workers completed otherwise returns false
     * @throws InterruptedException
     */
    synchronized boolean waitForAll() throws InterruptedException {
        // Set before any wait so that addWorkCompleted notifies only once every item is finished
        // or collected.
        waitForAll = true;

        // A zero timeout means poll: report the current state without blocking.
        if (0 == timeout) {
            return hasWorkCompleted();
        }

        if (hasWorkCompleted()) {
            return true;
        }
        //work not completed.... wait for any work to complete... then check if all work has completed
        wait(timeout);
        return hasWorkCompleted();
    }

    /**
     * This method blocks until any worker is done or a specified timeout occurs.
     *
     * @return collection of data from completed work items
     * @throws InterruptedException
     */
    synchronized Collection<WorkItemCommonJ> waitForAny() throws InterruptedException {
        // Switches addWorkCompleted to notify as soon as any item reaches status 4.
        waitForAll = false;

        if (0 == timeout) {
            return getWorkItemsDone();
        }

        Collection<WorkItemCommonJ> workItems = getWorkItemsDone();
        // With no items, or with items already done, there is nothing to wait for, so return
        // without blocking for the full timeout.
        if (0 == expectedWork || !workItems.isEmpty()) {
            return workItems;
        }
        //wait for a work item to complete.
        wait(timeout);
        workItems = getWorkItemsDone();
        return workItems;
    }

    /**
     * Items with status 4 or 2 count as finished; each is collected at most once, when collect()
     * is true, and then marked.
     */
    private synchronized boolean hasWorkCompleted() {
        for (WorkItemCommonJ wicj : works) {
            if ((4 != wicj.getStatus()) && (2 != wicj.getStatus())) {
                return false;
            } else if (wicj.collect()) {
                currentWork++;
                wicj.markAsCollected();
            }
        }
        return true;
    }

    private synchronized Collection<WorkItemCommonJ> getWorkItemsDone() {
        // Sized for the worst case, where every item is done.
        Collection<WorkItemCommonJ> workItems = new ArrayList<>(expectedWork);
        //gather completed work
        for (WorkItemCommonJ wicj : works) {
            if (4 == wicj.getStatus()) {
                workItems.add(wicj);
            }
        }
        return workItems;
    }

    /**
     * Called by work items; wakes waiters only when the condition of the current wait mode holds.
     */
    synchronized void addWorkCompleted() {
        currentWork++;
        if (waitForAll) {
            if (hasWorkCompleted()) {
                notifyAll();
            }
        } else {
            if (0 < getWorkItemsDone().size()) {
                notifyAll();
            }
        }
    }

}
