/*
 * Models an application as a Content whose attribute map holds metadata strings and four section
 * containers: associated objects, navigation, actions and associated applications. Getters and
 * setters read and write those map entries by enum key. Subtype and security values record the
 * draft, published or system state and the public flag. Navigation items and actions validate
 * themselves before insertion, and bad indexes on removal become typed exceptions. Before any
 * object is removed, the code checks by type that nothing in navigation, actions, the
 * post-deployment process, default objects or documentation still refers to it. The nested
 * containers are JAXB-bound so the structure can be written to and read from XML.
 */
package com.torneno.suiteapi.applications;

import com.torneno.applications.ApplicationDocumentation;
import com.torneno.applications.ApplicationDocumentationAccessor;
import com.torneno.applications.ApplicationUtils;
import com.torneno.applications.DefaultApplicationObject;
import com.torneno.applications.DefaultApplicationObjects;
import com.torneno.applications.DefaultApplicationObjectsAccessor;
import com.torneno.applications.PostDeploymentProcessAccessor;
import com.torneno.common.ArrayUtil;
import com.torneno.ix.GlobalIdMap;
import com.torneno.ix.Haul;
import com.torneno.ix.Type;
import com.torneno.ix.TypeIxTypeResolver;
import com.torneno.ix.data.ApplicationHaul;
import com.torneno.ix.xml.adapters.GlobalIdMapAdapter;
import com.torneno.kougar.mapper.Transient;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.InvalidOperationException;
import com.torneno.suiteapi.content.Content;
import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement
@XmlType(propOrder =
    { "urlIdentifier", "companyName", "companyUrl", "published", "public", "iconRelativePath", "prefix", "associatedObjects", "applicationNavigation",
        "applicationActions", "associatedApplications" })
public class Application extends Content {

  // The toString of each constant is the attribute key of a section container; the constructor
  // stores no entry for METADATA or SECURITY.
  public static enum Section {
    METADATA, ASSOCIATED_OBJECTS, NAVIGATION, ACTIONS, SECURITY, ASSOCIATED_APPLICATIONS;
  }

  // The toString of each constant is the attribute-map key of one metadata string; every getter
  // casts the stored value to String.
  public static enum Metadata {
    COMPANY_NAME, COMPANY_URL, URL_IDENTIFIER, LAST_MODIFIED_BY, ICON_RELATIVE_PATH, PREFIX
  }

  // The subtype holds one of these at a time, so marking an application system replaces published
  // or draft, and setPublished replaces system.
  private static final int SUBTYPE_DRAFT = 0;
  private static final int SUBTYPE_PUBLISHED = 1;
  private static final int SUBTYPE_SYSTEM = 2;
  // Kept only in this field, not in the attribute map, and its getter is XmlTransient, so the flag
  // is not part of the XML form.
  private boolean isDefaultApplication = false;

  // Starts as a draft, seeds every metadata key with null and each of the four sections with an
  // empty container, so the section getters find a stored instance instead of falling back to a
  // fresh one.
  public Application() {
    super(64);
    setSubtype(SUBTYPE_DRAFT);
    addSecurity(1);
    Map<String, Object> attributes = getAttributes();
    attributes.put(Metadata.COMPANY_NAME.toString(), null);
    attributes.put(Metadata.COMPANY_URL.toString(), null);
    attributes.put(Metadata.URL_IDENTIFIER.toString(), null);
    attributes.put(Metadata.LAST_MODIFIED_BY.toString(), null);
    attributes.put(Metadata.ICON_RELATIVE_PATH.toString(), null);
    attributes.put(Metadata.PREFIX.toString(), null);
    attributes.put(Section.ASSOCIATED_OBJECTS.toString(), new AssociatedObjects());
    attributes.put(Section.NAVIGATION.toString(), new ApplicationNavigation());
    attributes.put(Section.ACTIONS.toString(), new ApplicationActions());
    attributes.put(Section.ASSOCIATED_APPLICATIONS.toString(), new AssociatedApplications());
  }

  @XmlElement
  @Transient
  public String getUrlIdentifier() {
    return (String) getAttributes().get(Metadata.URL_IDENTIFIER.toString());
  }

