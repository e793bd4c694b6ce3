/*
 * Drains engine work queues in-process. For each engine a WorkPoller is built, and up to 16 work
 * items are accepted at a time. Each item's request is executed and its response is handed back
 * through completeAndAcceptWork. Any follow-up item that comes back is processed in the next
 * round, until no items remain. When a poll returns nothing, the loop waits in 250 ms steps while
 * the InitWork reports asynchronous activity. An optional work queue id and sequence end the run
 * early, and a failure to get a WorkService or to accept work ends it with the count so far.
 */
package com.torneno.common;

import com.appian.komodo.config.EngineId;
import com.appian.komodo.config.EngineName;
import com.torneno.core.util.PortableArrayUtils;
import com.torneno.kougar.driver.KougarConfiguration;
import com.torneno.kougar.driver.Topology;
import com.torneno.process.engine.ContinuationResponse;
import com.torneno.process.engine.CreateUserRequest;
import com.torneno.process.engine.RenameUserRequest;
import com.torneno.process.engine.UnattendedRequest;
import com.torneno.process.workpoller.InitWork;
import com.torneno.process.workpoller.InvalidTokenException;
import com.torneno.process.workpoller.InvalidWorkItemException;
import com.torneno.process.workpoller.WorkItem;
import com.torneno.process.workpoller.WorkPoller;
import com.torneno.process.workpoller.WorkService;
import com.torneno.process.workpoller.WorkServiceImpl;
import com.torneno.suiteapi.common.TestLocation;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Grabs and processes work items from execution, process design and collab.
 */
public final class ProcessWorkQueue {
  /**
   * The number of items to take off the work queue at once.
   */
  private static final int PROCESS_WORK_QUEUE_COUNT = 16;

  // Logger
  private static final Logger LOG = Logger.getLogger(ProcessWorkQueue.class);

  /**
   * Default access key for every poller made through getWorkPoller(EngineId).
   */
  private static final String ACCESS_KEY = "init";

  /**
   * Fixed non-execution engines to poll; the execution engine ids are read from the topology at
   * call time and appended after these.
   */
  private static final EngineId[] nonExecEngineIdsWithWorkPoller = new EngineId[] { Topology.PROCESS_DESIGN, Topology.CONTENT, Topology.GROUPS,
      Topology.NOTIFICATIONS, Topology.NOTIFICATIONS_EMAIL };

  private static final long SLEEP_TO_ALLOW_ASYNCH_ACTIVITY_MS = 250L;
  
  /**
   * sleepCount is incremented before each check and sleeping needs sleepCount < 10, so one process
   * call sleeps at most 9 times, or 9 × 250 = 2250 ms.
   */
  private static final int MAX_SLEEP_TO_ALLOW_ASYNCH_ACTIVITY = 10;

  private ProcessWorkQueue() {}

  /**
   * Runs the process design, collab and groups work queues twice.
   * @return number of items processed.
   */
  public static int process() {
    int count = 0;

    // The second pass lets items that reach an earlier queue while a later one is being drained be
    // handled in the same call.
    for (int i = 0 ; i < 2 ; i++) {
      count += processDesign();
      count += processCollab();
      count += processGroups();
    }

    return count;
  }

  /**
   * Same as processAll().
   * @return number of items processed.
   */
  public static int processTest() {
    return processAll();
  }

  /**
   * Processes the work queues of all execution engines and of the non-execution engines with a work poller.
   * @return number of items processed.
   */
  public static int processAll() {
    return process(getEngineIdsWithWorkPoller());
  }

  /**
   * @return the engines with a work poller: the non-execution ones, then the execution engines.
   */
  public static EngineId[] getEngineIdsWithWorkPoller() {
    KougarConfiguration kc = new KougarConfiguration();
    Topology t = kc.getTopology();
    EngineId[] eids = t.getEngineIdsByEngineName(EngineName.EXECUTION).toArray(new EngineId[0]);

    // The result has the five fixed ids first, then the execution ids, so with two execution
    // engines its length is 5 + 2 = 7.
    return PortableArrayUtils.appendAllInto(nonExecEngineIdsWithWorkPoller, eids, new EngineId[nonExecEngineIdsWithWorkPoller.length + eids.length]);
  }

  /**
   * @return number of items processed.
   */
  public static int process(EngineId... engineIds) {
    int count = 0;

    // Each engine is drained twice, in the given order, for the same reason as the two passes in
    // process().
    for (int i = 0; i < 2; ++i) {
      for (EngineId engineId : engineIds) {
        count += process(engineId);
      }
    }

    return count;
  }

  public static WorkPoller getWorkPoller(EngineId engineId) {
    return getWorkPoller(engineId, ACCESS_KEY);
  }

  /**
   * A new poller is built on every call; none is kept.
   */
  public static WorkPoller getWorkPoller(EngineId engineId, String accessKey) {
    return new WorkPoller(engineId, accessKey);
  }

