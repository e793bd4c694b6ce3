package com.torneno.common.util;

import com.torneno.common.StartupContextListener;
import com.torneno.core.API;
import com.torneno.core.Constants;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.AppianScriptContextBuilder;
import com.torneno.core.expr.AppianScriptEngine;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.Parse;
import com.torneno.core.expr.bind.AppianBindings;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.expr.server.ServerAPI;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.json.JsonContext;
import com.torneno.type.json.JsonConverter;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.io.IOUtils;

public final class ExpressionUtils {
  private ExpressionUtils() {
  }

  private static final String RI_UI = "ui";
  private static final String RI_REMOVE_ATTRIBUTES = "removeAttributes";

  private static Parse NORMALIZE_PARSER;

  /**
   * Lazily compiles and caches the bundled expression once; the check-then-set is not
   * synchronized, so concurrent first calls may each compile it.
   */
  private static Parse getNormalizeParser() throws ScriptException {
    if (NORMALIZE_PARSER == null) {
      ClassLoader classLoader = StartupContextListener.getWebAppClassLoader();
      // Falls back to this class's own loader when no web-app loader is registered, e.g. outside a
      // servlet container.
      classLoader = classLoader == null ? ExpressionUtils.class.getClassLoader() : classLoader;

      // Resource path mirrors the package, e.g.
      // resources/com/torneno/common/util/ExpressionUtils/normalizationExpression.txt.
      String path = "resources/" + ExpressionUtils.class.getName().replaceAll("\\.", "/")
          + "/normalizationExpression.txt";
      InputStream stream = classLoader.getResourceAsStream(path);
      if (stream == null) {
        // A missing resource fails fast, with the path as the message, before anything is cached.
        throw new NullPointerException(path);
      }

      try {
        NORMALIZE_PARSER = AppianScriptEngine.get()
            .compileInternal(IOUtils.toString(stream, "UTF-8"));
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
    return NORMALIZE_PARSER;
  }

  /**
   * Normalizes the given UI with the bundled normalization expression, optionally removing
   * its attributes.
   *
   * @param sc the service context to normalize with
   * @param ui the object to normalize
   * @param removeAttributes whether attributes should be removed
   */
  public static <T> Value<T> normalizeUi(ServiceContext sc, TypedValue ui, boolean removeAttributes) {
    Value<?> uiValue = API.typedValueToValue(ui);
    return normalizeUi(sc, uiValue, removeAttributes);
  }

  /**
   * Normalizes the given UI with the bundled normalization expression, optionally removing
   * its attributes.
   *
   * @param sc the service context to normalize with
   * @param ui the object to normalize
   * @param removeAttributes whether attributes should be removed
   */
  @SuppressWarnings("unchecked")
  public static <T> Value<T> normalizeUi(ServiceContext sc, Value<?> ui, boolean removeAttributes) {
    // Null in gives null out, which lets uisEqual treat two null UIs as equal.
    if (ui == null) { return null; }

    AppianBindings bindings = new AppianBindings();
    // The expression reads its inputs from the RI domain, so both binding names must match the
    // names used in the text file.
    bindings.set(new Id(Domain.RI, RI_UI), ui);
    bindings.set(new Id(Domain.RI, RI_REMOVE_ATTRIBUTES),
        Type.BOOLEAN.valueOf(removeAttributes ? Constants.BOOLEAN_TRUE : Constants.BOOLEAN_FALSE));

    // Evaluation metrics are switched off for this internal evaluation.
    AppianScriptContext context = AppianScriptContextBuilder.init().bindings(bindings).domain(Domain.RI).serviceContext(sc).noEvaluationMetrics().build();

    try {
      return (Value<T>) getNormalizeParser().eval(context);
    } catch (ScriptException e) {
      throw new AppianRuntimeException(e, ErrorCode.EXPRESSION_ERROR);
    }
  }

  /**
   * <p>
   * Compares two ui objects for equality. This normalizes the objects, removing their
   * attributes, before comparing them. If both objects are null then they are considered equal.
   * </p>
   *
   * @param ui1
   *          the first ui to compare
   * @param ui2
   *          the second ui to compare
   * @return if the two uis are equal after normalization
   */
  public static boolean uisEqual(ServiceContext sc, TypedValue ui1, TypedValue ui2) {
    Value<?> normalizedUi1 = ExpressionUtils.normalizeUi(sc, ui1, true);
    Value<?> normalizedUi2 = ExpressionUtils.normalizeUi(sc, ui2, true);

    // Reference equality covers the case where both normalized values are null.
    if (normalizedUi1 == normalizedUi2) {
      return true;
    } else if (normalizedUi1 == null || normalizedUi2 == null) {
      return false;
    } else {
      return normalizedUi1.equals(normalizedUi2);
    }
  }

  /**
   * The hash depends on the JSON form, so two values whose JSON differs, even only in layout, hash
   * differently.
   */
  public static String computeUiHash(Value<?> ui, JsonContext context) {
    TypedValue uiTypedValue = ServerAPI.valueToTypedValue(ui);
    return computeTVHash(uiTypedValue, context);
  }

  public static String computeTVHash(TypedValue form, JsonContext context) {
    String json = JsonConverter.toJson(form, context);
    return computeJsonHash(json);
  }

  public static String computeJsonHash(String json) {
    byte[] bytes;

    try {
      bytes = json.getBytes("UTF-8");
      // MD5 serves here as a content fingerprint; output is always 32 lowercase hex characters,
      // e.g. an empty string hashes to a fixed 32-char value.
      bytes = MessageDigest.getInstance("MD5").digest(bytes);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

    return Hex.encodeHexString(bytes);
  }
}