  // Validation runs before the write, so a rejected identifier leaves the previous value in place;
  // the rejected value becomes the error-code argument.
  public void setUrlIdentifier(String urlIdentifier) throws InvalidApplicationException {
    if (!ApplicationUtils.validateUrlIdentifier(urlIdentifier))
      throw new InvalidApplicationException(ErrorCode.APPLICATION_INVALID_URL_IDENTIFIER, new String[] { urlIdentifier });
    getAttributes().put(Metadata.URL_IDENTIFIER.toString(), urlIdentifier);
  }

  @XmlElement
  @Transient
  public String getCompanyName() {
    return (String) getAttributes().get(Metadata.COMPANY_NAME.toString());
  }

  public void setCompanyName(String companyName) {
    getAttributes().put(Metadata.COMPANY_NAME.toString(), companyName);
  }

  @XmlElement
  @Transient
  public String getCompanyUrl() {
    return (String) getAttributes().get(Metadata.COMPANY_URL.toString());
  }

  public void setCompanyUrl(String url) {
    getAttributes().put(Metadata.COMPANY_URL.toString(), url);
  }

  @XmlTransient
  @Transient
  public String getLastModifiedBy() {
    return (String) getAttributes().get(Metadata.LAST_MODIFIED_BY.toString());
  }

  public void setLastModifiedBy(String lastModifiedBy) {
    getAttributes().put(Metadata.LAST_MODIFIED_BY.toString(), lastModifiedBy);
  }

  // False always means draft, so unpublishing a system application also turns it into a draft.
  public void setPublished(boolean isPublished) {
    if (isPublished) {
      setSubtype(SUBTYPE_PUBLISHED);
    } else {
      setSubtype(SUBTYPE_DRAFT);
    }
  }

  @XmlTransient
  public boolean isDefault() {
    return isDefaultApplication;
  }

  public void setDefault(boolean isDefault) {
    isDefaultApplication = isDefault;
  }

  // Compares the stored subtype object with the boxed value 1, so a system application reports
  // false here.
  @XmlElement
  @Transient
  public boolean isPublished() {
    return getSubtype().equals(SUBTYPE_PUBLISHED);
  }

  // 16 equals 0x10, the bit that getPublic reads back.
  public void setPublic(boolean isPublic) {
    if (isPublic) {
      addSecurity(16);
    } else {
      removeSecurity(16);
    }
  }

  // Only true has an effect; false leaves the subtype as it is, so a system application stays
  // system until setPublished changes it.
  public void setSystem(boolean isSystem) {
    if (isSystem) {
      setSubtype(SUBTYPE_SYSTEM);
    }
  }

  @XmlTransient
  @Transient
  public boolean isSystem() {
    return getSubtype().equals(SUBTYPE_SYSTEM);
  }

  // Masks the security value with 0x10: a value of 17 gives 16 and so true, while 1 gives 0 and so
  // false.
  public boolean getPublic() {
    return (getSecurity().intValue() & 0x10) > 0;
  }

  public void setIconRelativePath(String iconRelPath) {
    getAttributes().put(Metadata.ICON_RELATIVE_PATH.toString(), iconRelPath);
  }

  @XmlElement
  @Transient
  public String getIconRelativePath() {
    return (String) getAttributes().get(Metadata.ICON_RELATIVE_PATH.toString());
  }

  @XmlElement
  @Transient
  public String getPrefix() {
    return (String) getAttributes().get(Metadata.PREFIX.toString());
  }

  // validatePrefix returns the error code to report, or empty when the prefix is acceptable; only
  // in that case is the prefix stored.
  public void setPrefix(String prefix) throws InvalidApplicationException {
    Optional<ErrorCode> validationOptional = ApplicationUtils.validatePrefix(prefix);
    if (validationOptional.isPresent()) {
      throw new InvalidApplicationException(validationOptional.get());
    }
    getAttributes().put(Metadata.PREFIX.toString(), prefix);
  }

  // The item validates itself before it is added, so on failure nothing is appended and the
  // exception reaches the caller.
  public void addNavigationItem(String displayName, String pageUuid, String urlIdentifier) throws InvalidNavigationItemException {
    ApplicationNavigationItem navItem = new ApplicationNavigationItem(displayName, pageUuid, urlIdentifier);
    validateNavigationItem(navItem);
    getApplicationNavigation().addItem(navItem);
  }

