package com.install4j.runtime.launcher;

import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

/**
 * Stand-in for the installer's launcher host, which no registry serves: it loads the named main
 * class and runs its static main method with the given arguments.
 */
public final class UnixLauncher {
    private UnixLauncher() {
    }

    public static void start(String className, String mode, String id, Properties properties, String[] args) {
        try {
            Class.forName(className).getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
