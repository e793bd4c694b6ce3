/*
 * Builds two fixed sets of platform classes and serves one of them as the class list of a datatype
 * provider whose key is always "system". The generated set is built once, during class
 * initialization, by scanning the classpath for subclasses of AbstractCdt, then adding Component
 * and a hand-written list of portable-expression enums. The legacy set is a hand-written list of
 * classes. Each provider instance is bound to one DatatypeSet constant, and its getClasses call
 * returns that constant's static set.
 */
package com.torneno.type.config.plugin;

import com.torneno.common.EntityData;
import com.torneno.common.EntityDataIdentifiers;
import com.torneno.common.query.JxbDateRangeFacetData;
import com.torneno.common.query.TypedValueFacet;
import com.torneno.common.query.TypedValueQuery;
import com.torneno.core.expr.portable.cdt.AppianEnum;
import com.torneno.core.expr.portable.cdt.BarChartHeight;
import com.torneno.core.expr.portable.cdt.BillboardHeight;
import com.torneno.core.expr.portable.cdt.BillboardHeight2;
import com.torneno.core.expr.portable.cdt.BoxLayoutStyle;
import com.torneno.core.expr.portable.cdt.CardLayoutBackgroundColor;
import com.torneno.core.expr.portable.cdt.CardLayoutDecorativeBarColor;
import com.torneno.core.expr.portable.cdt.CardLayoutDecorativeBarPosition;
import com.torneno.core.expr.portable.cdt.CertifiedSAILExtensionHeight;
import com.torneno.core.expr.portable.cdt.ChartColorScheme;
import com.torneno.core.expr.portable.cdt.ChartHeight;
import com.torneno.core.expr.portable.cdt.ChoiceStyle;
import com.torneno.core.expr.portable.cdt.ColumnSpacing;
import com.torneno.core.expr.portable.cdt.ConfirmButtonStyle;
import com.torneno.core.expr.portable.cdt.ContentHeight;
import com.torneno.core.expr.portable.cdt.DesignViewEntryContainerStyle;
import com.torneno.core.expr.portable.cdt.DocumentViewerHeight;
import com.torneno.core.expr.portable.cdt.DropdownSearchDisplay;
import com.torneno.core.expr.portable.cdt.ExpressionEditorContext;
import com.torneno.core.expr.portable.cdt.FileType;
import com.torneno.core.expr.portable.cdt.GaugeColor;
import com.torneno.core.expr.portable.cdt.GaugeSize;
import com.torneno.core.expr.portable.cdt.GridColumnAlignment;
import com.torneno.core.expr.portable.cdt.GridImageColumnSize;
import com.torneno.core.expr.portable.cdt.GridImageColumnSize2;
import com.torneno.core.expr.portable.cdt.GridImageSize;
import com.torneno.core.expr.portable.cdt.GridImageSize2;
import com.torneno.core.expr.portable.cdt.HeaderBodyLayoutBackgroundColor;
import com.torneno.core.expr.portable.cdt.HeaderContentLayoutBackgroundColor;
import com.torneno.core.expr.portable.cdt.HttpMethod;
import com.torneno.core.expr.portable.cdt.IconWidgetColor;
import com.torneno.core.expr.portable.cdt.IconWidgetSize;
import com.torneno.core.expr.portable.cdt.ImageSize;
import com.torneno.core.expr.portable.cdt.ImageSize2;
import com.torneno.core.expr.portable.cdt.ImageStyle;
import com.torneno.core.expr.portable.cdt.InputPurpose;
import com.torneno.core.expr.portable.cdt.LayoutLabelHeadingTag;
import com.torneno.core.expr.portable.cdt.LayoutLabelSize;
import com.torneno.core.expr.portable.cdt.LayoutShape;
import com.torneno.core.expr.portable.cdt.LinkStyle;
import com.torneno.core.expr.portable.cdt.MarginBelow;
import com.torneno.core.expr.portable.cdt.MilestoneOrientation;
import com.torneno.core.expr.portable.cdt.MilestoneStyle;
import com.torneno.core.expr.portable.cdt.NewsEventIconColor;
import com.torneno.core.expr.portable.cdt.NewsEventIconOption;
import com.torneno.core.expr.portable.cdt.OpenLinkIn;
import com.torneno.core.expr.portable.cdt.PieChartHeight;
import com.torneno.core.expr.portable.cdt.PluginComponentHeight3;
import com.torneno.core.expr.portable.cdt.ProgressBarStyle;
import com.torneno.core.expr.portable.cdt.RecordActionFieldIntentStyle;
import com.torneno.core.expr.portable.cdt.RecordIconOption;
import com.torneno.core.expr.portable.cdt.RichTextHeaderSize;
import com.torneno.core.expr.portable.cdt.RichTextItemColor;
import com.torneno.core.expr.portable.cdt.RichTextItemSize;
import com.torneno.core.expr.portable.cdt.RichTextItemStyle;
import com.torneno.core.expr.portable.cdt.RichTextItemStyle2;
import com.torneno.core.expr.portable.cdt.SectionLayoutDividerColor;
import com.torneno.core.expr.portable.cdt.SectionLayoutDividerWeight;
import com.torneno.core.expr.portable.cdt.SectionLayoutLabelColor;
import com.torneno.core.expr.portable.cdt.SectionLayoutLabelHeadingTag;
import com.torneno.core.expr.portable.cdt.SectionLayoutLabelSize;
import com.torneno.core.expr.portable.cdt.StampWidgetBackgroundColor;
import com.torneno.core.expr.portable.cdt.StampWidgetContentColor;
import com.torneno.core.expr.portable.cdt.StampWidgetSize;
import com.torneno.core.expr.portable.cdt.SystemIconOption;
import com.torneno.core.expr.portable.cdt.TagGroupSize;
import com.torneno.core.expr.portable.cdt.TagItemBackgroundColor;
import com.torneno.core.expr.portable.cdt.TagItemTextColor;
import com.torneno.core.expr.portable.cdt.ToggleWidgetSize;
import com.torneno.core.expr.portable.cdt.ToggleWidgetStyle;
import com.torneno.core.expr.portable.cdt.ValidateAfter;
import com.torneno.core.expr.portable.cdt.WebContentHeight;
import com.torneno.core.expr.portable.cdt.WorkingIndicatorStyle;
import com.torneno.core.expr.portable.cdt.XAxisStyle;
import com.torneno.core.expr.portable.cdt.YAxisStyle;
import com.torneno.exceptions.AppianError;
import com.torneno.process.expression.writer.DelayedWriter;
import com.torneno.process.properties.ProcessModelProperties;
import com.torneno.process.properties.ProcessProperties;
import com.torneno.process.properties.TaskDetails;
import com.torneno.process.properties.TaskMetrics;
import com.torneno.process.properties.TaskProperties;
import com.torneno.record.domain.RecordTypeDefinition;
import com.torneno.security.external.ExternalSystem;
import com.torneno.security.external.SecuredAttribute;
import com.torneno.security.ssl.CertificateData;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.common.paging.SortInfo;
import com.torneno.suiteapi.common.paging.TypedValueDataSubset;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.tempo.rdbms.Feed;
import com.torneno.type.cdt.AbstractCdt;
import com.torneno.type.cdt.value.autogen.Component;
import com.torneno.type.cdt.GeneratedCdt;
import com.torneno.type.refs.DocumentRefImpl;
import com.torneno.type.system.GridDelta;
import com.torneno.type.system.LabelValue;
import com.torneno.type.system.LabelValueTable;
import com.torneno.type.system.ListViewItem;
import com.torneno.type.system.PortalReportDataSubset;
import com.torneno.type.system.TypedValueListView;
import com.torneno.type.system.TypedValueListViewDataSubset;
import com.torneno.uicontainer.UiContainer;
import com.torneno.ws.WsConfig;
import com.torneno.ws.WsHttpCredentials;
import com.torneno.ws.WsHttpHeaderField;
import com.torneno.ws.WsUsernameToken;
import com.torneno.ws.WsUsernameTokenScs;
import com.google.common.base.MoreObjects;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AssignableTypeFilter;

