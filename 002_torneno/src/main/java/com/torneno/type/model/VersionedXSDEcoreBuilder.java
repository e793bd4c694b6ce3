package com.torneno.type.model;

import com.torneno.common.emf.EmfUtils;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.ecore.XSDEcoreBuilder;
import org.eclipse.xsd.impl.XSDFactoryImpl;
import org.eclipse.xsd.util.XSDConstants;

public class VersionedXSDEcoreBuilder extends XSDEcoreBuilder {
	private static final String DT_NAME_VERSION_SUFFIX = "DT";
    protected static final String INT_NAME = "int";
    protected static final String COLLABORATION_DOCUMENT = "CollaborationDocument";

	public interface IdProvider {
		/**
		 * Returns the version IDs for each of the provided eClassifiers. The
		 * given EClassifiers may be keys within the returned map.
		 */
		Map<EClassifier, Long> getIds(Set<EClassifier> eClassifiers, XsdTypeProvider xsdTypeProvider);
	}
	
	/**
	 * Provides the XSDTypeDefinitions for a particular set of EClassifiers.
	 */
	public interface XsdTypeProvider {
		/**
		 * Returns the XSDTypeDefinition that corresponds to a particular EClassifier,
		 * or null if there is none.
		 */
		XSDTypeDefinition getXsdType(EClassifier eClassifier);
	}

	private final IdProvider ip;
	private final Map<QName, QName> qnamesOfDatatypesToReuse;
	private final AppianExtendedMetaData extMd;
	private final Map<EClassifier, XSDTypeDefinition> eClassifierToXsdTypeMap = new HashMap<EClassifier, XSDTypeDefinition>();
	private final boolean dropDocumentRootEClasses;
	private Set<EClassifier> newEClassifiers = null;
	
	/**
	 * @param ip provides version IDs for an EClass or EDataType
	 * @param referenceReg	existing types, indexed by QNames
	 * @param qnamesOfDatatypesToReuse  qnames of datatypes to reuse mapping 
	 * qName of XSDType to reference (ex CUSTOMER.CARD_COMPANY) to qname of
	 * the unversioned ETYPE to reference (com.torneno.type.refs.unversioned.EmpIdList);
	 * null is treated as an empty map
	 * @param dropDocumentRootEClasses whether document root EClasses are removed before versioning
	 */
	@SuppressWarnings("unchecked")
	public VersionedXSDEcoreBuilder(IdProvider ip, EPackage.Registry referenceReg,
            Map<QName, QName> qnamesOfDatatypesToReuse, boolean dropDocumentRootEClasses) {
        super(new AppianExtendedMetaData(referenceReg));

		// A null map is replaced with an empty one so later lookups need no null checks.
		if(qnamesOfDatatypesToReuse == null) {
			qnamesOfDatatypesToReuse = Collections.emptyMap();
		}
		this.ip = ip;
		this.qnamesOfDatatypesToReuse = qnamesOfDatatypesToReuse;
		this.dropDocumentRootEClasses = dropDocumentRootEClasses;
		// The cast holds because the superclass was constructed with an AppianExtendedMetaData
		// just above.
		this.extMd = (AppianExtendedMetaData)extendedMetaData;
		
		Collection<EPackage> packages = (Collection<EPackage>)(Collection<?>)EmfUtils.toEPackageCollection(referenceReg);
		// Existing packages are pre-registered by namespace, so generated types join them instead
		// of creating duplicate packages.
		for(EPackage pkg:packages) {
			targetNamespaceToEPackageMap.put(pkg.getNsURI(), pkg);
		}
		
		// Add all wrapper classes for existing EDataTypes to generated Model
		for(QName versionedQName:this.qnamesOfDatatypesToReuse.values()){
			String nsUri = versionedQName.getNamespaceURI();
			String name = versionedQName.getLocalPart();
			EClassifier cls = extMd.getType(nsUri, name);
			EClassifier wrapperType = extMd.getEmfWrapperType(cls);
			if (wrapperType != null) {
				typeToTypeObjectMap.put(cls, wrapperType);
			}
		}
	}
	
	/**
	 * Returns an {@link EDataType} for a CollaborationDocument type in the XSD.
	 * 
	 */
	@Override
    public EClassifier computeEClassifier(XSDTypeDefinition xsdTypeDefinition) {
        // CollaborationDocument complex types are modelled as an int datatype because their value
        // is an integer id.
        if (isSupportedAppianReferenceType(xsdTypeDefinition)) {
			//xsdTypeDefinition, Set to int as ID is always an integer
			return (EDataType) computeEDataType(convertDocComplexToSimpleTypeDefinition(xsdTypeDefinition, INT_NAME));
		}
		
		return super.computeEClassifier(xsdTypeDefinition);
	}
	
