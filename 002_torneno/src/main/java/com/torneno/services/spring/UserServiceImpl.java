package com.torneno.services.spring;

import com.torneno.services.UserService;
import com.torneno.services.types.UserProfile;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.tempo.api.UserInfoServlet;
import com.google.common.base.Preconditions;

/**
 * Implementación del servicio de usuarios.
 */
public class UserServiceImpl implements UserService {
    private ServiceContextProvider scProvider;

    /**
     * Constructor con proveedor de contexto de servicio.
     * 
     * @param scProvider_ Proveedor de contexto de servicio.
     */
    public UserServiceImpl(ServiceContextProvider scProvider_) {
        // Fails fast at construction; the provider is consulted lazily on each service call.
        Preconditions.checkNotNull(scProvider_, "a " + ServiceContextProvider.class.getName() + " is required");
        this.scProvider = scProvider_;
    }

    /**
     * Determines whether or not a given user exists.
     *
     * @param username the username of the user to check.
     * @return true if the user exists, false if not.
     */
    @Override
    public boolean doesUserExist(String username) {
        // Null usernames are rejected with a NullPointerException before the lookup.
        Preconditions.checkNotNull(username);
        return getKUserService().doesUserExist(username);
    }

    /**
     * Retrieves the user profile for a given user.
     *
     * @param username the user whose profile should be retrieved.
     * @return the user profile.
     * @throws InvalidUserException if the user does not exist.
     */
    @Override
    public UserProfile getUserProfile(String username) throws InvalidUserException {
        Preconditions.checkNotNull(username);
        // Exactly one username is queried, so only index zero of the result codes and results is
        // read.
        ResultList userData = getKUserService().getUsersList(new String[] { username });
        int resultCode = userData.getResultCodes()[0];

        // A result code of -1 marks an unknown user and becomes InvalidUserException.
        if (-1 == resultCode) {
            throw new InvalidUserException();
        }

        com.torneno.suiteapi.personalization.UserProfile user =
                (com.torneno.suiteapi.personalization.UserProfile) userData.getResults()[0];

        // A result code of 1 is passed as the second constructor flag; any other code except -1
        // yields false.
        return new UserProfileImpl(user, 1 == resultCode, UserInfoServlet.getNoTitle());
    }

    private com.torneno.suiteapi.personalization.UserService getKUserService() {
        // A fresh service is fetched per call using the provider's current context, so lookups run
        // as that context's user.
        return ServiceLocator.getUserService(scProvider.get());
    }
}
