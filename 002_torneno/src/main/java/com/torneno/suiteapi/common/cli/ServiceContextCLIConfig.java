/*
 * Adds the username and password command-line options and, once they are parsed into the fields,
 * authenticates that user and builds a service context for them. The options from getOptions must
 * be run through Option.execute before configure is called, because configure reads the username
 * and password fields. Both options are marked required, so a missing one is prompted for, or
 * raises IllegalArgumentException when no output stream is given.
 */
package com.torneno.suiteapi.common.cli;

import com.torneno.ag.security.Authenticator;
import com.torneno.ag.security.AuthenticatorProvider;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suiteapi.personalization.UserProfile;

import java.util.ArrayList;
import java.util.List;

public abstract class ServiceContextCLIConfig implements Configurable {

    protected String username;
    protected String password;
    /**
     * Stays null until configure has run; getServiceContext returns this field as it is.
     */
    protected ServiceContext sc;

    public ServiceContext getServiceContext(){
        return sc;
    }

    @Override
    public Object configure() throws Exception {

        // The administrator context only serves to obtain the authenticator; the user's own
        // context is built after authenticateUser returns.
        ServiceContext admin = ServiceContextFactory.getAdministratorServiceContext();
        Authenticator auth = ApplicationContextHolder.getBean(AuthenticatorProvider.class).getAuthenticator(admin);
        UserProfile up = auth.authenticateUser(username, password.toCharArray());

        sc = ServiceContextFactory.getServiceContext(username);
        ServiceContextFactory.populateServiceContextI18nSettings(sc);
        SpringSecurityContextHelper.setSpringSecurityContext(up);

        return sc;
    }

    @Override
    public List<Option> getOptions() {
        List<Option> options = new ArrayList<Option>();
        options.add(new Option('u', "user", true, "Username",
                Option.Arguments.REQUIRED, "username", new Option.Execute() {
            @Override
            public void set(String parameter) {
                // Set through Execute.execute with the word after -u or --user, or with the line
                // typed at the prompt, stored as given.
                ServiceContextCLIConfig.this.username = parameter;
            }
        }));
        options.add(new Option('p', "password", true, "Password",
                Option.Arguments.REQUIRED, "password", new Option.Execute() {
            @Override
            public void set(String parameter) {
                ServiceContextCLIConfig.this.password = parameter;
            }
        }));
        return options;
    }

}
