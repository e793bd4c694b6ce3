/*
 * Stands in for the temporary documents of the content engine server (the files uploaded for a task
 * that is under way, ExtendedContentService.uploadTransientDeactivatedFile): keeps them as
 * deactivated documents of the content engine stand-in, with their files. Part of the engine
 * stand-in, see InMemoryEngines.
 */
package com.torneno.kougar.standin;

import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.knowledge.Document;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Timestamp;

/**
 * The temporary document functions of the extended content service that the program calls.
 */
public class TemporaryDocuments {

  /**
   * Keeps each file as a new document in the knowledge center: deactivated (its state lacks the
   * active flag) until the task it was uploaded for is submitted. The streams are read to their end
   * and closed.
   *
   * @return the id of each new document
   */
  public Long[] uploadTransientDeactivatedFile(String[] names, String[] extensions, Long knowledgeCenterId, InputStream[] contents,
      Long activityId) throws InvalidContentException {
    ContentEngine content = InMemoryEngines.engine("content", ContentEngine.class);
    Long[] ids = new Long[names.length];
    for (int i = 0; i < names.length; i++) {
      try {
        File data = File.createTempFile("upload", null);
        try (InputStream in = contents[i]) {
          Files.copy(in, data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Document d = new Document(knowledgeCenterId, names[i], extensions[i]);
        d.setState(ContentConstants.STATE_PUBLISHED);
        d.setSize((int) data.length());
        d.setCreator(InMemoryEngines.caller());
        d.setCreatedTimestamp(new Timestamp(System.currentTimeMillis()));
        ids[i] = content.create(d, null);
        File file = new File(content.getInternalFilename(ids[i]));
        file.getParentFile().mkdirs();
        Files.move(data.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
      } catch (IOException e) {
        throw new InvalidContentException("The file " + names[i] + " could not be kept", e);
      }
    }
    return ids;
  }
}
