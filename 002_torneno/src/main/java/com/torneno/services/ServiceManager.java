package com.torneno.services;

import com.appian.komodo.config.EngineId;
import com.appian.komodo.config.EngineName;
import com.torneno.kougar.driver.ConnectionManager;
import com.torneno.services.exceptions.ServiceException;
import com.torneno.services.exceptions.UnsupportedServiceException;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.services.spring.ServiceContextProviderStaticImpl;
import com.torneno.util.MethodInvocationReflectionImpl;
import com.google.common.annotations.VisibleForTesting;

import java.beans.IntrospectionException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.log4j.Logger;

/**
 * ServiceManager. This is used to acquire (create) instances of the service
 * implementations, based upon the provided service configurations.
 */
@Deprecated
public class ServiceManager {
	private static final Logger LOG = Logger.getLogger(ServiceManager.class);
	
	/**
	 * Special parameter value that denotes that a parameter value should be set
	 * to the default
	 */
	public static final Object DEFAULT_PARAM_VALUE = new Object();
    
	private final static String SINGLETON_ACCESSOR_METHOD_NAME = "getInstance";
    private final ConcurrentHashMap<Class<?>, Method> accessorCache = new ConcurrentHashMap<Class<?>, Method>();
    
	/** maps service names to service info structs */
	private final ConcurrentHashMap<String, ServiceInfo> services = new ConcurrentHashMap<String, ServiceInfo>();

	/** maps service interface names to service info structs */
	private final ConcurrentHashMap<String, ServiceInfo> servicesByInterfaceClassName = new ConcurrentHashMap<String, ServiceInfo>();

	public ServiceManager(Iterable<ServiceConfiguration> configs) throws ClassNotFoundException {
	    this(configs, null);
	}
    public ServiceManager(Iterable<ServiceConfiguration> configs, ConnectionManager connectionManager) throws ClassNotFoundException {
        update(configs, false, connectionManager);
    }
	
	private final Method getSingletonAccessorMethod(Class<?> clazz) throws SecurityException, NoSuchMethodException {
	    Method accessorMethod = clazz.getMethod(SINGLETON_ACCESSOR_METHOD_NAME, (Class[])null);
	    
	    // putIfAbsent returns the previously cached method, or null when this call stored it;
	    // either way every caller ends up using the single cached Method for the class.
	    accessorMethod = accessorCache.putIfAbsent(clazz, accessorMethod);
	    
        if(accessorMethod == null) {
            accessorMethod = accessorCache.get(clazz);
        }
	    
	    return accessorMethod;
	}
	
	private final Object getInstance(Class<?> clazz) throws InstantiationException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
	    Method accessorMethod = accessorCache.get(clazz);
	    
	    // Only classes that have already fallen back to getInstance are in the cache, so later
	    // calls skip the newInstance attempt and go straight to the accessor.
	    if(accessorMethod == null) {
    	    try {
    	        // Used first for any class that has an accessible no-argument constructor; only an
    	        // IllegalAccessException switches the class to its static getInstance method.
    	        return clazz.newInstance();
    	    } catch(IllegalAccessException ex) {
    	       // no accessible constructor; fall back to the static singleton accessor
    	       accessorMethod = getSingletonAccessorMethod(clazz);
    	    }
	    }
	    
