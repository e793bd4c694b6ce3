/*
 * Serves GET requests whose path info splits, through splitPath, into exactly two segments: a user
 * name and either "profile" or "avatar". A profile request returns the user's details as a UTF-8
 * JSON map built by getUserProfile, which nests the supervisor's profile one level deep. An avatar
 * request returns the bytes of the user's avatar image file and its Last-Modified time, and
 * getLastModified uses the same lookup for conditional GETs. The default constructor leaves the
 * collaborators null, and init then looks up each one still missing. Unknown users or images give
 * a 404, other failures a 500, and any other path a 400.
 */
package com.torneno.tempo.api;

import com.torneno.ag.util.UserPhoto;
import com.torneno.ag.util.UserPhotoFactory;
import com.torneno.ag.util.UserPhotos;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.suiteapi.personalization.UserRank;
import com.torneno.suiteapi.personalization.UserService;
import com.torneno.tempo.common.Constants;
import com.torneno.tempo.util.ImageHelper;
import com.google.common.base.Charsets;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.Callable;

import javax.activation.MimetypesFileTypeMap;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.tuckey.web.filters.urlrewrite.json.JsonWriter;

public class UserInfoServlet extends AbstractTempoApiServlet {

  /**
   * Keys of the JSON profile map; the phone and location keys below name nested maps stored under
   * UP_KEY_PHONE and UP_KEY_LOCN.
   */
  public static final String UP_KEY_AVATAR_LINK = "avatar";
  public static final String UP_KEY_USERNAME = "username";
  public static final String UP_KEY_FIRSTNAME = "firstName";
  public static final String UP_KEY_MIDDLENAME = "middleName";
  public static final String UP_KEY_LASTNAME = "lastName";
  public static final String UP_KEY_SUPERVISOR = "supervisor";
  public static final String UP_KEY_EMAIL = "email";
  public static final String UP_KEY_TITLE = "title";
  public static final String UP_KEY_PHONE = "phone";
  public static final String UP_KEY_PHONE_OFFICE = "office";
  public static final String UP_KEY_PHONE_MOBILE = "mobile";
  public static final String UP_KEY_PHONE_HOME = "home";
  public static final String UP_KEY_LOCN = "location";
  public static final String UP_KEY_LOCN_CITY= "city";
  public static final String UP_KEY_LOCN_STATE = "state";
  public static final String UP_KEY_LOCN_COUNTRY = "country";

  private final Logger LOG = Logger.getLogger(getClass());

  /**
   * These collaborators can be injected through the three-argument constructor; any left null is
   * filled in by init.
   */
  private ImageHelper imageHelper;
  private ContentService contentService;
  private UserPhotoFactory userPhotoFactory;

  /** need a default ctor for usual hosting */
  public UserInfoServlet() {
    // Passing nulls makes init look up every collaborator.
    this(null, null, null);
  }

  public UserInfoServlet(ContentService cs, ImageHelper imageHelper, UserPhotoFactory userPhotoFactory) {
    contentService = cs;
    this.imageHelper = imageHelper;
    this.userPhotoFactory = userPhotoFactory;
  }

  @Override
  public void init(ServletConfig config) throws ServletException {
    // Only collaborators that are still null after construction are looked up, so injected ones
    // are kept.
    super.init(config);
    if (contentService == null) {
      // The content service is obtained with the administrator service context, not the requesting
      // user's.
      ServiceContext context = ServiceLocator.getAdministratorServiceContext();
      contentService = ServiceLocator.getContentService(context);
    }
    if (this.imageHelper == null) {
      this.imageHelper = ApplicationContextHolder.getBean(ImageHelper.class);
    }
    if (this.userPhotoFactory== null) {
      this.userPhotoFactory = ApplicationContextHolder.getBean(UserPhotoFactory.class);
    }
  }
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

    String path = req.getPathInfo();
    String[] args = splitPath(path);

    // For example "/jsmith/profile" gives two segments; any other count is answered with 400 and
    // the path as the message.
    if (args.length != 2) {
      resp.sendError(HttpServletResponse.SC_BAD_REQUEST, path);
      return;
    }

    String username = args[0];

