/*
 * Checks an imported XML Schema and records each problem it finds in a shared Context, so one run
 * reports many issues. validate makes three passes over the schema: the library's own diagnostics,
 * minus known harmless messages, then global element names, then global type names.
 * validateRecursive is a separate walk from given top-level types and elements through base, item,
 * member and contained components. A visited set makes sure each type is checked once. The
 * per-component checks cover namespace, NCName validity, redefine containment, circularity,
 * unresolved references and repeated groups or sequences.
 */
package com.torneno.type.config.xsd;

import com.torneno.process.design.nodes.WebServiceNodeHelper;
import com.torneno.suiteapi.common.ValidationCode;
import com.torneno.suiteapi.common.ValidationItem;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.config.ImportDiagnostic;
import com.torneno.suiteapi.type.config.xsd.exceptions.InvalidXsdException;
import com.torneno.suiteapi.type.config.xsd.exceptions.UnsupportedXsdException;
import com.torneno.suiteapi.type.exceptions.ImportException;
import com.torneno.ws.WSDLParserImpl;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.util.Iterator;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.xml.type.internal.DataValue;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDAttributeGroupDefinition;
import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDDiagnostic;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDModelGroupDefinition;
import org.eclipse.xsd.XSDNamedComponent;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDRedefinableComponent;
import org.eclipse.xsd.XSDRedefine;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTerm;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.XSDVariety;

/**
 * The XsdValidator is responsible for identifying and logging any potential exceptions. All potential exceptions
 * are stored in the Context of the import.
 *
 */
final class XsdValidator {

  /**
   * Receives every reported problem through info or addException, and supplies isSystemType and
   * the type service used by the namespace check.
   */
  private final Context context;
  /**
   * Used only by validateName, to learn whether a type whose name fails the NCName check is a
   * union type.
   */
  private final XsdMetadataExtractor metadataExtractor;

  /**
   * The constructor
   *
   * @param context the context that all errors will be logged to
   */
  public XsdValidator(Context context) {
    // A null context fails here with NullPointerException instead of later, partway through
    // validation.
    this.context = Preconditions.checkNotNull(context);
    this.metadataExtractor = new XsdMetadataExtractor(context);
  }

  /**
   * Validate the XSD. Upon completion, all exceptions for the type will be logged in the context.
   */
  void validate(XSDSchema schema) {
    // Each pass only appends to the context and none depends on another; the recursive walk is not
    // started here.
    validateSchema(schema);
    validateGlobalElements(schema);
    validateGlobalTypes(schema);
  }

  /**
   * Validate the core XSD Schema
   *
   * @param schema the main XSD schema
   */
  private void validateSchema(XSDSchema schema) {
    // The library validation runs first so that getAllDiagnostics afterwards includes its
    // findings.
    schema.validate();
    EList<XSDDiagnostic> diagnostics = schema.getAllDiagnostics();
    for (XSDDiagnostic diagnostic : diagnostics) {
      String msg = diagnostic.getMessage();
      // The patterns use matches(), so the whole message must match, while the virtual location
      // check is only a prefix test; any message that passes all five filters is logged as info
      // rather than as an exception.
      if (!msg.startsWith(VIRTUAL_SCHEMA_LOCATION_DIAGNOSTIC_MSG) && !ABSOLUTE_REF_NOT_USED_PATTERN.matcher(msg).matches()
          && !REF_NOT_USED_PATTERN.matcher(msg).matches() && !RPC_LITERAL_INTERNAL_NS_PATTERN.matcher(msg).matches()
          && !SYSTEM_TYPE_REFERENCE.matcher(msg).matches()) {
        context.info(new ValidationItem(ValidationCode.XSD_VALIDATION, msg));
      }
    }
  }

  /**
   * Validates global elements
   *
   * @param schema the main XSD schema
   */
  private void validateGlobalElements(XSDSchema schema) {
    EList<XSDElementDeclaration> elements = schema.getElementDeclarations();
    // Holds the qualified URIs seen so far; a name repeated three times gives two duplicate
    // exceptions, one for each repeat after the first.
    Set<String> uniqueElements = Sets.newHashSet();
    for (XSDElementDeclaration element : elements) {
      String name = element.getName();
      // Anonymous elements are reported but never added to the set, so two anonymous elements are
      // not also reported as duplicates.
      if (name == null || name.length() == 0) {
        ErrorCode code = ErrorCode.XSD_INVALID_ANONYMOUS_GLOBAL_COMPONENT;
        String[] params = new String[] { "element" };
        context.addException(new InvalidXsdException(null, code, params));
      } else {
        boolean added = uniqueElements.add(element.getURI()); // use URI for qualified name
        if (!added) {
          context.addException(new InvalidXsdException(null, ErrorCode.XSD_INVALID_DUPLICATE_ELEMENT, element.getURI()));
        }
      }
    }
  }

