/*
 * Reads Tomcat thread-pool, data-source and session counters from a JMX MBean server, and can
 * trigger a garbage collection through the same server. Each public getter builds an ObjectName
 * string and passes it to getLongAttribute, which reads one attribute and widens it to long.
 * Thread-pool names are fixed once per class load from the port constants. Data-source and session
 * names are formatted on every call from the context path supplied by SuiteConfiguration. The only
 * instance state is the two references given to the constructor.
 */
package com.torneno.common.monitoring;

import com.torneno.suite.SuiteConfiguration;

import java.io.IOException;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

public class JmxMetricsGatheringUtils {
  /**
   * The %d placeholder takes a port number, which is why the port constants are longs rather than
   * strings.
   */
  public static final String TOMCAT_AJP_POOL_OBJECT_FORMAT = "Catalina:type=ThreadPool,name=\"ajp-nio-0.0.0.0-%d\"";
  public static final String TOMCAT_HTTP_POOL_OBJECT_FORMAT = "Catalina:type=ThreadPool,name=\"http-nio-%d\"";

  /**
   * The context path is inserted right after a slash, so the name resolves only when
   * getContextPath returns the path in the form that follows that slash.
   */
  private static final String CATALINA_MANAGER_OBJECT_NAME_FORMAT = "Catalina:type=Manager,host=localhost,context=/%s";
  private static final String DATA_SOURCE_OBJECT_FORMAT = "Catalina:type=DataSource,host=localhost,context=/%s,class=javax.sql.DataSource,name=\"%s\"";

  public static final long AJP_PORT = 8009;
  public static final long HTTP_PORT = 8080;
  
  private static final String ajpThreadPoolObjectName = String.format(TOMCAT_AJP_POOL_OBJECT_FORMAT, AJP_PORT);
  private static final String httpThreadPoolObjectName = String.format(TOMCAT_HTTP_POOL_OBJECT_FORMAT, HTTP_PORT);

  private final MBeanServer mBeanServer;
  private final SuiteConfiguration suiteConfiguration;

  public JmxMetricsGatheringUtils(MBeanServer mBeanServer, SuiteConfiguration suiteConfiguration){
    this.mBeanServer = mBeanServer;
    this.suiteConfiguration = suiteConfiguration;
  }

  public long getAjpThreadsCount() throws Exception {
    return getLongAttribute(mBeanServer, ajpThreadPoolObjectName, "currentThreadCount");
  }

  public long getBusyAjpThreadsCount() throws Exception {
    return getLongAttribute(mBeanServer, ajpThreadPoolObjectName, "currentThreadsBusy");
  }

  public long getMaxAjpThreads() throws Exception {
    return getLongAttribute(mBeanServer, ajpThreadPoolObjectName, "maxThreads");
  }

  public long getHttpThreadsCount() throws Exception {
    return getLongAttribute(mBeanServer, httpThreadPoolObjectName, "currentThreadCount");
  }

  public long getBusyHttpThreadsCount() throws Exception {
    return getLongAttribute(mBeanServer, httpThreadPoolObjectName, "currentThreadsBusy");
  }

  public long getMaxHttpThreadsCount() throws Exception {
    return getLongAttribute(mBeanServer, httpThreadPoolObjectName, "maxThreads");
  }

  /**
   * The data source name fills the quoted name key, after the context path, in
   * DATA_SOURCE_OBJECT_FORMAT. The maximum and size getters below resolve the same ObjectName and
   * differ only in the attribute they read.
   */
  public long getActiveDataSourceConnections(String dataSourceName) throws MBeanException, AttributeNotFoundException,
      InstanceNotFoundException, ReflectionException, IOException, MalformedObjectNameException {
    String dsObjectName = String.format(DATA_SOURCE_OBJECT_FORMAT, suiteConfiguration.getContextPath(), dataSourceName);
    return getLongAttribute(mBeanServer, dsObjectName, "active");
  }

  public long getMaxDataSourceConnections(String dataSourceName) throws MBeanException, AttributeNotFoundException,
      InstanceNotFoundException, ReflectionException, IOException, MalformedObjectNameException {
    String dsObjectName = String.format(DATA_SOURCE_OBJECT_FORMAT, suiteConfiguration.getContextPath(), dataSourceName);
    return getLongAttribute(mBeanServer, dsObjectName, "maxActive");
  }

  public long getDataSourceConnectionSize(String dataSourceName) throws MBeanException, AttributeNotFoundException,
      InstanceNotFoundException, ReflectionException, IOException, MalformedObjectNameException {
    String dsObjectName = String.format(DATA_SOURCE_OBJECT_FORMAT, suiteConfiguration.getContextPath(), dataSourceName);
    return getLongAttribute(mBeanServer, dsObjectName, "size");
  }

  public long getActiveSessionsCount() throws Exception {
    return getLongAttribute(mBeanServer, String.format(CATALINA_MANAGER_OBJECT_NAME_FORMAT, suiteConfiguration.getContextPath()), "activeSessions");
  }

  public void invokeGarbageCollection() throws Exception {
    // The null params and signature arrays call the Memory MBean's gc operation with no arguments.
    mBeanServer.invoke(new ObjectName("java.lang:type=Memory"), "gc", null, null);
  }
  
  /**
   * MBeanServer extends MBeanServerConnection, so the local server is passed here, and IOException
   * comes from the connection interface. The attribute value must be an Integer, or the cast
   * throws ClassCastException.
   */
  private long getLongAttribute(MBeanServerConnection mbsc, String objectName, String attributeName) throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException, IOException, MalformedObjectNameException {
    return ((Integer)mbsc.getAttribute(new ObjectName(objectName), attributeName)).longValue();
  }
}