/**
 * Provider that registers `system.` prefixed datatypes from classes whose
 * type keys are forced to be system keyed.
 * <p>
 * This is used for both Appian CDTs and Enums, from the Appian platform
 */
public final class SystemDatatypeProvider implements PojoDatatypeMetadataProvider
{
  /**
   * Must stay declared above GENERATED_CDTS: static fields are set in textual order, and
   * getGeneratedCdts reads LOG, so moving this line below would leave LOG null during that call.
   */
  public static final Logger LOG = Logger.getLogger(SystemDatatypeProvider.class);

  /**
   * Each constant holds a reference to one of the outer class's static sets; since the outer
   * static initializers never touch this enum, both sets are fully built before either constant
   * reads them.
   */
  public enum DatatypeSet {
    NonGeneratedDatatypes(LEGACY_CDTS),
    GeneratedDatatypes(GENERATED_CDTS);

    DatatypeSet(final Set<Class<?>> datatypes)
    {
      this.datatypes = datatypes;
    }

    /**
     * Returns the stored set itself, not a copy, so every provider built with the same constant
     * sees the same set instance.
     */
    private Set<Class<?>> getDatatypes()
    {
      return datatypes;
    }

    private final Set<Class<?>> datatypes;
  }


  /**
   * Chosen at construction and never changed; it decides which of the two static sets getClasses
   * returns.
   */
  private final DatatypeSet datatypeSet;