  /**
   * Validates global types
   *
   * @param schema the main XSD schema
   */
  private void validateGlobalTypes(XSDSchema schema) {
    // Only empty or missing names are checked here; duplicate type names are not.
    EList<XSDTypeDefinition> types = schema.getTypeDefinitions();
    for (XSDTypeDefinition type : types) {
      String name = type.getName();
      if (name == null || name.length() == 0) {
        ErrorCode code = ErrorCode.XSD_INVALID_ANONYMOUS_GLOBAL_COMPONENT;
        String[] params = new String[] { "type" };
        context.addException(new InvalidXsdException(null, code, params));
      }
    }
  }

  /**
   * Recursively validate the XSD
   *
   * @param types the top level type definitions
   * @param elements the top level element declarations
   */
  @SuppressWarnings("SameParameterValue")
  void validateRecursive(XSDTypeDefinition[] types, XSDElementDeclaration[] elements) {
    // A single visited set is shared by all roots, so a type reached from several elements is
    // validated only once.
    Set<XSDTypeDefinition> allTypes = Sets.newHashSet();

    for (int i = 0; i < types.length; i++) {
      validateRecursive(types[i], allTypes);
    }

    for (int i = 0; i < elements.length; i++) {
      validateRecursive(elements[i], allTypes);
    }
  }

  /**
   * Compared as a message prefix, not as a pattern.
   */
  private static final String VIRTUAL_SCHEMA_LOCATION_DIAGNOSTIC_MSG = "XSD: The location 'virtualSchemaLocation#";
  /**
   * The trailing whitespace group lets a message with spaces or a newline at its end still match.
   */
  private static final Pattern ABSOLUTE_REF_NOT_USED_PATTERN = Pattern
      .compile("XSD: The location 'http.?://.+?' has not been resolved because the import is unused\\s*");
  private static final Pattern REF_NOT_USED_PATTERN = Pattern
      .compile("XSD: The location '.xsd' has not been resolved because the import is unused\\s*");

  /*
   * Matches the anyURI diagnostic reported for the internal RPC/literal namespaces generated by WSDLParserImpl.
   */
  private static final Pattern RPC_LITERAL_INTERNAL_NS_PATTERN = Pattern
      .compile("XSD: The value '" + WSDLParserImpl.XsdGlobalElementCollisionInfo.NS_WSSN_RPC_LIT_REGEXP.pattern()
          + "' of attribute 'targetNamespace' must be of type 'http://www.w3.org/2001/XMLSchema#anyURI'");
  /**
   * Matches the location diagnostic for a file with a word-character name and an .xsd suffix under
   * the encoded system-types location.
   */
  private static final Pattern SYSTEM_TYPE_REFERENCE = Pattern.compile(
    "XSD: The location '%7Bhttp%3A%2F%2Fwww.appian.com%2Fae%2Ftypes%2F2009%7D\\w+\\.xsd' may not resolve to something other than a schema");