  // The index goes to List.add(int, E), so it may range from 0 to the current item count; an
  // out-of-range value surfaces as IndexOutOfBoundsException, not as a navigation error.
  public void addNavigationItem(String displayName, String pageUuid, String urlIdentifier, int index) throws InvalidNavigationItemException {
    ApplicationNavigationItem navItem = new ApplicationNavigationItem(displayName, pageUuid, urlIdentifier);
    validateNavigationItem(navItem);
    getApplicationNavigation().addItem(navItem, index);
  }

  private void validateNavigationItem(ApplicationNavigationItem navItem) throws InvalidNavigationItemException {
    navItem.validate();
  }

  @Transient
  @XmlTransient
  public ApplicationNavigationItem[] getNavigationItems() {
    return getApplicationNavigation().getNavigationItems();
  }

  // An out-of-range index from the underlying list is rethrown as the invalid-index error carrying
  // the index as text; removing index 3 from two items reports "3".
  public ApplicationNavigationItem removeNavigationItem(int index) throws InvalidNavigationItemException {
    try {
      return getApplicationNavigation().removeItem(index);
    } catch (IndexOutOfBoundsException e) {
      throw new InvalidNavigationItemException(ErrorCode.INVALID_NAV_ITEM_INVALID_INDEX, new String[]{String.valueOf(index)});
    }
  }

  // Uses the same validate-then-add order as navigation items and appends the action at the end.
  public void addAction(String displayLabel, String processModelUuid, String description) throws InvalidActionException{
    ApplicationAction action = new ApplicationAction(displayLabel, processModelUuid, description);
    validateAction(action);
    getApplicationActions().addAction(action);
  }

  // The index has the same 0 to size range as List.add(int, E); an out-of-range index is not
  // translated here.
  public void addAction(String displayLabel, String processModelUuid, String description, int index) throws InvalidActionException {
    ApplicationAction action = new ApplicationAction(displayLabel, processModelUuid, description);
    validateAction(action);
    getApplicationActions().addAction(action, index);
  }

  private void validateAction(ApplicationAction action) throws InvalidActionException {
    action.validate();
  }

  @Transient
  @XmlTransient
  public ApplicationAction[] getActions() {
    return getApplicationActions().getActions();
  }

  // An out-of-range index becomes INVALID_ACTION_INVALID_INDEX with the index as text, just as in
  // removeNavigationItem.
  public ApplicationAction removeAction(int index) throws InvalidActionException {
    try {
      return getApplicationActions().removeAction(index);
    } catch (IndexOutOfBoundsException e) {
      throw new InvalidActionException(ErrorCode.INVALID_ACTION_INVALID_INDEX, new String[]{String.valueOf(index)});
    }
  }

  // All three add entry points end in addObjectsByTypeInternal; the Long overload first resolves
  // the Type through TypeIxTypeResolver.
  @Deprecated
  public void addObjects(Type<?, ?, String> type, String[] uuids) throws InvalidApplicationException {
    addObjectsByTypeInternal(type, uuids);
  }

  @Deprecated
  public <H extends Haul<I, U>, I, U> void addObjectsByType(Type<H, I, U> type, U[] uuids) throws InvalidApplicationException {
    addObjectsByTypeInternal(type, uuids);
  }

  public <H extends Haul<I, U>, I, U> void addObjectsByType(Long appianTypeLong, U[] uuids) throws InvalidApplicationException {
    // The raw Type from the resolver leaves the generic parameters unchecked, so uuids of the
    // wrong class are not caught at compile time.
    Type ixType = TypeIxTypeResolver.getIxType(appianTypeLong);
    addObjectsByTypeInternal(ixType, uuids);
  }

