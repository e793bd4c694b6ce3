/*
 * Reads the service configuration XML once, makes the engine channel that it names by reflection,
 * and wraps that channel in an IPC connection (legacy client) or in a callback channel (new
 * client). From that channel, initialize builds the ConnectionManager, hands it to
 * KougarServiceFactory, and builds the ServiceManager from the parsed service entries. Afterwards,
 * services are acquired and released through the ServiceManager. The waitFor methods poll
 * connections until each primary engine is available.
 */
package com.torneno.naming;

import com.appian.komodo.api.EngineRequest;
import com.appian.komodo.api.EngineResponse;
import com.appian.komodo.client.EngineChannel;
import com.appian.komodo.client.config.ClientConfiguration;
import com.appian.komodo.config.EngineId;
import com.torneno.kougar.driver.ConnectionManager;
import com.torneno.kougar.driver.KougarConfiguration;
import com.torneno.kougar.driver.KougarConnection;
import com.torneno.kougar.driver.ipc.IpcConnection;
import com.torneno.kougar.services.KougarServiceFactory;
import com.torneno.services.ReleasableService;
import com.torneno.services.ServiceConfiguration;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceManager;
import com.torneno.services.ServiceParameter;
import com.torneno.services.ServiceProperty;
import com.torneno.services.exceptions.ServiceException;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.util.ClassLoaderUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The services of the engines and the connections to them, as the service configuration names
 * them.
 * <p>
 * The service configuration is an XML file (a path, or a resource on the class path) of this form:
 *
 * <pre>
 * &lt;service-manager engines="class of the engine servers' channel"&gt;
 *   &lt;service name="content-service" interface="..." class="..." factory="..." factory-method="..." singleton="false"&gt;
 *     &lt;parameter type="String" value="content"/&gt;
 *     &lt;property name="..." type="..." value="..."/&gt;
 *   &lt;/service&gt;
 * &lt;/service-manager&gt;
 * </pre>
 *
 * The "engines" class is an {@link EngineChannel} with a public no-argument constructor: the
 * engine servers that the connections send their calls to.
 */
public class ServiceConnections {
  private static final Logger LOG = Logger.getLogger(ServiceConnections.class);

  /**
   * Pause between polls in waitFor; there is no overall limit, so waiting ends only when every
   * engine answers or the thread is interrupted.
   */
  private static final long WAIT_FOR_SERVER_MS = 100;

  private final ConnectionManager connectionManager;
  private final ServiceManager serviceManager;

  private ServiceConnections(ConnectionManager connectionManager, ServiceManager serviceManager) {
    this.connectionManager = connectionManager;
    this.serviceManager = serviceManager;
  }

  /**
   * Connects through the legacy client: each call passes the IPC connection's filters.
   */
  public static ServiceConnections initializeLegacyClient(KougarConfiguration connectionsConfig, String serviceConfig)
      throws SAXException, IOException, ClassNotFoundException {
    // The same document feeds both newEngines and, inside initialize, parse, so the file is read
    // only once.
    Document doc = read(serviceConfig);
    EngineChannel engines = newEngines(doc);
    // The legacy path takes host and port from the connections configuration, while the new path
    // takes them from the client configuration.
    EngineChannel channel = new IpcConnection(engines, connectionsConfig.getHostname(), connectionsConfig.getPort());
    return initialize(connectionsConfig, channel, doc);
  }

  /**
   * Connects through the new client: the callback is told of each call's answer.
   */
  public static ServiceConnections initializeNewClient(ClientConfiguration clientConfig, String serviceConfig,
      EngineChannel.EngineResponseCallback callback) throws SAXException, IOException, ClassNotFoundException {
    Document doc = read(serviceConfig);
    EngineChannel channel = new CallbackChannel(newEngines(doc), callback, clientConfig.getHostname(), clientConfig.getPort());
    // The new client's connections still use the KougarConfiguration from the
    // ConfigurationFactory, not one passed in.
    return initialize(ConfigurationFactory.getConfiguration(KougarConfiguration.class), channel, doc);
  }

  private static ServiceConnections initialize(KougarConfiguration connectionsConfig, EngineChannel channel, Document doc)
      throws ClassNotFoundException {
    ConnectionManager connectionManager = new ConnectionManager(connectionsConfig, channel);
    // Set through a static method, so the manager is shared with everything that uses the factory,
    // not only with this instance.
    KougarServiceFactory.setConnectionManager(connectionManager);
    ServiceManager serviceManager = new ServiceManager(parse(doc), connectionManager);
    return new ServiceConnections(connectionManager, serviceManager);
  }

  /**
   * Adds the services of the service configuration, or replaces those of the same names.
   */
  public void updateServices(String serviceConfig) throws SAXException, IOException, ClassNotFoundException {
    // Only the service entries are read again; the new file's engines attribute is not used, so
    // the channel and connections stay as they were.
    serviceManager.update(parse(read(serviceConfig)));
  }

  public Object getService(ServiceContext ctx, String serviceName) throws ServiceException {
    return serviceManager.acquire(serviceName, ctx);
  }

  public void release(ReleasableService service) throws ServiceException {
    serviceManager.release(service);
  }

  public ServiceManager getServiceManager() {
    return serviceManager;
  }

  public ConnectionManager getConnectionManager() {
    return connectionManager;
  }

  /**
   * Blocks until the engine answers.
   */
  public void waitFor(EngineId engineId) {
    KougarConnection connection = connectionManager.getConnection(engineId);
    // An unknown engine id fails at once instead of being polled forever.
    if (connection == null) {
      throw new IllegalArgumentException("No connection to the engine " + engineId);
    }
    waitFor(new ArrayList<>(Collections.singletonList(connection)));
  }

