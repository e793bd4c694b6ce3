/*
 * CDT wrapping a single list of token strings, the declared element type of ParseModel's tokens
 * property. It follows the same pattern as the other generated CDTs: a getter reads the stored
 * property, a private-constructor builder writes it, and create delegates to the shared factory.
 */
package com.torneno.type.cdt.value.autogen;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.type.Hidden;
import com.torneno.type.IsValue;
import com.torneno.type.cdt.value.AbstractBuilder;
import com.google.common.base.Objects;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(value = XmlAccessType.PROPERTY)
@XmlType(name = "ParseModelTokens", propOrder = {
    "tokens"
}, namespace = "http://www.appian.com/ae/types/2009", factoryClass = ObjectFactory.class, factoryMethod = "createParseModelTokens")
@XmlRootElement(name = "parseModelTokens", namespace = "http://www.appian.com/ae/types/2009")
@Hidden
public class ParseModelTokens
    extends GeneratedCdt
{

    public static final String TOKENS = "tokens";
    public static final String LOCAL_PART = "ParseModelTokens";
    public static final javax.xml.namespace.QName QNAME = new javax.xml.namespace.QName("http://www.appian.com/ae/types/2009", "ParseModelTokens");



    public ParseModelTokens(Value value) {
        super(value);
    }

    public ParseModelTokens(IsValue value) {
        super(value);
    }

    public ParseModelTokens() {
        super(Type.getType(QNAME));
    }

    protected ParseModelTokens(Type type) {
        super(type);
    }

    @XmlElement(nillable = false)
    public List<String> getTokens() {
        // The list is returned as stored; String is the declared element type only.
        return getListProperty("tokens");
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ParseModelTokens)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        final ParseModelTokens other = ((ParseModelTokens) obj);
        // Guava's Objects.equal is null-safe, so two instances whose getTokens both return null
        // compare equal.
        return Objects.equal(getTokens(), other.getTokens());
    }

    public static ParseModelTokens.ParseModelTokensBuilder builder() {
        return new ParseModelTokens.ParseModelTokensBuilder();
    }
    
    @Override
    public <T> T create(IsValue isValue)
    {
      // A value with a registered QName comes back as its CDT class, and any other value comes
      // back as the IsValue itself.
      return CdtModelFactory.create(isValue);
    }

    // The private constructor means builders are only obtained through ParseModelTokens.builder().
    public final static class ParseModelTokensBuilder
        extends AbstractBuilder<ParseModelTokens>
    {


        private ParseModelTokensBuilder() {
            super();
        }

        @Override
        protected QName getQName() {
            return ParseModelTokens.QNAME;
        }

        @Override
        protected ParseModelTokens buildInstance(Value value) {
            return new ParseModelTokens(value);
        }

        public ParseModelTokens.ParseModelTokensBuilder setTokens(List<String> tokens) {
            // Stores the list under the same "tokens" key that getTokens reads.
            setProperty(ParseModelTokens.TOKENS, tokens);
            return this;
        }
    }
}
