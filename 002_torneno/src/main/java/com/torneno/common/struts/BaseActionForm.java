/*
 * Deprecated empty Struts form that only adds the Serializable marker.
 */
package com.torneno.common.struts;

import java.io.Serializable;

import org.apache.struts.action.ActionForm;

@Deprecated
public class BaseActionForm extends ActionForm implements Serializable {
}