  /**
   * Blocks until each of the connections' engines answers.
   */
  public void waitFor(List<KougarConnection> connections) {
    // Copied so removeIf leaves the caller's list alone; with three connections of which one is
    // available, the first pass logs "Waiting for 2 servers", sleeps 100 ms and checks those two
    // again.
    List<KougarConnection> waiting = new ArrayList<>(connections);
    while (!waiting.isEmpty()) {
      waiting.removeIf(KougarConnection::isPrimaryAvailable);
      if (!waiting.isEmpty()) {
        LOG.warn("Waiting for " + waiting.size() + " servers " + waiting);
        try {
          Thread.sleep(WAIT_FOR_SERVER_MS);
        } catch (InterruptedException e) {
          // Restores the interrupt flag and returns normally, so the caller learns of the
          // interrupt only from that flag, not from the return.
          Thread.currentThread().interrupt();
          return;
        }
      }
    }
  }

  private static Document read(String serviceConfig) throws SAXException, IOException {
    File file = new File(serviceConfig);
    InputStream in;
    // A path to an existing file wins; otherwise the same string is looked up as a class-path
    // resource.
    if (file.isFile()) {
      in = new FileInputStream(file);
    } else {
      URL resource = ClassLoaderUtils.getClassLoader().getResource(serviceConfig);
      if (resource == null) {
        throw new IOException("Service configuration not found: " + serviceConfig);
      }
      in = resource.openStream();
    }
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Makes the parser reject any document with a DOCTYPE declaration by throwing SAXException.
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      DocumentBuilder builder = factory.newDocumentBuilder();
      return builder.parse(in);
    } catch (ParserConfigurationException e) {
      // A parser that can't be configured, for instance one without that feature, is reported as a
      // SAXException, so callers handle one exception type.
      throw new SAXException(e);
    } finally {
      // Closes the stream whether parsing succeeds or fails.
      in.close();
    }
  }

  private static EngineChannel newEngines(Document doc) throws ClassNotFoundException {
    String className = doc.getDocumentElement().getAttribute("engines");
    // DOM gives an empty string for a missing attribute, so this catches a missing or empty
    // engines attribute.
    if (className.isEmpty()) {
      throw new ClassNotFoundException("The service configuration names no engines");
    }
    Class<?> c = ClassLoaderUtils.loadClassFromClasspath(className);
    try {
      // A class without a usable no-argument constructor, or one that is not an EngineChannel,
      // ends up as a ClassNotFoundException carrying the cause.
      return (EngineChannel) c.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException | ClassCastException e) {
      throw new ClassNotFoundException("Cannot make the engines " + className, e);
    }
  }

  private static List<ServiceConfiguration> parse(Document doc) {
    List<ServiceConfiguration> configs = new ArrayList<>();
    // getElementsByTagName searches all descendants, so service elements at any depth are taken,
    // in document order.
    NodeList services = doc.getDocumentElement().getElementsByTagName("service");
    for (int i = 0; i < services.getLength(); i++) {
      Element service = (Element) services.item(i);
      // Parameters stay null when a service has no parameter elements, whereas properties are
      // always a list, empty when there are none.
      List<ServiceParameter> parameters = null;
      NodeList params = service.getElementsByTagName("parameter");
      if (params.getLength() > 0) {
        parameters = new ArrayList<>();
        for (int j = 0; j < params.getLength(); j++) {
          Element p = (Element) params.item(j);
          parameters.add(new ServiceParameter(attribute(p, "type"), attribute(p, "value")));
        }
      }
      List<ServiceProperty> properties = new ArrayList<>();
      NodeList props = service.getElementsByTagName("property");
      for (int j = 0; j < props.getLength(); j++) {
        Element p = (Element) props.item(j);
        properties.add(new ServiceProperty(attribute(p, "name"), attribute(p, "type"), attribute(p, "value")));
      }
      // The missing attributes are passed as null, except singleton, which is false unless its
      // value is "true" in any case.
      configs.add(new ServiceConfiguration(attribute(service, "name"), attribute(service, "class"), attribute(service, "interface"),
          attribute(service, "factory"), attribute(service, "factory-method"), Boolean.parseBoolean(service.getAttribute("singleton")),
          parameters, properties));
    }
    return configs;
  }

  /**
   * @return the attribute's value, or null when the element does not have it
   */
  private static String attribute(Element e, String name) {
    // Keeps a missing attribute (null) apart from one that is present but empty, which
    // getAttribute alone would not.
    return e.hasAttribute(name) ? e.getAttribute(name) : null;
  }

  /**
   * The channel of the new client: tells the callback of each call's answer or failure.
   */
  private static final class CallbackChannel implements EngineChannel {
    private final EngineChannel engines;
    private final EngineChannel.EngineResponseCallback callback;
    private final String hostname;
    /**
     * Host and port only go to the callback; the engines channel is called without them.
     */
    private final int port;

    CallbackChannel(EngineChannel engines, EngineChannel.EngineResponseCallback callback, String hostname, int port) {
      this.engines = engines;
      this.callback = callback;
      this.hostname = hostname;
      this.port = port;
    }

    @Override
    public EngineResponse call(EngineRequest request) {
      EngineResponse response;
      try {
        // Only unchecked exceptions are caught; they go to the callback and are rethrown
        // unchanged, while an Error skips the callback.
        response = engines.call(request);
      } catch (RuntimeException e) {
        callback.onThrowable(request, e, hostname, port);
        throw e;
      }
      // Reported only after a successful call; if onResponse throws, the response is not returned.
      callback.onResponse(request, response, hostname, port);
      return response;
    }
  }
}
