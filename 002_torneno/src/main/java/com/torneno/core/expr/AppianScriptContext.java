package com.torneno.core.expr;

import com.torneno.core.expr.bind.AppianBindings;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.core.expr.portable.common.SessionImpl;
import com.torneno.services.ServiceContext;

/**
 * What an evaluation runs in: the bindings of its identifiers, the domain that unqualified names
 * fall in, and the service context (user, locale, time zone) on whose behalf it runs. Made with
 * {@link AppianScriptContextBuilder}.
 */
public class AppianScriptContext {
  private final AppianBindings bindings;
  private final Domain domain;
  private final boolean evaluationMetrics;
  /**
   * Not final: setServiceContext may replace it after the context is built.
   */
  private ServiceContext serviceContext;

  AppianScriptContext(AppianBindings bindings, Domain domain, ServiceContext serviceContext, boolean evaluationMetrics) {
    // Null bindings become a new empty set, so getBindings never returns null.
    this.bindings = bindings == null ? new AppianBindings() : bindings;
    this.domain = domain;
    this.serviceContext = serviceContext;
    this.evaluationMetrics = evaluationMetrics;
  }

  public AppianBindings getBindings() {
    return bindings;
  }

  public Domain getDomain() {
    return domain;
  }

  /**
   * The value bound to a name; an id without domain is looked up in this context's domain.
   */
  public Value getBinding(Id id) {
    Value v = bindings.get(id);
    // Falls back to the context's domain only for an id without a domain. An id that has its own
    // domain is never looked up a second time.
    if (v == null && !id.hasDomain() && domain != null) {
      v = bindings.get(new Id(domain, id.getName()));
    }
    return v;
  }

  public ServiceContext getServiceContext() {
    return serviceContext;
  }

  public void setServiceContext(ServiceContext serviceContext) {
    this.serviceContext = serviceContext;
  }

  public boolean isEvaluationMetrics() {
    return evaluationMetrics;
  }

  /**
   * The locale and time zone of the service context, or the server's when there is none.
   */
  public Session getSession() {
    // Reads the locale and zone on every call, so a replaced service context takes effect at once;
    // each call gives a new session.
    return serviceContext == null ? new SessionImpl(null, null)
        : new SessionImpl(serviceContext.getLocale(), serviceContext.getTimeZone());
  }
}