  private static int processExecution() {
    KougarConfiguration kc = new KougarConfiguration();
    Topology t = kc.getTopology();
    EngineId[] eids = t.getEngineIdsByEngineName(EngineName.EXECUTION).toArray(new EngineId[0]);
    return process(eids);
  }

  public static int processDesign() {
    return process(Topology.PROCESS_DESIGN);
  }
  public static int processCollab() {
    return process(Topology.CONTENT);
  }
  public static int processGroups() {
    return process(getWorkPoller(Topology.GROUPS));
  }
  public static int processGroups(Long workQueueId, int sequence) {
    return process(getWorkPoller(Topology.GROUPS), workQueueId, sequence);
  }

  private static int process(EngineId engineId) {
    return process(getWorkPoller(engineId));
  }

  /**
   * @param workPoller
   * @return number of items processed.
   */
  private static int process(WorkPoller workPoller) {
    // A null id and Integer.MIN_VALUE act as "no target": processWorkItem then never reports the
    // item as complete.
    return process(workPoller, null, Integer.MIN_VALUE);
  }

  private static boolean sleepForMore(InitWork initWork, int sleepCount) {
    // Waiting only makes sense while the engine reports asynchronous work in progress; once it
    // reports none, or the cap is hit, the caller stops polling.
    boolean doSleep = initWork.getAsynchronousActive() > 0 && sleepCount < MAX_SLEEP_TO_ALLOW_ASYNCH_ACTIVITY;
    if (doSleep) {
      try {
        Thread.sleep(SLEEP_TO_ALLOW_ASYNCH_ACTIVITY_MS);
      } catch (Exception e) {
        // ignore error
      }
    }
    return doSleep;
  }

  /**
   * Returns the running count plus one for each item attempted, whether or not it runs. An error
   * status, carrying the count unchanged, comes only when no WorkService can be obtained. Invalid
   * work, token or user failures are logged and give a non-error status, so the caller goes on to
   * the next item.
   */
  private static WorkItemStatus processWorkItem(WorkItem workItem, int count, Long workQueueId, int sequence) {
    WorkService workService;
    try {
      workService = WorkServiceImpl.getService(workItem.getEngineId());
    } catch (Exception e) {
      LOG.error("Could not process work item during work queue initialization, due to inability to get WorkService", e);
      return new WorkItemStatus(count);
    }

    // The caller's TestLocation is saved and restored in the finally block, so the
    // ".workq.foreground" modifier applies only while this request runs.
    TestLocation previous = TestLocation.getCurrent();
    WorkItem newItem = null;
    try {
      count++;

      UnattendedRequest request = workItem.getRequest();

      // An item without a request still counts as processed, but is neither executed nor completed
      // back to the service.
      if (request == null) {
        return new WorkItemStatus(count, false, null);
      }

      long beforeTimeMs = System.currentTimeMillis();

      if (null != previous) {
        TestLocation.setCurrent(previous.modifier(".workq.foreground"));
      }

      ContinuationResponse response = request.execute();
      // Elapsed time covers only request.execute(), not the call to the work service.
      response.setElapsed(System.currentTimeMillis() - beforeTimeMs);

      workItem.setResponse(response);
      workItem.setRequest(null);

      // completeAndAcceptWork may hand back a follow-up item. It gets the current item's engine id
      // so the next round resolves the same WorkService for it.
      newItem = workService.completeAndAcceptWork(workItem);
      if (null != newItem) {
        newItem.setEngineId(workItem.getEngineId());
      }
      // Completion rules: the item whose work id equals workQueueId is complete. Otherwise, when a
      // sequence is given, a create-user or rename-user request whose exceedsSequence(sequence) is
      // true is complete. No other request type completes except by id.
      if (workQueueId != null) {
        if (workQueueId.equals(workItem.getWorkId())) {
          return new WorkItemStatus(count, true, newItem);
        } else if (sequence != Integer.MIN_VALUE) {
          if (request instanceof CreateUserRequest) {
            CreateUserRequest createUserRequest = (CreateUserRequest) request;
            if (createUserRequest.exceedsSequence(sequence)) {
              return new WorkItemStatus(count, true, newItem);
            }
          } else if (request instanceof RenameUserRequest) {
            RenameUserRequest renameUserRequest = (RenameUserRequest) request;
            if (renameUserRequest.exceedsSequence(sequence)) {
              return new WorkItemStatus(count, true, newItem);
            }
          }

        }
      }
    } catch (InvalidUserException ue) {
      LOG.error("Could not process work item during work queue initialization due to an invalid user", ue);

      // cancel work to get it off the queue
      try {
        // Whether the cancel succeeds or fails with a logged error, the result is a non-error
        // status, so the batch continues.
        workService.cancelWork(workItem);
        if (LOG.isDebugEnabled()) {
          LOG.debug("Successfully canceled workItem " + workItem);
        }
      } catch (InvalidWorkItemException | InvalidTokenException e) {
        LOG.error(e);
      }
    } catch (InvalidWorkItemException | InvalidTokenException e) {
      LOG.error("Could not process work item during work queue initialization", e);
    } finally {
      TestLocation.setCurrent(previous);
    }
    // Reached when the item was processed without matching the target, or after a logged failure;
    // any follow-up item is still passed on.
    return new WorkItemStatus(count, false, newItem);
  }

