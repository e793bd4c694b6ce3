/*
 * Service context whose identity comes from a given ASLIdentity, from a username wrapped in a
 * SimpleASLIdentity, or from another context. It also carries a migration flag that is false
 * unless passed in or copied from that context.
 */
package com.torneno.services;

public class UserServiceContext extends AbstractServiceContext {
    private final com.torneno.asl3.servicefw.connect.ASLIdentity id;
    private final boolean isDesignatedForMigration;
    
    /**
     * Only the superclass's no-argument constructor runs here, so no username reaches it, unlike
     * the username and context constructors below.
     */
    UserServiceContext(com.torneno.asl3.servicefw.connect.ASLIdentity id) {
        this.id = id;
        this.isDesignatedForMigration = false;
    }
    
    UserServiceContext(com.torneno.asl3.servicefw.connect.ASLIdentity id, boolean isDesignatedForMigration) {
        this.id = id;
        this.isDesignatedForMigration = isDesignatedForMigration;
    }
    
    UserServiceContext(String username) {
        this(username, null);
    }
    
    protected UserServiceContext(String username, String grantorUsername) {
    	super(username, grantorUsername);
        this.id = new SimpleASLIdentity(username);
        this.isDesignatedForMigration = false;
    }
    
    /**
     * Both the identity object and the migration flag come from sc, so this context reports the
     * same identity as the one it was built from.
     */
    protected UserServiceContext(ServiceContext sc, String grantorUsername) {
    	super(sc, grantorUsername);
        this.id = sc.getIdentity();
        this.isDesignatedForMigration = sc.isDesignatedForMigration();
    }
    
    @Override
    public com.torneno.asl3.servicefw.connect.ASLIdentity getIdentity() {
        return id;
    }

    @Override
    public boolean isDesignatedForMigration() {
        return this.isDesignatedForMigration;
    }
}
