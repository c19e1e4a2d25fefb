/*
 * Converts between bytes and Base64 text by routing data through the stream classes. decode wraps
 * the input in Base64InputStream and copies it out. encode copies into a Base64OutputStream and
 * then flushes the last partial group. The byte-array forms work on in-memory streams and rethrow
 * any IOException as a RuntimeException.
 */
package it.codec.base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Base64
{
  /**
   * Reads 1024-byte chunks until read returns -1; neither stream is closed here.
   */
  private static void copy(InputStream inp, OutputStream outp)
      throws IOException
  {
    byte[] buf = new byte[1024];

    for(;;)
    {
      int len = inp.read(buf);

      if(len == -1)
      {
        break;
      }

      outp.write(buf, 0, len);
    }
  }


  public static byte[] decode(byte[] data) throws RuntimeException
  {
    ByteArrayInputStream inp = new ByteArrayInputStream(data);
    ByteArrayOutputStream outp = new ByteArrayOutputStream();

    try
    {
      decode(inp, outp);
    }
    catch(IOException e)
    {
      // Malformed input also ends up here, because Base64InputStream reports it as an IOException.
      throw new RuntimeException("Unexpected I/O error", e);
    }
    finally
    {
      try
      {
        inp.close();
      }
      catch(Throwable ex) {}

      try
      {
        outp.close();
      }
      catch(Throwable ex) {}
    }

    return outp.toByteArray();
  }


  public static void decode(InputStream in, OutputStream out)
      throws IOException
  {
    in = new Base64InputStream(in);
    copy(in, out);
  }


  public static void encode(InputStream in, OutputStream out, int lineLength)
      throws IOException
  {
    Base64OutputStream encoder = new Base64OutputStream(out, lineLength);
    copy(in, encoder);
    // copy leaves up to two bytes unencoded in the buffer, so this call emits them as a padded
    // group; for example, 4 input bytes give "xxxx" from the first three, and this adds the final
    // "xx==".
    encoder.encodeBuffer();
  }

  public static byte[] encode(byte[] data) throws RuntimeException
  {
    // A line length of 0 turns off line breaks.
    return encode(data, 0);
  }

  public static byte[] encode(byte[] data, int lineLength)
      throws RuntimeException
  {
    ByteArrayInputStream inp = new ByteArrayInputStream(data);
    ByteArrayOutputStream outp = new ByteArrayOutputStream();

    try
    {
      encode(inp, outp, lineLength);
    }
    catch(IOException e)
    {
      throw new RuntimeException("Unexpected I/O error", e);
    }
    finally
    {
      try
      {
        inp.close();
      }
      catch(Throwable ex) {}

      try
      {
        outp.close();
      }
      catch(Throwable ex) {}
    }

    return outp.toByteArray();
  }
}