	/**
	 * Returns true if the type is named CollaborationDocument and is not an
	 * {@link XSDSimpleTypeDefinition}.
	 * 
	 * @param xsdTypeDefinition
	 * @return
	 */
    public boolean isSupportedAppianReferenceType(XSDTypeDefinition xsdTypeDefinition) {
        if (xsdTypeDefinition != null) {
            // Simple types with this name are not converted.
            return COLLABORATION_DOCUMENT
                    .equals(xsdTypeDefinition.getName()) && !(xsdTypeDefinition instanceof XSDSimpleTypeDefinition);
        }
        return false;
    }
	
	/**
	 * Return primitive type definition for reference type.
	 * 
	 * @param xsdTypeDefinition
	 * @param primitiveType
	 * @return
	 */
    public XSDSimpleTypeDefinition convertDocComplexToSimpleTypeDefinition(XSDTypeDefinition xsdTypeDefinition, String primitiveType) {
        XSDSimpleTypeDefinition xsdSimpleTypeDefinition = new XSDFactoryImpl().createXSDSimpleTypeDefinition();

        EDataType result = (EDataType) getBuiltInEClassifier(xsdSimpleTypeDefinition.getTargetNamespace(), primitiveType);
        AppianEcoreSchemaBuilder appianEcoreSchemaBuilder = new AppianEcoreSchemaBuilder(EPackage.Registry.INSTANCE);

        xsdSimpleTypeDefinition = appianEcoreSchemaBuilder.buildSimpleTypeDefinition(xsdTypeDefinition.getSchema(), result);
        // The result is renamed to the primitive name and moved into the XML Schema namespace, so
        // it resolves to the built-in type.
        xsdSimpleTypeDefinition.setName(primitiveType);
        xsdSimpleTypeDefinition.setTargetNamespace(XSDConstants.SCHEMA_FOR_SCHEMA_URI_2001);

        return xsdSimpleTypeDefinition;
    }

	@Override
	public EClass computeEClass(XSDComplexTypeDefinition xsdComplexTypeDefinition) {
		// A reused type is still added to the XSD map so that the id provider can find its
		// definition.
		EClass type = (EClass)getExistingEClassifier(xsdComplexTypeDefinition);
		if(type == null){
			type = super.computeEClass(xsdComplexTypeDefinition);
		}
		// Every classifier produced here must be recorded; resolveNameConflicts throws for any
		// non-wrapper classifier that is missing from the map.
		eClassifierToXsdTypeMap.put(type, xsdComplexTypeDefinition);
		return type;
	}
	
	@Override
	protected EDataType computeEDataType(XSDSimpleTypeDefinition xsdSimpleTypeDefinition){
		EDataType type = (EDataType)getExistingEClassifier(xsdSimpleTypeDefinition);
		if(type == null){
			type = super.computeEDataType(xsdSimpleTypeDefinition);
		}
		eClassifierToXsdTypeMap.put(type, xsdSimpleTypeDefinition);
		return type;
	}

	/**
	 * If the referenced type is a type already in our system, return that type.
	 * Otherwise, return null.
	 */
	private EClassifier getExistingEClassifier(XSDTypeDefinition xsdType) {
		if (xsdType == null) {
            return null;
        }
		String xsdName = xsdType.getName();
		// Anonymous types have no name, so the alias name is used to build the lookup key.
		if (xsdName == null) {
		    xsdName = xsdType.getAliasName();
        }
		QName xsdQName = new QName(xsdType.getTargetNamespace(), xsdName);
		
		// Fail if a referenced type outside the Appian internal namespace is not defined in the XSD
		if (xsdType.getContainer() == null && !hasAppianInternalNamespace(xsdQName))  {
			throw new IllegalArgumentException("The type " + xsdQName + " is referenced, but is not defined in the XSD.");
		}
		
		// When the type is listed for reuse, the existing classifier from the registry is returned
		// instead of a new one being built.
		QName versionedQName = qnamesOfDatatypesToReuse.get(xsdQName);
		if(versionedQName != null) {
			String nsUri = versionedQName.getNamespaceURI();
			String name = versionedQName.getLocalPart();
			EClassifier existingCls = extMd.getType(nsUri, name);
			return existingCls;
		}
		return null;
	}
	
	private boolean hasAppianInternalNamespace(QName qName) {
		return "http://www.appian.com/ae/types/2009".equals(qName.getNamespaceURI());
	}

