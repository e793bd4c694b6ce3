package com.torneno.object;

import com.torneno.applications.DefaultApplicationObject;
import com.torneno.applications.DefaultApplicationObjectsAccessor;
import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.expr.server.fn.object.ObjectPropertyName;
import com.torneno.ix.binding.BinderFacade;
import com.torneno.object.selector.Select;
import com.torneno.object.selector.SelectContext;
import com.torneno.object.selector.SelectId;
import com.torneno.object.selector.SelectType;
import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.type.AppianTypeLong;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The design objects that a set of selectors covers. An object selected by its id or uuid
 * ({@link SelectId}) is looked up through the binding of ids and uuids of its kind: groups,
 * process models, applications, Tempo feeds, and content (documents, folders and the other
 * objects that the content service keeps). Objects that are not found are left out.
 */
public class AppianObjectSelection {
  private final SelectContext context;
  private final Select[] selectors;

  AppianObjectSelection(SelectContext context, Select[] selectors) {
    this.context = context;
    this.selectors = selectors;
  }

  /**
   * @param properties the properties to read: the id and the uuid of each object
   * @return a page with a dictionary of the properties of each object found
   * @throws IllegalArgumentException for a selector or a property that this selection can't read
   */
  public AppianObjectSelectionResult getAll(ObjectPropertyName... properties) {
    // One binder serves the lookups of all selectors.
    BinderFacade binder = new BinderFacade(context.getScriptContext().getServiceContext());
    List<Dictionary> objects = new ArrayList<>();
    for (Select selector : selectors) {
      if (!(selector instanceof SelectId)) {
        // One selector of another kind fails the whole call, even after earlier objects have been
        // read.
        throw new IllegalArgumentException("Objects are selected by id or uuid only: " + selector);
      }
      SelectId select = (SelectId) selector;
      com.torneno.ix.Type<?, Long, String> kind = kindOf(select.getTypeId());
      Long id = select.getId();
      String uuid = select.getUuid();
      // The id wins when both are given. The selector's uuid is then replaced by the bound one.
      if (id == null) {
        id = binder.getBindingsForUuids(kind, Collections.singleton(uuid)).get(uuid);
      } else {
        uuid = binder.getBindingsForIds(kind, Collections.singleton(id)).get(id);
      }
      if (id == null || uuid == null) {
        // Objects that are not found are skipped, so the page can be shorter than the selectors,
        // and available items counts only those found.
        continue;
      }
      // The dictionary keeps the order of the requested properties.
      Map<String, Value> entries = new LinkedHashMap<>();
      for (ObjectPropertyName property : properties) {
        switch (property) {
          case ID:
            entries.put(property.getParameterName(), Type.INTEGER.valueOf(id.intValue()));
            break;
          case UUID:
            entries.put(property.getParameterName(), Type.STRING.valueOf(uuid));
            break;
          default:
            // An unsupported property fails the whole call, wherever it comes in the list.
            throw new IllegalArgumentException("The property " + property + " of design objects is not read here");
        }
      }
      objects.add(new Dictionary(entries));
    }
    ResultPage page = new ResultPage();
    page.setResults(objects.toArray(new Dictionary[0]));
    page.setAvailableItems(objects.size());
    return new AppianObjectSelectionResult(page);
  }

  /**
   * Reads a page of the applications (the one type that is selected whole here), in the order of
   * their ids.
   *
   * @param pagingInfo the page to read, its start index counted from 1
   * @param properties the properties to read: the id, the uuid and the default objects of each
   *        application
   * @return a page with a dictionary of the properties of each application of the page
   * @throws IllegalArgumentException for a selector other than the type of applications, or a
   *         property that this selection can't read
   */
  public AppianObjectSelectionResult getSelectionResult(PagingInfo pagingInfo, ObjectPropertyName[] properties) {
    // Every selector is checked before anything is read. With no selectors the applications are
    // still read.
    for (Select selector : selectors) {
      if (!(selector instanceof SelectType) || !Type.APPLICATION.equals(((SelectType) selector).getType())) {
        throw new IllegalArgumentException("Objects are selected by type for applications only: " + selector);
      }
    }
    // The sort column is always the id. Only the direction of the first sort entry is used, and
    // ascending when there is none.
    boolean ascending = pagingInfo.getSort() == null || pagingInfo.getSort().isEmpty()
        || pagingInfo.getSort().get(0).isAscending();
    // The start index is 1-based here and 0-based for the service: start 26 with batch 25 reads
    // from offset 25, the second page.
    ResultPage apps = ServiceLocator.getApplicationService(context.getScriptContext().getServiceContext())
        .getApplicationsPaging(pagingInfo.getStartIndex() - 1, pagingInfo.getBatchSize(), Application.COLUMN_ID,
            ascending ? Constants.SORT_ORDER_ASCENDING : Constants.SORT_ORDER_DESCENDING, false);
    List<Dictionary> objects = new ArrayList<>();
    for (Object result : apps.getResults()) {
      Application app = (Application) result;
      Map<String, Value> entries = new LinkedHashMap<>();
      for (ObjectPropertyName property : properties) {
        switch (property) {
          case ID:
            entries.put(property.getParameterName(), Type.INTEGER.valueOf(app.getId().intValue()));
            break;
          case UUID:
            entries.put(property.getParameterName(), Type.STRING.valueOf(app.getUuid()));
            break;
          case DEFAULT_OBJECTS:
            List<Dictionary> defaults = new ArrayList<>();
            for (DefaultApplicationObject o : DefaultApplicationObjectsAccessor.getDefaultApplicationObjects(app)
                .getDefaultApplicationObjects()) {
              // Each default object is given only as a dictionary with its objectUuid.
              defaults.add(new Dictionary(Collections.singletonMap("objectUuid", Type.STRING.valueOf(o.getObjectUuid()))));
            }
            entries.put(property.getParameterName(), Type.LIST_OF_DICTIONARY.valueOf(defaults.toArray(new Dictionary[0])));
            break;
          default:
            throw new IllegalArgumentException("The property " + property + " of applications is not read here");
        }
      }
      objects.add(new Dictionary(entries));
    }
    ResultPage page = new ResultPage();
    page.setResults(objects.toArray(new Dictionary[0]));
    // The total across all pages from the service, not the size of this page.
    page.setAvailableItems(apps.getAvailableItems());
    return new AppianObjectSelectionResult(page);
  }

  private static com.torneno.ix.Type<?, Long, String> kindOf(Long typeId) {
    if (AppianTypeLong.GROUP.equals(typeId)) {
      return com.torneno.ix.Type.GROUP;
    } else if (AppianTypeLong.PROCESS_MODEL.equals(typeId)) {
      return com.torneno.ix.Type.PROCESS_MODEL;
    } else if (AppianTypeLong.APPLICATION.equals(typeId)) {
      return com.torneno.ix.Type.APPLICATION;
    } else if (AppianTypeLong.TEMPO_FEED.equals(typeId)) {
      return com.torneno.ix.Type.TEMPO_FEED;
    } else if (AppianTypeLong.USERNAME.equals(typeId) || AppianTypeLong.DATATYPE.equals(typeId)) {
      throw new IllegalArgumentException("Objects of the type " + typeId + " are not selected by a numeric id");
    }
    // Any type not listed above is looked up as content.
    return com.torneno.ix.Type.CONTENT;
  }
}