  // A null array is a silent no-op, while an array that ArrayUtil.isNonEmptyWithoutNull rejects
  // raises APPLICATION_ADDED_INVALID_ITEM; accepted uuids go into the set kept for that type.
  private <H extends Haul<I, U>, I, U> void addObjectsByTypeInternal(Type<H, I, U> type, U[] uuids) throws InvalidApplicationException {
    if (uuids == null)
      return;
    if (!ArrayUtil.isNonEmptyWithoutNull(uuids))
      throw new InvalidApplicationException(ErrorCode.APPLICATION_ADDED_INVALID_ITEM);
    getAssociatedObjects().addObjects(type, uuids);
  }

  @Deprecated
  public Set<String> getApplicationObjects(Type<?, ?, String> type) {
    // Unmodifiable view: callers can read the associated set but must go through the add and
    // remove methods to change it.
    return Collections.unmodifiableSet(getAssociatedObjects().getObjects(type));
  }

  @Deprecated
  public <H extends Haul<I, U>, I, U> Set<U> getObjectsByType(Type<H, I, U> type) {
    return Collections.unmodifiableSet(getAssociatedObjects().getObjects(type));
  }

  public <H extends Haul<I, U>, I, U> Set<U> getObjectsByType(Long appianTypeLong) {
    // Same resolution step as the add and remove overloads, then the read-only view of that type's
    // set.
    Type ixType = TypeIxTypeResolver.getIxType(appianTypeLong);
    return Collections.unmodifiableSet(getAssociatedObjects().getObjects(ixType));
  }

  @Deprecated
  public void removeObjects(Type<?, ?, String> type, String[] uuids) throws InvalidApplicationException, InvalidOperationException {
    removeObjectsByType(type, uuids);
  }

  @Deprecated
  public <H extends Haul<I, U>, I, U> void removeObjectsByType(Type<H, I, U> type, U[] uuids)
      throws InvalidApplicationException, InvalidOperationException {
    removeObjectsByTypeInternal(type, uuids);
  }

  public <H extends Haul<I, U>, I, U> void removeObjectsByType(Long appianTypeLong, U[] uuids)
      throws InvalidApplicationException, InvalidOperationException {
    Type ixType = TypeIxTypeResolver.getIxType(appianTypeLong);
    removeObjectsByTypeInternal(ixType, uuids);
  }

  // Null is a no-op; all reference checks run before any uuid is removed, so a conflict leaves the
  // associated set untouched. Types other than the four tested have no check.
  private <H extends Haul<I, U>, I, U> void removeObjectsByTypeInternal(Type<H, I, U> type, U[] uuids)
      throws InvalidApplicationException, InvalidOperationException {
    if (uuids == null)
      return;
    if (!ArrayUtil.isNonEmptyWithoutNull(uuids))
      throw new InvalidApplicationException(ErrorCode.APPLICATION_REMOVED_INVALID_ITEM);

    // Copies the uuids into a hash set so duplicates collapse and the intersection in
    // detectUnremovableObject can look them up.
    Set<U> uuidsToRemove = Sets.newHashSet(uuids);
    if (type.equals(Type.PORTAL_PAGE)) {
      detectUnremovablePages(uuidsToRemove);
    } else if (type.equals(Type.PROCESS_MODEL)) {
      detectUnremovableProcessModels(uuidsToRemove);
    } else if (type.equals(Type.GROUP)) {
      detectUnremovableGroups(uuidsToRemove);
    } else if (type.equals(Type.CONTENT)) {
      detectUnremovableContent(uuidsToRemove);
    }

    getAssociatedObjects().removeObjects(type, uuids);
  }

  // A page may not be removed while any navigation item points to it.
  private <U> void detectUnremovablePages(Set<U> uuidsToRemove) throws InvalidOperationException {
    // Check navigation
    ApplicationNavigation nav = getApplicationNavigation();
    ApplicationNavigationItem[] items = nav.getNavigationItems();
    Set<String> portalUuids = Arrays.stream(items)
        .map(ApplicationNavigationItem::getPageUuid)
        .collect(Collectors.toSet());
    detectUnremovableObject(portalUuids, uuidsToRemove, "An associated Page cannot be removed if it is being used as a Navigation Link.");
  }

