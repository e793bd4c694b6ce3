package com.torneno.suiteapi.portal;

import com.torneno.services.ContextSensitiveService;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.Tree;
import com.torneno.suiteapi.common.TreePivot;
import com.torneno.suiteapi.common.exceptions.InvalidAnonymousUserException;
import com.torneno.suiteapi.common.exceptions.InvalidCategoryException;
import com.torneno.suiteapi.common.exceptions.InvalidOperationException;
import com.torneno.suiteapi.common.exceptions.InvalidPageException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.NotEmptyException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

/**
 * Page, bookmark and category operations, all run as the current user from the service context.
 */
@Deprecated
public interface PageNavigationService extends ContextSensitiveService {

	//------------------------------------------------------------
	// Page Attributes
	// ------------------------------------------------------------

	/**
	 * set the home page for the current user.
	 * @param pageId id of a page to set as the home page
	 */
	public void setHomePage(Long pageId) throws InvalidAnonymousUserException, InvalidUserException, 
		PrivilegeException, InvalidPageException;

	/**
	 * set the home page for the current user in a group.
	 * @param pageId id of a page to set as the home page
	 * @param groupId id of group to set the home page for
	 */
	public void setHomePageForGroup(Long groupId, Long pageId) throws InvalidAnonymousUserException,
		InvalidUserException, PrivilegeException, InvalidPageException;

	/**
	 * Return the user's home page in the user's default group.
	 * @return user's home page in the user's default group
	 */
	public PageInfo getHomePage() throws PrivilegeException, InvalidAnonymousUserException,
		InvalidUserException, InvalidPageException;

	/**
	 * Return the user's home page in the specified group.
	 * @param groupId id of group to find home page in
	 * @return user's home page in the specified group
	 */
	public PageInfo getHomePageForGroup(Long groupId) throws InvalidAnonymousUserException,
		InvalidUserException, PrivilegeException, InvalidPageException;

	/**
	 * For each user group, retrieve the pages assoc. with the group that the user is set as the home page.
	 *
	 * @param groupIds the ids of groups to which pages should be associated.
	 */
	public ResultPage getHomePagesForGroupsPaging(Long[] groupIds, int startIndex, int batchSize, Integer sortField, Integer sortOrder) throws InvalidPageException;
	/**
	 * Returns the whole result at once; the Paging form above takes startIndex, batchSize and sort
	 * arguments instead.
	 */
	@Deprecated
	public PageInfo[] getHomePagesForGroups(Long[] groupIds) throws InvalidPageException, NullPointerException, InvalidUserException;

	/**
	 * For each group, return whether or not they will be able to view the home page
	 *
	 * @param groupIds the ids of the groups to which pages should be associated.
	 */
	public Boolean[] getVisiblePagesForGroups(Long[] groupIds) throws NullPointerException;


	/**
	 * Return all non-home pages associated to this group tree.
	 *
	 * @param groupId id of group to restrict pages to
	 * @return non-home pages associated to the group tree
	 */
	public ResultPage getPagesForGroupPaging(Long groupId, int startIndex, int batchSize, Integer sortField, Integer sortOrder) throws NullPointerException;
	/**
	 * Unpaged form of getPagesForGroupPaging, so the whole result comes back in one array.
	 */
	@Deprecated
	public PageInfo[] getPagesForGroup(Long groupId) throws NullPointerException;

	/**
	 * For each group, return the descendant pages.
	 *
	 * @param groupIds the ids of the source group
	 */
	public PageInfo[][] getPagesForGroups(Long[] groupIds) throws NullPointerException;


	/**
	 * Return all pages created by the specified user with read permission by
	 * the current user.
	 * @param userName user name of creating user
	 * @return all pages created by the specified user with read permission by
	 * the current user
	 */
	public ResultPage getPagesCreatedByUserPaging(String userName, int startIndex, int batchSize, Integer sortField, Integer sortOrder) throws InvalidUserException, NullPointerException;
	/**
	 * Unpaged form of getPagesCreatedByUserPaging, so the whole result comes back in one array.
	 */
	@Deprecated
	public PageInfo[] getPagesCreatedByUser(String userName) throws InvalidUserException, NullPointerException;

	/**
	 * Return all pages created by the current user with read/write
	 * permission by the current user.
	 * @return all pages created by the current user
	 */
	public ResultPage getPagesCreatedByCurrentUserPaging(int startIndex, int batchSize, Integer sortField, Integer sortOrder);
	/**
	 * Unpaged form of getPagesCreatedByCurrentUserPaging.
	 */
	@Deprecated
	public PageInfo[] getPagesCreatedByCurrentUser();

