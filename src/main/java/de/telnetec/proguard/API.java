package de.telnetec.proguard;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Keep marker: a part of the public plug-in API. It has no behaviour.
 */
@Retention(RetentionPolicy.CLASS)
public @interface API {
}
