/*
 * Static facade that hands out suite service objects by passing each request to ServiceLocator and
 * casting the result to the requested interface. Callers reach a service in one of three ways. An
 * asl3 ServiceContext is cast to the services context type. An HttpSession must hold a non-null
 * User under "upfs" before WebServiceContextFactory builds a context from it. A User is checked
 * for null before ServiceContextFactory builds a context for it. Services obtained here go back
 * through the release methods, and most of those funnel into releaseServiceSafe, which releases
 * only ReleasableService instances and logs failures instead of throwing.
 */
package com.torneno.suiteapi.common;

import com.torneno.asl3.servicefw.connect.ServiceContext;
import com.torneno.asl3.servicefw.connect.ServiceException;
import com.torneno.services.ReleasableService;
import com.torneno.services.ServiceContextFactory;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.collaboration.AdministrationService;
import com.torneno.suiteapi.collaboration.CommunityService;
import com.torneno.suiteapi.collaboration.DocumentService;
import com.torneno.suiteapi.collaboration.FolderService;
import com.torneno.suiteapi.collaboration.KnowledgeCenterService;
import com.torneno.suiteapi.collaboration.ReportingService;
import com.torneno.suiteapi.collaboration.StatisticsService;
import com.torneno.suiteapi.expression.ExpressionService;
import com.torneno.suiteapi.forums.DiscussionBodyService;
import com.torneno.suiteapi.forums.DiscussionMetadataConvenienceService;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.GroupTypeService;
import com.torneno.suiteapi.personalization.PersonalizationSearchService;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.suiteapi.personalization.UserService;
import com.torneno.suiteapi.portal.NotificationService;
import com.torneno.suiteapi.portal.PageNavigationService;
import com.torneno.suiteapi.portal.PageService;
import com.torneno.suiteapi.portal.PortalNotificationService;
import com.torneno.suiteapi.portal.PortletService;
import com.torneno.suiteapi.portal.portlets.discussionthreads.DiscussionPortletService;
import com.torneno.suiteapi.portal.portlets.groupmessage.GroupMessageService;
import com.torneno.suiteapi.portal.portlets.leadermessage.LeaderMessageService;
import com.torneno.suiteapi.portal.portlets.links.LinksService;
import com.torneno.suiteapi.portal.portlets.miniwebsite.MiniMetadataService;
import com.torneno.suiteapi.process.ExceptionHandlerService;
import com.torneno.suiteapi.process.NotesContentService;
import com.torneno.suiteapi.process.ProcessAdministrationService;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.process.ProcessExecutionService;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Convenience that leverages ServiceLocator
 * 
 * Deprecated: use ServiceLocator directly
 */
@Deprecated
public class ServiceFactory {
  /**
   * The logger category is the fully qualified class name, so log configuration for this class is
   * keyed on that name.
   */
  private static final String LOG_NAME = ServiceFactory.class.getName();
  /**
   * Within this class it is used only by releaseServiceSafe, to record release failures that it
   * catches instead of rethrowing.
   */
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  /**
   * Delegates straight to ServiceLocator; the returned User can feed the User-based getters below,
   * which reject null before building a context.
   */
  public static User getAdministratorUser() {
    return ServiceLocator.getAdministratorUser();
  }

  /**
   * Looks the user up by name through ServiceLocator; if the result is null and is passed to a
   * User-based getter, checkUser there throws NullPointerException.
   */
  public static User getUser(String username) {
    return ServiceLocator.getUser(username);
  }

  /**
   * Guard shared by the User and session getters: a null user throws NullPointerException with the
   * message "User is null" before any context is built or the locator is called; any non-null user
   * passes and true is returned.
   */
  private static boolean checkUser(User user) {
    if (user == null) {
      throw new NullPointerException("User is null");
    }
    return true;
  }

  /**
   * Every context-based getter casts the asl3 ServiceContext to
   * com.torneno.services.ServiceContext. Any other implementation fails with ClassCastException
   * before the locator is called, while a null sc passes the cast unchanged.
   */
  @Deprecated
  public static LeaderMessageService getLeaderMessageService(ServiceContext sc) {
    return (LeaderMessageService) ServiceLocator.getLeaderMessageService((com.torneno.services.ServiceContext) sc);
  }

