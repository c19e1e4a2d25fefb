/*
 * Decodes Base64 text from a wrapped stream, one byte per read. When the current block is used up,
 * decodeNextBlock gathers the next four alphabet or pad characters, skipping CR and LF, and turns
 * them into up to three bytes. eof is set at a clean end of input or after a padded block. Once
 * the remaining bytes are served, read returns -1.
 */
package it.codec.base64;

import java.io.IOException;
import java.io.InputStream;

public class Base64InputStream extends InputStream
{
  private InputStream in = null;
  private int pos = 0;
  /**
   * Holds the current block's bytes as ints from 0 to 255; it is null before the first read.
   */
  private int[] decoded;
  private boolean eof = false;

  public Base64InputStream(InputStream in)
  {
    this.in = in;
  }

  public void close() throws IOException
  {
    in.close();
  }


  public int read() throws IOException
  {
    if(decoded == null || pos == decoded.length)
    {
      if(eof)
      {
        return -1;
      }

      decodeNextBlock();

      // An empty block means the input ended exactly on a four-character boundary.
      if(decoded.length == 0)
      {
        decoded = null;
        return -1;
      }
      else
      {
        pos = 0;
      }
    }

    return decoded[pos++];
  }


  private void decodeNextBlock() throws IOException
  {
    char[] block = new char[4];
    int blockLen = 0;

    for(;;)
    {
      int b = in.read();

      // Input that stops partway through a group, such as "TW", is rejected rather than decoded.
      if(b == -1)
      {
        if(blockLen != 0)
        {
          throw new IOException("Bad base64 stream");
        }
        else
        {
          decoded = new int[0];
          eof = true;
          return;
        }
      }
      else
      {
        char c = (char)b;

        if(Base64Constants.ALPHABET.indexOf(c) != -1 ||
            c == Base64Constants.PAD)
        {
          block[blockLen++] = c;
        }
        else if(c == '\r' || c == '\n')
        {
          continue;
        }
        else
        {
          // Spaces and any other character outside the alphabet fail the whole stream.
          throw new IOException("Bad base64 stream");
        }
      }

      if(blockLen == 4)
      {
        break;
      }
    }

    boolean pad = false;

    // Once a pad appears, every later character must also be a pad, so "T=W=" fails while "TW=="
    // passes.
    for(int i = 0; i < 4; i++)
    {
      if(block[i] == Base64Constants.PAD)
      {
        if(!pad)
        {
          pad = true;
        }
      }
      else
      {
        if(pad)
        {
          throw new IOException("Bad base64 stream");
        }
      }
    }

    int byteCount = 0;

    // Two trailing pads give one byte, one pad gives two bytes, and no pad gives three.
    if(block[3] == Base64Constants.PAD)
    {
      byteCount = 2;

      // A padded block must end the input; only line breaks may follow it.
      int check = in.read();
      while(check == '\r' || check == '\n')
      {
        check = in.read();
      }

      if(check != -1)
      {
        throw new IOException("Bad base64 stream");
      }

      eof = true;

      if(block[2] == Base64Constants.PAD)
      {
        byteCount = 1;
      }
    }
    else
    {
      byteCount = 3;
    }

    // Each character adds 6 bits, with the first in bits 23–18, so the 24-bit group holds the
    // output bytes from high to low.
    int bits = 0;

    for(int i = 0; i < 4; i++)
    {
      if(block[i] != Base64Constants.PAD)
      {
        bits |= (Base64Constants.ALPHABET.indexOf(block[i]) <<
            ((3 - i) * 6));
      }
    }

    decoded = new int[byteCount];

    for(int i = 0; i < decoded.length; i++)
    {
      // Example: "TWE=" packs 19, 22 and 4 into bits and yields bytes 77 and 97.
      decoded[i] = (bits >>> ((2 - i) * 8)) & 0xFF;
    }
  }
}
