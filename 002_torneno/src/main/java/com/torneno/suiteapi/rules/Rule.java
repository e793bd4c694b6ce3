package com.torneno.suiteapi.rules;

import com.torneno.suiteapi.content.Content;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlType(propOrder = { })
/**
 * Class that represents a generic Rule. This class isn't meant to be overridden by clients
 */
public abstract class Rule extends Content 
{
	/**
	 * Corresponds to an enum that provides the underlying type of the return from this Rule
	 */
    private static final String RETURN_TYPE_KEY = "returnType";
	
	/**
	 * Corresponds to the cardinality of the return coming out of this Rule
	 */
    private static final String MULTIPLE_KEY = "multiple";
    
	// Flags paired with the multiple and returnType properties; both getters are also marked
	// @XmlTransient.
	public static final boolean multiple$TRANSIENT = true;
	public static final boolean returnType$TRANSIENT = true;
	

	// Every constructor calls this last, so the security entry is added after super and after any
	// subtype is set.
	private void init()
	{
        addSecurity(143);		
	}
	
    /**
     * Default constructor.
     */
    public Rule() {
        super(32);
        init();
    }
    
    protected Rule(int subtype_) 
    {
        super(32);
        setSubtype(subtype_);
        init();
    }
    
    protected Rule(Integer subtype_) 
    {
        super(32);
        setSubtype(subtype_);
        init();
    }

    @XmlTransient
    @Deprecated
    /**
     * Gets the return type which is a specific enum representing the return type of this rule
     * @deprecated
     */    
    public Long getReturnType() {
        // The value comes from the shared attributes map; anything stored under this key that is
        // not a Long fails this cast with ClassCastException.
        return (Long) getAttributes().get(RETURN_TYPE_KEY);
    }

	@Deprecated
	/**
	 * Sets the return type which is a specific enum representing the return type of this rule
	 * @deprecated
	 */
	public void setReturnType(Long returnType_) {
		getAttributes().put(RETURN_TYPE_KEY, returnType_);
	}

	@Deprecated
	/**
	 * Sets the return type which is a specific enum representing the return type of this rule
	 * @deprecated
	 */	
	public void setReturnType(long returnType_) {
		// Boxes the primitive so both overloads store the same Long form under the returnType key.
		setReturnType(new Long(returnType_));
	}

	@XmlTransient
	@Deprecated
    /**
     * Gets multiple
     * @deprecated
     */
	public Integer getMultiple() {
		// Any non-Integer stored under this key, including a Long, fails this cast with
		// ClassCastException.
		return (Integer) getAttributes().get(MULTIPLE_KEY);
	}

	@Deprecated
    /**
     * Sets multiple
     * @deprecated
     */
	public void setMultiple(Integer multiple_) {
		getAttributes().put(MULTIPLE_KEY, multiple_);
	}

	@Deprecated
    /**
     * Sets multiple
     * @deprecated
     */
	public void setMultiple(int multiple_) {
		setMultiple(new Integer(multiple_));
	}
	
	@Deprecated
    /**
     * Sets multiple
     * @deprecated
     */	
	public void setMultiple(boolean multiple_) {
		// Stores true as 1 and false as 0, so getMultiple returns an Integer whichever overload
		// was used.
		setMultiple(multiple_ ? 1 : 0);
	}
	
	/**
	 * Returns the icon that represents this type on the UI
	 * This method is needed because a rule is a generic class and it is not trivial to determine how
	 * this rule should be displayed (without knowing anything about how the rule was defined)
	 * @return the icon name
	 */
	public abstract String getIcon();
}
