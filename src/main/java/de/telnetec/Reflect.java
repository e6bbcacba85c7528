/*
 * Lists the class files directly in a package under every root the class loader returns for its
 * path, from jar entries or folder listings, then loads each class without initializing it and
 * keeps those that carry the annotation. A class that fails to load is logged and skipped, while
 * an I/O or URI error ends the listing of the remaining roots and keeps the names found so far.
 */
package de.telnetec;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.log4j.Logger;

/**
 * Finds the classes of a package that carry an annotation, on the class path: in folders and in
 * jars.
 */
public class Reflect {

  private static final Logger log = Logger.getLogger("de.telnetec.Reflect");

  public static List<Class<?>> findAnnotatedClasses(String packageName, Class<? extends Annotation> annotation) {
    List<Class<?>> result = new ArrayList<Class<?>>();
    for (String name : findClassNames(packageName)) {
      try {
        // Passing false means static initializers do not run just because the scan looked at a
        // class.
        Class<?> c = Class.forName(name, false, Reflect.class.getClassLoader());
        if (c.isAnnotationPresent(annotation)) {
          result.add(c);
        }
      } catch (ClassNotFoundException | LinkageError e) {
        log.warn("cannot load " + name, e);
      }
    }
    return result;
  }

  public static List<Class<?>> getAnnotatedClasses(String packageName, Class<? extends Annotation> annotation) {
    return findAnnotatedClasses(packageName, annotation);
  }

  /**
   * The names of the top level classes directly in the package.
   */
  private static List<String> findClassNames(String packageName) {
    String path = packageName.replace('.', '/');
    List<String> names = new ArrayList<String>();
    try {
      // A package may lie in several roots, such as a folder and a jar, and each root adds its
      // names.
      Enumeration<URL> roots = Reflect.class.getClassLoader().getResources(path);
      while (roots.hasMoreElements()) {
        URL url = roots.nextElement();
        if ("jar".equals(url.getProtocol())) {
          try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
            for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements(); ) {
              String entry = en.nextElement().getName();
              // Only entries directly in the package pass: with path "a/b", "a/b/C.class" is kept,
              // while "a/b/c/D.class" has a slash after the prefix and is dropped.
              if (entry.startsWith(path + "/") && entry.indexOf('/', path.length() + 1) < 0) {
                addClassName(names, entry.replace('/', '.'));
              }
            }
          }
        } else {
          // listFiles gives null for a root that is not a readable folder, which is treated as
          // empty; subfolders are dropped later because they lack the class suffix.
          File[] files = new File(url.toURI()).listFiles();
          for (File f : files == null ? new File[0] : files) {
            addClassName(names, packageName + "." + f.getName());
          }
        }
      }
    } catch (IOException | URISyntaxException e) {
      log.error("cannot list package " + packageName, e);
    }
    return names;
  }

  private static void addClassName(List<String> names, String file) {
    // A name with '$' is a nested or anonymous class and is left out, so "a.b.C$1.class" is
    // dropped and "a.b.C.class" becomes "a.b.C".
    if (file.endsWith(".class") && file.indexOf('$') < 0) {
      names.add(file.substring(0, file.length() - ".class".length()));
    }
  }
}
