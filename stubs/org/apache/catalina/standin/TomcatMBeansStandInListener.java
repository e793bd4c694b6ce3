/*
 * Stands in for the app server's MBeans that the monitoring code reads (it was written for
 * Tomcat; the web application runs in Jetty here, which registers none of them): the host's state,
 * Catalina:type=Host,host=localhost (stateName), read by AppServerHeapMonitor and
 * AppServerSystemMetricsCollector before they monitor, and the web application's session manager,
 * Catalina:type=Manager,context=<context path>,host=localhost (activeSessions). Both are computed
 * from this web application: STARTED from the end of its listeners' start to its stop, and the
 * sessions it holds. Listed in web.xml as the last listener.
 */
package org.apache.catalina.standin;

import java.lang.management.ManagementFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.JMException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.log4j.Logger;

public class TomcatMBeansStandInListener implements ServletContextListener, HttpSessionListener {
  private static final Logger LOG = Logger.getLogger(TomcatMBeansStandInListener.class);

  private static final AtomicInteger SESSIONS = new AtomicInteger();
  /**
   * Only the states STOPPED and STARTED ever appear here, while a Tomcat host's stateName also
   * passes through lifecycle states such as STARTING, STOPPING and FAILED.
   */
  private static volatile String state = "STOPPED";

  private ObjectName host;
  private ObjectName manager;

  @Override
  public void contextInitialized(ServletContextEvent sce) {
    MBeanServer server = ManagementFactory.getPlatformMBeanServer();
    try {
      host = new ObjectName("Catalina:type=Host,host=localhost");
      manager = new ObjectName("Catalina:type=Manager,context=" + sce.getServletContext().getContextPath() + ",host=localhost");
      // Each registered bean exposes just the one attribute, while Tomcat's Host and Manager
      // MBeans carry many more attributes and operations.
      register(server, host, new ReadOnlyMBean("stateName", String.class.getName()) {
        @Override
        Object value() {
          return state;
        }
      });
      register(server, manager, new ReadOnlyMBean("activeSessions", int.class.getName()) {
        @Override
        Object value() {
          return SESSIONS.get();
        }
      });
      state = "STARTED";
    } catch (JMException e) {
      LOG.error("The app server MBeans could not be registered", e);
    }
  }

  @Override
  public void contextDestroyed(ServletContextEvent sce) {
    state = "STOPPED";
    MBeanServer server = ManagementFactory.getPlatformMBeanServer();
    for (ObjectName name : new ObjectName[] {host, manager}) {
      try {
        if (name != null && server.isRegistered(name)) {
          server.unregisterMBean(name);
        }
      } catch (JMException e) {
        LOG.warn("The app server MBean " + name + " could not be unregistered", e);
      }
    }
  }

  @Override
  public void sessionCreated(HttpSessionEvent se) {
    SESSIONS.incrementAndGet();
  }

  @Override
  public void sessionDestroyed(HttpSessionEvent se) {
    SESSIONS.decrementAndGet();
  }

  private static void register(MBeanServer server, ObjectName name, DynamicMBean bean) throws JMException {
    if (server.isRegistered(name)) {
      server.unregisterMBean(name);
    }
    server.registerMBean(bean, name);
  }

  /**
   * An MBean with one read-only attribute.
   */
  private abstract static class ReadOnlyMBean implements DynamicMBean {
    private final String attribute;
    private final String type;

    ReadOnlyMBean(String attribute, String type) {
      this.attribute = attribute;
      this.type = type;
    }

    abstract Object value();

    @Override
    public Object getAttribute(String name) throws AttributeNotFoundException {
      if (!attribute.equals(name)) {
        throw new AttributeNotFoundException(name);
      }
      return value();
    }

    @Override
    public AttributeList getAttributes(String[] names) {
      AttributeList list = new AttributeList();
      for (String name : names) {
        if (attribute.equals(name)) {
          list.add(new Attribute(name, value()));
        }
      }
      return list;
    }

    @Override
    public void setAttribute(Attribute a) throws AttributeNotFoundException {
      throw new AttributeNotFoundException(a.getName() + " is read-only");
    }

    @Override
    public AttributeList setAttributes(AttributeList attributes) {
      return new AttributeList();
    }

    @Override
    public Object invoke(String actionName, Object[] params, String[] signature) {
      // No operation exists on these beans, so every call fails, unlike Tomcat's MBeans, which
      // offer operations.
      throw new UnsupportedOperationException(actionName);
    }

    @Override
    public MBeanInfo getMBeanInfo() {
      return new MBeanInfo(getClass().getName(), null,
          new MBeanAttributeInfo[] {new MBeanAttributeInfo(attribute, type, attribute, true, false, false)},
          null, null, null);
    }
  }
}
