package com.torneno.suiteapi.process;

import com.torneno.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.WriteException;

/**
 * Reads and writes note bodies, either by content key or by note metadata.
 */
public interface NotesContentService {
  /*
   * whether each operation performs updates
   */
  public static boolean assembleNote$UPDATES = false;
  public static boolean assembleNotes$UPDATES = false;
  public static boolean createNoteContent$UPDATES = true;
  public static boolean updateNoteContent$UPDATES = true;

  /**
   * Assembles a note from note meta data.
   *
   * @param noteMetadata
   * @return the assembled notes corresponding to the note metadata
   */
  public Note assembleNote(NoteMetadata noteMetadata) throws AppianException;

  /**
   * Assembles array of notes from array of notes meta data.
   *
   * @param noteMetadatas
   * @return an array of the assembled notes corresponding to the array of note
   *         metadata
   */
  public Note[] assembleNotes(NoteMetadata[] noteMetadatas)
      throws AppianException;

  /**
   * Creates the note content under the given key.
   *
   * @param noteContentKey
   * @param content_
   * @throws WriteException
   */
  public void createNoteContent(String noteContentKey, String content_)
      throws WriteException;

  /**
   * Creates the note content for the given note.
   *
   * @param noteMetadata
   * @param content
   * @throws WriteException
   */
  public void createNoteContent(NoteMetadata noteMetadata, String content) throws WriteException;

  /**
   * Updates the note content indicated by the given key with the new content.
   *
   * @param noteContentKey
   * @param content
   * @throws WriteException
   */
  public void updateNoteContent(String noteContentKey, String content)
      throws WriteException;

  /**
   * Updates the note content of the given note.
   *
   * @param noteMetadata
   * @param content
   * @throws WriteException
   */
  public void updateNoteContent(NoteMetadata noteMetadata, String content)
      throws WriteException;
}