	/**
	 * The contract for this method is that it must be invoked after one of the generate() methods.
	 * 
	 * @return the new EClassifiers added as part of this generate operation.
	 */
	public Set<EClassifier> getNewEClassifiers() {
		if(newEClassifiers == null) {
			throw new IllegalStateException("The ecore model has not yet been generated. "
					+ "One of the generate() methods on this class must be invoked before calling "
					+ "this method.");
		}
		return newEClassifiers;
	}
	
	@Override
	protected void resolveNameConflicts() {
		if (dropDocumentRootEClasses) {
			this.extMd.removeDocumentRootEClasses();
		}
		
		// Collect the classifiers that do not yet have a datatype model id
		newEClassifiers = new HashSet<EClassifier>();
		for(EPackage pkg:targetNamespaceToEPackageMap.values()) {
			String ns = pkg.getNsURI();
			// The XML Schema and XML namespace packages hold built-in types and are never
			// versioned.
			if(XSDConstants.isSchemaForSchemaNamespace(ns) || XSDConstants.isXMLNamespace(ns)) {
				continue;
			}
			for(EClassifier cls:pkg.getEClassifiers()) {
				// Classifiers that already carry a datatype model id are existing types and are
				// left unchanged.
				if (AppianExtendedMetaData.getDatatypeModelId(cls) == null) {
					newEClassifiers.add(cls);
				}
			}
		}
		
		final XsdTypeProvider xsdTypeProvider = new XsdTypeProvider() {
			@Override
			public XSDTypeDefinition getXsdType(EClassifier cls) {
			    XSDTypeDefinition xsdType = eClassifierToXsdTypeMap.get(cls);
			    // A missing mapping is allowed only for EMF wrapper types, which return null; any
			    // other classifier without a mapping is an error.
			    if (xsdType == null) {
			        if (!extMd.isEmfWrapperType(cls)) {
			            throw new java.lang.IllegalStateException("XSDTypeDefinition not found for EClassifier " + cls);
			        }
			    }
			    return xsdType;
			}
		};
		Map<EClassifier, Long> ids = ip.getIds(newEClassifiers, xsdTypeProvider);
		
		// This loop sets the global EMF properties that are used to create Types
		for(EClassifier cls:newEClassifiers) {
			// Classifiers for which the provider returns no id keep their name and get no model
			// id.
			Long id = ids.get(cls);
			if (id != null)
				setAppianExtendedMetaData(cls, id);
		}
		
		// Versioning runs only after every classifier has its metadata set
		for(EClassifier cls:newEClassifiers) {
			Long id = ids.get(cls);
			if (id != null) {
				versionEClassifier(cls, id);
			}
		}
		
		// The parent's conflict resolution runs last, so it sees the versioned names.
		super.resolveNameConflicts();
	}
	
	private void setAppianExtendedMetaData(EClassifier c, Long id) {
		AppianExtendedMetaData.setDatatypeModelId(c, id);
		
		// Record the original names
		AppianExtendedMetaData.setOriginalEClassifierName(c, c.getName());
		AppianExtendedMetaData.setOriginalXmlName(c, extMd.getName(c));
		
		// Record the original JPA entity name, if any
		String clsEntityName = extMd.getJpaEntityAnnotationValue(c);
		if(clsEntityName != null) {
			extMd.setOriginalEntityName(c, clsEntityName);
		}
		
		// Wrapper types have no XSD definition in the map, so the anonymous flags are set only for
		// other classifiers.
		if (!extMd.isEmfWrapperType(c)) {
			XSDTypeDefinition xsdType = this.eClassifierToXsdTypeMap.get(c);

			if(xsdType == null) {
				throw new IllegalStateException("No XSDTypeDefinition mapped for EClassifier: " + c);
			}
			
			// A null name marks the XSD type as anonymous.
			boolean isAnonymousXsdType = xsdType.getName() == null;
			extMd.setAnonymousXsdType(c, isAnonymousXsdType);
			
	        XSDConcreteComponent xsdTypeContainer = xsdType.getContainer();
	        // Top-level anonymous means the type is declared inline in an element that sits
	        // directly under the schema.
	        boolean isTopLevelAnonymousXsdType = (xsdTypeContainer instanceof XSDElementDeclaration &&
	                xsdTypeContainer.getContainer() instanceof XSDSchema);
	        extMd.setTopLevelAnonymousXsdType(c, isTopLevelAnonymousXsdType);
		}
	}
	
