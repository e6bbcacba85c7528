/*
 * Function openconnection(host, port) opens a TCP socket and wraps its reader, writer and socket
 * in a Connection returned as a ConnectionValue. Options are read before the arguments, so noflush
 * decides whether the writer flushes automatically. Any failure while connecting reports two error
 * lines and gives undefined.
 */
package de.telnetec.geometry.formula;

import de.telnetec.comm.Connection;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

@CindyScriptFunction(names = {"openconnection"}, argCount = 2)
public class OpenConnection extends FormulaNode {
    Connection connection;
    boolean noFlush;

    public OpenConnection(CindyScriptCompiler compiler) {
        super(compiler);
    }

    String lastError = "";
    Formula node;

    public Expression evaluate() {
        if (args[0].isDirty() || args[1].isDirty()) {
            return ComplexConstants.UNDEFINED;
        }

        // The flag is reset so that an option from an earlier call does not carry over.
        noFlush = false;
        readOptions();

        Expression p0 = args[0].evaluate();
        Expression p1 = args[1].evaluate();
        if (p0.getType() != Expression.STRING || p1.getType() != Expression.NUMBER) {
            emit();
            return ComplexConstants.UNDEFINED;
        }
        String url = p0.toText();
        int port = (int)Math.round(p1.getAngle());
        BufferedReader input;
        PrintWriter output;

        try {
            Socket s = new Socket(url, port);
            // Each blocking read on the socket gives up after 5000 ms with a timeout exception.
            s.setSoTimeout(5000);
            input = new BufferedReader(new InputStreamReader(s.getInputStream()));
            // The writer flushes automatically unless the noflush option is set.
            output = new PrintWriter(s.getOutputStream(), !noFlush);
            output.flush();
            // Each successful call overwrites this field with the newest connection.
            connection = Connection.create(s, input, output);

            return new ConnectionValue(connection);
        } catch (Exception e) {
            reportError("CONNECTION FAILED in openconnection(): "+e.getMessage());
            reportError("Cannot connect with"+url+" on port "+port);
            System.err.println(e);
            return ComplexConstants.UNDEFINED;
        }
    }

    protected void readOptions() {
        for (int i = 0; i<getExtras().size(); i++) {
            OptionArgument extra = getExtras().get(i);

            String name = extra.getName22();
            Expression x = extra.evaluateArgument();

            if ("noflush".equals(name) && x.getType() == Expression.BOOLEAN) {
                noFlush = x.isVariable();
            }
        }
    }
}
