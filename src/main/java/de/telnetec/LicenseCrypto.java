package de.telnetec;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.DSAPrivateKeySpec;

/**
 * The parts of the licence check: the text that a licence's signature covers, and the user key
 * that a saved file is signed with, built from the values in the preferences. It holds no key.
 */
public class LicenseCrypto {

  /**
   * The signed text of a licence: its fields, one a line, in this order.
   */
  public static String buildLicenseData(String licenseName, String organization, String address1,
      String address2, String address3, String orderID, String email, long expires, String type) {
    return String.join("\n", licenseName, organization, address1, address2, address3, orderID, email,
        Long.toString(expires), type);
  }

  public static byte[] toBytes(String data) {
    return data.getBytes(StandardCharsets.UTF_8);
  }

  /**
   * The private key with the given parameters; fails when they make no key of that algorithm.
   */
  public static PrivateKey createPrivateKey(BigInteger x, BigInteger p, BigInteger q, BigInteger g,
      String algorithm) {
    try {
      return KeyFactory.getInstance(algorithm).generatePrivate(new DSAPrivateKeySpec(x, p, q, g));
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException("no " + algorithm + " key", e);
    }
  }
}