  /**
   * Result of one item. count is the caller's running total, not a per-item value; error is true
   * only through the one-argument constructor.
   */
  private static class WorkItemStatus {
    final int count;
    final boolean error;
    final boolean complete;
    final WorkItem newItem;

    public WorkItemStatus(int count) {
      this.count = count;
      this.error = true;
      this.complete = false;
      this.newItem = null;
    }

    public WorkItemStatus(int count, boolean complete, WorkItem work) {
      this.count = count;
      this.complete = complete;
      this.error = false;
      this.newItem = work;
    }

    public boolean isComplete() {
      return complete;
    }

    public boolean isError() {
      return error;
    }

    public int getCount() {
      return count;
    }

    public WorkItem getNewItem() {
      return newItem;
    }

    @Override
    public String toString() {
      return "WorkItemStatus {count=" + count + ", error=" + error + ", complete=" + complete + "}";
    }
  }

  /*
   * Process the work items accepted from the poller, including any follow-up items,
   * until the queue is empty or the requested work item has been processed.
   *
   * @param workPoller
   * @param workQueueId Only process items until after this workQueueId has been processed. If null, no early termination will occur.
   * @return number of items processed.
   */
  private static int process(WorkPoller workPoller, Long workQueueId, int sequence) {
    int count = 0;
    int sleepCount = 0;
    // complete is set only when workQueueId is non-null, so without a target the outer loop ends
    // only by returning on an empty queue or an error.
    boolean complete = false;

    WorkItem[] workItems;
    do {
      try {
        do {
          // Accepts at most PROCESS_WORK_QUEUE_COUNT (16) items per poll.
          InitWork initWork = workPoller.acceptWorkBulkInit(PROCESS_WORK_QUEUE_COUNT);

          workItems = initWork.getWorkItems();

          // An empty or null batch is polled again only while sleepForMore allows it; otherwise
          // the call ends with the items handled so far.
          if (workItems == null || workItems.length == 0) {
            sleepCount++;
            if (!sleepForMore(initWork, sleepCount)) {
              return count;
            }
          }
        } while (workItems == null || workItems.length == 0);
      } catch (Exception e) {
        LOG.error("Could not accept work during work queue initialization", e);
        return count;
      }

      // Processes the current batch, collects the follow-up items it produced, and repeats with
      // those until a round yields none; only then is the poller asked again.
      do {
        List<WorkItem> newWorkList = new ArrayList<>();

        for (WorkItem workItem : workItems) {
          WorkItemStatus workItemStatus = processWorkItem(workItem, count, workQueueId, sequence);
          if (workItemStatus.isError()) {
            // An error status aborts the whole call, leaving the rest of the batch unprocessed.
            return count;
          }
          // the status count already includes the count passed in
          count = workItemStatus.getCount();
          if (workItemStatus.getNewItem() != null) {
            newWorkList.add(workItemStatus.getNewItem());
         }

          // complete is sticky: after the target is seen, the rest of the batch and its follow-ups
          // are still drained before the outer loop stops.
          complete |= workItemStatus.isComplete();
        }
        workItems = newWorkList.toArray(new WorkItem[0]);
      } while (workItems.length > 0);
    } while (!complete);

    return count;
  }

  /**
   * Handles an already accepted InitWork and its follow-up items once, without polling again and
   * without checking completion. An empty batch returns 0, after one 250 ms sleep if asynchronous
   * activity is reported.
   */
  public static int process(InitWork initWork, Long workQueueId, int sequence) {
    int count = 0;
    int sleepCount = 0;

    WorkItem[] workItems;
    try {

      workItems = initWork.getWorkItems();
      if (workItems == null || workItems.length == 0) {
        sleepCount++;
        if (!sleepForMore(initWork, sleepCount)) {
          return count;
        }
        return count;
      }
    } catch (Exception e) {
      LOG.error("Could not accept work during work queue initialization", e);
      return count;
    }

    do {
      List<WorkItem> newWorkList = new ArrayList<>();

      for (WorkItem workItem : workItems) {
        WorkItemStatus workItemStatus = processWorkItem(workItem, count, workQueueId, sequence);
        // the status count already includes the count passed in
        count = workItemStatus.getCount();
        if (workItemStatus.isError()) {
          return count;
        }
        if (workItemStatus.getNewItem() != null) {
          newWorkList.add(workItemStatus.getNewItem());
        }
      }
      workItems = newWorkList.toArray(new WorkItem[0]);
    } while (workItems.length > 0);
    return count;
  }
}
