/*
 * Writes record maps to XML as a variant of the dictionary handling and reads their keys back.
 * When the target element's name equals the record type UUID, the root element is renamed to a
 * sanitized record type name in a namespace built from that UUID. Each field is written through
 * the variant handler under its display key, and its storage key is kept in a "uuid" attribute. On
 * reading, that attribute supplies the key, and elements without it fall back to the inherited key
 * lookup.
 */
package com.torneno.type.handlers;

import com.torneno.core.data.RecordMapKeyData;
import com.torneno.core.expr.portable.Type;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.xmlconversion.XmlConversionContext;
import com.torneno.type.xmlconversion.XmlElementMetadata;
import com.torneno.type.xmlconversion.exceptions.ToXmlConversionException;

import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

import org.jdom2.Attribute;
import org.jdom2.Element;

final class RecordMapHandler extends DictionaryHandler {

    /**
     * Matches runs of characters other than word characters, hyphens and periods; these are
     * removed outright, not replaced.
     */
    private static final Pattern invalidXmlElementCharPattern = Pattern.compile("[^\\w\\-.]+");
    /**
     * Only ever applied to the first character of the already sanitized name, so a match means the
     * name needs a leading underscore.
     */
    private static final Pattern invalidXmlElementFirstCharPattern = Pattern.compile("[^A-Za-z_]");

    @Override
    protected QName targetElementQName(XmlElementMetadata targetXmlElementMetadata, Long datatypeId) {
        Type<?> targetType = Type.getType(datatypeId);
        String recordTypeUuid = targetType.getQName().getLocalPart();
        String recordTypeName = targetType.getTypeName();
        QName targetElementQName = targetXmlElementMetadata.getQName();
        //targetElementQName will equal recordTypeUuid if we serialize as a recordTypeRef
        if (recordTypeUuid.equals(targetElementQName.getLocalPart())) {
            targetElementQName = new QName("urn:com:appian:recordtype:datatype:" + recordTypeUuid, getSanitizedRecordTypeName(recordTypeName));
        }
        return targetElementQName;
    }

    @Override
    protected Optional<CreatedKeyElement> createKeyElement(Long datatypeId, String key, TypedValue typedValue, XmlConversionContext xmlConversionContext)
            throws ToXmlConversionException {
        // retrieve storageKey from map and create QName from displayKey
        Map<String, RecordMapKeyData> storageKeyToRecordMapKeyMap = xmlConversionContext.getStorageKeyToRecordMapKeyMap(datatypeId);
        // The key passed in is a storage key, which must be present in the context's map for this
        // datatype; the display key then becomes the element name.
        RecordMapKeyData recordMapKey = storageKeyToRecordMapKeyMap.get(key);
        key = recordMapKey.getDisplayKey();
        QName fieldQName = new QName(key);
        Long fieldDtId = recordMapKey.getType().getTypeId();

        // create VariantHandler
        VariantHandler vh = (VariantHandler) TypeHandlerFactory.getTypeHandler(AppianTypeLong.VARIANT, xmlConversionContext.getTypeService());

        // use VariantHandler to convert to XML
        Element[] convertToXml = vh.convertToXml(typedValue, fieldDtId, new XmlElementMetadata(fieldQName, true), xmlConversionContext);

        // An empty result leaves the field out, with no element and no uuid attribute.
        if (convertToXml.length > 0) {
            // add uuid attribute to element to save field key
            String fieldUuid = recordMapKey.getStorageKey();
            convertToXml[0].setAttribute("uuid", fieldUuid);
            return Optional.of(new CreatedKeyElement(key, convertToXml[0], true));
        }
        return Optional.empty();
    }

    @Override
    protected String elementKey(Element element) {
        // The uuid attribute holds the storage key written by createKeyElement, so the key read
        // back matches the original map key, not the display name.
        return Optional.ofNullable(element.getAttribute("uuid"))
            .map(Attribute::getValue)
            .orElseGet(() -> super.elementKey(element));
    }

    /**
     * For example, "Order Item #1" becomes "OrderItem1", "1st Order" becomes "_1stOrder", and
     * "%%%" strips to "" and yields "Record".
     */
    private String getSanitizedRecordTypeName(String recordTypeName) {
        String sanitizedName = invalidXmlElementCharPattern
            .matcher(recordTypeName)
            .replaceAll("");
        if ("".equals(sanitizedName)) {
            return "Record";
        }
        return invalidXmlElementFirstCharPattern
            .matcher(sanitizedName.substring(0, 1))
            .matches() ? "_" + sanitizedName : sanitizedName;
    }
}