  /**
   * Recursively validate the XML Schema components.
   */
  private void validateRecursive(EObject object, Set<XSDTypeDefinition> types) {
    // Missing base, item or declared types end that branch here.
    if (object == null) {
      return;
    }

    if (object instanceof XSDTypeDefinition) {
      XSDTypeDefinition type = (XSDTypeDefinition) object;

      // Filtered types return before they are recorded or walked, so nothing nested inside them is
      // checked.
      if (XsdUtils.shouldFilterOutOfImport(type)) {
        return;
      }

      // The visited test comes before any check, so each type reports its errors once and a base
      // chain that loops back ends here instead of recursing forever.
      if (!types.add(type)) {
        return;
      }

      validateNamespace(type);
      validateName(type, "type"); // NON-NLS
      validateNotRedefined(type);
      validateNotCircular(type);

      validateRecursive(type.getBaseType(), types);

      if (type instanceof XSDSimpleTypeDefinition) {
        XSDSimpleTypeDefinition simpleType = (XSDSimpleTypeDefinition) type;

        XSDVariety variety = simpleType.getVariety();
        // For a list, the walk follows the item type; for a union, it follows every member type;
        // an atomic type has only its base type.
        if (variety.equals(XSDVariety.LIST_LITERAL)) {
          validateRecursive(simpleType.getItemTypeDefinition(), types);
        } else if (variety.equals(XSDVariety.UNION_LITERAL)) {
          EList<XSDSimpleTypeDefinition> memberTypes = simpleType.getMemberTypeDefinitions();
          for (XSDSimpleTypeDefinition memberType : memberTypes) {
            validateRecursive(memberType, types);
          }
        }
      }
    } else if (object instanceof XSDElementDeclaration) {
      XSDElementDeclaration element = (XSDElementDeclaration) object;
      // A reference is replaced by the declaration it points to, so the name and type checked are
      // the target's. The contents walked at the end are still those of the original object.
      element = element.getResolvedElementDeclaration();

      validateName(element, "element"); // NON-NLS
      validateRecursive(element.getType(), types);

    } else if (object instanceof XSDAttributeDeclaration) {
      XSDAttributeDeclaration attribute = (XSDAttributeDeclaration) object;
      attribute = attribute.getResolvedAttributeDeclaration();

      validateName(attribute, "attribute"); // NON-NLS
      validateRecursive(attribute.getType(), types);

    } else if (object instanceof XSDModelGroupDefinition) {
      XSDModelGroupDefinition modelGroup = (XSDModelGroupDefinition) object;
      modelGroup = modelGroup.getResolvedModelGroupDefinition();

      // An unresolved group is logged, not thrown, so the walk goes on to its redefine check and
      // its contents.
      try {
        validateComponentResolved(modelGroup, "group"); //NON-NLS

      } catch (InvalidXsdException e) {
        context.addException(e);
      }

      validateNotRedefined(modelGroup);
    } else if (object instanceof XSDAttributeGroupDefinition) {
      XSDAttributeGroupDefinition attrGroup = (XSDAttributeGroupDefinition) object;
      attrGroup = attrGroup.getResolvedAttributeGroupDefinition();

      try {
        validateComponentResolved(attrGroup, "attributeGroup"); //NON-NLS
      } catch (InvalidXsdException e) {
        context.addException(e);
      }

      validateNotRedefined(attrGroup);
    } else if (object instanceof XSDParticle) {
      validateParticle((XSDParticle) object);
    }

    // Every component reaches this step, whatever branch it took, so anonymous types, particles
    // and attribute uses nested inside are visited.
    EList<EObject> contents = object.eContents();
    for (EObject content : contents) {
      validateRecursive(content, types);
    }
  }

  /**
   * Validates the XSDParticle
   *
   * @param particle the current particle
   */
  private void validateParticle(XSDParticle particle) {
    // For unsupported occurrences, log errors
    if (XsdUtils.isMultiple(particle)) {
      XSDTerm term = particle.getTerm();
      if (term instanceof XSDModelGroup) {
        XSDModelGroup modelGroup = (XSDModelGroup) term;

        int maxOccurs = particle.getMaxOccurs();
        // In this library -1 means unbounded. A maxOccurs of 1 gives "minOccurs", while 5 or -1
        // give "maxOccurs".
        String attribute = maxOccurs <= 1 && maxOccurs != -1 ? "minOccurs"
            : "maxOccurs";

        // A group reference is tested before the compositor, so a repeated reference to a group
        // whose model is a sequence reports "group". A repeated choice or all group is not
        // reported.
        if (particle.getContent() instanceof XSDModelGroupDefinition) {
          ErrorCode errorCode = ErrorCode.XSD_UNSUPPORTED_OCCURRENCE_CONSTRAINT;
          String[] args = new String[] { "group", attribute };
          ImportException e = new UnsupportedXsdException(null, errorCode, args);
          context.addException(e);

        } else if (XSDCompositor.SEQUENCE_LITERAL.equals(modelGroup.getCompositor())) {
          ErrorCode errorCode = ErrorCode.XSD_UNSUPPORTED_OCCURRENCE_CONSTRAINT;
          String[] args = new String[] { "sequence", attribute };
          ImportException e = new UnsupportedXsdException(null, errorCode, args);
          context.addException(e);
        }
      }
    }
  }

  /**
   * Verify that the component is resolved.
   *
   * @throws InvalidXsdException
   */
  void validateComponentResolved(XSDNamedComponent component) throws InvalidXsdException {
    // Maps each of the four supported kinds to its construct word; any other component returns
    // without a check.
    String construct;
    if (component instanceof XSDElementDeclaration) {
      construct = "element"; // NON-NLS
    } else if (component instanceof XSDAttributeDeclaration) {
      construct = "attribute"; // NON-NLS
    } else if (component instanceof XSDModelGroupDefinition) {
      construct = "group"; // NON-NLS
    } else if (component instanceof XSDAttributeGroupDefinition) {
      construct = "attributeGroup"; // NON-NLS
    } else {
      return;
    }
    validateComponentResolved(component, construct);
  }

