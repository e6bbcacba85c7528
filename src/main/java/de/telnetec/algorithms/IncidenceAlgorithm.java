/*
 * Checks whether a point lies on a line and reports the answer through a single check-result
 * output. createElements builds that output with holds set to true and clears needsUpdate. Each
 * later updateState that finds both inputs determined ANDs in the incidence test, so one failed
 * test keeps holds false until createElements runs again. toString turns that state into a
 * translated message naming the point and the line.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.Localizer;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGCheckResult;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;

import java.util.StringTokenizer;

/**
 * This class implements the point / line incidence algorithm.
 */
public class IncidenceAlgorithm extends ProofResult {

    @Override
    public void updateState() {
        boolean known = true;
        if (inputs[0].isUndetermined()) known = false;
        if (inputs[1].isUndetermined()) known = false;

        // needsUpdate only turns true here, once both inputs have been determined; until then
        // toString shows "unsureI".
        needsUpdate = needsUpdate || known;

        if (known) {
            PGCheckResult box = (PGCheckResult) outputs[0];

            box.state.holds = 
                    box.state.holds && inputs[0].isIncidentTo(inputs[1]);
        }
    }


    @Override
    public PGElement[] createElements(Dispatcher app) {
        outputs = new PGElement[1];

        outputs[0] = new PGCheckResult(app);
        needsUpdate = false;

        outputs[0].algorithm = this;
        PGCheckResult box = (PGCheckResult) outputs[0];

        box.state.holds = true;
        return outputs;
    }
    public void setFrom(ElementCollection col) {
        assignVectorInputs(col.getElements());
    }

    public boolean accepts(ElementCollection col) {
        return col.size() == 2;
    }
    @Override
    public String toString() {
        String key = !needsUpdate ? "unsureI" : ((PGCheckResult) outputs[0]).state.holds ? "incident" : "notincident";
        return expand(key);
    }

    @Override
    public boolean equals(Object ob) {
        // Point and line are interchangeable here
        AbstractAlgorithm a = (AbstractAlgorithm) ob;
        // Input order is ignored: an algorithm on (P, l) equals one on (l, P).
        return (a.inputs[0].equals(inputs[0]) && a.inputs[1].equals(inputs[1])) || (a.inputs[0].equals(inputs[1]) && a.inputs[1].equals(inputs[0]));
    }

    private String expand(String s) {
        PGElement a, b;
        // Whichever input is a PGPoint fills $POINT and the other fills $LINE, whatever order
        // setFrom gave them.
        if (inputs[0] instanceof PGPoint) {
            a = inputs[0];
            b = inputs[1];
        } else {
            a = inputs[1];
            b = inputs[0];
        }

        s = Localizer.translate(s);

        String separator = " .,!?";
        // Delimiters come back as tokens, so spacing and punctuation are copied unchanged, and a
        // placeholder is replaced only when it stands alone between them.
        StringTokenizer st = new StringTokenizer(s, separator, true);
        StringBuilder sb = new StringBuilder(s.length() + 20);
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (token.equals("$POINT")) {
                token = a.toString();
            } else if (token.equals("$LINE")) {
                token = b.toString();
            }

            sb.append(token);
        }
        return sb.toString();
    }
}