  @Deprecated
  public static PageNavigationService getPageNavigationService(ServiceContext sc) {
    // The locator result is cast to PageNavigationService, so an object of any other type coming
    // back from the locator throws ClassCastException inside this method, not at the caller.
    return (PageNavigationService) ServiceLocator.getPageNavigationService((com.torneno.services.ServiceContext) sc);
  }

  public static FolderService getFolderService(ServiceContext sc) {
    return (FolderService) ServiceLocator.getFolderService((com.torneno.services.ServiceContext) sc);
  }

  public static DocumentService getDocumentService(ServiceContext sc) {
    return (DocumentService) ServiceLocator.getDocumentService((com.torneno.services.ServiceContext) sc);
  }
  
  @Deprecated
  public static PageService getPageService(ServiceContext sc) {
    return (PageService) ServiceLocator.getPageService((com.torneno.services.ServiceContext) sc);
  }  

  /**
   * Declares ServiceException for the caller to handle, but the cast of sc runs first, so a
   * context of the wrong class surfaces as ClassCastException rather than ServiceException.
   */
  public static AdministrationService getCollabAdministrationService(ServiceContext sc) throws ServiceException {
    return (AdministrationService) ServiceLocator.getCollabAdministrationService((com.torneno.services.ServiceContext) sc);
  }

  public static CommunityService getCollabCommunityService(ServiceContext sc) throws ServiceException {
    return (CommunityService) ServiceLocator.getCollabCommunityService((com.torneno.services.ServiceContext) sc);
  }

  @Deprecated
  public static DiscussionBodyService getDiscussionBodyService(ServiceContext sc) throws ServiceException {
    return (DiscussionBodyService) ServiceLocator.getDiscussionBodyService((com.torneno.services.ServiceContext) sc);
  }

  @Deprecated
  public static DiscussionMetadataConvenienceService getDiscussionMetadataConvenienceService(ServiceContext sc) throws ServiceException {
    return (DiscussionMetadataConvenienceService) ServiceLocator.getDiscussionMetadataConvenienceService((com.torneno.services.ServiceContext) sc);
  }
  
  @Deprecated
  public static DiscussionMetadataCoreService getDiscussionMetadataCoreService(ServiceContext sc) throws ServiceException {
    return (DiscussionMetadataCoreService) ServiceLocator.getDiscussionMetadataCoreService((com.torneno.services.ServiceContext) sc);
  }  

  public static PersonalizationSearchService getPersonalizationSearchService(ServiceContext sc) throws ServiceException {
    return (PersonalizationSearchService) ServiceLocator.getPersonalizationSearchService((com.torneno.services.ServiceContext) sc);
  }

  public static GroupService getGroupService(ServiceContext sc) throws ServiceException {
    return (GroupService) ServiceLocator.getGroupService((com.torneno.services.ServiceContext) sc);
  }

  public static GroupTypeService getGroupTypeService(ServiceContext sc) throws ServiceException {
    return (GroupTypeService) ServiceLocator.getGroupTypeService((com.torneno.services.ServiceContext) sc);
  }

  public static KnowledgeCenterService getKnowledgeCenterService(ServiceContext sc) throws ServiceException {
    return (KnowledgeCenterService) ServiceLocator.getKnowledgeCenterService((com.torneno.services.ServiceContext) sc);
  }

  /**
   * Returns the portal package's AdministrationService, written out in full because the imported
   * AdministrationService is the collaboration one returned by getCollabAdministrationService.
   */
  @Deprecated
  public static com.torneno.suiteapi.portal.AdministrationService getPortalAdministrationService(ServiceContext sc) throws ServiceException {
    return (com.torneno.suiteapi.portal.AdministrationService) ServiceLocator.getPortalAdministrationService((com.torneno.services.ServiceContext) sc);
  }

  public static PortalNotificationService getPortalNotificationService(ServiceContext sc) throws ServiceException {
    return (PortalNotificationService) ServiceLocator.getPortalNotificationService((com.torneno.services.ServiceContext) sc);
  }
  
  public static NotificationService getNotificationService (ServiceContext sc) throws ServiceException {
    return (NotificationService) ServiceLocator.getNotificationService((com.torneno.services.ServiceContext) sc);
  }

  @Deprecated
  public static PortletService getPortletService(ServiceContext sc) throws ServiceException {
    return (PortletService) ServiceLocator.getPortletService((com.torneno.services.ServiceContext) sc);
  }