  private static void validateComponentResolved(XSDNamedComponent component, String construct) throws InvalidXsdException {
    // The component's URI is used as the display name, and no diagnostics are attached.
    validateComponentResolved(component, construct, component.getURI(), null);
  }

  static void validateComponentResolved(XSDNamedComponent component, String construct, String componentDisplayName,
      ImportDiagnostic[] diagnostics) throws InvalidXsdException {
    // Unlike the other checks this one throws; the callers in the recursive walk catch the
    // exception and log it.
    if (XsdUtils.isSynthesized(component)) {
      String[] params = new String[] { construct, componentDisplayName };
      throw new InvalidXsdException(diagnostics, ErrorCode.XSD_INVALID_UNRESOLVED_COMPONENT, params);
    }
  }

  /**
   * Verify that the namespace associated with a given Schema exists and is valid.
   */
  private void validateNamespace(XSDTypeDefinition type) {
    String namespace = type.getTargetNamespace();
    // A missing or empty target namespace is reported as unsupported.
    if (namespace == null || namespace.length() == 0) {
      ImportException e = new UnsupportedXsdException(new ImportDiagnostic[0], ErrorCode.XSD_UNSUPPORTED_MISSING_NAMESPACE);
      context.addException(e);
    } else if (namespace.startsWith("http://www.appian.com/ae/types/") && !context.isSystemType()) {

      /*
       * This situation occurs under two possible situations:
       * 1. Importing a type with the reserved namespace
       * 2. Trying to redefine an existing system type via raw type import
       * If this namespace already exists, assume we are doing option 2
       */
      QName typeQName = new QName(namespace, type.getName());
      // Reserved-namespace types from a non-system import are rejected only when no type with that
      // qualified name exists yet.
      Datatype systemDt = context.getTypeService().getTypeByQualifiedName(typeQName);
      if (systemDt == null) {
        ImportException e = new UnsupportedXsdException(new ImportDiagnostic[0], ErrorCode.XSD_UNSUPPORTED_RESERVED_NAMESPACE);
        context.addException(e);
      }
    } else if (!namespace.startsWith("http://www.appian.com/ae/types/") && context.isSystemType()) {
      /*
       * System types must use the reserved namespace
       */
      ImportException e = new UnsupportedXsdException(new ImportDiagnostic[0],
          ErrorCode.XSD_UNSUPPORTED_SYSTEM_TYPE_NON_RESERVED_NAMESPACE);
      // System types are reported when their namespace does not use the reserved prefix.
      context.addException(e);
    }
  }

  /**
   * Verify that the name of the given component is a valid name, if applicable.
   */
  private void validateName(XSDNamedComponent component, String componentType) {
    String name = component.getName();
    // Null or empty names pass here; anonymous global components are reported in the global passes
    // instead.
    if (name != null && name.length() > 0 && !DataValue.XMLChar.isValidNCName(name)) {
      if (component instanceof XSDTypeDefinition) {
        XSDTypeDefinition typeDef = (XSDTypeDefinition) component;
        // Metadata is extracted only for names that already failed the NCName check, so valid
        // names never pay for it.
        Metadata metadata = metadataExtractor.getXsdMetadata(typeDef).getMetadata();

        /*
         * Union types whose names are valid web service fault local parts are accepted.
         */
        if (metadata.isUnionType() && WebServiceNodeHelper.isValidWsFaultLocalPart(name)) {
          return;
        }
      }
      // Special case for generated any-attribute names
      if ("@anyAttribute".equals(name)) {
        return;
      }
      // The componentType word and the rejected name become the message parameters.
      context.addException(new InvalidXsdException(null, ErrorCode.XSD_INVALID_NAME, componentType, name));
    }
  }

  /**
   * Verify that the given component is not defined within a redefine element.
   */
  private void validateNotRedefined(XSDRedefinableComponent component) {
    // Only the direct container is examined, so a component nested deeper below a redefine is not
    // reported here.
    boolean childOfRedefine = component.getContainer() instanceof XSDRedefine;
    if (childOfRedefine) {
      context.addException(new UnsupportedXsdException(null, ErrorCode.XSD_UNSUPPORTED_REDEFINE));
    }
  }

  /**
   * Verify that the given global type does not have circular refernce.
   */
  private void validateNotCircular(XSDTypeDefinition type) {
    // Relies on the library's own cycle detection for the type, and reports a cycle as an invalid
    // constraint.
    if (type.isCircular()) {
      context.addException(new InvalidXsdException(null, ErrorCode.XSD_INVALID_CONSTRAINT));
    }
  }

}
