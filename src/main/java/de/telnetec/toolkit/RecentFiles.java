package de.telnetec.toolkit;

import de.telnetec.controls.Preferences;

import java.io.File;
import java.util.Vector;

public class RecentFiles {

  private Vector files = new Vector();

  private int maxSize;

  public RecentFiles(int size) {
    maxSize = size;
  }

  /**
   * Add a readable file as the newest entry, removing an earlier entry for it.
   */
  public void add(String p) {
    add(new File(p));
  }

  /**
   * The absolute path makes entries for the same file equal, so removeElement finds the earlier
   * one. Unreadable files are skipped, but the trim still runs.
   */
  public void add(File f) {
    // use the absolute path
    f = new File(f.getAbsolutePath());

    if (f.canRead()) {
      files.removeElement(f);
      files.addElement(f);
    }

    // Drops the oldest entry. With maxSize 5, a sixth file evicts index 0.
    if (files.size() > maxSize) {
      files.removeElementAt(0);
    }
  }

  /**
   * Saves only readable files, under consecutive indices from 0, so skipped files leave no gap.
   */
  public void save() {
    int i = 0;
    for (int j = 0; j < files.size(); j++) {
      File f = (File) files.elementAt(j);
      if (f.canRead()) {
        Preferences.setRecentFile(i, f);
        i++;
      }
    }
  }

  /**
   * Returns a copy, so callers cannot change the list.
   */
  public Vector getFiles() {
    return ((Vector) files.clone());
  }
}
