/*
 * Encodes written bytes as Base64 onto a wrapped stream. write packs each byte into a 24-bit
 * buffer, and every third byte triggers encodeBuffer, which writes four characters and resets the
 * buffer. Callers must call encodeBuffer or close at the end to flush a partial group with pad
 * characters.
 */
package it.codec.base64;

import java.io.IOException;
import java.io.OutputStream;

public class Base64OutputStream extends OutputStream
{
  private OutputStream out = null;
  private int bitBuffer = 0;
  private int bitCount = 0;
  private int charsOnLine = 0;
  private int lineLength = 0;

  public Base64OutputStream(OutputStream out, int lineLength)
  {
    this.out = out;
    this.lineLength = lineLength;
  }

  public void close() throws IOException
  {
    try
    {
      encodeBuffer();
    }
    finally
    {
      out.close();
    }
  }


  public void write(int b) throws IOException
  {
    // The first byte goes into bits 23–16, the second into 15–8 and the third into 7–0.
    bitBuffer |= ((b & 0xFF) << (16 - bitCount * 8));
    bitCount++;

    if(bitCount == 3)
    {
      encodeBuffer();
    }
  }


  protected void encodeBuffer() throws IOException
  {
    if(bitCount > 0)
    {
      if(lineLength > 0)
      {
        // A line break goes before a group once the line holds lineLength chars or more; zero or
        // less means no breaks.
        if(charsOnLine >= lineLength)
        {
          out.write("\r\n".getBytes());
          charsOnLine = 0;
        }
      }

      // Shifting left and then unsigned right by 26 isolates one 6-bit field; for a lone byte 77,
      // the first two fields are 19 and 16, and the output is "TQ==".
      char first = Base64Constants.ALPHABET.charAt((bitBuffer << 8) >>> 26);
      char second = Base64Constants.ALPHABET.charAt((bitBuffer << 14) >>> 26);

      char third = bitCount < 2 ?
           Base64Constants.PAD :
           Base64Constants.ALPHABET.charAt((bitBuffer << 20) >>> 26);

      char fourth = bitCount < 3 ?
           Base64Constants.PAD :
           Base64Constants.ALPHABET.charAt((bitBuffer << 26) >>> 26);

      out.write(first);
      out.write(second);
      out.write(third);
      out.write(fourth);

      charsOnLine += 4;
      bitCount = 0;
      bitBuffer = 0;
    }
  }
}
