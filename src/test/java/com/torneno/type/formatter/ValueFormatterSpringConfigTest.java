/*
 * Checks the value formatters that the root Spring context provides, each run as the admin
 * account. The pretty-print formatter is tried on a map and on a process model reference. The
 * formatter expression functions come from the functionSupplier bean. The process model is created
 * through the process design service before it is formatted, so that its name can be found.
 */
package com.torneno.type.formatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import javax.xml.namespace.QName;

import org.junit.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.torneno.WebApp;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.suiteapi.common.LocaleString;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.process.ProcessModel;
import com.torneno.type.AppianTypeLong;

public class ValueFormatterSpringConfigTest {

  /** A map's storage is read as the map of its entries. */
  @Test
  public void theRootContextsPrettyPrintFormatterFormatsAMap() throws Exception {
    PrettyPrintValueFormatter formatter = WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start())
        .getBean(PrettyPrintValueFormatter.class);
    // The expected text has the type name Map on its first line and then each entry on its own
    // line, indented four spaces, with the text quoted and the double left bare.
    Value<?> map = Type.MAP.valueOf(ImmutableDictionary.of("a", Type.STRING.valueOf("x"), "b", Type.DOUBLE.valueOf(1.5d)));
    assertEquals("Map\n    a: \"x\"\n    b: 1.5", SpringSecurityContextHelper.runAs("admin", () -> formatter.format(map)));
  }

  /**
   * The formatters' expression functions, as the root context supplies them: a value pretty-printed
   * and as a collapsible tree, and the types that designers may not see rejected.
   */
  @Test
  public void theRootContextsFormatterFunctionsFormatValuesAndRejectHiddenTypes() throws Exception {
    FunctionSupplier functions = WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start())
        .getBean("functionSupplier", FunctionSupplier.class);
    // Functions are evaluated with a fresh evaluation path and a null last argument; the pretty
    // printer quotes the text and leaves the less-than sign as it is.
    Value<?> text = SpringSecurityContextHelper.runAs("admin", () -> functions.get(PrettyPrintValueFormatterFunction.FN_ID)
        .eval(EvalPath.init(), new Value[] {Type.STRING.valueOf("x<y")}, null));
    assertEquals("\"x<y\"", text.getValue());
    Value<?> tree = SpringSecurityContextHelper.runAs("admin", () -> functions.get(CollapsibleOutputFormatterFunction.FN_ID)
        .eval(EvalPath.init(), new Value[] {Type.INTEGER.valueOf(42)}, null));
    // The collapsible output is a dictionary whose value entry holds a JSON string that names the
    // value and its type.
    String json = (String) ((ImmutableDictionary) tree.getValue()).get("value").getValue();
    assertTrue(json, json.contains("\"name\":\"42\"") && json.contains("\"typeName\":\"Number (Integer)\""));
    Function rejection = functions.get(PrettyPrintValueTypeRejectionFunction.FN_ID);
    assertEquals(Value.TRUE, SpringSecurityContextHelper.runAs("admin",
        () -> rejection.eval(EvalPath.init(), new Value[] {Type.INTEGER.valueOf(42)}, null)));
    // a system type hidden from designers
    Type<Object> hidden = Type.getType(new QName("http://www.appian.com/ae/types/2009", "DataType"));
    // Only a value of the hidden type is needed, so a null value of it is passed.
    assertEquals(Value.FALSE, SpringSecurityContextHelper.runAs("admin",
        () -> rejection.eval(EvalPath.init(), new Value[] {hidden.valueOf(null)}, null)));
  }

  /** A process model reference is named through the injected process design service. */
  @Test
  public void theRootContextsPrettyPrintFormatterNamesAProcessModel() throws Exception {
    PrettyPrintValueFormatter formatter = WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start())
        .getBean(PrettyPrintValueFormatter.class);
    ProcessModel pm = new ProcessModel();
    LocaleString name = new LocaleString();
    name.put(Locale.US, "Leave approval");
    pm.setName(name);
    // The model gets only a US English name, and the formatter writes that name followed by the
    // type name in parentheses.
    Long pmId = ServiceLocator.getProcessDesignService(ServiceLocator.getAdministratorServiceContext()).createProcessModel(pm).getId();
    // Process model references hold integers, so the long id from the service is narrowed with
    // intValue.
    Type<Integer> processModel = Type.getType(AppianTypeLong.PROCESS_MODEL);
    assertEquals("Leave approval (ProcessModel)",
        SpringSecurityContextHelper.runAs("admin", () -> formatter.format(processModel.valueOf(pmId.intValue()))));
  }
}
