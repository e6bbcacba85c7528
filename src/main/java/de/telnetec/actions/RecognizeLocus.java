/*
 * Writes the first element of the current layer to a chosen .loc file by passing a static
 * PrintWriter to that element's draw method, together with the construction. The writer is opened
 * by openWriter and flushed and closed by closeWriter.
 */
package de.telnetec.actions;

import de.telnetec.controls.MessageFormatter;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

@Application
public class RecognizeLocus extends CindyAction{

	public static final int STATUS_SUCCESS = 1;

	public static final int STATUS_FAILURE = 2;

	public static final int STATUS_CANCELLED = 3;

	/**
	 * Shared by all instances; openWriter has to set it before draw or closeWriter use it.
	 */
	private static PrintWriter writer;
	
	public static int openWriter(final File fileName){
		try {
			writer = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
		} catch (Exception e) {
			// On failure the status comes from MessageFormatter.logFailure, and the writer keeps
			// its earlier value.
			return MessageFormatter.logFailure("writePS", e, fileName);
		}

		return RecognizeLocus.STATUS_SUCCESS;		
	}
	
	public static int closeWriter(final File fileName){
		try{
			writer.flush();
			writer.close();
		}catch(Exception e){
			return MessageFormatter.logFailure("writePS", e, fileName);
		}
		return RecognizeLocus.STATUS_SUCCESS;		
	}

	@Override
	public void perform(final ViewPort view, final boolean extended) {
		File fileName = MessageFormatter.chooseFile(port,".loc");
		if(fileName == null) 
			return;
		// Writing is skipped only when openWriter returns STATUS_CANCELLED.
		if (openWriter(fileName)!=RecognizeLocus.STATUS_CANCELLED) {
			// If the current layer is empty, the file is opened and closed with nothing written to
			// it.
			if(port.construction.layers.current().count()>0) // write the loci
				port.construction.layers.current().get(0).draw(900, writer, port.construction);
		    closeWriter(fileName);
		}
		
	}
	
	
}