  public static ProcessAdministrationService getProcessAdministrationService(ServiceContext sc) throws ServiceException {
    return (ProcessAdministrationService) ServiceLocator.getProcessAdministrationService((com.torneno.services.ServiceContext) sc);
  }

  public static ProcessDesignService getProcessDesignService(ServiceContext sc) throws ServiceException {
    return (ProcessDesignService) ServiceLocator.getProcessDesignService((com.torneno.services.ServiceContext) sc);
  }

  public static ProcessExecutionService getProcessExecutionService(ServiceContext sc) throws ServiceException {
    return (ProcessExecutionService) ServiceLocator.getProcessExecutionService((com.torneno.services.ServiceContext) sc);
  }
  
  public static ExceptionHandlerService getExceptionHandlerService(ServiceContext sc) throws ServiceException {
    return (ExceptionHandlerService) ServiceLocator.getExceptionHandlerService((com.torneno.services.ServiceContext) sc);
  }

  public static ReportingService getReportingService(ServiceContext sc) throws ServiceException {
    return (ReportingService) ServiceLocator.getReportingService((com.torneno.services.ServiceContext) sc);
  }

  /**
   * The fully qualified StatisticsService here is the same type as the imported StatisticsService
   * returned by the User and session overloads further down.
   */
  public static com.torneno.suiteapi.collaboration.StatisticsService getStatisticsService(ServiceContext sc) throws ServiceException {
    return (com.torneno.suiteapi.collaboration.StatisticsService) ServiceLocator.getStatisticsService((com.torneno.services.ServiceContext) sc);
  }

  /**
   * The method name keeps the spelling of the locator method it calls; the User overload further
   * down is named getSynchronizationService but calls this same locator method.
   */
  public static SynchronizationService getSyncronizationService(ServiceContext sc) throws ServiceException {
    return (SynchronizationService) ServiceLocator.getSyncronizationService((com.torneno.services.ServiceContext) sc);
  }

  public static UserProfileService getUserProfileService(ServiceContext sc) throws ServiceException {
    return (UserProfileService) ServiceLocator.getUserProfileService((com.torneno.services.ServiceContext) sc);
  }

  @Deprecated
  public static GroupMessageService getGroupMessageService(ServiceContext sc) throws ServiceException {
    return (GroupMessageService) ServiceLocator.getGroupMessageService((com.torneno.services.ServiceContext) sc);
  }
  
  

  /**
   * Generic lookup by name: serviceName goes to the locator unchanged and the result is returned
   * as Object with no cast, so choosing and checking the concrete type is left to the caller.
   */
  public static Object getService(ServiceContext sc, String serviceName) throws ServiceException {
    return ServiceLocator.getService((com.torneno.services.ServiceContext) sc, serviceName);
  }

  public static UserService getUserService(ServiceContext sc) throws ServiceException {
    return (UserService) ServiceLocator.getUserService((com.torneno.services.ServiceContext) sc);
  }

  public static LinksService getLinksService(ServiceContext sc) throws ServiceException {
    return (LinksService) ServiceLocator.getLinksService((com.torneno.services.ServiceContext) sc);
  }
  
  public static ExpressionService getExpressionService(ServiceContext sc) throws ServiceException {
    return (ExpressionService) ServiceLocator.getExpressionService((com.torneno.services.ServiceContext) sc);
  }
  
  /**
   * The method name getNoteContentsService differs from the NotesContentService type it returns;
   * callers must use the name as spelled, which matches the locator method it calls.
   */
  public static NotesContentService getNoteContentsService(ServiceContext sc) throws ServiceException {
    return (NotesContentService) ServiceLocator.getNoteContentsService((com.torneno.services.ServiceContext) sc);
  }
  
  /**
   * Returns the administration package's AdministrationService, a third type sharing that simple
   * name with the collaboration and portal ones, hence the fully qualified name.
   */
  @Deprecated
  public static com.torneno.suiteapi.administration.AdministrationService getAdministrationConsoleService(ServiceContext sc) 
      throws ServiceException {
    return (com.torneno.suiteapi.administration.AdministrationService) ServiceLocator.getAdministrationConsoleService((com.torneno.services.ServiceContext) sc);
  }
  
