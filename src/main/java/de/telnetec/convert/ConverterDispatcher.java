package de.telnetec.convert;

import de.telnetec.ports.Dispatcher;

/**
 * The headless document that a converter reads a construction into.
 */
class ConverterDispatcher extends Dispatcher {
    final Converter converter;

    ConverterDispatcher(Converter converter) {
        super();
        this.converter = converter;
    }
}
