package com.torneno.suiteapi.process.forms;

import com.torneno.suiteapi.process.ActivityClassParameter;
import com.torneno.suiteapi.process.ProcessVariable;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForward;

/**
 * Provide a collection of form processing functions to be used by various components.
 */
public interface InternalFormProcessor {

    /**
     * Gets the form XML for a node and replaces the binds and values with the values in data
     * 
     * @param formXml_ formXml from database
     * @param nodeId_ id of the node
     * @param binds_ map of element name to binding
     * @param data_ map of variable name to values
     * @return byte array of xml with binding information replaced
     */
    public byte[] transformNodeForm(byte[] formXml_, String nodeId_, Map<String, String> binds_, Map<String, Object> data_);

    /**
     * Gets the form XML inputs for a node
     * 
     * @param formXml_ formXml from database
     * @return a list of the input nodes
     * @throws IOException
     * @deprecated use retrieveInputs(InputStream formInputStream) instead.
     */
    @Deprecated
    public List retrieveInputs(byte[] formXml_)
            throws IOException;

    /**
     * Get a collection of the form elements which define form services in a form.
     * 
     * @param formStream_ the form to read
     * @throws IOException
     */
    public List<String> retrieveInputs(InputStream formStream_) throws IOException;

    /**
     * Maps the data coming in from a POST request to the appropriate form specific bindings
     */
    public Map buildParameterMap(HttpServletRequest request, FormElementBinding[] bindings, ActivityClassParameter[] parameters_);

    /**
     * Maps the data coming in from a POST request to the appropriate form specific bindings
     */
    public Map buildParameterMap(HttpServletRequest request, FormElementBinding[] bindings, ProcessVariable[] taVars_);

    /**
     * Helper method to get the forward that is necessary to show a node confirmation response
     * 
     * @param request
     * @param sNid String nodeId
     * @return ActionForward which is the location to forward the servlet to
     */
    public ActionForward getAttendedNodeConfirmationResponse(HttpServletRequest request, String sNid);

    /**
     * Helper method to get the forward that is necessary to show a process start confirmation response
     * 
     * @param request
     * @param modelId id of the process model
     * @param processId id of the process
     * @return ActionForward which is the location to forward the servlet to
     */
    public ActionForward getProcessStartConfirmationResponse(HttpServletRequest request, Long modelId, Long processId);

}
