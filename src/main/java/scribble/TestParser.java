/*
 * Reads a construction from standard input through ConstructionReader and logs any exception in
 * place of printing a stack trace.
 */
package scribble;

import java.io.InputStreamReader;

import org.apache.log4j.Logger;

class TestParser {
	public static final Logger LOG = Logger.getLogger("cinderella.testparser");

	private TestParser(){}

	public static void main(String args[])
	{
	   try{

      InputReader r = new InputReader(new java.io.InputStreamReader(System.in));
      ConstructionReader cr = new ConstructionReader(r);
      cr.read();

    } catch(Exception e) {
      LOG.error(e);
		}
   }

}
