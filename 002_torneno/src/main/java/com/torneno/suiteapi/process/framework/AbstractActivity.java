package com.torneno.suiteapi.process.framework;

import com.torneno.common.ContextClassLoaderSwitcher;
import com.torneno.common.StartupContextListener;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.rdbms.datasource.CompositeDataSourceProvider;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.process.ActivityClassParameter;
import com.torneno.suiteapi.process.ActivityProperties;
import com.torneno.suiteapi.process.ActivityReturnVariable;
import com.torneno.suiteapi.process.ProcessExecutionService;
import com.torneno.suiteapi.process.ProcessModelProperties;
import com.torneno.suiteapi.process.ProcessProperties;
import com.torneno.suiteapi.process.TaskProperties;
import com.torneno.suiteapi.type.TypeService;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * Abstract base class for task types that are implemented as Java classes using the SmartService API.
 * Java Activity classes must extend this.
 */
public abstract class AbstractActivity implements SmartServiceContext
{  
  private static final String LOG_NAME = AbstractActivity.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);
  private TaskProperties _taskProperties = null;
  private ProcessProperties _processProperties = null;
  private ProcessModelProperties _processModelProperties = null;
  private Object _extraParameters = null;

  private User _user = null;
    
  // a variable that programmers can use to transfer data from one execution
  // cycle to another
  private HashMap _activityMap = new HashMap();
    
  // instance vars to store user and primary locale during execution
  private Locale _userLocale = null;
  private Locale _primaryLocale = null;
  /** Accessor to all the metadata about this activity */
  public ActivityExecutionMetadata _metadata = null;
  
  /**
   * hook for concrete classes to perform their logic for this execution cycle
   * @throws ActivityExecutionException
   */
  public final ActivityReturnVariable[] perform()
  throws ActivityExecutionException, Exception
  {
    // Builds the service context from the stored user, so setUser must be called before perform.
    ServiceContext sc = ServiceContextFactory.getServiceContext(_user);
    // An existing context locale is kept; the user locale only fills a missing one, and may itself
    // be null.
    if ((sc != null) && (sc.getLocale() == null))
    {
      sc.setLocale(getUserLocale());
    }
    return (perform(sc));
  }
  
  /**
   * hook for concrete classes to perform their logic for this execution cycle
   * @throws ActivityExecutionException
   */
  public final ActivityReturnVariable[] perform(ServiceContext sc_)
  throws ActivityExecutionException, Exception
  {
    // Requires setMetadata first; a null metadata fails here with a NullPointerException.
    ActivityClassParameter[] inputs = _metadata.getParameters();
    ActivityReturnVariable[] outputs = _metadata.getReturnVariables();
    TypeService ts = ServiceLocator.getTypeService(sc_);
  
    // Outputs are wrapped so execute works on safe variables, then unwrapped for the engine in the
    // same order.
    SafeActivityReturnVariable[] safes = SafeActivityReturnVariable.getSafes(outputs, ts);
    SafeActivityReturnVariable[] results = execute(inputs, safes, _extraParameters, sc_);
    ActivityReturnVariable[] forEngine = SafeActivityReturnVariable.getArvs(results);
    
    return forEngine;
  }

  /**
   * hook for concrete classes to complete the activity.
   * @throws ActivityExecutionException
   */
  @Deprecated
  public final Long run()
  throws Exception
  {
    ServiceContext sc = ServiceContextFactory.getServiceContext(_user);
    return(run(sc));
  }
  
  /**
   * hook for concrete classes to complete the activity.
   * @throws ActivityExecutionException
   */
  @Deprecated
  public final Long run(ServiceContext sc_)
  throws Exception
  {
    ActivityReturnVariable[] outputs = _metadata.getReturnVariables();
    ActivityClassParameter[] inputs = _metadata.getParameters();
    // Read before the try block, so a missing activity or task properties object throws without
    // being logged below.
    Long activityId = _metadata.getActivityProperties().getTaskProperties().getId();
    
    try
    {
      ProcessExecutionService pes = ServiceLocator.getProcessExecutionService(sc_);
      TypeService ts = ServiceLocator.getTypeService(sc_);
      
      SafeActivityReturnVariable[] safes = SafeActivityReturnVariable.getSafes(outputs, ts);
      SafeActivityReturnVariable[] results = execute(inputs, safes, _extraParameters, sc_);
      ActivityReturnVariable[] forEngine = SafeActivityReturnVariable.getArvs(results);

      // A lingering activity completes as a clone and also passes the inputs; otherwise the
      // activity completes with outputs only. The returned id is that of the next chained
      // activity, possibly null.
      Long childChainedId = _metadata.isLingering() ? pes.completeClone(activityId,inputs,forEngine) :
                                                      pes.completeActivity(activityId,forEngine);

      return childChainedId;
    }
    catch (PrivilegeException pe)
    {
      LOG.error("Failed execution of activity id=" + activityId, pe);
      throw pe;
    }
    catch (Exception e)
    {
      LOG.error("Failed execution of activity id=" + activityId, e);
      throw e;
    }
  }

  public SafeActivityReturnVariable[] execute(ActivityClassParameter[] inputs_, 
                                    SafeActivityReturnVariable[] outputs_,
                                    Object extraParameters_, ServiceContext sc_)
  throws ActivityExecutionException, Exception
  {
    // The cast succeeds only if the given context also implements the older context type;
    // otherwise a ClassCastException is thrown.
    return execute(inputs_,outputs_,extraParameters_,(com.torneno.asl3.servicefw.connect.ServiceContext)sc_);
  }

  @Deprecated
  public SafeActivityReturnVariable[] execute(ActivityClassParameter[] inputs_, 
                                    SafeActivityReturnVariable[] outputs_,
                                    Object extraParameters_, com.torneno.asl3.servicefw.connect.ServiceContext sc_)
  throws ActivityExecutionException, Exception
  {
    // Subclasses must override one of the execute methods; the default reaches here and fails.
    throw new UnsupportedOperationException("ActivityClass.execute not implemented");
  }
  
  /**
   * Accessor to this ProcessModelPropoerties object, which can be used by this activity class to modify itself if necessary.
   */
  public ProcessModelProperties getProcessModelProperties() {
    return _processModelProperties;
  }
  
  /**
   * Sets the process model properties associated with this activity.
   * Only for use by the engine.
   * @param processModelProperties_
   */
  public void setProcessModelProperties(ProcessModelProperties processModelProperties_) {
    this._processModelProperties = processModelProperties_;
  }
  
  /**
   * Get ProcessProperties, which can be used by this activity class to modify its parent if necessary.
   * @return
   */
  public ProcessProperties getProcessProperties() {
    return _processProperties;
  }
  
  /**
   * Set proces properties
   * @param processProperties_
   */
  public void setProcessProperties(ProcessProperties processProperties_) {
    this._processProperties = processProperties_;
  }
  
  /*
   * Get task properties.  This includes errorAt and error information, if applicable.
   */
  public TaskProperties getTaskProperties() {
    return _taskProperties;
  }
  
  /*
   * Set task properties
   */
  public void setTaskProperties(TaskProperties taskProperties_) {
    this._taskProperties = taskProperties_;
  }
  
  /**
   * Set activity properties.
   * @param ap_
   */
  public void setActivityProperties(ActivityProperties ap_)
  {
    if(ap_ != null) {
      setTaskProperties(ap_.getTaskProperties());
      setProcessProperties(ap_.getProcessProperties());
      setProcessModelProperties(ap_.getProcessModelProperties());
    }
    
  }

  public ActivityExecutionMetadata getMetadata()
  {
    return _metadata;
  }

  public void setMetadata(ActivityExecutionMetadata metadata_)
  {
    _metadata = metadata_;    
  }

  public void setExtraParameters(Object extraParameters_)
  {
    _extraParameters = extraParameters_;
  }

  public Object getExtraParameters()
  {
    return _extraParameters;
  }

  public User getUser()
  {
    return _user;
  }
  
  public String getUsername()
  {
    // Throws a NullPointerException if no user was set.
    return _user.getUsername();
  }

  public void setUser(User user_)
  {
    _user = user_;
  }

  public HashMap getActivityMap()
  {
    return _activityMap;
  }

  public void setActivityMap(HashMap activityMap_)
  {
    _activityMap = activityMap_;
  }

  public Locale getPrimaryLocale() {
  	return _primaryLocale;
  }
  
  public void setPrimaryLocale(Locale primaryLocale_) {
  	_primaryLocale = primaryLocale_;
  }
  
  public Locale getUserLocale() {
    return _userLocale;
  }
  
  public void setUserLocale(Locale userLocale_) {
    _userLocale = userLocale_;
  }
  
  /**
   * Looks up the data source registered under the given name with the web application's
   *  CompositeDataSourceProvider. The call is made with the web app context classloader.
   *   
   * @param name data source lookup name
   * @return the data source found for the name
   * @see StartupContextListener
   * @throws NamingException 
   */
  @Deprecated
  protected Object lookupInWebAppJndi(final String name) throws NamingException {
    
    try {
      //use to run lookup in new classloader
      return ContextClassLoaderSwitcher.runInContext(StartupContextListener.getWebAppClassLoader(), new Callable<Object>() {

        @Override
        public Object call() throws Exception {
          return ApplicationContextHolder.getBean(CompositeDataSourceProvider.class).get(name).get();
        }
        
        
      });
    } catch (RuntimeException r) {
      throw r;
    } catch (Exception e) {
      throw new RuntimeException(e); 
    }
  }
}