  /**
   * Provides a list of Generated datatypes.
   */
  static final Set<Class<?>> GENERATED_CDTS = getGeneratedCdts();

  /**
   * Runs once, during static initialization of this class. Any exception thrown here surfaces as
   * an ExceptionInInitializerError and leaves the class unusable.
   */
  private static Set<Class<?>> getGeneratedCdts() {
    // Sorted by simple name so that the order is deterministic.
    Set<Class<?>> allGeneratedCdts = new TreeSet<>(Comparator.comparing(Class::getSimpleName));

    // The TreeSet compares only simple names, so a later class whose simple name equals one
    // already present is not added. Because Component is added first, a scanned class with that
    // simple name is skipped.
    allGeneratedCdts.add(Component.class);

    // Scan the package of GeneratedCdt for subclasses of AbstractCdt.
    ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
    // The scanner is built with default filters off (the false argument), so this type filter
    // alone decides what matches; annotations play no part.
    scanner.addIncludeFilter(new AssignableTypeFilter(AbstractCdt.class));
    // Spring scans the named package and its subpackages. Only concrete, independent classes
    // qualify by default, so abstract subclasses and inner classes are not returned.
    Set<BeanDefinition> candidateComponents = scanner
      .findCandidateComponents(GeneratedCdt.class.getPackage().getName());

    candidateComponents.forEach(beanDefinition -> {
      try {
        // Class.forName loads and initializes the class through this class's own loader, the same
        // loader getClassLoader reports.
        allGeneratedCdts.add(Class.forName(beanDefinition.getBeanClassName()));
      } catch (ClassNotFoundException e) {
        // Wrapped unchecked because the lambda cannot throw a checked exception. One missing class
        // aborts the whole static initialization.
        throw new RuntimeException(e);
      }
    });

    //PXs
    Set<Class<? extends AppianEnum>> portableExpressionEnums = Sets.newHashSet(getPortableExpressionEnums());

    // The hash set only removes duplicate entries from the array. Final order still comes from the
    // TreeSet, so the order of the array does not matter.
    allGeneratedCdts.addAll(portableExpressionEnums);

    // Guarded so the join over every class name is only built when debug output is on.
    if (LOG.isDebugEnabled()) {
      LOG.debug("Generated System Datatypes:\n" + StringUtils.join(allGeneratedCdts, '\n'));
    }

    return allGeneratedCdts;
  }

  /**
   * Raw Class array; the unchecked conversion into Set<Class<? extends AppianEnum>> in
   * getGeneratedCdts relies on every entry here being an AppianEnum type.
   */
  private static Class[] getPortableExpressionEnums() {
    return new Class[] {
      BarChartHeight.class,
      BillboardHeight.class,
      BillboardHeight2.class,
      BoxLayoutStyle.class,
      CardLayoutBackgroundColor.class,
      CardLayoutDecorativeBarPosition.class,
      CardLayoutDecorativeBarColor.class,
      CertifiedSAILExtensionHeight.class,
      ChartColorScheme.class,
      ChartHeight.class,
      ChoiceStyle.class,
      ColumnSpacing.class,
      ConfirmButtonStyle.class,
      ContentHeight.class,
      DesignViewEntryContainerStyle.class,
      StampWidgetBackgroundColor.class,
      StampWidgetContentColor.class,
      StampWidgetSize.class,
      DocumentViewerHeight.class,
      DropdownSearchDisplay.class,
      ExpressionEditorContext.class,
      FileType.class,
      GaugeColor.class,
      GaugeSize.class,
      GridColumnAlignment.class,
      GridImageColumnSize.class,
      GridImageColumnSize2.class,
      GridImageSize.class,
      GridImageSize2.class,
      HeaderBodyLayoutBackgroundColor.class,
      HeaderContentLayoutBackgroundColor.class,
      HttpMethod.class,
      IconWidgetColor.class,
      IconWidgetSize.class,
      ImageSize.class,
      ImageSize2.class,
      ImageStyle.class,
      InputPurpose.class,
      LayoutLabelHeadingTag.class,
      LayoutLabelSize.class,
      LayoutShape.class,
      LinkStyle.class,
      MarginBelow.class,
      MilestoneOrientation.class,
      MilestoneStyle.class,
      NewsEventIconColor.class,
      NewsEventIconOption.class,
      OpenLinkIn.class,
      PieChartHeight.class,
      PluginComponentHeight3.class,
      ProgressBarStyle.class,
      RecordActionFieldIntentStyle.class,
      RecordIconOption.class,
      RichTextHeaderSize.class,
      RichTextItemColor.class,
      RichTextItemSize.class,
      RichTextItemStyle.class,
      RichTextItemStyle2.class,
      SectionLayoutDividerColor.class,
      SectionLayoutDividerWeight.class,
      SectionLayoutLabelColor.class,
      SectionLayoutLabelHeadingTag.class,
      SectionLayoutLabelSize.class,
      SystemIconOption.class,
      TagGroupSize.class,
      TagItemBackgroundColor.class,
      TagItemTextColor.class,
      ToggleWidgetSize.class,
      ToggleWidgetStyle.class,
      ValidateAfter.class,
      WebContentHeight.class,
      WorkingIndicatorStyle.class,
      XAxisStyle.class,
      YAxisStyle.class
    };
  }