  /**
   * Session-based lookup. The "upfs" attribute is read and cast to User, so a session holding some
   * other type there throws ClassCastException and a session without it throws
   * NullPointerException from checkUser. Only after that is a context built from the whole
   * session. A null session fails at getAttribute with NullPointerException.
   */
  @Deprecated
  public static AdministrationService getCollabAdministrationService(HttpServlet servlet, HttpSession session) throws ServiceException {
    // The check has to come before getServiceContext, so that no context is created and no locator
    // call is made for a session lacking a User under "upfs".
    checkUser((User) session.getAttribute("upfs"));
    return (AdministrationService) ServiceLocator.getCollabAdministrationService(getServiceContext(session));
  }
  
  /**
   * User-based lookup: checkUser rejects null first, then ServiceContextFactory builds a context
   * for this user and the locator is asked with it.
   */
  @Deprecated
  public static AdministrationService getCollabAdministrationService(User user) throws ServiceException {
    checkUser(user);
    return (AdministrationService) ServiceLocator.getCollabAdministrationService(getServiceContext(user));
  }
  
  @Deprecated
  public static CommunityService getCollabCommunityService(HttpServlet servlet, HttpSession session) throws ServiceException {
    checkUser((User) session.getAttribute("upfs"));
    return (CommunityService) ServiceLocator.getCollabCommunityService(getServiceContext(session));
  }
  
  /**
   * This User overload calls the locator's getCommunityService, while the session overload above
   * calls getCollabCommunityService; both results are cast to CommunityService.
   */
  @Deprecated
  public static CommunityService getCommunityService(User user) throws ServiceException {
    checkUser(user);
    return (CommunityService) ServiceLocator.getCommunityService(getServiceContext(user));
  }  
  
  /**
   * Context-based counterpart of getCommunityService(User), going to the same locator method
   * getCommunityService.
   */
  public static CommunityService getCommunityService(ServiceContext sc) throws ServiceException {
    return (CommunityService) ServiceLocator.getCommunityService((com.torneno.services.ServiceContext) sc);
  }
  
  @Deprecated
  public static DiscussionBodyService getDiscussionBodyService(HttpServlet servlet, HttpSession session) throws ServiceException {
    checkUser((User) session.getAttribute("upfs"));
    return (DiscussionBodyService) ServiceLocator.getDiscussionBodyService(getServiceContext(session));
  }  
  
  @Deprecated
  public static DiscussionBodyService getDiscussionBodyService(User user) throws ServiceException {
    checkUser(user);
    return (DiscussionBodyService) ServiceLocator.getDiscussionBodyService(getServiceContext(user));
  }  
  
  @Deprecated
  public static DiscussionMetadataConvenienceService getDiscussionMetadataConvenienceService(HttpServlet servlet, HttpSession session) throws ServiceException {
    checkUser((User) session.getAttribute("upfs"));
    return (DiscussionMetadataConvenienceService) ServiceLocator.getDiscussionMetadataConvenienceService(getServiceContext(session));
  }  

  @Deprecated
  public static DiscussionMetadataConvenienceService getDiscussionMetadataConvenienceService(User user) throws ServiceException {
    checkUser(user);
    return (DiscussionMetadataConvenienceService) ServiceLocator.getDiscussionMetadataConvenienceService(getServiceContext(user));
  }  
  @Deprecated
  public static DiscussionMetadataCoreService getDiscussionMetadataCoreService(HttpServlet servlet, HttpSession session) throws ServiceException {
      checkUser((User) session.getAttribute("upfs"));
      return (DiscussionMetadataCoreService) ServiceLocator.getDiscussionMetadataCoreService(getServiceContext(session));
  }  
  
  @Deprecated
  public static DiscussionMetadataCoreService getDiscussionMetadataCoreService(User user) throws ServiceException {
    checkUser(user);
    return (DiscussionMetadataCoreService) ServiceLocator.getDiscussionMetadataCoreService(getServiceContext(user));
  }

  /**
   * Has no throws clause, unlike most context getters; since it compiles, the locator method it
   * calls declares no checked exception either.
   */
  @Deprecated
  public static DiscussionPortletService getDiscussionPortletService(ServiceContext sc) {
    return (DiscussionPortletService) ServiceLocator.getDiscussionPortletService((com.torneno.services.ServiceContext) sc);
  }

  public static MiniMetadataService getMiniMetadataService(ServiceContext sc) {
    return (MiniMetadataService) ServiceLocator.getMiniMetadataService((com.torneno.services.ServiceContext) sc);
  }
  