  // Runs two checks in order, action process models first and then the post-deployment process, so
  // the first conflict found decides the message.
  private <U> void detectUnremovableProcessModels(Set<U> uuidsToRemove) throws InvalidOperationException {
    // Check Actions
    ApplicationAction[] actions = getApplicationActions().getActions();
    Set<String> actionUuids = Arrays.stream(actions)
        .map(ApplicationAction::getProcessModelUuid)
        .collect(Collectors.toSet());
    detectUnremovableObject(actionUuids, uuidsToRemove,
        "An associated Process Model cannot be removed if it is being used as part of an Action.");

    // Check Post Deployment Process
    String postDeploymentProcessUuid = PostDeploymentProcessAccessor.getPostDeploymentProcess(this);
    // Wraps the single configured uuid in a set so it can use the same intersection check as the
    // lists.
    detectUnremovableObject(Sets.newHashSet(postDeploymentProcessUuid), uuidsToRemove,
        "An associated Process Model cannot be removed if it is configured to be the Post-deployment Process Model.");
  }

  // Default application object uuids are compared against the removal set without regard to their
  // own object type.
  private <U> void detectUnremovableGroups(Set<U> uuidsToRemove) throws InvalidOperationException {
    // Check default application objects
    DefaultApplicationObjects defaultApplicationObjects = DefaultApplicationObjectsAccessor.getDefaultApplicationObjects(this);
    Set<String> defaultUuids = defaultApplicationObjects.getDefaultApplicationObjects()
        .stream()
        .map(DefaultApplicationObject::getObjectUuid)
        .collect(Collectors.toSet());
    detectUnremovableObject(defaultUuids, uuidsToRemove,
        "An associated group cannot be removed if it is created as a default application object.");
  }

  // Only documentation entries whose type string equals the APPIAN_DOCUMENT name count, and their
  // value is compared as a uuid against the removal set.
  private <U> void detectUnremovableContent(Set<U> uuidsToRemove) throws InvalidOperationException {
    // Check documents
    List<ApplicationDocumentation> appDocs = ApplicationDocumentationAccessor.getApplicationDocumentation(this);
    Set<String> documentUuids = appDocs.stream()
        .filter(appDoc -> ApplicationDocumentation.ApplicationDocumentationType.APPIAN_DOCUMENT.toString().equals(appDoc.getType()))
        .map(ApplicationDocumentation::getValue)
        .collect(Collectors.toSet());
    detectUnremovableObject(documentUuids, uuidsToRemove,
        "An associated Document cannot be removed if it is configured to be an Application Documentation.");
  }

  // Throws when the two sets share any element: referenced {p1, p2} and removal {p2, p3} intersect
  // at {p2}. Guava's intersection is a view, built without copying either set.
  private <U> void detectUnremovableObject(Set<String> uuidsToCheck, Set<U> uuidsToRemove, String exceptionMessage)
      throws InvalidOperationException {
    Sets.SetView<String> intersection = Sets.intersection(uuidsToCheck, uuidsToRemove);
    if (!intersection.isEmpty()) {
      throw new InvalidOperationException(exceptionMessage);
    }
  }

  @XmlElement(required = false)
  @Transient
  public AssociatedApplications getAssociatedApplications() {
    // A missing entry yields a fresh empty container that is not stored, so changes made to it
    // don't reach the attribute map.
    AssociatedApplications associated = (AssociatedApplications) getAttributes().get(Section.ASSOCIATED_APPLICATIONS.toString());
    return (associated == null ? new AssociatedApplications() : associated);
  }

  public AssociatedApplications setAssociatedApplications(AssociatedApplications associatedApplications) {
    // Returns the container previously stored under the key, or null when there was none, as
    // Map.put does.
    return (AssociatedApplications) getAttributes().put(Section.ASSOCIATED_APPLICATIONS.toString(), associatedApplications);
  }

  @XmlElement
  @Transient
  public AssociatedObjects getAssociatedObjects() {
    // Same fallback as for associated applications: the empty container returned for a missing
    // entry is not kept.
    AssociatedObjects associated = (AssociatedObjects) getAttributes().get(Section.ASSOCIATED_OBJECTS.toString());
    return (associated == null ? new AssociatedObjects() : associated);
  }

  public AssociatedObjects setAssociatedObjects(AssociatedObjects associatedObjects) {
    return (AssociatedObjects) getAttributes().put(Section.ASSOCIATED_OBJECTS.toString(), associatedObjects);
  }

