/*
 * Function openfile(name) creates or truncates a file under the directory held by the
 * loaddirectory symbol. It returns a ConnectionValue around a buffered UTF-8 PrintWriter. Absolute
 * names, and names whose canonical path lands outside that directory, are refused by throwing an
 * IOException, which is then reported as a data save error. Every path other than a successful
 * open returns undefined.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

@CindyScriptFunction(names = {"openfile"}, argCount = 1)
public class OpenFile extends FormulaNode {

    public OpenFile(CindyScriptCompiler compiler) {
        super(compiler);
    }

    FileOutputStream s;
    String lastFileName = "";
    Formula node;

    public Expression evaluate() {
        if (args[0].isDirty()) {
            return ComplexConstants.UNDEFINED;
        }
        Expression p0 = args[0].evaluate();
        if (p0.getType() != Expression.STRING) {
            emit();
            return ComplexConstants.UNDEFINED;
        }
        StringFormula ld = compiler.symbols.lookup("loaddirectory", 
                StringFormula.class, null);
        String local = ld == null ? "" : ld.text;
        if (!lastFileName.equals(p0.toText())) {
            String fileName = p0.toText();
            System.err.println(local);
            File outfile = new File(local, fileName);
            try {
                // Example: "sub/x.txt" passes this check, while "../x.txt" canonicalizes outside
                // the base and is refused.
                if (new File(fileName).isAbsolute()
                        || !isInside(new File(local, "."), outfile)) {
                    throw new IOException("Invalid file name: " + fileName);
                }
                // FileOutputStream truncates an existing file with this name.
                s = new FileOutputStream(outfile);
                OutputStreamWriter out = new OutputStreamWriter(s, "UTF-8");
                final PrintWriter output = 
                        new PrintWriter(new BufferedWriter(out));

                return new ConnectionValue( output );
            } catch (Exception e) {
                reportError("DATA SAVE ERROR in export(): "+e.getMessage());
                reportError("Cannot load " + outfile.getAbsoluteFile());
                System.err.println(e);
            }
        }
        return ComplexConstants.UNDEFINED;
    }

    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        // The trailing separator keeps a base such as /data/out from accepting /data/outer/x,
        // which shares the same prefix.
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }
}
