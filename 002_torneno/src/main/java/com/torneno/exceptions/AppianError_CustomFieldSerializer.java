/*
 * Writes and reads every AppianError field for GWT RPC in one fixed order: code, title, message,
 * details, cause, data, then the preformatted message. Reading must follow the writing order
 * exactly, so any field added to AppianError needs matching lines in both static methods. The
 * instance methods only delegate to the static pair.
 */
package com.torneno.exceptions;

import com.google.gwt.user.client.rpc.CustomFieldSerializer;
import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.client.rpc.SerializationStreamReader;
import com.google.gwt.user.client.rpc.SerializationStreamWriter;

public class AppianError_CustomFieldSerializer extends
    CustomFieldSerializer<AppianError> {

  public static void deserialize(SerializationStreamReader streamReader,
      AppianError instance) throws SerializationException {

    // Sharing the package lets these protected fields be assigned directly, without going through
    // the constructor checks.
    instance.code = streamReader.readString();
    instance.title = streamReader.readString();
    instance.message = streamReader.readString();
    instance.details = streamReader.readString();
    // The cause is read as an object, so a nested error chain is deserialized recursively and must
    // be an AppianError or null.
    instance.cause = (AppianError) streamReader.readObject();
    instance.data = streamReader.readObject(); 
    instance.originalMessageWithErrorCode = streamReader.readString();

  }

  public static void serialize(SerializationStreamWriter streamWriter,
      AppianError instance) throws SerializationException {
    streamWriter.writeString(instance.code);
    streamWriter.writeString(instance.title);
    streamWriter.writeString(instance.message);
    streamWriter.writeString(instance.details);
    streamWriter.writeObject(instance.cause);
    streamWriter.writeObject(instance.data);
    streamWriter.writeString(instance.originalMessageWithErrorCode);

  }

  @Override
  public void deserializeInstance(SerializationStreamReader streamReader,
      AppianError instance) throws SerializationException {
    deserialize(streamReader, instance);
  }

  @Override
  public void serializeInstance(SerializationStreamWriter streamWriter,
      AppianError instance) throws SerializationException {
    serialize(streamWriter, instance);
  }

}
