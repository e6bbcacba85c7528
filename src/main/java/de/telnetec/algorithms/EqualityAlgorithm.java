/*
 * Checks whether two elements are equal and reports the answer through a single check-result
 * output. createElements must run first: it builds that output with holds set to true and clears
 * needsUpdate. Each later updateState that finds both inputs determined ANDs in the current
 * equality test, so one failed test keeps holds false until createElements runs again. toString
 * turns that state into a translated message that names the two inputs.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.Localizer;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGCheckResult;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.util.StringTokenizer;

/**
 * Equality algorithm
 */
public class EqualityAlgorithm extends ProofResult{

    /** The first element of the collection the check was made from. */
    PGElement firstEntry;


    @Override
    public void updateState() {

        boolean known = true;
        if (inputs[0].isUndetermined()) known = false;
        if (inputs[1].isUndetermined()) known = false;

        // needsUpdate only ever turns true here, once both inputs have been determined in some
        // update; toString reads false as "never checked".
        needsUpdate = needsUpdate || known;

        if (known) {
            PGCheckResult box = (PGCheckResult) outputs[0];
            box.state.holds = 
                    box.state.holds && inputs[0].isEqualTo(inputs[1]);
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
        firstEntry = col.entryAt(0);
    }
    public boolean accepts(ElementCollection col) {
        return col.size() == 2;
    }
    @Override
    public String toString() {

        String key = "";
        
        // Order matters: a check never made gives "unsure" before holds is read, a failed one
        // gives "differs", and a passed one gives "equals" only when both inputs carry labels,
        // otherwise "known".
        if (!needsUpdate) key = "unsure";
        else if (outputs[0] != null &&!((PGCheckResult)outputs[0]).state.holds) key = "differs";
        else if (inputs[0].label != null && inputs[1].label != null) key = "equals";
        else key = "known";
        

        return expand(key);
    }
    private String expand(String s) {
        // When the first input has no label, n is 1 and the inputs swap, so $A names a labelled
        // element whenever either one has a label.
        int n = inputs[0].label == null ? 1 : 0;

        PGElement a = inputs[0+n];
        PGElement b = inputs[1-n];

        s = Localizer.translate(s);

        String separator = " .,!?";
        // Delimiters come back as tokens, so spacing and punctuation are copied unchanged, and a
        // placeholder is replaced only when it stands alone between them.
        StringTokenizer st = new StringTokenizer(s,separator,true);
        StringBuilder sb = new StringBuilder(s.length()+20);
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (token.equals("$A")) 
                token = a.toString();
            else if (token.equals("$B")) 
                token = b.toString();
            sb.append(token);
        }
        return sb.toString();
    }
}
