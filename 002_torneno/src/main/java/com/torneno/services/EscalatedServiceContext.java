package com.torneno.services;

/**
 * Final and package-private constructors, so escalated contexts come only through
 * ServiceContextFactory.
 */
public final class EscalatedServiceContext extends UserServiceContext {

	/**
	 * Create an "escalated" {@code UserServiceContext} that represents a grantee user with permissions from a grantor user.
	 *
	 * @see UserServiceContext#UserServiceContext(String, String)
	 */
	EscalatedServiceContext(String username, String grantorUsername) {
		// If username equals grantorUsername the result behaves as having no grantor.
		super(username, grantorUsername);
	}

	/**
	 * Create an "escalated" {@code UserServiceContext} that represents a grantee user with permissions from a grantor user.
	 *
	 * @see UserServiceContext#UserServiceContext(ServiceContext, String)
	 */
	EscalatedServiceContext(ServiceContext sc, String grantorUsername) {
		super(sc, grantorUsername);
	}

}