  @Deprecated
  public static DocumentService getDocumentService(HttpServlet servlet, HttpSession session) throws ServiceException {
    checkUser((User) session.getAttribute("upfs"));
    return (DocumentService) ServiceLocator.getDocumentService(getServiceContext(session));
  }
  
  @Deprecated
  public static DocumentService getDocumentService(User user) throws ServiceException {
    checkUser(user);
    return (DocumentService) ServiceLocator.getDocumentService(getServiceContext(user));
  }  
  
  @Deprecated
  public static FolderService getFolderService(HttpServlet servlet, HttpSession session) throws ServiceException {
    checkUser((User) session.getAttribute("upfs"));
    return (FolderService) ServiceLocator.getFolderService(getServiceContext(session));
  }
  
  @Deprecated
  public static FolderService getFolderService(User user) throws ServiceException {
    checkUser(user);
    return (FolderService) ServiceLocator.getFolderService(getServiceContext(user));
  }  
  
  @Deprecated
  public static GroupService getGroupService(HttpServlet servlet, HttpSession session) throws ServiceException {
    checkUser((User) session.getAttribute("upfs"));
    return (GroupService) ServiceLocator.getGroupService(getServiceContext(session));
  }
  
  @Deprecated
  public static GroupService getGroupService(User user) throws ServiceException {
    checkUser(user);
    return (GroupService) ServiceLocator.getGroupService(getServiceContext(user));
  }  
  
  @Deprecated
  public static GroupTypeService getGroupTypeService(HttpServlet servlet, HttpSession session) throws ServiceException {
    checkUser((User) session.getAttribute("upfs"));
    return (GroupTypeService) ServiceLocator.getGroupTypeService(getServiceContext(session));
  }
  
  @Deprecated
  public static GroupTypeService getGroupTypeService(User user) throws ServiceException {
    checkUser(user);
    return (GroupTypeService) ServiceLocator.getGroupTypeService(getServiceContext(user));
  }  
  
  @Deprecated
  public static KnowledgeCenterService getKnowledgeCenterService(HttpServlet servlet, HttpSession session) throws ServiceException {
    checkUser((User) session.getAttribute("upfs"));
    return (KnowledgeCenterService) ServiceLocator.getKnowledgeCenterService(getServiceContext(session));
  }

  @Deprecated
  public static KnowledgeCenterService getKnowledgeCenterService(User user) throws ServiceException {
    checkUser(user);
    return (KnowledgeCenterService) ServiceLocator.getKnowledgeCenterService(getServiceContext(user));
  }
  
  @Deprecated
  public static PageNavigationService getPageNavigationService(HttpServlet servlet, HttpSession session) throws ServiceException {
    checkUser((User) session.getAttribute("upfs"));
    return (PageNavigationService) ServiceLocator.getPageNavigationService(getServiceContext(session));
  }
  
  @Deprecated
  public static PageNavigationService getPageNavigationService(User user) throws ServiceException {
    checkUser(user);
    return (PageNavigationService) ServiceLocator.getPageNavigationService(getServiceContext(user));
  }  
  
  @Deprecated
  public static PageService getPageService(HttpServlet servlet, HttpSession session) throws ServiceException {
    checkUser((User) session.getAttribute("upfs"));
    return (PageService) ServiceLocator.getPageService(getServiceContext(session));
  }  
  
  @Deprecated
  public static PageService getPageService(User user) throws ServiceException {
    checkUser(user);
    return (PageService) ServiceLocator.getPageService(getServiceContext(user));
  }
  
  @Deprecated
  public static com.torneno.suiteapi.portal.AdministrationService getPortalAdministrationService(HttpServlet servlet, HttpSession session) throws ServiceException {
    checkUser((User) session.getAttribute("upfs"));
    return (com.torneno.suiteapi.portal.AdministrationService) ServiceLocator.getPortalAdministrationService(getServiceContext(session));
  }
  
  @Deprecated
  public static com.torneno.suiteapi.portal.AdministrationService getPortalAdministrationService(User user) throws ServiceException {
    checkUser(user);
    return (com.torneno.suiteapi.portal.AdministrationService) ServiceLocator.getPortalAdministrationService(getServiceContext(user));
  }  
  
  @Deprecated
  public static PortalNotificationService getPortalNotificationService(HttpServlet servlet, HttpSession session) throws ServiceException {
    checkUser((User) session.getAttribute("upfs"));
    return (PortalNotificationService) ServiceLocator.getPortalNotificationService(getServiceContext(session));
  }  
  
