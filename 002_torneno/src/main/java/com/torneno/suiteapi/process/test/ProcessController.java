package com.torneno.suiteapi.process.test;

import com.torneno.process.engine.ProcessEngineService;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidProcessModelException;
import com.torneno.suiteapi.common.exceptions.InvalidStateException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.exceptions.StorageLimitException;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.process.ProcessVariable;
import com.torneno.suiteapi.process.exceptions.ArchivedProcessException;
import com.torneno.suiteapi.process.exceptions.InvalidProcessException;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 *
 * Performs common actions associated with executing a process. A wrapper is
 * provided for each API that supports the following types of actions:
 *
 * <ul>
 * <li>start a process</li>
 * <li>timeout when a process cannot conclude</li>
 * </ul>
 *
 */
@Preview
public class ProcessController extends Controller
{
    // Process ID for the current process.
    protected Long targetProcessId;

    // Process instance states.
    private static final int STATE_ACTIVE = 0;
    /**
     * These codes are compared against the integer returned by the process engine's status query,
     * so they must stay aligned with its values.
     */
    private static final int STATE_COMPLETED = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_CANCELLED = 3;
    private static final int STATE_PAUSED_BY_EXCEPTION = 4;

    // Create an instance of the process controller.
    public ProcessController(ServiceContext sc, Long targetProcessId)
    {
        super(sc);

        this.targetProcessId = targetProcessId;
    }

    /**
     * start a process.
     *
     * @param processModelId
     *            process model id associated with the process to start.
     * @param pvs
     *            the array of process variable objects specifying the process
     *            variable name and value.
     * @return the id of the process initiated by this method.
     */
    public Long startProcess(Long processModelId, ProcessVariable[] pvs)
            throws InvalidProcessModelException, PrivilegeException,
            InvalidStateException, StorageLimitException,
            InvalidUserException, IllegalArgumentException, Exception
    {
        // We will use the ProcessDesignService to execute start process.
        ProcessDesignService processDesignService = ServiceLocator
                .getProcessDesignService(this.sc);

        // start a process with an optional set of process variables.
        return processDesignService.startProcess(processModelId, pvs);
    }

    /**
     * Use this method to conclude a process, using the default timeout. This
     * method will throw the following exceptions if the process cannot be
     * concluded:
     * {@link com.torneno.suiteapi.process.exceptions.ArchivedProcessException}
     * ,
     * {@link com.torneno.suiteapi.process.exceptions.InvalidProcessException}
     * , {@link com.torneno.suiteapi.common.exceptions.PrivilegeException} .
     *
     * @throws TimeoutException
     *             thrown if the process could not be concluded within the given
     *             timeout period.
     */
    public int concludeProcess() throws InvalidProcessException,
            ArchivedProcessException, PrivilegeException, TimeoutException
    {
        // Uses the controller-wide timeout, 5000 ms unless changed with setTimeout().
        return concludeProcess(this.defaultDuration, this.defaultTimeUnit);
    }

    /**
     * Use this method to conclude a process. This method will throw the
     * following exceptions if the process cannot be concluded:
     * {@link com.torneno.suiteapi.process.exceptions.ArchivedProcessException}
     * , {@link com.torneno.suiteapi.process.exceptions.InvalidProcessException}
     * , {@link com.torneno.suiteapi.common.exceptions.PrivilegeException} .
     *
     * @param duration
     *            the amount of time to wait. Specify 0 or less to check the
     *            process status only once.
     * @param timeUnit
     *            time unit associated with the above delay time.
     * @return the status of the concluded process.
     * @throws TimeoutException
     *             thrown if the process could not be concluded within the given
     *             timeout period.
     */
    public int concludeProcess(long duration, TimeUnit timeUnit)
            throws InvalidProcessException, ArchivedProcessException,
            PrivilegeException, TimeoutException
    {
        // Non-positive results mean a single status check with no waiting; a sub-millisecond
        // duration also becomes 0 here and so gets one check only.
        long ms = timeUnit.toMillis(duration);

        // Determine if we have limited the number of times we can check to see
        // if the process is complete.
        boolean timeout = false;

        // After this block ms holds an absolute deadline in epoch milliseconds rather than a
        // duration, e.g. 5000 becomes now + 5000.
        if (ms > 0)
        {
            // We have a bounded length of time to conclude the process.
            timeout = true;

            // Calculate the ms to check for timeout.
            ms += System.currentTimeMillis();
        }

        // Stays false when there is no deadline, so the loop body runs exactly once.
        boolean retry = false;

        // We will use the ProcessEngineService to determine if the process is
        // active.
        ProcessEngineService pengs = (ProcessEngineService) ServiceLocator
                .getService(this.sc, "process-engine-service");

        // The status is always checked at least once, even when the deadline has already passed.
        do
        {
            // The engine reports the process state as an integer; only STATE_ACTIVE keeps the loop
            // running.
            int status = pengs.getProcessStatus(this.targetProcessId);

            // Any state other than active means the process is concluded.
            if (status != STATE_ACTIVE)
            {
                // Completed, cancelled and both paused states all count as concluded and are
                // returned to the caller as the raw code.
                log(LogLevel.INFO, "Process " + this.targetProcessId
                        + " is concluded with status " + getProcessStatus(status)
                        + " (" + status + ").");
                // The raw status is returned so callers can tell completion from cancellation or a
                // pause.
                return status;
            }

            // Should we retry?
            retry = timeout && System.currentTimeMillis() < ms;

            // Don't pause if we're not going to retry.
            if (retry)
            {
                // Wait for the process to finish before retrying.
                this.yield(duration, timeUnit,
                        "process to conclude; process is active");
            }
        }
        while (retry);

        // Reached only when the process was still active at the final check, either after the
        // single unbounded check or once the deadline passed.
        throw new TimeoutException("Conclude process did not finish within timeout.");
    }

    /**
     * Converts an instance state to human-readable instance status.
     *
     * @param val
     *            instance state value
     * @return instance status as a human-readable string
     */
    private static String getProcessStatus(int val)
    {
        // Unknown codes fall through to their numeric string, so logging never fails on a new
        // state value.
        switch (val)
        {
        case STATE_ACTIVE:
            return "ACTIVE";

        case STATE_PAUSED:
            return "PAUSED";

        case STATE_COMPLETED:
            return "COMPLETED";

        case STATE_CANCELLED:
            return "CANCELLED";

        case STATE_PAUSED_BY_EXCEPTION:
            return "PAUSED_BY_EXCEPTION";
        }

        // Default to the original value.
        return String.valueOf(val);
    }

}
