package com.torneno.common.initialize;

import com.torneno.security.authz.SystemContent;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentFilter;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.Folder;

/**
 * Leverages Appian Content to store whether or not a migration for some component
 * has occurred. If the Content exists, its attribute value is compared with the expected one;
 * the Content is created when setMigrationOccurred(T) is called.
 *
 * @param <T> determines the type of object that should be passed to and from the MigrationFlagData
 * to access the attribute associated with a MigrationFlag object.
 */
public abstract class MigrationFlag<T> implements MigrationFlagData<T> {

  // Common folder where all migration flag Content is created.
  public static final Long MIGRATION_FLAG_ROOT_ID = SystemContent.MIGRATION_FLAGS_ROOT_FOLDER.getContentId();
  /**
   * The Content name is how the flag is found, so two flags with the same name share one Content.
   */
  private final String name;
  private final String attribute;
  private final ContentService contentService;
  private final ContentFilter filter;

  protected MigrationFlag(ContentService contentService, String name, String attribute) {
    this.name = name;
    this.attribute = attribute;
    this.contentService = contentService;
    // Lookups return only children with this name; getMigrationFlagContent uses just the first
    // match.
    this.filter = new ContentFilter(255);
    this.filter.setName(name);
  }

  protected MigrationFlag(String name, String attribute) {
    this(ServiceLocator.getContentService(ServiceLocator.getAdministratorServiceContext()), name, attribute);
  }

  /**
   * Boolean for an implementing class to determine if a given migration has been run.
   *
   * @param attributeValue, the expected flag value.
   * @param contentAttributeValue, the flag value stored on the Content.
   * @return whether the corresponding migration has occurred.
   */
  protected abstract boolean hasMigrationOccurred(final T attributeValue, final T contentAttributeValue);

  /**
   * Gets the Content of this MigrationFlag from the migration flags folder.
   *
   * @return Content of the MigrationFlag that may be null.
   */
  private Content getMigrationFlagContent() throws AppianException {
    // A missing flag Content reads as "not migrated", so a deleted flag makes every guarded
    // migration run again.
    Content[] children = contentService.getChildren(MIGRATION_FLAG_ROOT_ID, filter, 0);
    if (children.length==0) {
      return null;
    }
    return children[0];
  }


  /**
   * Will return if the migration associated with this flag has occurred.
   *
   * @param attributeValue, the actual flag value.
   * @return if migration has already occurred.
   * @throws AppianException
   */
  public boolean hasMigrationOccurred(final T attributeValue) throws AppianException {
    Content content = getMigrationFlagContent();
    if (content==null) {
      return false;
    }
    // The stored attribute is cast unchecked; a value of another type fails later, in the subclass
    // comparison.
    @SuppressWarnings("unchecked")
    T contentAttributeValue = (T)content.getAttributes().get(attribute);
    // A flag Content without this attribute counts as not migrated, just like a missing Content.
    if (contentAttributeValue==null) {
      return false;
    }
    return hasMigrationOccurred(attributeValue, contentAttributeValue);
  }


  /**
   * Records the migration as occurred by storing the given flag value.
   *
   * @param attributeValue, the actual flag value.
   * @throws AppianException
   */
  public void setMigrationOccurred(final T attributeValue) throws AppianException {
    // Creates the flag Content on first use; otherwise it overwrites only the attribute, so one
    // Content can hold a newer flag value.
    Content contentFlag = getMigrationFlagContent();

    // Case where no flag content exists yet.
    if (contentFlag==null) {
      contentFlag = new MigrationFlagContent<T>(name, attribute, attributeValue);
      contentService.create(contentFlag, ContentConstants.UNIQUE_NONE);
    }
    // Update Content in case we need to modify attribute flag.
    else {
      // Only the attributes column is written, which leaves the Content's other fields untouched.
      contentFlag.getAttributes().put(attribute, attributeValue);
      contentService.updateFields(contentFlag, new Integer[] { ContentConstants.COLUMN_ATTRIBUTES }, ContentConstants.UNIQUE_NONE);
    }
  }

  /**
   * Removes the migration flag Content.
   *
   * @throws AppianException
   */
  public void unSetMigrationOccurred() throws AppianException {
    Content flag = getMigrationFlagContent();
    if (flag!=null) {
      // Removing the Content makes hasMigrationOccurred return false, so the migration runs again.
      contentService.delete(flag.getId(), false);
    }
  }

  /**
   * Folder class for migration flags.
   */
  public static class MigrationFlagFolder extends Folder {
    public MigrationFlagFolder() {
      super(4);
    }
  }

  private static class MigrationFlagContent<T> extends Content {
    public MigrationFlagContent(final String name, final String attribute, final T attributeValue ) {
      super(8);
      this.setName(name);
      this.getAttributes().put(attribute, attributeValue);
      this.setParent(MIGRATION_FLAG_ROOT_ID);
      this.setSecurity(129);
    }
  }
}
