package com.torneno.process.engine;

import com.torneno.common.performance.Performance;
import com.torneno.services.ContextSensitiveService;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.process.exceptions.InvalidActivityException;
import com.torneno.suiteapi.process.exceptions.InvalidProcessException;
import com.torneno.suiteapi.process.test.Controller;

import java.util.List;

/**
 * The process execution engine's requests for the server ("process-engine-service").
 */
public interface ProcessEngineService extends ContextSensitiveService {

  /**
   * false: this only reads. Each $UPDATES flag must agree with whether its method changes engine
   * state.
   */
  public static final boolean getAttendedRequest$UPDATES = false;

  /**
   * @return the request of the task, a {@link NoRequest} when nothing attended waits at it
   */
  AttendedRequest getAttendedRequest(Long activityId) throws InvalidActivityException, PrivilegeException;

  /**
   * true: this completes the task and moves the process on, so it changes engine state.
   */
  public static final boolean processToNextAttended$UPDATES = true;

  /**
   * Completes the task with the given result and runs its process on to the next request for the
   * same person, adding what it does to the log.
   *
   * @return the next request, a {@link NoRequest} when the process has nothing more for the person
   */
  ProcessActionRequest processToNextAttended(ForeignTaskResultResponse response, List<Controller.LogElement> log,
      Controller.LogLevel logLevel, Performance performance) throws InvalidActivityException, PrivilegeException;

  /**
   * false: this reads the process state only.
   */
  public static final boolean getProcessStatus$UPDATES = false;

  /**
   * @return the state of the process (see ProcessExecutionService's STATE_* constants)
   */
  int getProcessStatus(Long processId) throws InvalidProcessException, PrivilegeException;
}