	/**
	 * Return all pages not created by the current user, but with read/write
	 * permission by the current user.
	 * @return all pages not created by the current user, but with read/write
	 * permission by the current user
	 * @throws InvalidAnonymousUserException throw this exception if
	 * 		the current user is an anonymous user
	 */
	public ResultPage getEditablePagesNotCreatedByCurrentUserPaging(int startIndex, int batchSize, Integer sortField, Integer sortOrder) throws InvalidAnonymousUserException, InvalidUserException;
	/**
	 * Unpaged form of getEditablePagesNotCreatedByCurrentUserPaging, with the same anonymous-user
	 * exception.
	 */
	@Deprecated
	public PageInfo[] getEditablePagesNotCreatedByCurrentUser() throws InvalidAnonymousUserException, InvalidUserException;


	/**
	 * @return the pages pending approval by the current user.
	 * @throws InvalidAnonymousUserException throw this exception if
	 * 		the current user is an anonymous user
	 */
	public ResultPage getPagesPendingApprovalByCurrentUserPaging(int startIndex, int batchSize, Integer sortField, Integer sortOrder) throws InvalidAnonymousUserException, InvalidUserException;
	/**
	 * Unpaged form of getPagesPendingApprovalByCurrentUserPaging.
	 */
	@Deprecated
	public PageInfo[] getPagesPendingApprovalByCurrentUser() throws InvalidAnonymousUserException, InvalidUserException;


	/**
	 * Return all pages with name or description containing the search string.
	 * @param searchText text to search for in pages
	 * @return all pages with name or description containing the search string
	 */
	public ResultPage findPagesPaging(String searchText, int startIndex, int batchSize, Integer sortField, Integer sortOrder) throws InvalidAnonymousUserException, InvalidUserException, NullPointerException;
	/**
	 * Unpaged form of findPagesPaging.
	 */
	@Deprecated
	public PageInfo[] findPages(String searchText) throws InvalidAnonymousUserException, InvalidUserException, NullPointerException;


	//------------------------------------------------------------
	// Bookmarks
	// ------------------------------------------------------------

	/**
	 * Bookmark the specified page for the current user.
	 * @param pageId id of page to bookmark
	 */
	public void addBookmark(Long pageId) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, InvalidPageException;

	/**
	 * Remove the bookmark from the specified page for the current user.
	 * @param pageId id of page to remove bookmark from
	 */
	public void removeBookmark(Long pageId) throws InvalidAnonymousUserException, InvalidUserException, InvalidPageException;

	/**
	 * Remove the bookmarks from the specified pages for the current user.
	 * @param pageIds ids of pages to remove bookmarks from
	 */
	public void removeBookmarks(Long[] pageIds) throws InvalidAnonymousUserException, InvalidUserException, InvalidPageException, NullPointerException;


	/**
	 * Return all bookmarks for the current user.
	 * @return bookmarks of the current user
	 */
	public ResultPage getBookmarksPaging(int startIndex, int batchSize, Integer sortField, Integer sortOrder) throws InvalidAnonymousUserException, InvalidUserException;
	/**
	 * Unpaged form of getBookmarksPaging.
	 */
	@Deprecated
	public PageInfo[] getBookmarks() throws InvalidAnonymousUserException, InvalidUserException;
	//------------------------------------------------------------
	// Categories
	// ------------------------------------------------------------

    /**
     * Return information about the specified category, its ancestors, and its
     * descendents, filtered by the current user's permissions.
     * @param categoryId id of a category
     * @param depth depth expected.
     * @return the result set
	 */
	public TreePivot getCategoryDescendants(Long categoryId, int depth) throws InvalidAnonymousUserException, InvalidUserException, InvalidCategoryException;
	/**
	 * Unpaged form of getRootCategoriesPaging; depth sets how many levels each returned tree
	 * holds.
	 */
	@Deprecated
	public Tree[] getRootCategories(int depth) ;
	/**
	 * Paged root categories; depth sets how many levels of each tree are filled in.
	 */
	public ResultPage getRootCategoriesPaging(int startIndex, int batchSize, int depth, Integer sortField, Integer sortOrder);
	/**
	 * One count per category id, in the order of the ids given.
	 */
	public Long[] getCategoriesPageCounts(Long[] categoryIds);

	/**
	 * Paged form of getAllCategories, with the same sort arguments as the other paging calls.
	 */
	public ResultPage getAllCategoriesPaging(int startIndex, int batchSize, Integer sortField, Integer sortOrder);
	@Deprecated
	public Tree[] getAllCategories();

    /**
     * Return all pages directly under the specified category.
     * @param categoryId id of category to return pages for
     * @return all pages directly under the specified category
	 */
	public ResultPage getPagesInCategoryPaging(Long categoryId, int startIndex, int batchSize, Integer sortField, Integer sortOrder) throws InvalidCategoryException;
	@Deprecated
	public PageInfo[] getPagesInCategory(Long categoryId) throws InvalidCategoryException;

	/**
	 * Create a new category with the given name.
     * @param categoryName name of the category
     * @param parentId category id of the parent category where it will be created.
     * @return id of the created category
	 */
	public Long addCategory(String categoryName, Long parentId) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, InvalidCategoryException;

