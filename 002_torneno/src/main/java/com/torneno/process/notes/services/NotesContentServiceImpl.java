package com.torneno.process.notes.services;

import com.torneno.exceptions.AppianException;
import com.torneno.kougar.driver.AeHome;
import com.torneno.process.validation.ServerProcessCommonConfiguration;
import com.torneno.services.ServiceContext;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.exceptions.WriteException;
import com.torneno.suiteapi.process.Note;
import com.torneno.suiteapi.process.NoteMetadata;
import com.torneno.suiteapi.process.NotesContentService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.log4j.Logger;

/**
 * Keeps the content of the process notes in files: the location of a note is the path of its file,
 * relative to AE_HOME or absolute, and must lie in the notes folder of
 * {@link ServerProcessCommonConfiguration}.
 */
public class NotesContentServiceImpl implements NotesContentService {
  private static final Logger LOG = Logger.getLogger(NotesContentServiceImpl.class);

  /**
   * Whether the location is a file in the notes folder; a location that leaves it (e.g.
   * "server/process/notes/../../../conf/secret") is not. A null location names no file and is safe.
   */
  public static boolean isSafeNoteLocation(ServerProcessCommonConfiguration processConfiguration, ServiceContext sc,
      String aeHome, String location) {
    if (location == null) {
      return true;
    }
    // Both paths are made absolute against AE_HOME and normalized before they are compared, so
    // ".." segments are collapsed first and cannot slip past the prefix check.
    Path notesRoot = notesRoot(processConfiguration, aeHome);
    Path file = resolve(aeHome, location);
    // Path.startsWith compares whole name elements, so "server/process/notes2/a" is outside
    // "server/process/notes". The folder itself is refused: a location must name something below
    // it.
    return file.startsWith(notesRoot) && !file.equals(notesRoot);
  }

  private static Path notesRoot(ServerProcessCommonConfiguration processConfiguration, String aeHome) {
    // Path.resolve returns an absolute argument unchanged, so an absolute notes directory is used
    // as it stands.
    return new File(aeHome).toPath().toAbsolutePath().resolve(processConfiguration.getNotesDirectory()).normalize();
  }

  private static Path resolve(String aeHome, String location) {
    // An absolute location is kept as it is and an AE_HOME-relative one is anchored, so both forms
    // go through the same check.
    return new File(aeHome).toPath().toAbsolutePath().resolve(location).normalize();
  }

  /**
   * The file of a note location; an unsafe location is refused.
   */
  private static Path noteFile(String location) throws WriteException {
    // The settings and AE_HOME are read again on each call, so a changed notes directory applies
    // to the next note.
    ServerProcessCommonConfiguration config = ConfigurationFactory.getConfiguration(ServerProcessCommonConfiguration.class);
    String aeHome = AeHome.getAeHome().getAbsolutePath();
    // Null is tested here because isSafeNoteLocation lets a null location pass, and a null
    // location names no file to read or write.
    if (location == null || !isSafeNoteLocation(config, null, aeHome, location)) {
      throw new WriteException("The note location " + location + " is not in the notes folder");
    }
    // The path is resolved the same way as in the check, so the file used is the file that was
    // checked.
    return resolve(aeHome, location);
  }

  /**
   * The note with its content read from its location; a note whose content cannot be read keeps
   * no content.
   */
  @Override
  public Note assembleNote(NoteMetadata noteMetadata) throws AppianException {
    if (noteMetadata == null) {
      return null;
    }
    Note note = new Note();
    note.setId(noteMetadata.getId());
    note.setAttachedTo(noteMetadata.getAttachedTo());
    note.setAuthor(noteMetadata.getAuthor());
    note.setCreateTimestamp(noteMetadata.getCreateTimestamp());
    note.setUpdateTimestamp(noteMetadata.getUpdateTimestamp());
    note.setLocation(noteMetadata.getLocation());
    note.setPermissions(noteMetadata.getPermissions());
    note.setType(noteMetadata.getType());
    // A null location leaves the content null and raises no error.
    if (noteMetadata.getLocation() != null) {
      try {
        Path file = noteFile(noteMetadata.getLocation());
        // A missing file or a directory leaves the content null.
        if (Files.isRegularFile(file)) {
          note.setContent(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        }
      } catch (IOException | WriteException e) {
        LOG.warn("Could not read the content of the note at " + noteMetadata.getLocation() + ": " + e);
      }
    }
    return note;
  }

  @Override
  public Note[] assembleNotes(NoteMetadata[] noteMetadatas) throws AppianException {
    if (noteMetadatas == null) {
      return null;
    }
    // The result keeps the input's order and length; a null metadata element gives a null note.
    Note[] notes = new Note[noteMetadatas.length];
    for (int i = 0; i < noteMetadatas.length; i++) {
      notes[i] = assembleNote(noteMetadatas[i]);
    }
    return notes;
  }

  @Override
  public void createNoteContent(String noteContentKey, String content) throws WriteException {
    write(noteContentKey, content);
  }

  @Override
  public void createNoteContent(NoteMetadata noteMetadata, String content) throws WriteException {
    // The note's own location is the key, so a null location is refused with a WriteException.
    write(noteMetadata.getLocation(), content);
  }

  @Override
  public void updateNoteContent(String noteContentKey, String content) throws WriteException {
    write(noteContentKey, content);
  }

  @Override
  public void updateNoteContent(NoteMetadata noteMetadata, String content) throws WriteException {
    write(noteMetadata.getLocation(), content);
  }

  private static void write(String location, String content) throws WriteException {
    Path file = noteFile(location);
    try {
      // Missing folders below the notes folder are created first. The parent is never null,
      // because the file lies strictly below the notes folder.
      Files.createDirectories(file.getParent());
      // Null content becomes an empty file. Files.write creates or truncates, so creating and
      // updating both replace the whole content.
      Files.write(file, (content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      throw new WriteException("Could not write the note content at " + location, e);
    }
  }
}
