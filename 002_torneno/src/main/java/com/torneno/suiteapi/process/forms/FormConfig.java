package com.torneno.suiteapi.process.forms;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.HasForeignKeys;
import com.torneno.suiteapi.common.XMLable;
import com.torneno.suiteapi.process.AppianTypeCache;
import com.torneno.suiteapi.process.AppianTypeHolder;
import com.torneno.util.DOMUtils;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Node;

/**
 * Holds the form setup for a process step: its type, the form of that type, and flags read from or
 * written to XML.
 */
public class FormConfig implements XMLable, AppianTypeHolder, Serializable
{

  ///////////////////////////////////////////////////////////////////
  // FormConfig types

  /**
   * Dynamic forms use dynamic forms to develop their input forms.
   */
  public static final int FORM_TYPE_DYNAMIC = 0;

  /**
   * JSP forms use JSP files to develop their input forms.
   */
  public static final int FORM_TYPE_JSP = 1;

  /**
   * Internal forms use ElementLayout definitions that are rendered on
   * specific channels via web service or browser applications.
   */
  public static final int FORM_TYPE_INTERNAL = 2;

  /**
   * UI expression forms are defined by an expression.
   */
  public static final int FORM_TYPE_UI_EXPRESSION = 3;

  ///////////////////////////////////////////////////////////////////
  // Process Model capabilities for rendering the form ui.

  /**
   * Whether or not the custom form ui is rendered in the web interface.
   */
  public static final int CAPABILITY_RENDER_WEB = 0x01;

  /**
   * Whether or not the custom form ui is rendered in the mobile interface.
   */
  public static final int CAPABILITY_RENDER_MOBILE = 0x02;

  ///////////////////////////////////////////////////////////////////
  // Allowed FormConfig Types

  /**
   * Whether or not a Dynamic form should be allowed.
   */
  public static final int CAPABILITY_ALLOW_TYPE_DYNAMIC  = 0x04;

  /**
   * Whether or not a JSP form should be allowed.
   */
  public static final int CAPABILITY_ALLOW_TYPE_JSP = 0x08;

  /**
   * Whether or not an Internal form should be allowed.
   */
  public static final int CAPABILITY_ALLOW_TYPE_INTERNAL = 0x10;

  /**
   * Whether or not a UI expression form should be allowed.
   */
  public static final int CAPABILITY_ALLOW_TYPE_UI_EXPRESSION = 0x20;

  /**
   * Whether or not a form must be configured.
   */
  public static final int CAPABILITY_REQUIRE_FORM = 0x40;

  private int _type = FORM_TYPE_DYNAMIC;
  private DynamicForm _dynamicForm = new DynamicForm();
  private InternalForm _internalForm = null;
  private JSPForm _jspForm = null;
  private UiExpressionForm uiExpressionForm;
  private boolean _enabled = false;
  private boolean _useTextBundle = true;
  /**
   * Bit set combining the mask constants below; never null, because the setter turns null into 0.
   */
  private Integer hiddenSections = 0;

  public FormConfig() {
    super();
  }

  /**
   * Bit masks for the hidden sections value.
   */
  public static final int TASK_SAVE_BUTTON_MASK = 0x01;
  /**
   * Shares bit 0x01 with the save button mask, so setting one also sets the other.
   */
  public static final int TASK_TOOLBAR_MASK = 0x01;
  public static final int TASK_HEADER_MASK = 0x02;
  public static final int TASK_ATTACHMENTS_MASK = 0x04;
  public static final int TASK_ALLOW_INLINE_APPROVAL = 0x08;

  /**
   * Whether the form as a start form is allowed to be a mobile form
   */
  public static final int FORM_IS_MOBILE_ENABLED = 0x10;

  public UiExpressionForm getUiExpressionForm() {
    return uiExpressionForm;
  }

  public void setUiExpressionForm(UiExpressionForm uiExpressionForm) {
    this.uiExpressionForm = uiExpressionForm;
  }

  @HasForeignKeys(breadcrumb=BreadcrumbText.SKIP)
  public DynamicForm getDynamicForm()  {
    return _dynamicForm;
  }
  public void setDynamicForm(DynamicForm dynamicForm_) {
    _dynamicForm = dynamicForm_;
  }
  @HasForeignKeys(breadcrumb=BreadcrumbText.SKIP)
  public InternalForm getInternalForm()  {
    return _internalForm;
  }
  public void setInternalForm(InternalForm internalForm_) {
    _internalForm = internalForm_;
  }

  public JSPForm getJspForm() {
    return _jspForm;
  }
  public void setJspForm(JSPForm jspForm_) {
    _jspForm = jspForm_;
  }

  public int getType() {
    return _type;
  }
  public void setType(int type_) {
    _type = type_;
  }

  public boolean isEnabled() {
    return _enabled;
  }
  public void setEnabled(boolean enabled_) {
    _enabled = enabled_;
  }

