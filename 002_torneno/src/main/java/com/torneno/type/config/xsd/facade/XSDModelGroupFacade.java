package com.torneno.type.config.xsd.facade;

import com.torneno.type.ExtendedTypeService;
import com.google.common.collect.Lists;

import java.util.List;

import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;

/**
 * Wraps the model group (sequence, choice or all) of a complex type; the particles of the group
 * are the elements of the type. The wrapped group may be null, for a type with no elements.
 */
public class XSDModelGroupFacade implements EObjectFacade<XSDModelGroup> {

  private final XSDModelGroup xsdModelGroup;
  private final ExtendedTypeService ets;

  private XSDModelGroupFacade(XSDModelGroup xsdModelGroup, ExtendedTypeService ets) {
    this.xsdModelGroup = xsdModelGroup;
    this.ets = ets;
  }

  /**
   * Facades over the particles of the group, in their order; empty when there is no group.
   */
  public List<XSDParticleFacade> getParticleFacades() {
    // A new list on every call, so adding to it leaves the group unchanged.
    List<XSDParticleFacade> particleFacades = Lists.newArrayList();
    if (xsdModelGroup != null) {
      for (XSDParticle xsdParticle : xsdModelGroup.getContents()) {
        // Each particle is wrapped with the same type service as this facade.
        particleFacades.add(XSDParticleFacade.wrap(xsdParticle, ets));
      }
    }
    return particleFacades;
  }

  /**
   * Appends a particle to the end of the group.
   */
  public void addXsdParticle(XSDParticle xsdParticle) {
    // Needs a group. On a facade over null this throws NullPointerException, whereas
    // getParticleFacades returns an empty list.
    xsdModelGroup.getContents().add(xsdParticle);
  }

  @Override
  public XSDModelGroup wrapped() {
    return xsdModelGroup;
  }

  public static XSDModelGroupFacade wrap(XSDModelGroup xsdModelGroup, ExtendedTypeService ets) {
    return new XSDModelGroupFacade(xsdModelGroup, ets);
  }
}