  /**
   * Provides a list of Non-Generated datatypes.
   */
  private static final Set<Class<?>> LEGACY_CDTS = getLegacyCdts();

  /**
   * Unlike the generated set, this one keeps the listed order, because LinkedHashSet preserves
   * insertion order and no sorting is applied.
   */
  private static LinkedHashSet<Class<?>> getLegacyCdts()
  {
    // CertificateData.CertificateType is listed on its own because the nested type is a separate
    // class that must be registered explicitly.
    return Sets.newLinkedHashSet(Arrays.asList(AppianError.class,
      CertificateData.class,
      CertificateData.CertificateType.class,
      Datatype.class,
      DelayedWriter.class,
      DocumentRefImpl.class,
      EntityData.class,
      EntityDataIdentifiers.class,
      ExternalSystem.class,
      Feed.class,
      GridDelta.class,
      JxbDateRangeFacetData.class,
      LabelValue.class,
      LabelValueTable.class,
      ListViewItem.class,
      PagingInfo.class,
      PortalReportDataSubset.class,
      ProcessModelProperties.class,
      ProcessProperties.class,
      RecordTypeDefinition.class,
      SecuredAttribute.class,
      SortInfo.class,
      TaskDetails.class,
      TaskMetrics.class,
      TaskProperties.class,
      TypedValueDataSubset.class,
      TypedValueFacet.class,
      TypedValueListView.class,
      TypedValueListViewDataSubset.class,
      TypedValueQuery.class,
      UiContainer.class,
      WsConfig.class,
      WsHttpCredentials.class,
      WsHttpHeaderField.class,
      WsUsernameToken.class,
      WsUsernameTokenScs.class));
  }


  /**
   * Two instances, one per constant, report the same complete key but different class sets.
   */
  public SystemDatatypeProvider(final DatatypeSet datatypeSet)
  {
    this.datatypeSet = datatypeSet;
  }

  /**
   * The same literal key is returned no matter which DatatypeSet the instance holds.
   */
  @Override
  public String getCompleteKey()
  {
    return "system";
  }

  /**
   * Returns the shared static set directly, so a caller that changes the returned set changes it
   * for every provider holding the same constant.
   */
  @Override
  public Set<Class<?>> getClasses()
  {
    return datatypeSet.getDatatypes();
  }

  /**
   * Immutable empty set; this provider lists its classes explicitly and names no packages.
   */
  @Override
  public Set<String> getPackages()
  {
    return Collections.emptySet();
  }

  /**
   * The loader of this class, which resolved every class referenced here and was used by
   * Class.forName during the scan.
   */
  @Override
  public ClassLoader getClassLoader()
  {
    return getClass().getClassLoader();
  }

  /**
   * Fixed true for both datatype sets.
   */
  @Override
  public boolean isSystemPlugin()
  {
    return true;
  }

  /**
   * For example, a provider built with GeneratedDatatypes prints as
   * SystemDatatypeProvider{datatypeSet=GeneratedDatatypes}, since the enum prints its constant
   * name.
   */
  @Override
  public String toString()
  {
    return MoreObjects.toStringHelper(this)
      .add("datatypeSet", datatypeSet)
      .toString();
  }

}