    try {

      if (args[1].equals("profile")) {
        ServiceContext sc = getServiceContext();
        // The avatar link placed in the JSON is prefixed with the request's context path.
        Map<String, Object> userProfileMap = getUserProfile(sc, req.getContextPath(), username);
        // Content length is set from the UTF-8 byte count, so multibyte characters in names are
        // counted correctly.
        byte[] json = new JsonWriter().write(userProfileMap).getBytes(Charsets.UTF_8);
        resp.setContentLength(json.length);
        resp.setContentType("application/json");
        resp.getOutputStream().write(json);
        return;
      }
      if (args[1].equals("avatar")) {
        ImageHelper.Image avatar = getAvatar(username);
        // The whole image file is read into memory so its length can be set before the body is
        // written.
        byte[] data = FileUtils.readFileToByteArray(new File(avatar.file));
        resp.setDateHeader("Last-Modified", avatar.time.getTime());
        resp.setContentLength(data.length);
        // The MIME type is looked up from the lower-cased file name, so the extension is matched
        // in one case.
        resp.setContentType(new MimetypesFileTypeMap().getContentType(avatar.file.toLowerCase()));
        resp.getOutputStream().write(data);
        return;
      }

    }
    catch (NoSuchElementException e) {
      resp.sendError(HttpServletResponse.SC_NOT_FOUND, username);
      return;
    }
    catch (Exception e) {
      // Any other failure is logged and answered with a bare 500.
      e.printStackTrace();
      LOG.debug("internal error on " + path, e);
      resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      return;
    }
    // Reached only when the second segment is neither "profile" nor "avatar".
    resp.sendError(HttpServletResponse.SC_BAD_REQUEST, path);
  }

  @Override
  protected long getLastModified(HttpServletRequest req) {

    String path = req.getPathInfo();
    String[] args = splitPath(path);

    try {
      if (args[1].equals("avatar"))
        return getAvatar(args[0]).time.getTime();
    }
    catch (Exception e) {
      LOG.debug("internal error getting lastmod for " + path, e);
    }

    return super.getLastModified(req);
  }

  /**
   * Fetches the user's Avatar_UserCard_Single thumbnail as administrator through runAsAdmin. A
   * missing thumbnail id, or invalid content or version, becomes NoSuchElementException, which
   * doGet turns into a 404. Other failures are wrapped with the user name.
   */
  private ImageHelper.Image getAvatar(final String user) throws Exception {
    try {
      // The factory used inside the callable comes from the application context on each call, not
      // from the field set in init.
      final UserPhotoFactory userPhotoFactory = ApplicationContextHolder.getBean(UserPhotoFactory.class);
      Callable<ImageHelper.Image> getImage = new Callable<ImageHelper.Image>() {
        @Override
        public ImageHelper.Image call() throws Exception {
          UserPhoto userPhoto = userPhotoFactory.get(user);
          Long imageId = userPhoto.getThumbnailId(UserPhotos.ThumbnailSize.Avatar_UserCard_Single);
          if (imageId == null)
            throw new NoSuchElementException(user);
          try {
            return imageHelper.getImage(imageId);
          }
          catch (InvalidContentException e) {
            throw new NoSuchElementException(user);
          }
          catch (InvalidVersionException e) {
            throw new NoSuchElementException(user);
          }
        }
      };
      return (ImageHelper.Image) SpringSecurityContextHelper.runAsAdmin(getImage);
    }
    catch (NoSuchElementException e) {
      // Rethrown unwrapped so the 404 mapping in doGet still applies; the generic catch below
      // would otherwise wrap it.
      throw e;
    }
    catch (Exception e) {
      throw new Exception("error finding avatar for [" + user + "]", e);
    }
  }

  /**
   * Retrieve user profile information.
   * @param sc the service context used for the lookup
   * @param contextPath the host path for generating the avatar link
   * @param username of the user
   * @return information fields about the user
   */
  public Map<String, Object> getUserProfile(ServiceContext sc, String contextPath, String username) {
    // The public entry includes the supervisor; the nested call passes false, so recursion stops
    // after one level.
    return getUserProfile(sc, contextPath, username, true);
  }

  /**
   * Builds the ordered profile map for one user. The supervisor entry is the supervisor's own
   * profile, without a further supervisor, when includeSupervisor is set and the supervisor name
   * is not blank; otherwise it is an empty map. An unknown user becomes NoSuchElementException.
   */
  private Map<String, Object> getUserProfile(ServiceContext sc, String contextPath, String username, boolean includeSupervisor) {
    try {
      UserProfileService ups = getUserProfileService(sc);
      UserProfile p = ups.getUser(username);
      // With context path "/ctx" and a user who has no avatar id, this gives
      // "/ctx/personalization/img/nophoto.png".
      String avatarLink = contextPath + "/" + getAvatarLink(username);

      // The LinkedHashMap from newMap keeps this key order in the JSON. A title equal to
      // getNoTitle() is replaced by an empty string.
      return newMap(
        UP_KEY_AVATAR_LINK, avatarLink,
        UP_KEY_USERNAME, p.getUsername(),
        UP_KEY_FIRSTNAME, p.getFirstName(),
        UP_KEY_MIDDLENAME, p.getMiddleName(),
        UP_KEY_LASTNAME, p.getLastName(),
        UP_KEY_TITLE, getNoTitle().equals(p.getTitleName()) ? "" : p.getTitleName(),
        UP_KEY_EMAIL, p.getEmail(),
        UP_KEY_SUPERVISOR, includeSupervisor && !StringUtils.isBlank(p.getSupervisorName()) ?
          getUserProfile(sc, contextPath, p.getSupervisorName(), false) :
          Collections.EMPTY_MAP,
        UP_KEY_LOCN, newMap(
          UP_KEY_LOCN_CITY, p.getCity(),
          UP_KEY_LOCN_STATE, p.getState(),
          UP_KEY_LOCN_COUNTRY, p.getCountry()
        ),
        UP_KEY_PHONE, newMap(
          UP_KEY_PHONE_OFFICE, p.getPhoneOffice(),
          UP_KEY_PHONE_MOBILE, p.getPhoneMobile(),
          UP_KEY_PHONE_HOME, p.getPhoneHome()
        )
      );
    }
    catch (InvalidUserException e) {
      throw new NoSuchElementException(username);
    }
  }

  /**
   * Returns the static URI prefix for the avatar image id followed by the USER_AVATAR pattern
   * expanded with the name. When the user has no avatar id, it returns the relative default image
   * path instead.
   */
  private String getAvatarLink(String name) {
    UserPhoto userPhoto = userPhotoFactory.get(name);
    Long imageId = userPhoto.getAvatarImageId();
    if (imageId == null)
      return "personalization/img/nophoto.png"; // default image when the user has no photo
    return imageHelper.createStaticUriPrefix(imageId, null) + Constants.TempoUrls.USER_AVATAR.expand(name);
  }

  private UserProfileService getUserProfileService(ServiceContext sc) {
    return ServiceLocator.getUserProfileService(sc);
  }

  private static UserService getUserService(ServiceContext context) {
    return ServiceLocator.getUserService(context);
  }

  /**
   * Cached on first use by getNoTitle and never reset afterwards.
   */
  private static String NO_TITLE;

  public static String getNoTitle() {
    if (NO_TITLE == null) {
      // The rank list is read with the administrator context, independent of the caller.
      UserService us = getUserService(ServiceLocator.getAdministratorServiceContext());
      UserRank[] titles = us.getRankList();
      // When the list has more than one rank, the first rank's name is the value treated as "no
      // title"; otherwise it is an empty string, which is also cached.
      NO_TITLE = titles.length > 1 ? titles[0].getName() : "";
    }
    return NO_TITLE;
  }

  /**
   * Takes alternating keys and values, e.g. ("a", 1, "b", 2) gives {a=1, b=2}, with keys converted
   * by toString. An odd argument count throws at args[i+1]. A repeated key replaces the earlier
   * value but keeps the earlier position.
   */
  private Map<String, Object> newMap(Object...args) {
    Map<String, Object> map = new LinkedHashMap<String, Object>();
    for (int i = 0; i < args.length; i+=2)
      map.put(args[i].toString(), args[i+1]);
    return map;
  }
}