	    // The accessor is static, so it is invoked with a null target and no arguments.
	    return accessorMethod.invoke(null, (Object[])null);
	}
	
	@VisibleForTesting
	public void update(Iterable<ServiceConfiguration> configs) throws ClassNotFoundException {
	    // Unlike the constructors, this keeps services already registered and passes no
	    // ConnectionManager, so catchall names ending in "*" are skipped.
	    update(configs, true, null);
	}
	
	@VisibleForTesting
	private void update(Iterable<ServiceConfiguration> configs, boolean persistOldServices, ConnectionManager connectionManager) throws ClassNotFoundException {
		// Entries are collected in a private map and published in one call to set, so readers
		// never see a half-applied configuration.
		Map<String,ServiceInfo> tempServicesMap = new HashMap<String, ServiceInfo>();

		// keep the existing services
		if(persistOldServices) {
		    tempServicesMap.putAll(services);
		}

		for (ServiceConfiguration config : configs) {
		    // A null entry is logged and skipped rather than aborting the rest of the update.
		    if(config == null) {
		        LOG.warn("Null service configuration provided.");
		        continue;
		    }
		    
		    final String configName = config.getName();
		    
			// A plain name maps to exactly one service; a name ending in "*" expands to one
			// service per engine shard.
			if (!configName.endsWith("*")) {
				/**
				 * The name wasn't a catchall name
				 */
				tempServicesMap.put(configName, new ServiceInfo(config));
			} else {
				/**
				 * This configuration contains a catchall in the name.
				 * The config name for the found database servers will be the
				 * configuration name with the catchall replaced by the database
				 * shard.
				 */
			    if(connectionManager == null) {
			        // Without a ConnectionManager no shards can be listed, so catchall configs are
			        // dropped.
			        continue;
			    }
			    
			    List<ServiceParameter> params = config.getParameters();
			    
			    // A catchall needs at least two parameters; the first must also end in "*" or the
			    // config is skipped.
			    if(params.size() < 2) {
			        continue;
			    }
			    
				//remove the * at the end of the name that indicates a catchall name
				final String baseConfigName = configName.substring(0, configName.length() - 1);
			    final ServiceParameter param = params.get(0);
			    final String value = param.getValue();
			    
			    if(value == null || !value.endsWith("*")) {
			        continue;
			    }
			    
			    // remove the * at the end
				final String baseValue = value.substring(0, value.length()-1);
				// For a first parameter value "x*" the engine name is parsed from "x"; each shard
				// s of that engine then gets service name base+s with first parameter "x"+s.
				final EngineName engineName = EngineName.parse(baseValue);
				
                for(EngineId engineId : connectionManager.getEngineIdsByEngineName(engineName)) {
                    // Engine ids without a shard produce no service.
                    engineId.getShard().ifPresent(shard -> {
                        ServiceConfiguration multipleConfig = config;
                        try {
                            // Each shard gets its own clone because the first parameter is changed
                            // per shard; if cloning fails the shared config is mutated and every
                            // shard's service ends up sharing it.
                            multipleConfig = config.clone();
                        } catch (CloneNotSupportedException e) {
                            LOG.fatal("Could not clone ServiceConfiguration", e);
                        }
                        
                        ServiceParameter multipleParam = multipleConfig.getParameters().get(0);
                        multipleParam.setValue(baseValue + shard);
                        // A later shard, config or duplicate name overwrites an earlier entry with
                        // the same key.
                        tempServicesMap.put(baseConfigName + shard, new ServiceInfo(multipleConfig));
                    });
                }
			}
		}

		// register the collected services
		set(tempServicesMap);
	}
    
    /**
     * Acquire a service providing a "null" service context. The service is
     * not configured with a ServiceContext.
     */
    @Deprecated
    public Object acquire(String name) {
        return instantiateService(name, null);
    } // acquire

    public Object acquire(String name, ServiceContext sc) throws ServiceException {
        Object service = null;
        try {
            // if a service context was not provided, the service is
            // instantiated without any context configuration
            if (sc == null) {
                return instantiateService(name, null);
            }
            
            // if the serviceContext contains a reference to a service of the expected name,
            // it is assumed that this same service instance will be the desired instance 
            // and should therefore be returned.
            service = sc.getService(name);
            if(service == null) {
                // try to acquire the service (instantiate the implementation)
                final AuthorizationInterceptorProvider authzInterceptorProvider = (AuthorizationInterceptorProvider)sc;
                service = instantiateService(name, authzInterceptorProvider);
            }
            
            // if the service implementation requires a ServiceContext, a
            // service context must be provided; otherwise, an exception
            // will be thrown
            if (service instanceof com.torneno.services.ContextSensitiveService) {
                // check service context identity
                if (sc.getIdentity() == null || sc.getIdentity().getIdentity() == null) {
                    // A context-sensitive service needs both an identity and a non-null identity
                    // string before the context is set on it.
                    throw new ServiceException("Service <" + name + "> requires a " +
                            "valid ServiceContext because it implements " +
                            "ContextSensitiveService");
                } // if
                // set the serviceContext on the service
                ((com.torneno.services.ContextSensitiveService) service).setServiceContext(sc);
                // Caching the service in the context makes later acquires with this context return
                // the same instance through sc.getService.
                sc.addService(name, service);
            } // if

            // If this is serviceContext sensitive service, we need to configure it before use. 
            if (service instanceof ContextSensitiveSingletonService) {
                // check service context identity
                if (sc.getIdentity() == null || sc.getIdentity().getIdentity() == null) {
                    throw new ServiceException("Service <" + name + "> requires a " +
                            "valid ServiceContext because it implements " +
                            "ContextSensitiveSingletonService");
                } // if
                // transient service context
                final ServiceContextProvider scp = new ServiceContextProviderStaticImpl(sc);
                final AuthorizationInterceptorProvider authzInterceptorProvider = (AuthorizationInterceptorProvider)sc;
                // set the serviceContext on the service
                ((ContextSensitiveSingletonService) service).configureContextSensitiveSingletonService(scp, authzInterceptorProvider);
                sc.addService(name, service);
            } // if

            return service;
        } catch (ServiceException e) {
            // pass ServiceExceptions up the chain unchanged
            throw e;
        } catch (Exception e) {
            // catch any other exceptions and wrap them as ServiceExceptions
            throw new ServiceException("Unable to instantiate service <" + name + ">", e);
        } // try
    } // acquire

	public <T extends ContextSensitiveSingletonService> T acquire(Class<T> targetService, ServiceContextProvider scp, AuthorizationInterceptorProvider authzInterceptorProvider) throws ServiceException {
		T service = null;
		try {
			final ServiceInfo serviceInfo = getServiceInfo(targetService);
			// The unchecked cast succeeds only if the registered service, possibly the
			// authorization proxy, implements T.
			service = (T)instantiateService(serviceInfo, authzInterceptorProvider);
			service.configureContextSensitiveSingletonService(scp, authzInterceptorProvider);
		} catch (ServiceException e) {
			// pass ServiceExceptions up the chain unchanged
			throw e;
		} catch (Exception e) {
			// catch any other exceptions and wrap them as ServiceExceptions
			throw new ServiceException("Unable to instantiate service <" + targetService.getName() + ">", e);
		}
		return service;
	}

	private static String getInterfaceNameOrNull(ServiceInfo info) {
		return info != null && info.getConfig() != null ? info.getConfig().getInterfaceName() : null;
	}

    private void set(Map<String,ServiceInfo> newServices) {
    	// first prepare a new map by interfaces
    	Map<String,ServiceInfo> servicesByInterfaceClassNamePrepare = new HashMap<String, ServiceInfo>();
    	for (ServiceInfo info : newServices.values()) {
    		// Infos with no interface name are reachable by service name only.
    		String serviceInterfaceName = getInterfaceNameOrNull(info);
    		if (serviceInterfaceName != null) {
    			// If two services share an interface name, the last one iterated wins the
    			// interface lookup.
    			servicesByInterfaceClassNamePrepare.put(serviceInterfaceName, info);
    		}
    	}

    	// now remove old services that aren't in the new services
    	// services that are in both old and new should stay
        Set<String> existing = new HashSet<String>(services.keySet());
        Set<String> proposed = newServices.keySet();
        existing.removeAll(proposed);
    
        for (String removedKey : existing) {
        	// Services missing from the new set are removed with their interface entries before
        	// new ones are added.
        	remove(removedKey);
        }
        
        // wait until removing old ones to put new ones in
        // that way, if a service is in both old and new,
        // clients will see it as always there
        services.putAll(newServices);
        // Interface entries are added after services, so an interface lookup never finds an info
        // absent from services.
        servicesByInterfaceClassName.putAll(servicesByInterfaceClassNamePrepare);
    }

	private ServiceInfo remove(String serviceName) {
		ServiceInfo serviceInfo = services.get(serviceName);
		if (serviceInfo != null) {
			String serviceInterfaceName = getInterfaceNameOrNull(serviceInfo);
			if (serviceInterfaceName != null) {
				servicesByInterfaceClassName.remove(serviceInterfaceName);
			}
			services.remove(serviceName);
		}
		return serviceInfo;
	}

	/**
	 * @return ServiceInfo
	 */
	public com.torneno.services.ServiceInfo getServiceInfo(String serviceName) {
		com.torneno.services.ServiceInfo serviceInfo = services.get(serviceName);
		if (serviceInfo != null) {
			return serviceInfo;
		}

		// Each unknown name is logged only on its first miss; later misses reuse the cached
		// message and still throw.
		String msg = ERRORED_ON_SERVICES.get(serviceName);
		if (null==msg) {
			msg = "Service <" + serviceName + "> not found";
			ERRORED_ON_SERVICES.put(serviceName, msg);
			LOG.error(msg);
            // The list of valid services is logged once per JVM, since the flag is static and
            // never reset.
            if (!ERROR_LISTED_SERVICES) {
                ERROR_LISTED_SERVICES = true;
                StringBuilder sb = new StringBuilder();
                boolean init = true;
                for (String service : services.keySet()) {
                    if (init) {
                        init = false;
                    } else {
                        sb.append(',');
                    }
                    sb.append(service);
                }
                LOG.error("Valid services: " + sb);
            }
		}
		throw new UnsupportedServiceException(msg);
	} // getServiceInfo

	/**
	 * @return ServiceInfo
	 */
	ServiceInfo getServiceInfo(Class<?> serviceInterface) {
		String serviceInterfaceClassName = serviceInterface.getName();
		ServiceInfo serviceInfo = servicesByInterfaceClassName.get(serviceInterfaceClassName);
		if (serviceInfo != null) {
			return serviceInfo;
		}

		throw new UnsupportedServiceException("Service <" + serviceInterfaceClassName + "> not found");
	} // getServiceInfo

	/**
	 * Responsible for actually instantiating an implementation of a service
	 * based upon the requested name and the service configuration information.
	 * 
	 * @param serviceName
	 * @param authzInterceptorProvider
	 * @return an instance of an implementation of a service, of the requested name
	 */
	private Object instantiateService(String serviceName, AuthorizationInterceptorProvider authzInterceptorProvider) {
		ServiceInfo serviceInfo = getServiceInfo(serviceName);
		try {
			return instantiateService(serviceInfo, authzInterceptorProvider);
		} catch (Exception e) {
			throw new ServiceException("Unable to instantiate service <" + serviceName + "> (" + serviceInfo + ")", e);
		} // catch
	} // instantiateService
	
	
    private Object instantiateService(ServiceInfo serviceInfo, AuthorizationInterceptorProvider authzInterceptorProvider) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException, IntrospectionException {
        boolean singleton = serviceInfo.getConfig().getSingleton();
		Object service = serviceInfo.getSingletonInstance();
		// A singleton instance is reused only while the config is marked singleton; otherwise a
		// new instance is built every call.
		if (singleton && service != null) {
		    // If there is a singleton instance (and this service is supposed to be a singleton), return the instance
			return service;
		}
		
		final Object[] params = serviceInfo.getFunctionParameters();
		
		Class<?> factoryClass = serviceInfo.getFactoryClass();
		if (factoryClass != null) {
			final Method factoryMethod = serviceInfo.getFactoryMethod();
			// Static factory methods need no factory instance; instance methods get one from
			// getInstance.
			if (Modifier.isStatic(factoryMethod.getModifiers())) {
				service = factoryMethod.invoke(null, params);
			} else {
				try {
					Object factoryInstance = getInstance(factoryClass);	
					service = factoryMethod.invoke(factoryInstance, params);
				} catch (InstantiationException e) {
					LOG.error(e, e);
					// The new exception replaces the original, which is logged just above so its
					// details are not lost.
					throw new InstantiationException("Could not instantiate factory class " + factoryClass); // overwriting cause
				}
			}
		} else {
			Constructor<?> constructor = serviceInfo.getConstructor();
			service = constructor.newInstance(params);
		}
        
        // Properties are set on the raw implementation before it is wrapped in the proxy.
        serviceInfo.populateProperties(service);
        
        // The stored singleton is the wrapped proxy, so it keeps the interceptor of whichever
        // provider created it first (none, if it was first acquired without one).
        service = wrapInAuthzProxy(serviceInfo, service, authzInterceptorProvider);
            
        if (singleton) {
            // Set a new singleton instance
            serviceInfo.setSingletonInstance(service);
        }
			
        return service;
    }
    
    private Object wrapInAuthzProxy(ServiceInfo serviceInfo, Object serviceImpl, final AuthorizationInterceptorProvider authzInterceptorProvider) {
        // Wrapping an object that is already a proxy would add a second authorization layer. A
        // service acquired without a service context (no provider) has no caller to authorize.
        if (authzInterceptorProvider == null || Proxy.isProxyClass(serviceImpl.getClass()) || 
        		serviceImpl instanceof ConnectionManager) { // Never wrap the ConnectionManager or an impl that already is a proxy
            return serviceImpl;
        }
        final Class<?> serviceInterface = serviceInfo.getServiceInterface();
        
        if(serviceInterface == null) {
        	throw new IllegalStateException("Cannot attach authorization proxy, because the service interface cannot be determined. serviceImpl=" + serviceImpl.getClass().getName() + ", " + serviceInfo);
        }
        
        Class<?>[] implInterfaces = serviceImpl.getClass().getInterfaces();
        // A set, so an interface listed both as the service interface and by the implementation
        // appears once in the proxy.
        Set<Class<?>> proxyInterfaces = new HashSet<Class<?>>();
        proxyInterfaces.add(serviceInterface);
        proxyInterfaces.addAll(Arrays.asList(implInterfaces));
        
        try {
        	if(LOG.isDebugEnabled()) {
	            LOG.debug("Wrapping service impl in authorization proxy. "+
	                "interfaces=" + proxyInterfaces + ", " +
	                "impl=" + serviceImpl.getClass().getName() + ", " + 
	                serviceInfo);
        	}
            Class<?>[] proxyInterfacesArr = proxyInterfaces.toArray(new Class[proxyInterfaces.size()]);
            
            final MethodInterceptor authzInterceptor = authzInterceptorProvider.getAuthorizationInterceptor("java-service", serviceInterface);
            InvocationHandler ih = new ServiceInvocationHandler(serviceInterface, serviceImpl, authzInterceptor);
            // The proxy only exposes the collected interfaces, so callers cannot cast it to the
            // implementation class.
            return Proxy.newProxyInstance(getClass().getClassLoader(), proxyInterfacesArr, ih);
        } catch(Exception e) {
        	throw new IllegalStateException("Cannot attach authorization proxy. "+
            		"interfaces=" + proxyInterfaces + ", " +
                    "impl=" + serviceImpl.getClass().getName() + ", " + 
                    serviceInfo, e); 
        }
    }

    /**
     * Intercept method calls and send them through the authorization interceptor
     * assigned to the service.
     *
     */
    public static class ServiceInvocationHandler implements InvocationHandler {
        private final Class<?> serviceInterface;
        private final Object serviceImpl;
        private final MethodInterceptor authzInterceptor;

        public ServiceInvocationHandler(Class<?> serviceInterface, Object serviceImpl, MethodInterceptor authzInterceptor) {
            this.serviceInterface = serviceInterface;
            this.serviceImpl = serviceImpl;
            this.authzInterceptor = authzInterceptor;
        }


        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            MethodInvocationReflectionImpl impl = new MethodInvocationReflectionImpl(serviceImpl, method, args);
            // Matching is by method name only, so any overload with these names also skips the
            // authorization check; so do the methods of Object (hashCode, equals...), which are no
            // actions of the service.
            if(!"setServiceContext".equals(method.getName()) && !"configureContextSensitiveSingletonService".equals(method.getName())
                && method.getDeclaringClass() != Object.class) {
                return authzInterceptor.invoke((MethodInvocation) impl);
            } else {
                // the context configuration methods are always called without an authorization check
                return ((MethodInvocation) impl).proceed();
            }
        }

        public Class<?> getServiceInterface() {
            return serviceInterface;
        }

        public Object getServiceImpl() {
            return serviceImpl;
        }
    }

	public void release(ReleasableService service) {
        service.release();
    }
	

	/**
	 * Returns the name of the services, currently supplied by this
	 * ServiceManager.
	 * 
	 * @return string array containing the names of the services.
	 */
	public String[] getServiceNames() {
		// The returned array is sized to the number of registered names.
		return (String[]) services.keySet().toArray(new String[0]);
	}

    private static boolean ERROR_LISTED_SERVICES = false;

    /**
     * Static, so the logged-once record of unknown names is shared by every ServiceManager
     * instance.
     */
    private static ConcurrentMap<String, String> ERRORED_ON_SERVICES = new ConcurrentHashMap<String, String>();
} // ServiceManager