	/**
	 * Delete the specified category. Throw an exception if the category is not
	 * empty.
	 * @param categoryId category id of category to delete
	 */
	public void removeCategory(Long categoryId) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, InvalidOperationException, InvalidCategoryException, NotEmptyException;

	/**
	 * recursively delete specified category and its descendants.
     * @param categoryId category id of category to recursively delete
	 */
	public void removeCategoryAndDescendants(Long categoryId) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, InvalidCategoryException;

	/**
	 * Set the group to which the current page belongs.
     * @param pageId id of the page to set group
     * @param groupId to which group to associate the page with
	 */
	public void setGroupAssociationForPage(Long pageId, Long groupId) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, InvalidPageException;

	/**
	 * Set the home page for anonymous access.
	 * @param pageId id of a page to set as the home page
	 */
	@Deprecated
	public void setHomePageForAnonymous(Long pageId) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, InvalidPageException;

	/**
	 * Rename an existing category.
	 * @param categoryId category id of category to rename
	 * @param newName new name of the category
	 */
	@Deprecated
	public void renameCategory(Long categoryId, String newName) throws PrivilegeException, InvalidUserException, InvalidCategoryException, InvalidAnonymousUserException;

	/**
	 * Get data needed for login page display.
	 * @return LoginData object containing login page data
	 */
	public LoginData getLoginData(int startIndex, int batchSize, Integer sortField, Integer sortOrder) throws InvalidAnonymousUserException, InvalidUserException;

	/**
	 * Clean up orphaned home page references.
	 */
	public void cleanUpPageReferences() throws InvalidAnonymousUserException, InvalidUserException;

	//------------------------------------------------------------
	// Constants
	// ------------------------------------------------------------


	/**
	 * The represenation of the top among categories.
	 */
	public final static Long CATEGORY_TOP = null;

	/**
	 * One flag per method, named method$UPDATES, saying whether that call changes stored state;
	 * true only for setters, adds, removes, renames and clean-up. A new method needs a matching
	 * flag here, spelled exactly as the method.
	 */
	public static final boolean setHomePage$UPDATES = true;
	public static final boolean setHomePageForGroup$UPDATES = true;
	public static final boolean getHomePage$UPDATES = false;
	public static final boolean getHomePageForGroup$UPDATES = false;
	public static final boolean getHomePagesForGroupsPaging$UPDATES = false;
	public static final boolean getHomePagesForGroups$UPDATES = false;
	public static final boolean getVisiblePagesForGroups$UPDATES = false;
	public static final boolean getPagesForGroupPaging$UPDATES = false;
	public static final boolean getPagesForGroup$UPDATES = false;
	public static final boolean getPagesForGroups$UPDATES = false;
	public static final boolean getPagesCreatedByUserPaging$UPDATES = false;
	public static final boolean getPagesCreatedByUser$UPDATES = false;
	public static final boolean getPagesCreatedByCurrentUserPaging$UPDATES = false;
	public static final boolean getPagesCreatedByCurrentUser$UPDATES = false;
	public static final boolean getEditablePagesNotCreatedByCurrentUserPaging$UPDATES = false;
	public static final boolean getEditablePagesNotCreatedByCurrentUser$UPDATES = false;
	public static final boolean getPagesPendingApprovalByCurrentUserPaging$UPDATES = false;
	public static final boolean getPagesPendingApprovalByCurrentUser$UPDATES = false;
	public static final boolean findPagesPaging$UPDATES = false;
	public static final boolean findPages$UPDATES = false;
	public static final boolean addBookmark$UPDATES = true;
	public static final boolean removeBookmark$UPDATES = true;
	public static final boolean removeBookmarks$UPDATES = true;
	public static final boolean getBookmarksPaging$UPDATES = false;
	public static final boolean getBookmarks$UPDATES = false;
	public static final boolean getCategoryDescendants$UPDATES = false;
	public static final boolean getRootCategories$UPDATES = false;
	public static final boolean getRootCategoriesPaging$UPDATES = false;
	public static final boolean getCategoriesPageCounts$UPDATES = false;
	public static final boolean getAllCategoriesPaging$UPDATES = false;
	public static final boolean getAllCategories$UPDATES = false;
	public static final boolean getPagesInCategoryPaging$UPDATES = false;
	public static final boolean getPagesInCategory$UPDATES = false;
	public static final boolean addCategory$UPDATES = true;
	public static final boolean removeCategory$UPDATES = true;
	public static final boolean removeCategoryAndDescendants$UPDATES = true;
	public static final boolean setGroupAssociationForPage$UPDATES = true;
	public static final boolean setHomePageForAnonymous$UPDATES = true;
	public static final boolean renameCategory$UPDATES = true;
	public static final boolean getLoginData$UPDATES = false;
	public static final boolean cleanUpPageReferences$UPDATES = true;

}
