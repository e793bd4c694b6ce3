/*
 * Picks a user's landing URL from group landing pages, then the configured default, then the Tempo
 * root. getDefaultUrl walks the group URLs for the user's cached member groups in the order the
 * service returns them and takes the first that the verifier accepts for groups and that passes
 * the Tempo containment rule. Failing that it tries the default landing page under the verifier's
 * default check, and otherwise returns ABSOLUTE_TEMPO_URL unchecked. Verifier, group service and
 * configuration come in through the constructor.
 */
package com.torneno.tempo.urlrewrite;

import com.torneno.security.user.service.GroupLandingPageService;
import com.torneno.services.ServiceContext;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.LandingPageConfiguration;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.uritemplates.UriTemplateLandingPageVerifier;

import java.util.List;
import java.util.Set;

public class CustomLandingPagesFacadeImpl implements CustomLandingPagesFacade {

    private final UriTemplateLandingPageVerifier verifier;
    private final GroupLandingPageService glpService;
    private final LandingPageConfiguration landingPageConfiguration;

    // Get suite information
    private static final SuiteConfiguration SUITE_CONFIGURATION = (SuiteConfiguration) ConfigurationFactory.getConfiguration(SuiteConfiguration.class);
    private static final String BASE_URI = SUITE_CONFIGURATION.getBaseUri();
    private static final String CONTEXT = SUITE_CONFIGURATION.getContextPath();
    /**
     * With base URI B and context "suite", this is B + "/tempo" while SUITE_TEMPO is
     * "/suite/tempo"; the first is compared with candidate URLs, the second with request paths.
     */
    private static final String ABSOLUTE_TEMPO_URL = BASE_URI + "/" + "tempo";
    public static final String SUITE_TEMPO = "/" + CONTEXT + "/" + "tempo";

    public CustomLandingPagesFacadeImpl(UriTemplateLandingPageVerifier verifier, GroupLandingPageService glpService, LandingPageConfiguration landingPageConfiguration) {
        this.verifier = verifier;
        this.glpService = glpService;
        this.landingPageConfiguration = landingPageConfiguration;
    }

    @Override
    public String getDefaultUrl(String requestUri, ServiceContext sc) {
        // Check the user's group landing pages
        Set<Long> userGroups = ServiceLocator.getGroupService(sc).getCachedCredentials().getMemberGroups();
        List<String> urls = glpService.getUrlsForGroups(userGroups);
        for (String s : urls) {
            // Stored group pages are paths, so the base URI is prefixed to make them absolute
            // before checking.
            String groupUrl = BASE_URI + s;
            if (validRedirect_Groups(groupUrl, requestUri)) {
                return groupUrl;
            }
        }

        // If no group landing pages are found check the default landing page
        String defaultUrl = BASE_URI + landingPageConfiguration.getDefaultLandingPage();
        return validRedirect_Default(defaultUrl, requestUri) ? defaultUrl : ABSOLUTE_TEMPO_URL;

    }

    private boolean validRedirect_Groups(String url, String requestUri) {
        boolean isValidUrl = verifier.isStartPageValidForGroups(url);
        return isValidUrl && validRedirect(url, requestUri);
    }

    private boolean validRedirect_Default(String url, String requestUri) {
        boolean isValidUrl = verifier.isStartPageValidDefault(url);
        return isValidUrl && validRedirect(url, requestUri);
    }

    /**
     * A request under "/suite/tempo" accepts only targets starting with the absolute Tempo URL;
     * any other request accepts every target the verifier passed.
     */
    private boolean validRedirect(String url, String requestUri) {

        boolean isUrlInTempo = url.startsWith(ABSOLUTE_TEMPO_URL);
        boolean isRequestUrlInTempo = requestUri.startsWith(SUITE_TEMPO);

        // If the current request is in Tempo, only redirect to a Tempo url
        // Otherwise return true to redirect anywhere
        return (isRequestUrlInTempo && isUrlInTempo) || !isRequestUrlInTempo;
    }

}
