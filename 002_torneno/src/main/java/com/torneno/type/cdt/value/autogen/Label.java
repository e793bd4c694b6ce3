/*
 * Label component CDT with a label string, an alignment and a list of actions, all stored as
 * properties of the underlying value. The getters read those properties and the nested builder
 * writes them. equals and hashCode compare all three, replacing Component's comparison of
 * Interface Designer fields. The builder's constructor is private, so builder() is the only way to
 * get one.
 */
package com.torneno.type.cdt.value.autogen;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.Align;
import com.torneno.core.expr.portable.cdt.HasAlign;
import com.torneno.core.expr.portable.cdt.HasLabel;
import com.torneno.suiteapi.type.Hidden;
import com.torneno.type.IsValue;
import com.torneno.type.cdt.value.AbstractBuilder;
import com.google.common.base.Strings;

import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(value = XmlAccessType.PROPERTY)
@XmlType(name = "Label", propOrder = {
    "label",
    "align",
    "actions"
}, namespace = "http://www.appian.com/ae/types/2009", factoryClass = ObjectFactory.class, factoryMethod = "createLabel")
@XmlRootElement(name = "label", namespace = "http://www.appian.com/ae/types/2009")
@Hidden
public class Label
    extends Component
    implements HasAlign, HasLabel
{

    public static final String LABEL = "label";
    public static final String ALIGN = "align";
    public static final String ACTIONS = "actions";
    public static final String LOCAL_PART = "Label";
    public static final javax.xml.namespace.QName QNAME = new javax.xml.namespace.QName("http://www.appian.com/ae/types/2009", "Label");



    public Label(Value value) {
        super(value);
    }

    public Label(IsValue value) {
        super(value);
    }

    public Label() {
        super(Type.getType(QNAME));
    }

    protected Label(Type type) {
        super(type);
    }

    public String getLabel() {
        return getStringProperty("label");
    }

    @XmlElement(defaultValue = "DEFAULT")
    @Override
    public Align getAlign() {
        // When the stored string is null or empty the method returns null; otherwise it must
        // exactly match an Align constant name, or valueOf throws IllegalArgumentException. The
        // default passed here is DEFAULT's name, so that fallback yields Align.DEFAULT.
        String valueStr = getStringProperty("align", Align.DEFAULT.name());
        return (Strings.isNullOrEmpty(valueStr)?null:Align.valueOf(valueStr));
    }

    @XmlElement(nillable = false)
    @Override
    public List<Object> getActions() {
        return getListProperty("actions");
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Label)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        final Label other = ((Label) obj);
        // Only the three Label properties are compared. Component.equals is not called, so foreign
        // attributes such as the highlight flags do not count here.
        return Objects.equals(getLabel(), other.getLabel()) && Objects.equals(getAlign(), other.getAlign()) && Objects.equals(getActions(), other.getActions());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getLabel(),getAlign(),getActions());
    }

    public static Label.LabelBuilder builder() {
        return new Label.LabelBuilder();
    }
    
    // Delegates to the shared factory. A value whose QName is registered comes back as its CDT
    // class (for example a Label for Label.QNAME), and any other value is returned as the IsValue
    // itself.
    @Override
    public <T> T create(IsValue isValue)
    {
      return CdtModelFactory.create(isValue);
    }

    public final static class LabelBuilder
        extends AbstractBuilder<Label>
    {


        private LabelBuilder() {
            super();
        }

        @Override
        protected QName getQName() {
            return Label.QNAME;
        }

        @Override
        protected Label buildInstance(Value value) {
            return new Label(value);
        }

        public Label.LabelBuilder setAlign(Align align) {
            // Stores the constant's name, the same form that getAlign hands back to Align.valueOf.
            // A null align is stored as null.
            setProperty(Label.ALIGN, ((align!= null)?align.name():null));
            return this;
        }

        public Label.LabelBuilder setLabel(String label) {
            setProperty(Label.LABEL, label);
            return this;
        }

        public Label.LabelBuilder setActions(List<Object> actions) {
            setProperty(Label.ACTIONS, actions);
            return this;
        }
    }
}
