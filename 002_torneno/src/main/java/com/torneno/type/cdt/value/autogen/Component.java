/*
 * Abstract base for UI component CDTs that reads extra values out of the foreign (any-namespace)
 * XML attribute map through typed getters. Most getters are marked @OmitFromEquals. The three that
 * are not, the component type and the two highlight flags, are exactly the values equals and
 * hashCode compare here. getForeignAttributes is overridden to carry @XmlAnyAttribute, so JAXB
 * writes the map as attributes. ObjectFactory.createComponent throws, so JAXB can only instantiate
 * concrete subclasses.
 */
package com.torneno.type.cdt.value.autogen;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.type.Hidden;
import com.torneno.type.IsValue;
import com.torneno.type.cdt.HasSecondaryActions;
import com.torneno.type.cdt.OmitFromEquals;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(value = XmlAccessType.PROPERTY)
@XmlType(name = "Component", namespace = "http://www.appian.com/ae/types/2009", factoryClass = ObjectFactory.class, factoryMethod = "createComponent")
@XmlRootElement(name = "componentConfiguration", namespace = "http://www.appian.com/ae/types/2009")
@Hidden
public abstract class Component extends com.torneno.type.cdt.value.autogen.GeneratedCdt implements HasSecondaryActions, com.torneno.uidesigner.conf.Component {
    public static final java.lang.String LOCAL_PART = "Component";
    public static final javax.xml.namespace.QName QNAME = new javax.xml.namespace.QName("http://www.appian.com/ae/types/2009", "Component");
    
    public Component(com.torneno.core.expr.portable.Value value) {
        super(value);
    }
    
    public Component(com.torneno.type.IsValue value) {
        super(value);
    }
    
    /**
     * Because the class is abstract, this constructor only runs through a subclass. It then types
     * the value as Component itself, not as the subclass, unlike the subclasses' own no-arg
     * constructors, which pass their own QNAME to the Type constructor.
     */
    public Component() {
        super(Type.getType(QNAME));
    }
    
    protected Component(com.torneno.core.expr.portable.Type type) {
        super(type);
    }
    
    @XmlAnyAttribute    // For XML marshaling
    @OmitFromEquals
    @Override
    public Map<QName, String> getForeignAttributes() {
        return super.getForeignAttributes();
    }
    
    @OmitFromEquals
    public String getComponentId() {
        return getForeignAttribute("_cId");
    }
    
    @OmitFromEquals
    public String getCustomStyle() {
        return getForeignAttribute("customStyle");
    }
    
    /** Should only be used by the Interface Designer */
    @OmitFromEquals
    public String getInterfaceDesignerSelectedPath() {
        return getForeignAttribute("_iddesign_selectedPath");
    }
    
    /** Should only be used by the Interface Designer */
    @OmitFromEquals
    public String getInterfaceDesignerId() {
        return getForeignAttribute("_iddesign_id");
    }
    
    /** Should only be used by the Interface Designer */
    @OmitFromEquals
    public String getInterfaceDesignerLabel() {
        return getForeignAttribute("_iddesign_label");
    }
    
    /** Should only be used by the Interface Designer */
    public String getInterfaceDesignerComponentType() {
        return getForeignAttribute("_iddesign_componentType");
    }
    
    /**
     * Both highlight flags are read as Boolean. Unlike the id, label and list getters, they take
     * part in equals and hashCode.
     */
    public Boolean getInterfaceDesignerIsHighlighted() {
        return getBooleanForeignAttribute("_iddesign_isHighlighted");
    }
    
    public Boolean getInterfaceDesignerIsHighlightedList() {
        return getBooleanForeignAttribute("_iddesign_isHighlightedList");
    }
    
    /** Should only be used by the Interface Designer */
    @OmitFromEquals
    public List<String> getInterfaceDesignerListIds() {
        return getListForeignAttribute("_iddesign_listIds");
    }
    
    /** Should only be used by the Interface Designer */
    @OmitFromEquals
    public List<String> getInterfaceDesignerListLabels() {
        return getListForeignAttribute("_iddesign_listLabels");
    }
    
    @Override
    public boolean equals(Object obj) {
        // Null fails the instanceof test and returns false. Components that differ only in ids,
        // labels, custom style or list attributes still compare equal.
        if (!(obj instanceof Component))
            return false;
        if (this == obj)
            return true;
        final Component other = (Component) obj;
        return Objects.equals(getInterfaceDesignerComponentType(), other.getInterfaceDesignerComponentType()) &&
            	Objects.equals(getInterfaceDesignerIsHighlighted(), other.getInterfaceDesignerIsHighlighted()) &&
            	Objects.equals(getInterfaceDesignerIsHighlightedList(), other.getInterfaceDesignerIsHighlightedList());
    }
    
    @Override
    	public int hashCode() {
        // Hashes the same three values that equals compares, so equal components get equal hashes.
        return Objects.hash(getInterfaceDesignerComponentType(), getInterfaceDesignerIsHighlighted(),
        		getInterfaceDesignerIsHighlightedList());
    }
}