  @Deprecated
  public static PortalNotificationService getPortalNotificationService(User user) throws ServiceException {
    checkUser(user);
    return (PortalNotificationService) ServiceLocator.getPortalNotificationService(getServiceContext(user));
  }  
  
  @Deprecated
  public static PortletService getPortletService(HttpServlet servlet, HttpSession session) throws ServiceException {
    checkUser((User) session.getAttribute("upfs"));
    return (PortletService) ServiceLocator.getPortletService(getServiceContext(session));
  }
  
  @Deprecated
  public static PortletService getPortletService(User user) throws ServiceException {
    checkUser(user);
    return (PortletService) ServiceLocator.getPortletService(getServiceContext(user));
  }  
  
  @Deprecated
  public static ProcessAdministrationService getProcessAdministrationService(HttpServlet servlet, HttpSession session) throws ServiceException {
    checkUser((User) session.getAttribute("upfs"));
    return (ProcessAdministrationService) ServiceLocator.getProcessAdministrationService(getServiceContext(session));
  }
  
  @Deprecated
  public static ProcessAdministrationService getProcessAdministrationService(User user) throws ServiceException {
    checkUser(user);
    return (ProcessAdministrationService) ServiceLocator.getProcessAdministrationService(getServiceContext(user));
  }  
  
  @Deprecated
  public static ProcessDesignService getProcessDesignService(HttpServlet servlet, HttpSession session) throws ServiceException {
    checkUser((User) session.getAttribute("upfs"));
    return (ProcessDesignService) ServiceLocator.getProcessDesignService(getServiceContext(session));
  }  
  
  @Deprecated
  public static ProcessDesignService getProcessDesignService(User user) throws ServiceException {
    checkUser(user);
    return (ProcessDesignService) ServiceLocator.getProcessDesignService(getServiceContext(user));
  }  
  
  
  @Deprecated
  public static ProcessExecutionService getProcessExecutionService(HttpServlet servlet, HttpSession session) throws ServiceException {
    checkUser((User) session.getAttribute("upfs"));
    return (ProcessExecutionService) ServiceLocator.getProcessExecutionService(getServiceContext(session));
  }  
  
  @Deprecated
  public static ProcessExecutionService getProcessExecutionService(User user) throws ServiceException {
    checkUser(user);
    return (ProcessExecutionService) ServiceLocator.getProcessExecutionService(getServiceContext(user));
  }  
  
  @Deprecated
  public static ReportingService getReportingService(HttpServlet servlet, HttpSession session) throws ServiceException {
    checkUser((User) session.getAttribute("upfs"));
    return (ReportingService) ServiceLocator.getReportingService(getServiceContext(session));
  }  
  
  @Deprecated
  public static ReportingService getReportingService(User user) throws ServiceException {
    checkUser(user);
    return (ReportingService) ServiceLocator.getReportingService(getServiceContext(user));
  }  
  
  /**
   * Session-based generic lookup: the same "upfs" guard applies, then serviceName and the
   * session-built context go to the locator and the untyped result is returned.
   */
  @Deprecated
  public static Object getService(HttpServlet servlet, HttpSession session, String serviceName) throws ServiceException {
    checkUser((User) session.getAttribute("upfs"));
    return ServiceLocator.getService(getServiceContext(session), serviceName);
  }  
  
  /**
   * User-based generic lookup; as with getService(ServiceContext, String), the caller casts the
   * returned Object.
   */
  @Deprecated
  public static Object getService(User user, String serviceName) throws ServiceException {
    checkUser(user);
    return ServiceLocator.getService(getServiceContext(user), serviceName);
  }  
  
  @Deprecated
  public static StatisticsService getStatisticsService(HttpServlet servlet, HttpSession session) throws ServiceException {
    checkUser((User) session.getAttribute("upfs"));
    return (StatisticsService) ServiceLocator.getStatisticsService(getServiceContext(session));
  }
  
  @Deprecated
  public static StatisticsService getStatisticsService(User user) throws ServiceException {
    checkUser(user);
    return (StatisticsService) ServiceLocator.getStatisticsService(getServiceContext(user));
  }
  
  /**
   * Named getSynchronizationService but calls the locator's getSyncronizationService, the same
   * method used by the context and session overloads.
   */
  @Deprecated
  public static SynchronizationService getSynchronizationService(User user) throws ServiceException {
    checkUser(user);
    return (SynchronizationService) ServiceLocator.getSyncronizationService(getServiceContext(user));
  }
  
