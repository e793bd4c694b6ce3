/*
 * JAXB adapter for FeedRef backed by FeedRefImpl. Unmarshal returns the impl. Marshal returns it
 * unchanged when it is already an impl, otherwise returns a copy, or null for null.
 */
package com.torneno.type.refs;

import com.google.common.annotations.VisibleForTesting;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * XmlAdapter to support JAXB generation
 */
@VisibleForTesting
public class XmlFeedRefAdapter extends XmlAdapter<FeedRefImpl, FeedRef> {

  @Override
  public FeedRef unmarshal(FeedRefImpl v) throws Exception {
    return v;
  }

  @Override
  public FeedRefImpl marshal(FeedRef v) throws Exception {
    if (v instanceof FeedRefImpl) {
      return (FeedRefImpl) v;
    } else {
      return v == null ? null : new FeedRefImpl(v);
    }
  }

}
