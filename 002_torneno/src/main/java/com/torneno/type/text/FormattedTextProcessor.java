/*
 * Walks an array of typed values describing formatted rich text and turns it into listener
 * callbacks, depth first and in array order. The constructor resolves each formatted-text datatype
 * once by qualified name. convert compares each value's instance type with those datatypes. For
 * container types it emits a begin callback, recurses into the child values and then emits the
 * matching end callback. Fields are read by finding a property's index by name in the datatype's
 * instance properties and taking the same slot from the value's Object[] fields. Values that match
 * no datatype are skipped silently.
 */
package com.torneno.type.text;

import com.torneno.core.expr.portable.cdt.ColorTextConstants;
import com.torneno.core.expr.portable.cdt.EmphasisTextConstants;
import com.torneno.core.expr.portable.cdt.FormattedBooleanConstants;
import com.torneno.core.expr.portable.cdt.FormattedDateAndTimeConstants;
import com.torneno.core.expr.portable.cdt.FormattedDateConstants;
import com.torneno.core.expr.portable.cdt.FormattedListConstants;
import com.torneno.core.expr.portable.cdt.FormattedNumberConstants;
import com.torneno.core.expr.portable.cdt.FormattedTextConstants;
import com.torneno.core.expr.portable.cdt.FormattedTimeConstants;
import com.torneno.core.expr.portable.cdt.HeaderSize;
import com.torneno.core.expr.portable.cdt.HeaderTextConstants;
import com.torneno.core.expr.portable.cdt.ImageKind;
import com.torneno.core.expr.portable.cdt.ImageWrapperConstants;
import com.torneno.core.expr.portable.cdt.LargeTextConstants;
import com.torneno.core.expr.portable.cdt.LinkTextConstants;
import com.torneno.core.expr.portable.cdt.LinkedItemConstants;
import com.torneno.core.expr.portable.cdt.RichTextFontAwesomeIconConstants;
import com.torneno.core.expr.portable.cdt.RichTextListItemConstants;
import com.torneno.core.expr.portable.cdt.StrongTextConstants;
import com.torneno.core.expr.portable.cdt.UnderlineTextConstants;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.cdt.CdtModelFactory;
import com.torneno.type.cdt.ImageWrapper;
import com.torneno.type.cdt.RichTextFontAwesomeIcon;
import com.google.common.base.Preconditions;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Walks a {@link TypedValue} (CDT) tree of formatted text types and reports each recognized element to a
 * {@link Listener}.
 */
public class FormattedTextProcessor {

  /**
   * Callbacks arrive in document order, and each Begin call is followed by its End call once the
   * nested content has been reported, so the pairs nest like tags. The boolean callbacks get the
   * chosen label array and this processor rather than converted content, leaving it to the
   * listener whether to call convert on the label.
   */
  public interface Listener {
    void onStrongBegin();

    void onStrongEnd();

    void onHeaderBegin(HeaderSize headerSize);

    void onHeaderEnd(HeaderSize headerSize);

    void onEmphasisBegin();

    void onEmphasisEnd();

    void onLargeTextBegin();

    void onLargeTextEnd();

    void onUnderlineBegin();

    void onUnderlineEnd();

    void onText(String text);

    void onLink(String name, String url, String title);

    void onLinkedItemBegin(TypedValue link);

    void onLinkedItemEnd();

    void onNumber(double value, String formatting);

    void onDate(Date value, String formatting);

    void onTime(Time value, String formatting);

    void onDateTime(Timestamp value, String formatting);

    void onColorBegin(String color);

    void onColorEnd();

    void onBooleanTrue(TypedValue[] trueValue, FormattedTextProcessor self);

    void onBooleanFalse(TypedValue[] falseValue, FormattedTextProcessor self);

    void onOrderedListBegin();

    void onOrderedListEnd();

    void onUnorderedListBegin();

    void onUnorderedListEnd();

    void onListItemBegin();

    void onListItemEnd();

    void onImgReceived(ImageKind image);

