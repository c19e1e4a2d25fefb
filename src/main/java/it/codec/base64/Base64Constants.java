/*
 * Holds the pad character and the standard Base64 alphabet that the codec streams share.
 */
package it.codec.base64;

class Base64Constants
{
  static char PAD = '=';
  static String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXY" +
      "Zabcdefghijklmnopqrstuvwxyz0123456789+/";
}
