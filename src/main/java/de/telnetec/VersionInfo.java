/*
 * Holds build identification strings and numbers; version and versionId are printed by
 * command-line flags and embedded in about, PDF and clipboard output.
 */
package de.telnetec;

public final class VersionInfo {

  public static String version = "3.0 beta build 2088 (2024/10/07 15:36)";

  public static String versionId = "3.0b-2088";

  public static int buildNumber = 2088;

  public static int[] versionParts = new int[] { 3, 0, 2088 };
}
