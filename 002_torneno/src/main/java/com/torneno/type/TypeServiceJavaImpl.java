/*
 * Caches type metadata in front of a delegate TypeService held in kougarImpl and forwards the
 * remaining TypeService calls to it. Instance-property reads try the inherited datatype map, then
 * the shared coupled cache, and only then the delegate, caching what it returns; the parent-based
 * paging results, the variant with base types and the system types are also fed into the cache.
 * Deactivation and visibility changes go through the extended-type-service looked up at call time.
 * Invalidation runs through clearCache and handleCachesWhenDatatypeIsModified, which prune these
 * caches, the system type array and the rule repository and notify registered observers.
 * setKougarService must run before configureContextSensitiveSingletonService, which calls
 * kougarImpl.
 */
package com.torneno.type;

import com.torneno.cache.AppianCacheFactory;
import com.torneno.cache.CoupledCache;
import com.torneno.cache.CoupledKey;
import com.torneno.cache.CoupledKeyIndependent;
import com.torneno.core.expr.portable.CoupledValuesForType;
import com.torneno.core.expr.portable.InstanceProperties;
import com.torneno.core.expr.portable.PortableNamedTypedValue;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.core.expr.portable.common.SessionImpl;
import com.torneno.core.expr.portable.environment.EvaluationEnvironment;
import com.torneno.core.expr.rule.RuleRepository;
import com.torneno.expr.server.ServerAPI;
import com.torneno.kougar.services.HybridServiceJavaComponent;
import com.torneno.services.AuthorizationInterceptorProvider;
import com.torneno.services.ServiceContext;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.SuggestParam;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TypeServiceJavaImpl extends CachingExtendedDataTypeProvider
    implements HybridServiceJavaComponent<TypeService>, TypeService {

  /**
   * Static, so shared by every instance; null means not loaded, and getSystemTypes fills it on its
   * next call.
   */
  protected static Datatype[] systemTypes;
  private static final String DT_CACHE_CONFIG_KEY = "appian/cache/jcs-datatype-config.ccf";
  /**
   * Obtained once at class load from the cache factory with the configuration key above;
   * getDatatypeCache exposes it to the inherited caching logic.
   */
  private static CoupledCache datatypeCache =
      (CoupledCache) AppianCacheFactory.getInstance().getCache(DT_CACHE_CONFIG_KEY);

  protected ServiceContextProvider scp;
  private TypeService kougarImpl;

  /**
   * Static and shared by all instances; handleCachesWhenDatatypeIsModified notifies the entries in
   * the order they were added.
   */
  private static final List<TypeServiceObserver> observers = new ArrayList<>();

  public static void addObserver(final TypeServiceObserver typeServiceObserver) {
    observers.add(typeServiceObserver);
  }

  @Override
  public void setKougarService(TypeService javaImpl) {
    kougarImpl = javaImpl;
    // Also hands the delegate to the inherited setDatatypeProvider.
    setDatatypeProvider(kougarImpl);
  }

  @Override
  public void configureContextSensitiveSingletonService(
      ServiceContextProvider serviceContextProvider,
      AuthorizationInterceptorProvider authorizationInterceptorProvider) {
    scp = serviceContextProvider;
    // Relies on kougarImpl already being set by setKougarService; the delegate receives the same
    // two providers.
    kougarImpl.configureContextSensitiveSingletonService(serviceContextProvider, authorizationInterceptorProvider);
  }

  @Override
  protected void onCacheCleared() {
    super.onCacheCleared();
    // Full reset: the null forces getSystemTypes to fetch again from the delegate, and the whole
    // rule repository is dropped rather than only its non-system part.
    systemTypes = null;
    Type.clearTypeCaches();
    // When the EvaluationEnvironment is configured, clear any rules held in memory
    if (EvaluationEnvironment.isConfigured()) {
      RuleRepository ruleRepository = EvaluationEnvironment.getRuleRepository();
      if (ruleRepository != null) {
        ruleRepository.clear();
      }
    }
  }

  protected void onTypeCacheCleared(TypeModificationImpacts typeModificationImpacts) {
    // Narrower than the full reset: the array is replaced by the result of removing the impacted
    // types, and transient fields are reset only for the impacted ids.
    systemTypes = typeModificationImpacts.removeTypesFrom(systemTypes);
    // Reset the transient fields of the impacted types
    Type.resetTransientFields(typeModificationImpacts.getTypeIdImpacted());
  }

  protected void onCacheCleared(TypeModificationImpacts typeModificationImpacts) {
    onTypeCacheCleared(typeModificationImpacts);
    // Rules stay untouched when no types are impacted; otherwise a change touching any system type
    // clears the whole repository, and other changes clear only its non-system cache.
    if (EvaluationEnvironment.isConfigured() && !typeModificationImpacts.isEmptyOfTypes()) {
      RuleRepository ruleRepository = EvaluationEnvironment.getRuleRepository();
      if (ruleRepository != null) {
        if (typeModificationImpacts.isAnySystemType()) {
          ruleRepository.clear();
        } else {
          ruleRepository.clearNonSystemCache();
        }
      }
    }
  }

  @Override
  public final NamedTypedValue[] getInstanceProperties(Long typeId) throws InvalidTypeException {
    // see if we jucked it from the cache
    Datatype datatype = getCachedDatatype(lookupKeyByTypeId(typeId));
    if (datatype != null) {
      return clone(datatype.getInstanceProperties());
    }
    // see if it came in as part of another
    // query and is in "coupled" persistent cache
    CoupledValuesForType instance =
        getDatatypeCache().get(new CoupledKeyIndependent(0, typeId));
    if (instance != null) {
      InstanceProperties instanceProperties = (InstanceProperties) instance.getElement(3); // get the instance
      // we have a valid instance properties?
      if (instanceProperties != null) {
        PortableNamedTypedValue[] instpropArray = instanceProperties.getInstanceProperties();
        // The stored array is used only if its runtime type is NamedTypedValue[]; otherwise
        // control falls through to the delegate, as for a missing entry.
        if (instpropArray instanceof NamedTypedValue[]) {
          NamedTypedValue[] falseConversion = (NamedTypedValue[]) instpropArray;
          return clone(falseConversion);
        }
      }
    }
    // fetch from the underlying service and cache a copy
    NamedTypedValue[] value = kougarImpl.getInstanceProperties(typeId);
    // The cache receives a copy while the caller gets the delegate's array, so neither can change
    // the other's elements.
    addToCache(new InstanceProperties(typeId, clone(value)));
    return value;
  }

  /**
   * Copies the array and clones each element, so the result shares no element objects with the
   * input; null gives null. A two-element array yields a new two-element array holding two fresh
   * clones.
   */
  private static NamedTypedValue[] clone(NamedTypedValue[] value) {
    if (value == null) {
      return null;
    } else {
      value = value.clone();
      int length = value.length;
      for (int i = 0; i < length; i++) {
        value[i] = (NamedTypedValue) value[i].clone();
      }
      return value;
    }
  }

  @Override
  public ResultPage getTypesByParentPaging(TypedValue parent, int startIndex, int batchSize, Integer sortProperty, Integer sortOrder) {
    ResultPage rp = kougarImpl.getTypesByParentPaging(parent, startIndex, batchSize, sortProperty, sortOrder);
    // The page's results are cast to Datatype[] and cached before the page is returned unchanged.
    Datatype[] dts = (Datatype[]) rp.getResults();
    addToCache(dts);
    return rp;
  }

  @Override
  public ResultPage getTypesByParentFilteredPaging(TypedValue parent, int excludeFlags, int listsFilteringMode, int startIndex, int batchSize, Integer sortProperty, Integer sortOrder) {
    ResultPage rp = kougarImpl.getTypesByParentFilteredPaging(parent, excludeFlags, listsFilteringMode, startIndex, batchSize, sortProperty, sortOrder);
    Datatype[] dts = (Datatype[]) rp.getResults();
    addToCache(dts);
    return rp;
  }

  @Override
  public ResultList deactivateTypes(Long[] typeIds) throws PrivilegeException {
    // Looked up on every call with the current context from scp, which
    // configureContextSensitiveSingletonService must have set.
    ExtendedTypeService aExtendedTypeService = (ExtendedTypeService)ServiceLocator.getService(scp.get(),
        "extended-type-service");
    TypeModificationImpactsWithResultList typeModificationImpactsWithResultList = aExtendedTypeService.deactivateTypesImpact(typeIds);
    // Only the result list is returned; the impact details are dropped.
    return typeModificationImpactsWithResultList.getResultList();
  }

  @Override
  public Datatype[] getTypesByNamespace(String namespace) {
    return this.kougarImpl.getTypesByNamespace(namespace, null);
  }

  @Override
  public ResultPage getTypesPaging(int startIndex, int batchSize, Integer sortProperty, Integer sortOrder) {
    // Delegates to the parent-based paging with a null parent.
    return kougarImpl.getTypesByParentPaging(null, startIndex, batchSize, sortProperty, sortOrder);
  }

  @Override
  public ResultPage getTypesFilteredPaging(int excludeFlags, int listsFilteringMode, int startIndex, int batchSize, Integer sortProperty, Integer sortOrder) {
    return kougarImpl.getTypesFilteredPaging(excludeFlags, listsFilteringMode, null, startIndex, batchSize, sortProperty, sortOrder);
  }

  @Override
  public ResultPage getTypesFilteredPaging(int excludeFlags, int listsFilteringMode, Long[] baseTypesOf, int startIndex, int batchSize, Integer sortProperty, Integer sortOrder) {
    ResultPage rp = kougarImpl.getTypesFilteredPaging(excludeFlags, listsFilteringMode, baseTypesOf, startIndex, batchSize, sortProperty, sortOrder);
    Datatype[] dts = (Datatype[]) rp.getResults();
    addToCache(dts);
    return rp;
  }

  @Override
  public Datatype[] getSystemTypes() {
    // The first call after a full reset fetches the system types from the delegate and caches
    // them; later calls return the same static array.
    if (systemTypes == null) {
      systemTypes = kougarImpl.getSystemTypesByParent(null);
      addToCache(systemTypes);
    }
    return systemTypes;
  }

  @Override
  public void setVisibilityForType(Long typeId, boolean visible) throws InvalidTypeException {
    ExtendedTypeService aExtendedTypeService = (ExtendedTypeService)ServiceLocator.getService(scp.get(),
        "extended-type-service");
    aExtendedTypeService.setVisibilityForTypeImpact(typeId, visible);
  }

  @Override
  public void setVisibilityForTypes(Long[] typeIds, boolean visible) throws InvalidTypeException {
    ExtendedTypeService aExtendedTypeService = (ExtendedTypeService)ServiceLocator.getService(scp.get(),
        "extended-type-service");
    aExtendedTypeService.setVisibilityForTypesImpact(typeIds, visible);
  }

  @Override
  public TypedValue cast(Long toTypeId, TypedValue value) {
    try {
      // The session is built from the current context's locale and time zone, so the cast uses
      // those settings.
      ServiceContext sc = scp.get();
      Session session = new SessionImpl(sc.getLocale(), sc.getTimeZone());
      return ServerAPI.cast(toTypeId, value, session);
    } catch (InvalidTypeException e) {
      // The checked InvalidTypeException becomes an unchecked ClassCastException whose message
      // names the value's type, the target type id and the cause.
      throw new ClassCastException(
          String.format("Could not cast value of type %s to %s. Cause: %s", value.getInstanceType(), toTypeId, e));
    }
  }

  @Override
  public String suggest(String query_, int maxItems_, SuggestParam[] params_, Boolean groupResults_) {
    // Same as the five-argument form with a null allow list.
    return suggest(query_, maxItems_, params_, groupResults_, null);
  }

  @Override
  public String suggest(String query_, int maxItems_, SuggestParam[] params_, Boolean groupResults_, Long[] allowList) {
    return kougarImpl.suggest(query_, maxItems_, params_, groupResults_, allowList);
  }


  /////////////////////
  // TypedValue Ops  //
  /////////////////////
  @Override
  public TypedValue select(TypedValue data, TypedValue[] indices) {
    return kougarImpl.select(data, indices);
  }

  @Override
  public TypedValue update(TypedValue data, TypedValue[] indices, TypedValue assignValue) {
    return kougarImpl.update(data, indices, assignValue);
  }

  @Override
  public TypedValue delete(TypedValue data, TypedValue[] indices) {
    return kougarImpl.delete(data, indices);
  }

  @Override
  public TypedValue insert(TypedValue data, TypedValue[] indices, TypedValue insertValue) {
    return kougarImpl.insert(data, indices, insertValue);
  }

  @Override
  public Datatype[] getTypesByNamespace(String namespace, TypedValue parent) {
    // The parent is ignored; lookup is by namespace alone.
    return getTypesByNamespace(namespace);
  }

  @Override
  public Datatype[] getSystemTypesByParent(TypedValue parent) {
    // The parent is ignored, and the lazily cached system types are returned.
    return getSystemTypes();
  }

  @Override
  protected Map<CoupledKey, CoupledValuesForType> getDatatypeCache() {
    return datatypeCache;
  }

  @Override
  public Long[] getWSDLTypes() {
    return kougarImpl.getWSDLTypes();
  }

  /**
   * Cause all of the specified datatypes to be removed from the datatypes and datatypeCache
   * maps. See {@link #onCacheCleared(TypeModificationImpacts)}
   */
  public final void clearCache(TypeModificationImpacts typeModificationImpacts) {
    // Impacted types leave the coupled cache and the inherited datatype map before the narrower
    // reset handles system types, transient fields and rules.
    typeModificationImpacts.removeTypesFrom(getDatatypeCache());
    typeModificationImpacts.removeTypesFrom(getDatatypes());
    onCacheCleared(typeModificationImpacts);
  }

  protected void handleCachesWhenDatatypeIsModified(TypeModificationImpacts typeModificationImpacts) {
    // A null argument prunes nothing from the coupled cache, clears only the repository's
    // non-system cache and sends observers the no-argument callback.
    if (typeModificationImpacts != null) {
      typeModificationImpacts.removeTypesFrom(getDatatypeCache());
    }

    if (EvaluationEnvironment.isConfigured()) {
      RuleRepository ruleRepository = EvaluationEnvironment.getRuleRepository();
      // Unlike onCacheCleared, this runs even when the impacts hold no types; only an impact
      // touching a system type clears the whole repository.
      if (typeModificationImpacts != null && typeModificationImpacts.isAnySystemType()) {
        ruleRepository.clear();
      } else {
        ruleRepository.clearNonSystemCache();
      }
    }
    if (typeModificationImpacts != null)  {
      for (TypeServiceObserver observer : observers) {
        observer.datatypeModified(typeModificationImpacts);
      }
    } else {
      for (TypeServiceObserver observer : observers) {
        observer.datatypeModified();
      }
    }
  }
}
