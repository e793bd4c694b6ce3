package com.torneno.suiteapi.portal.portlets.miniwebsite;

import com.torneno.exceptions.AppianException;

import java.io.FileNotFoundException;

/**
 * Service for managing body files of Web Content Minis. These methods read,
 * write, create, and delete miniWebsiteBody files.
 * 
 * 
 * @deprecated
 */
@Deprecated
public interface MiniBodyService {
  /**
   * Retrieves the portion of the Mini Website Body appearing within <b> BODY </b> tags.
   * 
   * @param filename Filename of a Mini Website Body.
   * @return The portion of the Mini Website Body appearing within <b> BODY </b> tags.
   * @throws AppianException If there is a generic error.
   * 
   */
  public String readWebsiteBody(String filename) throws AppianException;

  /**
   * False. Returns only the part of the file inside the BODY tags, not the whole file.
   */
  public static final boolean readWebsiteBody$UPDATES = false;

  /**
   * Creates a new Mini Website Body file.
   * 
   * @param filename Filename of a Mini Website Body.
   * @param body The body of the file.
   * @throws AppianException If there is a generic error.
   * 
   */
  public void createWebsiteBody(String filename, String body) throws AppianException;

  /**
   * True: a new body file is written. updateWebsiteBody saves over an existing one.
   */
  public static final boolean createWebsiteBody$UPDATES = true;

  /**
   * Updates a Mini Website dbject by saving the provided body to the Mini Website body.
   * 
   * @param filename Filename of a Mini Website body.
   * @param body The body of the file.
   * @throws AppianException If there is a generic error.
   * 
   */
  public void updateWebsiteBody(String filename, String body) throws AppianException;

  /**
   * True: the stored body is replaced with the given text.
   */
  public static final boolean updateWebsiteBody$UPDATES = true;

  /**
   * Creates a copy of a Mini Website body with a differet filename.
   * 
   * @param sourceFile Filename of a Mini Website body.
   * @param destFile New filename of a Mini Website body.
   * @throws AppianException If there is a generic error.
   * @throws java.io.FileNotFoundException If the source file is not found.
   * 
   */
  public void copyWebsiteBody(String sourceFile, String destFile) throws FileNotFoundException,
                                                                 AppianException;

  /**
   * True. The source file must exist, or FileNotFoundException is raised; the copy is stored under
   * destFile.
   */
  public static final boolean copyWebsiteBody$UPDATES = true;

  /**
   * Deletes a Mini Website body.
   * 
   * @param filename Filename of a Mini Website body.
   * @throws com.torneno.exceptions.AppianException If there is a generic error.
   * 
   */
  public void deleteWebsiteBody(String filename) throws AppianException;

  /**
   * True: the body file is removed.
   */
  public static final boolean deleteWebsiteBody$UPDATES = true;

}