  @XmlElement
  @Transient
  public ApplicationNavigation getApplicationNavigation() {
    // The add and remove navigation methods work on this instance, so they only persist when the
    // entry exists.
    ApplicationNavigation nav = (ApplicationNavigation) getAttributes().get(Section.NAVIGATION.toString());
    return (nav == null ? new ApplicationNavigation() : nav);
  }

  public ApplicationNavigation setApplicationNavigation(ApplicationNavigation applicationNavigation) {
    return (ApplicationNavigation) getAttributes().put(Section.NAVIGATION.toString(), applicationNavigation);
  }

  @XmlElement
  @Transient
  public ApplicationActions getApplicationActions() {
    ApplicationActions actions = (ApplicationActions) getAttributes().get(Section.ACTIONS.toString());
    return (actions == null ? new ApplicationActions() : actions);
  }

  public ApplicationActions setApplicationActions(ApplicationActions applicationActions) {
    return (ApplicationActions) getAttributes().put(Section.ACTIONS.toString(), applicationActions);
  }

  // Keeps navigation items in insertion order; JAXB reads and writes the live list through the
  // navigationItems0 accessors, while callers get array copies.
  @XmlType(propOrder = { "navigationItems0" })
  public static class ApplicationNavigation {

    // Never reassigned; setters replace its contents in place.
    private final List<ApplicationNavigationItem> navItems = new LinkedList<ApplicationNavigationItem>();

    void addItem(ApplicationNavigationItem navItem) {
      navItems.add(navItem);
    }

    void addItem(ApplicationNavigationItem navItem, int index) {
      navItems.add(index, navItem);
    }

    ApplicationNavigationItem removeItem(int index) {
      return navItems.remove(index);
    }

    @XmlTransient
    public ApplicationNavigationItem[] getNavigationItems() {
      return navItems.toArray(new ApplicationNavigationItem[0]);
    }

    // Arrays.asList wraps the array, but setNavigationItems0 copies the elements into navItems, so
    // the caller's array is not kept.
    public void setNavigationItems(ApplicationNavigationItem[] navigationItems) {
      setNavigationItems0((navigationItems == null ? null : Arrays.asList(navigationItems)));
    }

    @XmlElement(name = "navigationItems")
    @Transient
    List<ApplicationNavigationItem> getNavigationItems0() {
      return navItems;
    }

    // The identity check matters: given this same list, clear would empty it before addAll copied
    // from it. Null clears all items.
    void setNavigationItems0(List<ApplicationNavigationItem> navItems) {
      if (this.navItems != navItems) {
        this.navItems.clear();
        this.navItems.addAll((navItems == null ? Collections.<ApplicationNavigationItem> emptyList() : navItems));
      }
    }

  }

  // Works like ApplicationNavigation but for actions, and is Serializable with a fixed version id.
  @XmlType(propOrder = { "actions0" })
  public static class ApplicationActions implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<ApplicationAction> actions = new LinkedList<ApplicationAction>();

    void addAction(ApplicationAction action) {
      actions.add(action);
    }

    void addAction(ApplicationAction action, int index) {
      actions.add(index, action);
    }

    ApplicationAction removeAction(int index) {
      return actions.remove(index);
    }

    @XmlTransient
    public ApplicationAction[] getActions() {
      // Returns a new array, so changes to it don't alter the stored actions.
      return actions.toArray(new ApplicationAction[0]);
    }

    // Matches by action uuid and copies label, description and process-model uuid into the first
    // match, keeping its uuid and list position; throws ActionNotFoundException when no stored
    // action matches.
    public void updateAction(ApplicationAction updatedAction) throws ActionNotFoundException {
      boolean isUpdateSuccessful = false;
      for (ApplicationAction existingAction : actions) {
        if (existingAction.getActionUuid().equals(updatedAction.getActionUuid())) {
          existingAction.setDisplayLabel(updatedAction.getDisplayLabel());
          existingAction.setDescription(updatedAction.getDescription());
          existingAction.setProcessModelUuid(updatedAction.getProcessModelUuid());
          isUpdateSuccessful = true;
          break;
        }
      }

      if (!isUpdateSuccessful) {
        throw new ActionNotFoundException();
      }
    }

