/*
 * Stores and queries datatype models through Hibernate. It adds batch creation of placeholder
 * models, lookups that report missing IDs or QNames through DatatypeModelNotFoundException,
 * namespace-based queries, and a bulk delete. Queries go through HibernateCriteriaBuilder with
 * projections, so only IDs and name columns are loaded instead of whole entities.
 */
package com.torneno.type.model;

import com.torneno.rdbms.hb.DaoContext;
import com.torneno.rdbms.hb.GenericDaoHbImpl;
import com.torneno.rdbms.hb.HibernateCriteriaBuilder;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.xml.namespace.QName;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;

public class DatatypeModelDaoHbImpl extends GenericDaoHbImpl<DatatypeModel, Long> implements DatatypeModelDao {

  public DatatypeModelDaoHbImpl(DaoContext daoContext) {
    super(daoContext);
  }

  @Override
  public List<DatatypeModel> createTemporaryDatatypes(final int numDts) {
    // Zero or a negative count returns an empty list without touching the session.
    if (numDts <= 0) {
      return Collections.emptyList();
    }
    final List<DatatypeModel> dtms = new ArrayList<DatatypeModel>();
    for (int i = 0; i < numDts; i++) {
      final String uuid = UUID.randomUUID().toString();
      // The same random UUID fills the namespace, local part and prefix, so each placeholder QName
      // is distinct from every other and from each other's.
      final QName tempDtQName = new QName(uuid, uuid, uuid);
      final DatatypeModel dtm = new DatatypeModel(tempDtQName, "temporary");
      dtms.add(dtm);
    }
    // The whole batch is persisted in one create call, and the same instances are returned to the
    // caller.
    create(dtms);
    return dtms;
  }

  @Override
  public DatatypeModel getOrException(final Long id) throws DatatypeModelNotFoundException {
    final DatatypeModel dtm = get(id);
    if (dtm == null) {
      throw new DatatypeModelNotFoundException(id);
    }
    return dtm;
  }

  @Override
  public List<DatatypeModel> getOrException(final Set<Long> ids) throws DatatypeModelNotFoundException {
    final List<DatatypeModel> dtms = get(ids);
    // A Set holds no duplicates, so equal sizes mean every requested ID was found.
    if (ids.size() == dtms.size()) {
      return dtms;
    }
    // Find the invalid IDs
    final Set<Long> invalidIds = new HashSet<Long>(ids);
    for (final DatatypeModel dtm : dtms) {
      invalidIds.remove(dtm.getId());
    }
    // For example, ids {1,2,3} with only 1 and 3 loaded throws with invalid IDs {2} and null
    // QNames.
    throw new DatatypeModelNotFoundException(invalidIds, null);
  }

  @Override
  public List<DatatypeModel> get(final Set<Long> ids) {
    return super.get(ids);
  }

  @Override
  public Set<Long> getIdsByQName(final Set<QName> qnames) throws DatatypeModelNotFoundException {
    if (qnames.isEmpty()) {
      return Collections.<Long> emptySet();
    }
    // Get a list with just the names (for an 'in' query)
    final List<String> names = new ArrayList<String>();
    for (final QName qname : qnames) {
      names.add(qname.getLocalPart());
    }
    // Query and perform programmatic case-sensitive comparison of QName in memory
    final ProjectionList pl = Projections.projectionList();
    // Only the id, namespaceUri and name columns are projected, so each result row is an Object[]
    // of those three in that order.
    pl.add(Projections.id()).add(Projections.property("namespaceUri")).add(Projections.property("name"));
    final List<Object[]> resultsList = new HibernateCriteriaBuilder(getSession(), DatatypeModel.class.getName())
        .property("name")
        .parameters(names)
        .projections(pl)
        .getList();
    final Set<Long> ids = new HashSet<Long>();
    final Set<QName> invalidQNames = new HashSet<QName>(qnames);
    for (final Object[] result : resultsList) {
      final QName resultQName = new QName((String) result[1], (String) result[2]);
      // The query matched local names only, so rows from other namespaces come back too. For
      // example, requesting {ns1}Person can return {ns1}Person id 5 and {ns2}Person id 7; only 5
      // is kept.
      if (qnames.contains(resultQName)) {
        ids.add((Long) result[0]);
      }
      // Removing a QName that was never requested is a no-op, so only requested QNames that
      // matched no row remain.
      invalidQNames.remove(resultQName);
    }
    if (!invalidQNames.isEmpty()) {
      throw new DatatypeModelNotFoundException(null, invalidQNames);
    }
    return ids;
  }

  @Override
  public Set<Long> getAllIds() {
    return super.getAllIds();
  }

  // Only delete downloaded types
  @Override
  public void deleteAllNonSystem() {
    Session s = getSession();
    // Deletes every row whose namespaceUri differs from the single namespace set below, so only
    // rows in that namespace survive.
    Query query = s.createQuery("delete " + getEntityName() + " where " + "namespaceUri" + "!=:namespace");
    query.setString("namespace", "http://www.appian.com/ae/types/2009");
    query.executeUpdate();
  }

  @Override
  public void deleteByNamespace(final String namespace) {
    deleteByProperty("namespaceUri", namespace);
  }

  @Override
  public Set<Long> getIdsByNamespace(final String... namespaces) {
    // An empty argument list returns early instead of issuing a query with an empty parameter
    // list.
    if (namespaces.length == 0) {
      return Collections.<Long> emptySet();
    }
    List<Long> ids = new HibernateCriteriaBuilder(getSession(), DatatypeModel.class.getName())
        .property("namespaceUri")
        .parameters(namespaces)
        .projections(Projections.id())
        .getList();
    // Copying into a HashSet drops any duplicate IDs in the query result.
    return Sets.newHashSet(ids);
  }
}
