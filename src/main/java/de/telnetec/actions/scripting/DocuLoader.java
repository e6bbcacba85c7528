/*
 * Runnable that builds a parser's completion entries off the calling thread and logs any read
 * failure as fatal.
 */
package de.telnetec.actions.scripting;

import java.io.IOException;

import org.apache.log4j.Level;

class DocuLoader implements Runnable {
	final CindyDocuParser parser;

	DocuLoader(CindyDocuParser parser) {
		this.parser = parser;
	}

	@Override
	public void run() {
		try {
			parser.loadEntries();
		} catch (IOException e) {
			CindyDocuParser.logger.log(Level.FATAL, null, e);
		}
	}
}
