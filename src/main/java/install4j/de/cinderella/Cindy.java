/*
 * Starts a Unix application through the install4j launcher: main sets two system properties,
 * builds a table of launcher settings, and hands them, with the command-line arguments, to
 * UnixLauncher.start.
 */
package install4j.de.cinderella;

import com.install4j.runtime.launcher.UnixLauncher;

import java.util.Properties;

public final class Cindy {
    /**
     * The private constructor keeps the class from being instantiated, so it is used only through
     * its static main.
     */
    private Cindy() {
    }

    public static void main(String[] args) {
        // Both system properties are set before start is called, so they are already in place when
        // the launcher runs.
        System.setProperty("install4j.launcherId", "17");
        System.setProperty("install4j.swt", "false");
        // The command-line arguments are passed on as the same array, without changes.
        UnixLauncher.start("de.telnetec.Cindy", "launch", "b9bc5403", getProperties(), args);
    }

    private static Properties getProperties() {
        // A new Properties object is built on each call and is only passed to UnixLauncher.start.
        Properties p = new Properties();
        
        p.setProperty("10005", "1");
        p.setProperty("10011", "1");
        p.setProperty("10109", "20");
        p.setProperty("10110", "162");
        p.setProperty("10111", "Loading Cinderella...");
        p.setProperty("10113", "10");
        p.setProperty("10114", "0,0,0");
        p.setProperty("10115", "500");
        p.setProperty("10116", "20");
        p.setProperty("10117", "58");
        p.setProperty("10118", "version 3.0b.2088");
        p.setProperty("10120", "10");
        p.setProperty("10121", "0,0,0");
        p.setProperty("10122", "500");
        p.setProperty("102", "0");
        p.setProperty("104", "0");
        p.setProperty("106", "1");
        p.setProperty("108", "1");
        p.setProperty("125", "1");
        p.setProperty("148", "0");
        p.setProperty("158", "0");
        p.setProperty("162", "1");
        p.setProperty("163", "1");
        p.setProperty("164", "1");
        p.setProperty("169", "0");
        p.setProperty("executablePath", "Cinderella");
        
        return p;
    }
}
