package de.telnetec.ports;

/**
 * Told when the file name of a document changed (saved under a new name, loaded, new).
 */
public interface FilenameListener {

    void filenameChanged(Dispatcher dispatcher);
}