    void onFontAwesomeIconReceived(String iconId, int size, String color);
  }

  /**
   * Each datatype is resolved once in the constructor and only compared against instance types
   * afterwards. If the provider returns null for a name, convert fails with NullPointerException
   * when its check chain reaches that field.
   */
  private final Datatype numberDatatype;
  private final Datatype linkDatatype;
  private final Datatype emphasisDatatype;
  private final Datatype largeTextDatatype;
  private final Datatype underlineDatatype;
  private final Datatype strongDatatype;
  private final Datatype formattedTextDatatype;
  private final Datatype dateDatatype;
  private final Datatype colorDatatype;
  private final Datatype timeDatatype;
  private final Datatype dateTimeDatatype;
  private final Datatype booleanDatatype;
  private final Datatype linkedItemDatatype;
  private final Datatype headerDatatype;
  private final Datatype formattedListDatatype;
  private final Datatype imageWrapperDatatype;
  private final Datatype richTextListItem;
  private final Datatype richTextFontAwesomeIconDatatype;
  /**
   * Kept for CdtModelFactory.create, which turns image and icon values into model objects.
   */
  private final ExtendedDataTypeProvider extendedDataTypeProvider;

  /**
   * All lookups happen here and every field is final, so one processor can serve any number of
   * convert calls without per-call state.
   */
  public FormattedTextProcessor(ExtendedDataTypeProvider service) {
    extendedDataTypeProvider = service;
    strongDatatype = service.getTypeByQualifiedName(StrongTextConstants.QNAME);
    headerDatatype = service.getTypeByQualifiedName(HeaderTextConstants.QNAME);
    emphasisDatatype = service.getTypeByQualifiedName(EmphasisTextConstants.QNAME);
    largeTextDatatype = service.getTypeByQualifiedName(LargeTextConstants.QNAME);
    underlineDatatype = service.getTypeByQualifiedName(UnderlineTextConstants.QNAME);
    linkDatatype = service.getTypeByQualifiedName(LinkTextConstants.QNAME);
    linkedItemDatatype = service.getTypeByQualifiedName(LinkedItemConstants.QNAME);
    numberDatatype = service.getTypeByQualifiedName(FormattedNumberConstants.QNAME);
    formattedTextDatatype = service.getTypeByQualifiedName(FormattedTextConstants.QNAME);
    dateDatatype = service.getTypeByQualifiedName(FormattedDateConstants.QNAME);
    colorDatatype = service.getTypeByQualifiedName(ColorTextConstants.QNAME);
    timeDatatype = service.getTypeByQualifiedName(FormattedTimeConstants.QNAME);
    dateTimeDatatype = service.getTypeByQualifiedName(FormattedDateAndTimeConstants.QNAME);
    booleanDatatype = service.getTypeByQualifiedName(FormattedBooleanConstants.QNAME);
    formattedListDatatype = service.getTypeByQualifiedName(FormattedListConstants.QNAME);
    imageWrapperDatatype = service.getTypeByQualifiedName(ImageWrapperConstants.QNAME);
    richTextListItem = service.getTypeByQualifiedName(RichTextListItemConstants.QNAME);
    richTextFontAwesomeIconDatatype = service.getTypeByQualifiedName(RichTextFontAwesomeIconConstants.QNAME);
  }

