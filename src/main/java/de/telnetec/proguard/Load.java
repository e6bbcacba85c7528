package de.telnetec.proguard;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Keep marker: a member that the construction file reader reaches by name. It has no behaviour.
 */
@Retention(RetentionPolicy.CLASS)
public @interface Load {
}
