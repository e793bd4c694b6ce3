package com.torneno.suiteapi.personalization;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.HasForeignKeys;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/* Rule Set is a grouping of one or multiple expressions
   mapped to a group, for a given entityType.
*/
@XmlType(propOrder = {"expressions"})
public class RuleSet implements Serializable {
	
    // Every getter except getExpressions is XmlTransient, so XML binding carries only expressions,
    // as the propOrder lists; the other fields still travel through Java serialization.
    private String ruleName;
    private String ruleDescription;
    private Long groupId;		// identifies the group associated with this rule set
    private String entityType;
    private String groupTypeId;
    private String conditions;
    private Expression[] expressions;
    
    public RuleSet() {
    }
    
	// The array is kept by reference, not copied, so later changes the caller makes to it show up
	// here.
	public RuleSet(Long groupId, Expression[] expressions) {
		this.groupId = groupId;
		this.expressions = expressions;
	}
	
	public void setRuleName(String rnm) {
		ruleName = rnm;
	}
	
	/**
	 * @return Returns the ruleName.
	 */
	@XmlTransient
	public String getRuleName() {
		return ruleName;
	}
	
	public void setGroupId(Long gid) {
		groupId = gid;
	}
	
	/**
	 * @return Returns the groupId that this Rule Set is mapped to.
	 */
	@XmlTransient
	public Long getGroupId() {
		return groupId;
	}
	
	public void setRuleDescription(String rdesc) {
		ruleDescription = rdesc;
	}
	
	/**
	 * @return Returns the description.
	 */
	@XmlTransient
	public String getRuleDescription() {
		return ruleDescription;
	}
	
	/**
	 * @param entityType
	 */
	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}
	
	/**
	 * @return Returns the type of entity managed by this Rule Set.
	 */
	@XmlTransient
	public String getEntityType() {
		return entityType;
	}
	
	/**
	 * @param groupTypeId The groupTypeId to set.
	 */
	public void setGroupTypeId(String groupTypeId) {
		this.groupTypeId = groupTypeId;
	}
	
	/**
	 * @return Returns the groupTypeId.
	 */
	@XmlTransient
	public String getGroupTypeId() {
		return groupTypeId;
	}
	
	/**
	 * @param conditions
	 */
	public void setConditions(String conditions) {
		this.conditions = conditions;
	}
	
	/**
	 * @return Returns the conditions.
	 */
	@XmlTransient
	public String getConditions() {
		return conditions;
	}
	
	public void setExpressions(Expression[] expressions) {
		this.expressions = expressions;
	}
	
	/**
	 * @return Returns the expressions.
	 */
	@HasForeignKeys(breadcrumb=BreadcrumbText.SKIP)
	public Expression[] getExpressions() {
		return expressions;
	}

	// groupId is always printed, even as "null"; ruleName, ruleDescription and conditions never
	// are. Example: groupId 5, entityType "x", two expressions a and b give
	// "[RuleSet:groupId=5,entityType=x,expressions=a,b]".
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[RuleSet:groupId=" + groupId);
		if (entityType != null) {
			result.append(",entityType=" + entityType);
		}
		if (groupTypeId != null) {
			result.append(",groupTypeId=" + groupTypeId);
		}
		// An empty array still prints "expressions=" with nothing after it.
		if (expressions != null) {
			result.append(",expressions=");
			for (int i = 0; i < expressions.length; i++) {
				if (i != 0) {
					result.append(",");
				}
				result.append(expressions[i]);
			}
		}	
		return result.append("]").toString();
	}
}