  /**
   * The listener must be non-null, or a NullPointerException with a message is thrown. A null
   * array returns with no callbacks, and null elements are skipped. The first datatype in the
   * chain whose id matches wins. Recursion depth follows the nesting depth of the value tree.
   */
  public void convert(Listener listener, TypedValue... listOfVariance) {
    Preconditions.checkNotNull(listener, "Null listener not allowed");

    if (listOfVariance == null) {
      return;
    }

    for (int i = 0; i < listOfVariance.length; i++) {
      TypedValue tv = listOfVariance[i];

      if (tv == null) {
        continue;
      }

      long instanceType = tv.getInstanceType();

      // Formatted text is a transparent container: its children are converted with no callbacks
      // around them. For example, values ["a", Strong{values ["b"]}] give onText("a"),
      // onStrongBegin, onText("b"), onStrongEnd.
      if (formattedTextDatatype.getId().equals(instanceType)) {
        final NamedTypedValue[] values = formattedTextDatatype.getInstanceProperties();
        final int valuesIndex = NamedTypedValue.findNtvIndexByName(values, "values");
        final Object[] formattedTextFields = (Object[]) tv.getValue();
        final TypedValue[] formattedValues = (TypedValue[]) formattedTextFields[valuesIndex];
        convert(listener, formattedValues);
      } else if (strongDatatype.getId().equals(instanceType)) {
        listener.onStrongBegin();
        convert0(strongDatatype, "values", tv, listener);
        listener.onStrongEnd();
      } else if (headerDatatype.getId().equals(instanceType)) {

        final NamedTypedValue[] values = headerDatatype.getInstanceProperties();
        final int typeIndex = NamedTypedValue.findNtvIndexByName(values, "headerSize");
        final int valuesIndex = NamedTypedValue.findNtvIndexByName(values, "values");
        final Object[] headerFields = (Object[]) tv.getValue();
        String headerSize = (String) headerFields[typeIndex];
        // A missing header size falls back to "SMALL" before parsing, and the same size object
        // goes to both the begin and the end callback.
        HeaderSize size = HeaderSize.fromValue(headerSize == null ? "SMALL" : headerSize);
        listener.onHeaderBegin(size);
        convert(listener, (TypedValue[]) headerFields[valuesIndex]);
        listener.onHeaderEnd(size);
      } else if (emphasisDatatype.getId().equals(instanceType)) {
        listener.onEmphasisBegin();
        convert0(emphasisDatatype, "values", tv, listener);
        listener.onEmphasisEnd();
      } else if (largeTextDatatype.getId().equals(instanceType)) {
        listener.onLargeTextBegin();
        convert0(largeTextDatatype, "values", tv, listener);
        listener.onLargeTextEnd();
      } else if (underlineDatatype.getId().equals(instanceType)) {
        listener.onUnderlineBegin();
        convert0(underlineDatatype, "values", tv, listener);
        listener.onUnderlineEnd();
      } else if (AppianTypeLong.STRING.equals(instanceType)) {
        // A bare string value is reported as is through its toString.
        listener.onText(tv.getValue().toString());
      } else if (linkDatatype.getId().equals(instanceType)) {
        NamedTypedValue[] values = linkDatatype.getInstanceProperties();
        int nameIndex = NamedTypedValue.findNtvIndexByName(values, "name");
        int urlIndex = NamedTypedValue.findNtvIndexByName(values, "url");
        int titleIndex = NamedTypedValue.findNtvIndexByName(values, "title");

        Object[] linkFields = (Object[]) tv.getValue();
        // All three fields are converted with toString, so each must be non-null here.
        listener.onLink(linkFields[nameIndex].toString(), linkFields[urlIndex].toString(), linkFields[titleIndex].toString());
      } else if (linkedItemDatatype.getId().equals(instanceType)) {
        NamedTypedValue[] values = linkedItemDatatype.getInstanceProperties();
        int valuesIndex = NamedTypedValue.findNtvIndexByName(values, "values");
        int linkIndex = NamedTypedValue.findNtvIndexByName(values, "link");
        Object[] linkedItemFields = (Object[]) tv.getValue();
        // The values field holds a single TypedValue, not an array. The link goes to
        // onLinkedItemBegin before the content is converted, so the listener knows the target
        // before it sees the text.
        TypedValue[] linkedItemParts = { (TypedValue) linkedItemFields[valuesIndex], (TypedValue) linkedItemFields[linkIndex] };
        listener.onLinkedItemBegin(linkedItemParts[1]);
        // Passing one TypedValue wraps it in a one-element array, and a null content value is then
        // skipped by the null check.
        convert(listener, linkedItemParts[0]);
        listener.onLinkedItemEnd();
      } else if (numberDatatype.getId().equals(instanceType)) {
        final NamedTypedValue[] values = numberDatatype.getInstanceProperties();
        final int valueIndex = NamedTypedValue.findNtvIndexByName(values, "value");
        final int formattingIndex = NamedTypedValue.findNtvIndexByName(values, "formatting");
        Object[] numberFields = (Object[]) tv.getValue();
        // The formatting field is converted with toString before the null check, so it must be
        // non-null even when the value is absent.
        Double value = (Double) numberFields[valueIndex];
        String formatting = numberFields[formattingIndex].toString();
        // A null value suppresses the callback entirely; the date, time and date-time branches
        // below follow the same rule.
        if (value != null) {
          listener.onNumber(value, formatting);
        }
      } else if (dateDatatype.getId().equals(instanceType)) {
        final NamedTypedValue[] values = dateDatatype.getInstanceProperties();
        final int valueIndex = NamedTypedValue.findNtvIndexByName(values, "value");
        final int formattingIndex = NamedTypedValue.findNtvIndexByName(values, "formatting");
        Object[] dateFields = (Object[]) tv.getValue();
        Date value = (Date) dateFields[valueIndex];
        String formatting = dateFields[formattingIndex].toString();
        if (value != null) {
          listener.onDate(value, formatting);
        }
      } else if (colorDatatype.getId().equals(instanceType)) {
        final NamedTypedValue[] values = colorDatatype.getInstanceProperties();
        final int valuesIndex = NamedTypedValue.findNtvIndexByName(values, "values");
        final int colorIndex = NamedTypedValue.findNtvIndexByName(values, "color");
        Object[] colorFields = (Object[]) tv.getValue();
        // The color string is reported first, then the children, then onColorEnd.
        listener.onColorBegin(colorFields[colorIndex].toString());
        convert(listener, (TypedValue[]) colorFields[valuesIndex]);
        listener.onColorEnd();
      } else if (timeDatatype.getId().equals(instanceType)) {
        final NamedTypedValue[] values = timeDatatype.getInstanceProperties();
        final int valueIndex = NamedTypedValue.findNtvIndexByName(values, "value");
        final int formattingIndex = NamedTypedValue.findNtvIndexByName(values, "formatting");
        Object[] timeFields = (Object[]) tv.getValue();
        Time value = (Time) timeFields[valueIndex];
        String formatting = timeFields[formattingIndex].toString();
        if (value != null) {
          listener.onTime(value, formatting);
        }
      } else if (dateTimeDatatype.getId().equals(instanceType)) {
        final NamedTypedValue[] values = dateTimeDatatype.getInstanceProperties();
        final int valueIndex = NamedTypedValue.findNtvIndexByName(values, "value");
        final int formattingIndex = NamedTypedValue.findNtvIndexByName(values, "formatting");
        Object[] dateTimeFields = (Object[]) tv.getValue();
        Timestamp value = (Timestamp) dateTimeFields[valueIndex];
        String formatting = dateTimeFields[formattingIndex].toString();
        if (value != null) {
          listener.onDateTime(value, formatting);
        }
      } else if (booleanDatatype.getId().equals(instanceType)) {
        final NamedTypedValue[] values = booleanDatatype.getInstanceProperties();
        final int valueIndex = NamedTypedValue.findNtvIndexByName(values, "value");
        final int trueValueIndex = NamedTypedValue.findNtvIndexByName(values, "trueValueLabel");
        final int falseValueIndex = NamedTypedValue.findNtvIndexByName(values, "falseValueLabel");
        Object[] booleanFields = (Object[]) tv.getValue();
        Long value = (Long) booleanFields[valueIndex];
        TypedValue[] trueValue = (TypedValue[]) booleanFields[trueValueIndex];
        TypedValue[] falseValue = (TypedValue[]) booleanFields[falseValueIndex];
        // Only a value of exactly 1 picks the true label; null, 0 or any other number picks the
        // false label. For example, value 2 calls onBooleanFalse. Neither label is converted here.
        if (value != null && value == 1) {
          listener.onBooleanTrue(trueValue, this);
        } else {
          listener.onBooleanFalse(falseValue, this);
        }
      } else if (formattedListDatatype.getId().equals(instanceType)) {
        final NamedTypedValue[] values = formattedListDatatype.getInstanceProperties();
        final int valueIndex = NamedTypedValue.findNtvIndexByName(values, "items");
        final int typeIndex = NamedTypedValue.findNtvIndexByName(values, "ordered");

        Object[] listFields = (Object[]) tv.getValue();
        TypedValue[] listItems = (TypedValue[]) listFields[valueIndex];
        // 0 means unordered and any other value means ordered; a null flag would fail on unboxing.
        boolean isOrdered = ((Long) listFields[typeIndex]) == 0 ? false : true;
        if (isOrdered) {
          listener.onOrderedListBegin();
          // Each item is wrapped in its own onListItemBegin and onListItemEnd pair by
          // processListItems.
          processListItems(listener, listItems);
          listener.onOrderedListEnd();
        } else {
          listener.onUnorderedListBegin();
          processListItems(listener, listItems);
          listener.onUnorderedListEnd();
        }
      } else if (richTextListItem.getId().equals(instanceType)) {
        final NamedTypedValue[] values = richTextListItem.getInstanceProperties();
        final int textIndex = NamedTypedValue.findNtvIndexByName(values, "text");
        final int listIndex = NamedTypedValue.findNtvIndexByName(values, "nestedList");

        Object[] listFields = (Object[]) tv.getValue();
        // The nested list is a single value wrapped in an array, so a null nested list is skipped
        // by convert's null check. The item's text is converted before its nested list. The item
        // itself emits no begin or end; processListItems supplies those.
        TypedValue[] list = { (TypedValue) listFields[listIndex] };
        TypedValue[] text = (TypedValue[]) listFields[textIndex];

        convert(listener, text);
        convert(listener, list);
      } else if (imageWrapperDatatype.getId().equals(instanceType)) {
        // Only ImageKind images are reported; an image of any other kind is dropped without a
        // callback.
        ImageWrapper imageType = (ImageWrapper) CdtModelFactory.create(tv, extendedDataTypeProvider);
        if (imageType.getImage() instanceof ImageKind) {
          ImageKind value = (ImageKind) imageType.getImage();
          listener.onImgReceived(value);
        }
      } else if (richTextFontAwesomeIconDatatype.getId().equals(instanceType)) {
        RichTextFontAwesomeIcon fontAwesomeType = (RichTextFontAwesomeIcon) CdtModelFactory.create(tv, extendedDataTypeProvider);
        // Icon id, size and color are taken from the built model object and reported in a single
        // callback.
        listener.onFontAwesomeIconReceived(fontAwesomeType.getIconId(), fontAwesomeType.getSize(), fontAwesomeType.getColor());
      }
    }
  }

  /**
   * Shared path for containers whose children sit in one named TypedValue[] field. It finds that
   * field's index by name, reads the slot and recurses, and a null array produces nothing.
   */
  private void convert0(Datatype datatype, String name, TypedValue tv, Listener listener) {
    final NamedTypedValue[] values = datatype.getInstanceProperties();
    final int valuesIndex = NamedTypedValue.findNtvIndexByName(values, name);
    final Object[] fields = (Object[]) tv.getValue();
    convert(listener, (TypedValue[]) fields[valuesIndex]);
  }

  /**
   * A null item array gives no item callbacks, though the caller still emits the list's begin and
   * end. Every element, null included, gets a begin and end pair; a null element simply has no
   * content between them, because it is wrapped in a one-element array that convert skips.
   */
  private void processListItems(Listener listener, TypedValue[] listItems) {
    if (listItems != null) {
      for (int j = 0; j < listItems.length; j++) {
        listener.onListItemBegin();
        convert(listener, listItems[j]);
        listener.onListItemEnd();
      }
    }

  }
}
