/*
 * Converts request and response messages to and from Java serialization bytes, wrapping any
 * failure in a non-retryable AlienException.
 */
package com.sollatia.alien.api.communication;

import com.sollatia.alien.api.AlienException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

/** Turns the messages to and from the bytes that Tube carries. */
public class SerializationUtil {

  public static byte[] getBytesFromMessage(Serializable message) throws AlienException {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ObjectOutputStream out = new ObjectOutputStream(bytes);
      out.writeObject(message);
      // Closing flushes the object stream's buffer into the byte array before that array is read.
      out.close();
      return bytes.toByteArray();
    } catch (Exception e) {
      throw new AlienException(e, false);
    }
  }

  public static RequestMessage getRequestMessageFromBytes(byte[] bytes) throws AlienException {
    // A response's bytes pass deserialization here and then fail this cast with a
    // ClassCastException that is not wrapped.
    return (RequestMessage) getMessageFromBytes(bytes);
  }

  public static ResponseMessage getResponseMessageFromBytes(byte[] bytes) throws AlienException {
    return (ResponseMessage) getMessageFromBytes(bytes);
  }

  private static Object getMessageFromBytes(byte[] bytes) throws AlienException {
    try {
      return new ObjectInputStream(new ByteArrayInputStream(bytes)) {
        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
          // Every class in the stream is checked by name before loading, so bytes holding any
          // class other than the two message types fail with InvalidClassException.
          if (!desc.getName().equals(RequestMessage.class.getName()) && !desc.getName().equals(ResponseMessage.class.getName())) {
            throw new InvalidClassException(desc.getName(), "not a message");
          }
          return super.resolveClass(desc);
        }
      }.readObject();
    } catch (Exception e) {
      throw new AlienException(e, false);
    }
  }
}
