package com.torneno.suiteapi.process;

import com.torneno.process.xmlconversion.XMLStringBuilderUtils;
import com.torneno.suiteapi.common.XMLable;

import java.io.Serializable;

/**
 * Holds how a node spawns instances and merges parallel flows, and writes itself as a spawning XML
 * element.
 */
public class Spawning implements XMLable, Serializable {
  public static final int EXEC_TYPE_SEQUENTIAL = 0;
  public static final int EXEC_TYPE_PARALLEL = 1;

  /**
   * Merge types for parallel flows; PARALL_FLOW_COMPLEX_NODE is the one that pairs with a complex
   * node merge expression.
   */
  public static final int PARALL_FLOW_RUN_ALL = 0;
  public static final int PARALL_FLOW_RUN_ONCE = 1;
  public static final int PARALL_FLOW_WAIT_FOR_ALL = 2;
  public static final int PARALL_FLOW_COMPLEX_NODE = 3;

  private Instances _instances;
  private boolean _parallelExecution;
  private boolean allowMNIBatching;
  private Integer _parallelMergeType = null;
  private String _complexNodeMergeExpression = null;

  /**
   * Gets the object in the form of an XML string.
   */
  public String toXML () {
    StringBuilder buffer = new StringBuilder();
    toXML(buffer);
    return (buffer.toString());
  } //end of toXML()

  /**
   * Add the object to a string buffer as an XML.
   */
  public void toXML (StringBuilder buffer_) {
    // Elements are written in a fixed order: instances, parallel flag, batching flag, then the two
    // optional merge elements; _instances must be set or this throws a NullPointerException.
    buffer_.append("<spawning>");
    _instances.toXML(buffer_);
    buffer_.append("<execute-in-parallel>");
    buffer_.append(_parallelExecution);
    buffer_.append("</execute-in-parallel>");
    buffer_.append("<allow-mni-batching>");
    buffer_.append(allowMNIBatching);
    buffer_.append("</allow-mni-batching>");
    // A null merge type is left out of the XML entirely rather than written as an empty element.
    if (_parallelMergeType != null) {
      buffer_.append("<parallel-merge-type>");
      buffer_.append(_parallelMergeType.intValue());
      buffer_.append("</parallel-merge-type>");
    }
    if (_complexNodeMergeExpression != null) {
      buffer_.append("<complexnode-merge-expression>");
      // The expression is wrapped as character data so markup characters in it do not break the
      // enclosing document.
      XMLStringBuilderUtils.addCData(buffer_, _complexNodeMergeExpression);
      buffer_.append("</complexnode-merge-expression>");
    }
    buffer_.append("</spawning>");
  } //end of toXML()

  public boolean isParallelExecution () {
    return (_parallelExecution);
  } //end of isParallelExecution()


  public void setParallelExecution (boolean executionType_) {
    _parallelExecution = executionType_;
  } //end of setParallelExecution()

  /**
   * Determines whether the process should be executed in the background when forming a
   * Multi-Node Instancing batch that originates from the current node.
   */
  public boolean isAllowMNIBatching() {
    return allowMNIBatching;
  }

  /**
   * Determines whether the process should be executed in the background when forming a
   * Multi-Node Instancing batch that originates from the current node.
   *
   * @param allowMNIBatching boolean indicating whether background execution is allowed
   */
  public void setAllowMNIBatching(final boolean allowMNIBatching) {
    this.allowMNIBatching = allowMNIBatching;
  }

  public Instances getInstances () {
    return (_instances);
  } //end of getInstances()


  public void setInstances (Instances instances_) {
    _instances = instances_;
  } //end of setInstances()

  public String getComplexNodeMergeExpression () {
    return _complexNodeMergeExpression;
  }

  public void setComplexNodeMergeExpression (String nmMergeExpression_) {
    _complexNodeMergeExpression = nmMergeExpression_;
  }

  public Integer getParallelMergeType () {
    return _parallelMergeType;
  }

  public void setParallelMergeType (Integer parallelMergeType_) {
    _parallelMergeType = parallelMergeType_;
  }
} //end of Spawning