	private void versionEClassifier(EClassifier cls, long id) {
		String clsName = cls.getName();
		String clsVersionedName = getVersionedName(clsName, id);
		cls.setName(clsVersionedName);

		// Versioned xml name keeps the anonymous type suffix unversioned if applicable.
		String clsXmlName = this.extMd.getName(cls);
		if(!extMd.isEmfWrapperType(cls) && !extMd.isAnonymousXsdBaseItemMemberType(cls)) {
			Set<EDataType> subTypes = Collections.<EDataType>emptySet();
			Set<EDataType> listTypes = Collections.<EDataType>emptySet();
			// Iterating the reuse map's values means only reused datatypes that have an EMF
			// wrapper type get a wrapper entry; classifiers with no wrapper are skipped.
			Map<EDataType, List<EDataType>> unionTypes = Collections.emptyMap();
			if(cls instanceof EDataType) {
				EDataType dt = (EDataType)cls;
				// We need to keep track of our types that have restrictions/lists/unions so we can fix them
				// once the names of all the basetypes have been updated. If we do not delay these updates,
				// then we could set our extendedmetadata with the old class
				subTypes = this.extMd.getSubTypes(dt);
				listTypes = this.extMd.getListTypes(dt);
				unionTypes = this.extMd.getUnionTypes(dt);
			}
				
			// Anonymous cls types ends with a suffix '_._type' that should not be versioned 
			// since it's not part of the true qName
			String clsVersionedXmlName;
			// Only the part before "_._type" gets the version suffix; for example "Foo_._type"
			// with id 7 becomes "FooDT7_._type", not "Foo_._typeDT7".
			if(!clsXmlName.endsWith("_._type")) {
				clsVersionedXmlName = getVersionedName(clsXmlName, id);
			} else {
				int idx = clsXmlName.indexOf("_._type");
				String clsXmlNameWithoutAnonSuffix = clsXmlName.substring(0, idx);
				clsVersionedXmlName = getVersionedName(clsXmlNameWithoutAnonSuffix, id) + "_._type";
			}
			this.extMd.setName(cls, clsVersionedXmlName);
			
			// Refresh the XML name metadata after renaming
			super.fixXMLName(cls);
			
			if(cls instanceof EDataType) {
				EDataType dt = (EDataType)cls;
				for(EDataType subType:subTypes) {
					this.extMd.setBaseType(subType, dt);
				}
				
				for(EDataType listType:listTypes) {
					this.extMd.setItemType(listType, dt);
				}
				
				for(Map.Entry<EDataType, List<EDataType>> entry:unionTypes.entrySet()) {
					EDataType unionType = entry.getKey();
					List<EDataType> memberTypes = entry.getValue();
					this.extMd.setMemberTypes(unionType, memberTypes);
				}
			}
		}
		
		String clsEntityName = this.extMd.getJpaEntityAnnotationValue(cls);
		if(clsEntityName != null) {
			String clsVersionedEntityName = getVersionedName(clsEntityName, id);
			this.extMd.setJpaEntityAnnotationValue(cls, clsVersionedEntityName);
		}
	}
	
	/**
	 * Builds the versioned name as name + "DT" + id. A negative id is written as an underscore and
	 * its absolute value, so "Foo" with 12 gives "FooDT12" and with -12 gives "FooDT_12".
	 */
	private String getVersionedName(String name, long versionId) {
		return name + 
				DT_NAME_VERSION_SUFFIX + 
				(versionId < 0 ? "_"+Math.abs(versionId) : versionId);
	}
	
    /**
     * Annotation sources whose appinfo is stripped from named types in setAnnotations.
     */
    private static Set<String> IGNORE_APPINFO_SOURCE = Sets.newHashSet(
			"http://www.appian.com/ae/types/2009",
			"appian"
    );

	@Override
	protected void setAnnotations(EModelElement eModelElement, XSDConcreteComponent xsdComponent) {
		super.setAnnotations(eModelElement, xsdComponent);

		if (!(xsdComponent instanceof XSDTypeDefinition)) {
            return;
        }
		XSDTypeDefinition xsdType = (XSDTypeDefinition)xsdComponent;
		
		// Drop appinfo annotations with the Appian sources from named types.
		// All other appinfo with different sources (including empty source) are retained.
		@SuppressWarnings("unchecked")
		EList<EAnnotation> eAnnotations = (EList<EAnnotation>)(EList<?>)eModelElement.getEAnnotations();
		// The loop walks backwards so that removing an entry does not shift the indexes still to
		// be visited.
		for(int i = eAnnotations.size() - 1; i >= 0; i--) {
			// Anonymous types keep every annotation; only named types lose the listed sources.
			if(IGNORE_APPINFO_SOURCE.contains(eAnnotations.get(i).getSource())
					&& xsdType.getName() != null) {
				eAnnotations.remove(i);
			}
		}
	}
}
