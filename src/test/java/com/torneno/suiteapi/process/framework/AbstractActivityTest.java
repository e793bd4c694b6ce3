/*
 * Runs a small activity subclass through AbstractActivity.perform, using metadata built by hand:
 * the input parameters and one text return variable named "greeting". The activity writes into
 * that return variable. The test checks that a text input yields the greeting, and that an integer
 * written into the text variable is rejected with IllegalArgumentException.
 */
package com.torneno.suiteapi.process.framework;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.process.ActivityClassParameter;
import com.torneno.suiteapi.process.ActivityReturnVariable;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.type.AppianTypeLong;

public class AbstractActivityTest {

  /** A legacy Java activity as a plugin writes one. */
  public static class Greeting extends AbstractActivity {
    @Override
    public SafeActivityReturnVariable[] execute(ActivityClassParameter[] inputs, SafeActivityReturnVariable[] outputs,
        Object extraParameters, ServiceContext sc) {
      Object greeting = "Hello " + inputs[0].getValue();
      // With one input, the variable gets "Hello " plus the first input's value, so "Ada" gives
      // "Hello Ada". With a second input, that input's value is set as it is, which lets the test
      // push an integer into the text variable.
      SafeActivityReturnVariable.findByName(outputs, "greeting").setValue(inputs.length > 1 ? inputs[1].getValue() : greeting);
      return outputs;
    }
  }

  private static ActivityReturnVariable[] perform(ActivityClassParameter... inputs) throws Exception {
    ActivityExecutionMetadata metadata = new ActivityExecutionMetadata();
    metadata.setParameters(inputs);
    metadata.setReturnVariables(new ActivityReturnVariable[] {
        new ActivityReturnVariable(new NamedTypedValue("greeting", AppianTypeLong.STRING, null))});
    Greeting activity = new Greeting();
    // The activity is given the administrator user to run as before perform is called.
    activity.setUser(ServiceLocator.getAdministratorUser());
    activity.setMetadata(metadata);
    return activity.perform();
  }

  @Test
  public void anActivityTurnsItsInputsIntoItsReturnVariablesOfTheirTypes() throws Exception {
    WebApp.start();
    assertEquals("Hello Ada", perform(new ActivityClassParameter("name", AppianTypeLong.STRING, "Ada"))[0].getValue());
    try {
      perform(new ActivityClassParameter("name", AppianTypeLong.STRING, "Ada"),
          new ActivityClassParameter("count", AppianTypeLong.INTEGER, 3));
      // This line is reached only if setting the integer 3 did not throw.
      throw new AssertionError("a number was set into a text variable");
    } catch (IllegalArgumentException expected) {
      // the return variable keeps its type
    }
  }
}