  /**
   * The session overload keeps the getSyncronizationService spelling, so the User and session
   * variants differ by name as well as by parameters.
   */
  @Deprecated
  public static SynchronizationService getSyncronizationService(HttpServlet servlet, HttpSession session) throws ServiceException {
    checkUser((User) session.getAttribute("upfs"));
    return (SynchronizationService) ServiceLocator.getSyncronizationService(getServiceContext(session));
  }  
  
  @Deprecated
  public static UserProfileService getUserProfileService(HttpServlet servlet, HttpSession session) throws ServiceException {
    checkUser((User) session.getAttribute("upfs"));
    return (UserProfileService) ServiceLocator.getUserProfileService(getServiceContext(session));
  }  
  
  @Deprecated
  public static UserProfileService getUserProfileService(User user) throws ServiceException {
    checkUser(user);
    return (UserProfileService) ServiceLocator.getUserProfileService(getServiceContext(user));
  }  
  
  @Deprecated
  public static UserService getUserService(HttpServlet servlet, HttpSession session) throws ServiceException {
    checkUser((User) session.getAttribute("upfs"));
    return (UserService) ServiceLocator.getUserService(getServiceContext(session));
  }  
  
  /**
   * The User needed here can come from getUser or getAdministratorUser above; a null from either
   * fails in checkUser.
   */
  @Deprecated
  public static UserService getUserService(User user) throws ServiceException {
    checkUser(user);
    return (UserService) ServiceLocator.getUserService(getServiceContext(user));
  }  
  
  @Deprecated
  public static LinksService getLinksService(HttpServlet servlet, HttpSession session) throws ServiceException {
    checkUser((User) session.getAttribute("upfs"));
    return (LinksService) ServiceLocator.getLinksService(getServiceContext(session));
  }  
  
  @Deprecated
  public static LinksService getLinksService(User user) throws ServiceException {
    checkUser(user);
    return (LinksService) ServiceLocator.getLinksService(getServiceContext(user));
  }

  
  
  
  /**
   * Each single-argument release method from here on passes the object to releaseService(Object),
   * and from there to releaseServiceSafe. Objects that are not ReleasableService, null included,
   * are ignored, and failures are logged, not thrown. This holds whatever service type the method
   * name mentions, so the declared ServiceException never comes out of these methods.
   */
  @Deprecated
  public static void releaseCollabAdministrationService(Object service) throws ServiceException {
    releaseService(service);
  }
  
  @Deprecated
  public static void releaseCommunityService(Object service) throws ServiceException {
    releaseService(service);
  }
  
  @Deprecated
  public static void releaseDiscussionBodyService(Object service) throws ServiceException {
    releaseService(service);
  }

  @Deprecated
  public static void releaseDiscussionMetadataConvenienceService(Object service) throws ServiceException {
    releaseService(service);
  }
  
  @Deprecated
  public static void releaseDiscussionMetadataCoreService(Object service) throws ServiceException {
    releaseService(service);
  }  
  
  @Deprecated
  public static void releaseDocumentService(Object service) throws ServiceException {
    releaseService(service);
  }
  
  @Deprecated
  public static void releaseFolderService(Object service) throws ServiceException {
    releaseService(service);
  }
  
  @Deprecated
  public static void releaseGroupService(Object service) throws ServiceException {
    releaseService(service);
  }
  
  @Deprecated
  public static void releaseGroupTypeService(Object service) throws ServiceException {
    releaseService(service);
  }

  @Deprecated
  public static void releaseKnowledgeCenterService(Object service) throws ServiceException {
    releaseService(service);
  } 
  
  @Deprecated
  public static void releasePageNavigationService(Object service) throws ServiceException {
    releaseService(service);
  }
  
  @Deprecated
  public static void releasePageService(Object service) throws ServiceException {
    releaseService(service);
  }
  
  @Deprecated
  public static void releasePortalAdministrationService(Object service) throws ServiceException {
    releaseService(service);
  }
  
  @Deprecated
  public static void releasePortalNotificationService(Object service) throws ServiceException {
    releaseService(service);
  }
  
  @Deprecated
  public static void releasePortletService(Object service) throws ServiceException {
    releaseService(service);
  }
  
