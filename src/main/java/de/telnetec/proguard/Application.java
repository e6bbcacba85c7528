package de.telnetec.proguard;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Keep marker: an entry point of the application that the obfuscator keeps under its name. It has no behaviour.
 */
@Retention(RetentionPolicy.CLASS)
public @interface Application {
}
