/*
 * Character substitution between two fixed tables of equal length: Encrypt replaces each character
 * with the one at the same index in the second table, and Decrypt maps it back the other way.
 * Input may contain only characters of the matching table.
 */
package dralenix.common;

public class Encrypter
{
  private static String plainText = "0123456789abcdefghijklmnopqrstuvwxyz:/&-.";
  private static String encrypted = "yewitbqdjpPHQGIUMEAYLNOFDXJKRCVSTZWB+-^.?";

  public static String Encrypt(String input)
  {
    // Lowercasing is needed because the plain table has no uppercase letters; Decrypt skips it
    // because the cipher table is case-sensitive.
    input = input.toLowerCase();
    char[] arrEncrypted = encrypted.toCharArray();
    char[] inputChars = input.toCharArray();
    String output = "";

    for (int i = 0; i < inputChars.length; i++)
    {
      int eIndex = plainText.indexOf(inputChars[i]);
      output = output + String.valueOf(arrEncrypted[eIndex]);
    }

    return output;
  }

  public static String Decrypt(String input)
  {
    char[] arrPlainText = plainText.toCharArray();
    char[] inputChars = input.toCharArray();
    String output = "";

    for (int i = 0; i < inputChars.length; i++)
    {
      int dIndex = encrypted.indexOf(inputChars[i]);
      output = output + String.valueOf(arrPlainText[dIndex]);
    }

    return output;
  }
}