    public void setActions(ApplicationAction[] actions) {
      setActions0(actions == null ? null : Arrays.asList(actions));
    }

    @XmlElement(name = "action")
    @Transient
    List<ApplicationAction> getActions0() {
      return actions;
    }

    // The same identity check as setNavigationItems0 keeps a list passed back to itself from being
    // emptied; null clears all actions.
    void setActions0(List<ApplicationAction> actions) {
      if (this.actions != actions) {
        this.actions.clear();
        this.actions.addAll(actions == null ? Collections.<ApplicationAction> emptyList() : actions);
      }
    }

    // Builds a container from an array; a null array gives an empty container.
    public static ApplicationActions toApplicationActions(ApplicationAction[] actions) {
      ApplicationActions aa = new ApplicationActions();
      aa.setActions(actions);
      return aa;
    }

  }

  // Keeps the uuids of related applications under Type.APPLICATION in a GlobalIdMap, which JAXB
  // reads and writes through GlobalIdMapAdapter.
  @XmlType(propOrder = { "globalIdMap" })
  public static class AssociatedApplications {

    private GlobalIdMap objects;

    public AssociatedApplications() {
      this.objects = new GlobalIdMap();
    }

    @XmlJavaTypeAdapter(GlobalIdMapAdapter.class)
    public GlobalIdMap getGlobalIdMap() {
      return objects;
    }

    public void setGlobalIdMap(GlobalIdMap gidMap) {
      objects = gidMap;
    }

    @Override
    public String toString() {
      // Joins the simple class name to the map's text with no separator, or to "null" when no map
      // is set.
      return this.getClass().getSimpleName() + (objects == null ? null : objects.toString());
    }

    // Replaces instead of adding: the application set is cleared first and then gets the given
    // uuids, so no arguments leaves it empty.
    public <H extends Haul<I, U>, I, U> void setApplications(String... uuids) {
      Type<ApplicationHaul, Long, String> type = Type.APPLICATION;
      objects.get(type).clear();
      if (uuids.length == 1) {
        objects.get(type).add(uuids[0]);
      } else if (uuids.length > 1) {
        objects.get(type).addAll(Arrays.asList(uuids));
      }
    }

    public <H extends Haul<I, U>, I, U> Set<String> getApplications() {
      return objects.get(Type.APPLICATION);
    }

  }

  // Keeps associated object uuids per type in a GlobalIdMap; Application reaches it through
  // addObjects, removeObjects and getObjects.
  @XmlType(propOrder = { "globalIdMap" })
  public static class AssociatedObjects {

    private GlobalIdMap objects;

    public AssociatedObjects() {
      this.objects = new GlobalIdMap();
    }

    @XmlJavaTypeAdapter(GlobalIdMapAdapter.class)
    public GlobalIdMap getGlobalIdMap() {
      return objects;
    }

    public void setGlobalIdMap(GlobalIdMap gidMap) {
      objects = gidMap;
    }

    @Override
    public String toString() {
      return this.getClass().getSimpleName() + (objects == null ? null : objects.toString());
    }

    <H extends Haul<I, U>, I, U> void addObjects(Type<H, I, U> type, U... uuids) {
      // Length 0 changes nothing; one uuid uses add and more use addAll, and since the target is a
      // Set, duplicates are dropped.
      if (uuids.length == 1) {
        objects.get(type).add(uuids[0]);
      } else if (uuids.length > 1) {
        objects.get(type).addAll(Arrays.asList(uuids));
      }
    }

    <H extends Haul<I, U>, I, U> void removeObjects(Type<H, I, U> type, U... uuids) {
      // Length 0 changes nothing; uuids not present in the set are ignored by remove and
      // removeAll.
      if (uuids.length == 1) {
        objects.get(type).remove(uuids[0]);
      } else if (uuids.length > 1) {
        objects.get(type).removeAll(Arrays.asList(uuids));
      }
    }

    <H extends Haul<I, U>, I, U> Set<U> getObjects(Type<H, I, U> type) {
      // Returns the stored set itself; Application wraps it read-only before handing it out.
      return objects.get(type);
    }

  }
}
