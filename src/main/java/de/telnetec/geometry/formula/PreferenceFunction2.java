/*
 * Implements "preference(name, value)": writes the value's text into Preferences under the given
 * name and returns the value. A non-string name or a dirty value writes nothing and yields EMPTY.
 */
package de.telnetec.geometry.formula;

import de.telnetec.controls.Preferences;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.toolkit.LicenseManager;

@CindyScriptFunction(name = "preference", args = 2)
public class PreferenceFunction2 extends FormulaFunction {
	public PreferenceFunction2(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {

		Expression v1 = args[0].evaluate();

		if (v1.getType() == Expression.STRING) {
			String pref = v1.toText();
			Expression v2 = args[1].evaluate();
			if (!v2.isDirty()) {
				Preferences.setString(pref, v2.toText());
				// Only for this one preference name, and only when the current license name
				// differs from the compared one and LicenseManager reports a license, is the
				// construction's evaluation flag cleared.
				if (pref.equals("license.userkey.p")
						&& !(LicenseManager.getLicenseName()
								.equals("Evaluation License"))) {
					if (LicenseManager.isLicensed())
						compiler.getConstruction().evaluation = false;
				}
				return v2;
			}
		}

		return ComplexConstants.EMPTY;
	}
}