  @Deprecated
  public static void releaseProcessDesignService(Object service) throws ServiceException {
    releaseService(service);
  }

  @Deprecated
  public static void releaseProcessExecutionService(Object service) throws ServiceException {
    releaseService(service);
  }
  
  @Deprecated
  public static void releaseReportingService(Object service) throws ServiceException {
    releaseService(service);
  }
  
  /**
   * Releases directly through the locator, skipping the instanceof check. A non-ReleasableService
   * object throws ClassCastException, null passes the cast and reaches the locator, and any
   * exception from the locator propagates to the caller.
   */
  @Deprecated
  public static void releaseService(HttpServlet servlet, String name, Object service) throws ServiceException {
	ServiceLocator.releaseService((ReleasableService)service);
  }
  
  /**
   * Here the first parameter, named servlet, is the object released: it is cast to
   * ReleasableService and handed to the locator with the same direct-cast behaviour as the
   * overload above.
   */
  @Deprecated
  public static void releaseService(Object servlet, String serviceName) throws ServiceException {
	ServiceLocator.releaseService((ReleasableService)servlet);
  }
  
  /**
   * Same direct, unguarded release as the two overloads above, with the service in second
   * position.
   */
  @Deprecated
  public static void releaseService(String name, Object service) throws ServiceException {
 	ServiceLocator.releaseService((ReleasableService)service);
  }
  
  /**
   * Like the other single-argument release methods, this resolves to releaseService(Object), the
   * only one-parameter overload.
   */
  @Deprecated
  public static void releaseStatisticsService(Object service) throws ServiceException {
  	releaseService(service);
  }
  
  @Deprecated
  public static void releaseSynchronizationService(Object service) throws ServiceException {
    releaseService(service);
  }
  
  @Deprecated
  public static void releaseUserProfileService(Object service) throws ServiceException {
    releaseService(service);
  }
  
  @Deprecated
  public static void releaseUserService(Object service) throws ServiceException {
    releaseService(service);
  }  
  
  @Deprecated
  public static void releaseLinksService(Object service) throws ServiceException {
    releaseService(service);
  }
  
  /**
   * Releases whatever object it is given the same guarded way; nothing ties it to a particular
   * service type.
   */
  @Deprecated
  public static void releaseMetadataService(Object service) throws ServiceException {
    releaseService(service);
  }  
  
  // ****** Non Deprecated **********
  
  public static void releaseService(Object service) throws ServiceException {
    releaseServiceSafe(service);
  }
  
  /**
   * A null array is a no-op. Each element, null or not, goes through releaseService(Object), so
   * one failed release is logged and the loop carries on. Example: {serviceA, null, "text"}
   * releases serviceA if it is a ReleasableService and quietly skips the other two.
   */
  public static void releaseServices(Object[] services) throws ServiceException {
    if (services != null) {
      for (int i = 0; i < services.length; i++) {
        releaseService(services[i]);
      }
    }
  }
  
  /**
   * Only ReleasableService instances reach the locator; null fails instanceof and is skipped. Any
   * Exception from the release is caught and logged, so a caller cannot tell a failed release from
   * a successful one, while Errors still propagate.
   */
  public static void releaseServiceSafe(Object service) {
    try {
      if (service instanceof ReleasableService) {    	  
    	  ServiceLocator.releaseService((ReleasableService)service);
      }
    } catch (Exception ex) {
      // log4j's error(Object, Throwable) gets the exception as both message and throwable, so the
      // log line carries its toString followed by its stack trace.
      LOG.error(ex,ex);
    }
  }

  /**
   * Same element-by-element behaviour as releaseServices, calling releaseServiceSafe directly and
   * declaring no checked exception.
   */
  public static void releaseServicesSafe(Object[] services) {
    if (services != null) {
      for (int i = 0; i < services.length; i++) {
        releaseServiceSafe(services[i]);
      }
    }
  }

  /**
   * Context for the User-based getters, built by ServiceContextFactory from the user alone, and
   * only after checkUser has passed.
   */
  private static com.torneno.services.ServiceContext getServiceContext(User user) {
    return ServiceContextFactory.getServiceContext(user);
  }
  
  /**
   * Context for the session-based getters; WebServiceContextFactory receives the whole session,
   * not just the User read from "upfs".
   */
  private static com.torneno.services.ServiceContext getServiceContext(HttpSession session) {
    return WebServiceContextFactory.getServiceContext(session);
  }

}