  public boolean isUseTextBundle() {
    return _useTextBundle;
  }
  public void setUseTextBundle(boolean useTextBundle_) {
    _useTextBundle = useTextBundle_;
  }

  /**
   * Stash data into an XML representation of the object.
   */
  @Override
  public String toXML() {
    StringBuilder sb = new StringBuilder(64);
    toXML(sb);
    return sb.toString();
  }

  /**
   * Type, enabled and text bundle flags are always written; each form body only when present. The
   * hidden sections value and UI expression form are never written, so they do not survive a round
   * trip through this XML.
   */
  @Override
  public void toXML(StringBuilder buffer_) {
    buffer_.append("<form>");

    buffer_.append("<type>").append(_type).append("</type>");
    buffer_.append("<enabled>").append(_enabled).append("</enabled>");
    buffer_.append("<useTextBundle>").append(_useTextBundle).
            append("</useTextBundle>");

    // Output the dynamic form if there is one
    if (_dynamicForm != null) {
      _dynamicForm.toXML(buffer_);
    }

    if (_internalForm != null) {
      _internalForm.toXML(buffer_);
    }

    if (_jspForm != null) {
      _jspForm.toXML(buffer_);
    }

    buffer_.append("</form>");
  }

  public static FormConfig fromXML(Node formNode) {
    return fromXML(formNode, null);
  }

  public static FormConfig fromXML(Node formNode, FormElement.InferFormElementCallback callback){
    FormConfig fc = new FormConfig();
    Node typeNode = DOMUtils.findFirstChildIgnoringNamespace(formNode, "type");
    if (typeNode != null) {
      // A type element with no numeric value gives type 0, the dynamic type.
      fc.setType(DOMUtils.getLongValueOrZero((typeNode)).intValue());
    }
    Node enabledNode = DOMUtils.findFirstChildIgnoringNamespace(formNode, "enabled");
    if (enabledNode != null) {
      fc.setEnabled(DOMUtils.getBooleanValue(enabledNode));
    }
    Node useTextBundleNode = DOMUtils.findFirstChildIgnoringNamespace(formNode, "useTextBundle");
    if (useTextBundleNode != null) {
      fc.setUseTextBundle(DOMUtils.getBooleanValue(useTextBundleNode));
    }

    Node dformNode = DOMUtils.findFirstChildIgnoringNamespace(formNode, "dynamic-form");
    Node internalNode = DOMUtils.findFirstChildIgnoringNamespace(formNode, "internal-form");
    Node jspNode = DOMUtils.findFirstChildIgnoringNamespace(formNode, "jsp-form");
    // A dynamic form body is always read, but it is chosen only when the type read above is dynamic.
    // Otherwise the internal body wins over JSP, and the body found overrides the type read above.
    if (dformNode != null) {
      fc.setDynamicForm(DynamicForm.fromXML(dformNode, callback));
    }
    if (dformNode != null && fc.getType() == FORM_TYPE_DYNAMIC) {
      fc.setType(FORM_TYPE_DYNAMIC);
    } else if (internalNode != null) {
      fc.setInternalForm(InternalForm.fromXML(internalNode));
      fc.setType(FORM_TYPE_INTERNAL);
    } else if (jspNode != null) {
      fc.setJspForm(JSPForm.fromXML(jspNode));
      fc.setType(FORM_TYPE_JSP);
    }

    return fc;
  }

  @Override
  public void fillInAppianTypes(AppianTypeCache cache_) {
    if(_internalForm != null){
      _internalForm.fillInAppianTypes(cache_);
    }
  }

  public Integer getHiddenSections() {
    return hiddenSections;
  }

  public void setHiddenSections(Integer hiddenSections) {
    if (hiddenSections == null) {
      hiddenSections = 0;
    }
    this.hiddenSections = hiddenSections;
  }

  public boolean hasStartForm() {
    DynamicForm df = getDynamicForm();
    // A dynamic form counts only when it has at least one element; internal and JSP types count
    // without checking their bodies.
    boolean hasDynamicForm = getType() == FORM_TYPE_DYNAMIC && df != null && df.getElements() != null && df.getElements().length > 0;
    // A blank or whitespace-only expression does not count as a start form.
    boolean hasExpressionForm = getType() == FORM_TYPE_UI_EXPRESSION && getUiExpressionForm() != null && StringUtils.isNotBlank(getUiExpressionForm().getExpression());
    boolean hasStartForm = hasDynamicForm || hasExpressionForm || getType() == FORM_TYPE_INTERNAL || getType() == FORM_TYPE_JSP;
    return hasStartForm;
  }

  public boolean isMobileEnabled() {
    return getType() == FORM_TYPE_DYNAMIC &&
        (getHiddenSections() & FORM_IS_MOBILE_ENABLED) > 0;
  }
}
