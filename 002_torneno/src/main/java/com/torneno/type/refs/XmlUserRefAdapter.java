package com.torneno.type.refs;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * JAXB adapter to marshal a UserRef by copying it into a compatible UserRefImpl
 * @see UserRefImpl
 */
class XmlUserRefAdapter extends XmlAdapter<UserRefImpl, UserRef> {

	@Override
	public UserRef unmarshal(UserRefImpl v) throws Exception {
		return v;
	}

	@Override
	public UserRefImpl marshal(UserRef u) throws Exception {
		// An existing UserRefImpl passes through uncopied; any other UserRef is copied into one;
		// null stays null.
		if (u instanceof UserRefImpl) {
			return (UserRefImpl) u;
		}
		return u == null ? null : new UserRefImpl(u);
	}
}
