/*
 * Exercises the process design, analytics and execution services with the administrator's context.
 * One test creates a model with a parameter variable, reads the model back, starts it with a value
 * for that parameter, then finds the process under its model and reads its variables. The other
 * test goes through a shared helper that starts a model whose only variable is a list of groups
 * and returns that variable's stored value.
 */
package com.torneno.suiteapi.process;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.LocaleString;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.type.AppianTypeLong;

import java.util.Arrays;
import java.util.Locale;

public class ProcessServicesTest {

  @Test
  public void aSavedProcessModelIsReadBackAndAStartedProcessIsListedWithItsParameters() throws Exception {
    WebApp.start();
    ServiceContext admin = ServiceLocator.getAdministratorServiceContext();
    ProcessDesignService pds = ServiceLocator.getProcessDesignService(admin);

    ProcessModel pm = new ProcessModel();
    LocaleString name = new LocaleString();
    name.put(Locale.US, "Expense approval");
    pm.setName(name);
    ProcessVariable amount = new ProcessVariable(new NamedTypedValue("amount", AppianTypeLong.STRING, "0"));
    // Because the variable is marked as a parameter, the value "125" given at start replaces the
    // default "0" in the running process.
    amount.setParameter(true);
    pm.setVariables(new ProcessVariable[] {amount});
    Long pmId = pds.createProcessModel(pm).getId();
    assertEquals("Expense approval", pds.getProcessModel(pmId).getName().get(Locale.US));

    ProcessVariable given = new ProcessVariable(new NamedTypedValue("amount", AppianTypeLong.STRING, "125"));
    Long processId = pds.initiateProcess(pmId, new ProcessStartConfig(new ProcessVariable[] {given}));

    // A freshly created model has only the one process just started, so the page holds one item
    // and its first result is that process.
    ResultPage processes = ServiceLocator.getProcessAnalyticsService2(admin).getProcessesForProcessModel(pmId, 0, -1, null, null);
    assertEquals(1, processes.getAvailableItems());
    assertEquals(processId, ((ProcessSummary) processes.getResults()[0]).getId());
    ProcessVariableInstance[] pvs = ServiceLocator.getProcessExecutionService(admin).getProcessVariables(processId);
    // The model declares a single variable, so index 0 is "amount".
    assertEquals("amount", pvs[0].getKey());
    assertEquals("125", pvs[0].getRunningValue());
  }

  /** A multiple group variable comes back: object ids are integer keys, and the object lists are system types. */
  @Test
  public void aGroupsVariableKeepsItsValues() throws Exception {
    Object groups = startAndReadFirstVariable(new NamedTypedValue("groups", AppianTypeLong.LIST_OF_GROUP, new Long[] {1L, 2L}));
    // Arrays.toString of the returned array gives "[1, 2]" only if the two ids come back in order
    // as numbers, for example 1L and 2L.
    assertEquals("[1, 2]", Arrays.toString((Object[]) groups));
  }

  /**
   * Creates an unnamed model whose only variable is the one given, starts it with no start values,
   * and returns the running value of the new process's first variable.
   */
  private static Object startAndReadFirstVariable(NamedTypedValue variable) throws Exception {
    WebApp.start();
    ServiceContext admin = ServiceLocator.getAdministratorServiceContext();
    ProcessDesignService pds = ServiceLocator.getProcessDesignService(admin);
    ProcessModel pm = new ProcessModel();
    pm.setVariables(new ProcessVariable[] {new ProcessVariable(variable)});
    Long processId = pds.initiateProcess(pds.createProcessModel(pm).getId(), new ProcessStartConfig());
    return ServiceLocator.getProcessExecutionService(admin).getProcessVariables(processId)[0].getRunningValue();
  }
}
