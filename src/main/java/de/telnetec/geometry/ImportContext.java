package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

import java.util.Hashtable;

/**
 * The state of an import of a construction in the XML form (see CindyXmlHandler): the dispatcher
 * it goes into and the elements created so far, by their identifiers in the file.
 */
public class ImportContext {

    public final Dispatcher dispatcher;

    public final Hashtable<String, PGElement> elements = new Hashtable<String, PGElement>();

    public ImportContext(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}
