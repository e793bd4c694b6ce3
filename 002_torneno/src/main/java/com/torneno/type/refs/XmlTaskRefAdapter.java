package com.torneno.type.refs;

import com.google.common.annotations.VisibleForTesting;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * JAXB adapter to marshal a TaskRef by copying it into a compatible TaskRefImpl
 * @see TaskRefImpl
 */
@VisibleForTesting
public class XmlTaskRefAdapter extends XmlAdapter<TaskRefImpl, TaskRef> {

	@Override
	public TaskRef unmarshal(TaskRefImpl v) throws Exception {
		// The bound type already implements TaskRef, so reading needs no conversion.
		return v;
	}

	@Override
	public TaskRefImpl marshal(TaskRef u) throws Exception {
		// An existing TaskRefImpl is returned uncopied; any other TaskRef is copied into one; null
		// stays null.
		if (u instanceof TaskRefImpl) {
			return (TaskRefImpl) u;
		}
		return u == null ? null : new TaskRefImpl(u);
	}
}
