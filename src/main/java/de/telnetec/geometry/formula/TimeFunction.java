/*
 * Implements "time". It returns the current local wall-clock time as a four-element list of real
 * numbers: hours, minutes, seconds and milliseconds.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

import java.util.Calendar;

@CindyScriptFunction(name = "time")
public class TimeFunction extends FormulaNode {

	public TimeFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	Complex hours = new Complex();
	Complex minutes = new Complex();
	Complex seconds = new Complex();
	Complex millis = new Complex();

	@Override
	public Expression evaluate() {
		// New Complex objects are made on each call. A list returned earlier therefore keeps its
		// own values and is not changed by this call.
		ListValue res = new ListValue();
		hours = new Complex();
		minutes = new Complex();
		seconds = new Complex();
		millis = new Complex();
		res.add(hours);
		res.add(minutes);
		res.add(seconds);
		res.add(millis);
		// Calendar.getInstance uses the default time zone and locale. HOUR_OF_DAY runs from 0 to
		// 23, so 14:05:09.250 yields [14, 5, 9, 250].
		Calendar c = Calendar.getInstance();
		hours.real = c.get(Calendar.HOUR_OF_DAY);
		minutes.real = c.get(Calendar.MINUTE);
		seconds.real = c.get(Calendar.SECOND);
		millis.real = c.get(Calendar.MILLISECOND);
		return res;
	}

}
// end of file
