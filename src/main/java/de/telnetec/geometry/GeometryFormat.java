package de.telnetec.geometry;

import de.telnetec.controls.Localizer;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PortRefreshObserver;
import de.telnetec.toolkit.IntModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.util.Locale;

/**
 * The formatting of geometry related contents (numbers, angles, points, lines,
 * circles and conics) as strings.
 */
public class GeometryFormat {

	/**
	 * Index d allows at most d fraction digits, and trailing zeros are dropped. For example, index
	 * 3 formats 1.23456 as "1.235" and 2.5 as "2.5". These instances are shared by every
	 * GeometryFormat and by the fine and short formats.
	 */
	public static final DecimalFormat[] precisionFormats = { new DecimalFormat("##0"),
			new DecimalFormat("##0.#"), new DecimalFormat("##0.##"),
			new DecimalFormat("##0.###"), new DecimalFormat("##0.####"),
			new DecimalFormat("##0.#####"), new DecimalFormat("##0.######"),
			new DecimalFormat("##0.#######"), new DecimalFormat("##0.########")};
	
	/**
	 * Only needed to call format(double, StringBuffer, FieldPosition). The position it records is
	 * never read.
	 */
	public static final FieldPosition fieldPosition = new FieldPosition(0);
	
	public static DecimalFormat fineFormat = new DecimalFormat("##0.####");

	public static DecimalFormat shortFormat = new DecimalFormat("##0.#");

	/**
	 * The leading space separates the marker from the value it follows.
	 */
	private static String invalidText = " " + Localizer.getString("formatInvalid");

	private static String horizontalText = Localizer.getString("formatHorizontal");
	
	private static String verticalText = Localizer.getString("formatVertical");
	
	private static String infinityText = Localizer.getString("formatInfinity");

	public static final int MODE_0 = 0;

	public static final int MODE_1 = 1;

	public static final int MODE_2 = 2;

	public static final int MODE_3 = 3;

	public static final int MODE_4 = 4;

	public static final int MODE_5 = 5;

	public static final double EPSILON = 1E-7;

	public static final int FLAG_0 = 0;

	public static final int FLAG_1 = 1;

	public static final int OPTION_0 = 0;

	public static final int OPTION_1 = 1;

	public static final int LEVEL_0 = 0;

	public static final int LEVEL_1 = 1;

	public static final int LEVEL_2 = 2;

	public static final int LEVEL_3 = 3;

	public static final int STYLE_0 = 0;

	public static final int STYLE_1 = 1;

	public static final int STYLE_2 = 2;

	public static final int VARIANT_0 = 0;

	public static final int VARIANT_1 = 1;

	public static final int VARIANT_2 = 2;

	public static final int VARIANT_3 = 3;

	private static final String pointDelimiter = Localizer
			.getString("formatPointDelimiter");

	// Format choices
	public IntModel lineFormatChoice = new IntModel("lineFormat", 1, true);

	/**
	 * 0 is degrees, 1 is plain radians and 2 is multiples of π. parseAngle reads input back in the
	 * same unit.
	 */
	public IntModel angleFormatChoice = new IntModel("angleFormat", 0, true);

	/**
	 * 0 is the general form and 1 is the centered form. Other values append nothing.
	 */
	public IntModel circleFormatChoice = new IntModel("circleFormat", 1, true);

	/**
	 * 0 is the scaled homogeneous form and 1 is affine when possible.
	 */
	public IntModel pointFormatChoice = new IntModel("pointFormat", 1, true);

	/**
	 * 0 means no unit, then cm, mm and inch. Areas get the squared unit. Other values append
	 * nothing.
	 */
	public IntModel distanceFormatChoice = new IntModel("distanceFormat", 0, true);

	/** The format choices under the names the menus use. */
	public final IntModel lineFormat = lineFormatChoice, angleFormat = angleFormatChoice,
			circleFormat = circleFormatChoice, pointFormat = pointFormatChoice,
			distanceFormat = distanceFormatChoice;

	/** Drops the observers of the format choices. */
	public void release() {
		lineFormatChoice.deleteObservers();
		angleFormatChoice.deleteObservers();
		circleFormatChoice.deleteObservers();
		pointFormatChoice.deleteObservers();
		distanceFormatChoice.deleteObservers();
	}
	

	// Constructor
	public GeometryFormat() {
		// US symbols always write '.' as the decimal separator, which Double.parseDouble in
		// parseAngle needs. This changes the shared static formats for every instance.
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
		fineFormat.setDecimalFormatSymbols(symbols);
		for (DecimalFormat precisionFormat : precisionFormats) {
			precisionFormat.setDecimalFormatSymbols(symbols);
		}
		shortFormat.setDecimalFormatSymbols(symbols);
	}
	
	public GeometryFormat(Dispatcher dispatcher) {
		
		PortRefreshObserver p=new PortRefreshObserver(dispatcher);
		lineFormatChoice.addObserver(p);
		angleFormatChoice.addObserver(p);
		circleFormatChoice.addObserver(p);
		pointFormatChoice.addObserver(p);
		distanceFormatChoice.addObserver(p);
		// Distance unit changes also trigger a repaint, not only a port refresh.
		distanceFormatChoice.addObserver(new RepaintObserver(this, dispatcher));
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
		for(int i=0;i<precisionFormats.length;i++)
			precisionFormats[i].setDecimalFormatSymbols(symbols);
		fineFormat.setDecimalFormatSymbols(symbols);
	}
	
	
	/**
	 * Must stay below the format fields, because static initializers run in textual order and the
	 * constructor uses fineFormat and shortFormat.
	 */
	public static GeometryFormat DEFAULT_INSTANCE = new GeometryFormat();

	/** The default format, under the name script functions use. */
	public static final GeometryFormat DEFAULT = DEFAULT_INSTANCE;
	
	
	/**
	 * Selects the number of fraction digits of the fine format.
	 * @param d index into precisionFormats
	 */
	public static void setFineDigits(int d)
	{
		// d must be 0 to 8. fineFormat then refers to the same object as precisionFormats[d], not
		// a copy.
		fineFormat=precisionFormats[d];	
	}

	/**
	 * Selects the number of fraction digits of the short format.
	 * @param d index into precisionFormats
	 */
	public static void setShortDigits(int d)
	{
		shortFormat=precisionFormats[d];	
	}	

	public static void appendReal( StringBuffer sb, double x )
	{
		GeometryFormat.appendComplexStar( sb, x, 0.0 );
	}
	
	public static StringBuffer appendComplexStar(StringBuffer sb, double real,
			double imag) {
		// A squared magnitude below 1E-16 means |z| < 1E-8, which prints as a bare "0".
		if (imag * imag + real * real < 1E-16) {
			sb.append("0");
			return sb;
		}

		int mark = sb.length();
		appendNumber(real, sb);

		// If nothing was appended, write at least a zero
		if (sb.length() == mark) {
			sb.append("0");
		}
		// check whether we have imaginary part
		if (imag * imag > EPSILON) {
			// yes
			if (imag > 0.0) {
				sb.append(" + i*");
				mark = sb.length();
				appendNumber(imag, sb);
			} else {
				sb.append(" - i*");
				mark = sb.length();
				appendNumber(-imag, sb);
			}
			// nothing appended?
			if (sb.length() == mark) {
				// yes, write a zero
				sb.append("0");
			}
		}
		return sb;
	}
	
	
	public static StringBuffer appendComplex(StringBuffer sb, double real,
			double imag) {
		if (imag * imag + real * real < 1E-16) {
			sb.append("0");
			return sb;
		}

		int mark = sb.length();
		// Only the real part goes through the TeX path. The imaginary part uses appendNumber and
		// is written as "2i", not "i*2".
		appendNumberTex(real, sb);
		// If nothing was appended, write at least a zero
		if (sb.length() == mark) {
			sb.append("0");
		}
		// check whether we have imaginary part
		if (imag * imag > EPSILON) {
			// yes
			if (imag > 0.0) {
				sb.append(" + ");
				mark = sb.length();
				appendNumber(imag, sb);
				sb.append("i");
			} else {
				sb.append(" - ");
				mark = sb.length();
				appendNumber(-imag, sb);
				sb.append("i");
			}
			// nothing appended?
			if (sb.length() == mark) {
				// yes, write a zero
				sb.append("0");
			}
		}
		return sb;
	}

	private static void appendNumberTex(double number, StringBuffer sb) {
		if (Double.isInfinite(number) || Double.isNaN(number)) 
			sb.append("\\infty");
		else
			fineFormat.format(number, sb, fieldPosition);
	}

	private static void appendNumber(double number, StringBuffer sb) {
		if (Double.isInfinite(number)) {
			sb.append("\u221e");
		} else if (Double.isNaN(number)) {
			sb.append("NaN");
		} else {
			fineFormat.format(number, sb, fieldPosition);
		}
	}
	
	
	public static void appendReal(StringBuffer sb, double real, DecimalFormat df)
	{
		appendComplexStar(sb, real, 0.0, df);
	}

	public static void appendComplexStar(StringBuffer sb, double real,
			double imag, DecimalFormat df) {
		if (imag * imag + real * real < 1E-16) {
			sb.append("0");
			return;
		}
		int mark = sb.length();
		df.format(real, sb, fieldPosition);
		if (sb.length() == mark) {
			sb.append("0");
		}
		// No sign handling here. A negative imaginary part follows " + i*" with the minus sign
		// that df writes.
		if (imag * imag > EPSILON) {
			sb.append(" + i*");
			mark = sb.length();
			df.format(imag, sb, fieldPosition);
			if (sb.length() == mark) {
				sb.append("0");
			}
		}
	}
	
	
	/**
	 * No zero shortcut and no NaN handling beyond df. The imaginary part is shown when |imag|
	 * exceeds 1E-14, a linear bound unlike the squared EPSILON test elsewhere.
	 */
	public static void appendComplexFormatted(StringBuffer sb, double real, double imag, DecimalFormat df) {
		int mark = sb.length();
		df.format(real,sb,fieldPosition);
		if (sb.length() == mark) {
			sb.append("0");
		}
		if (imag > 1E-14) {
			sb.append(" + i*");
			mark = sb.length();
			df.format(imag,sb,fieldPosition);
			if (sb.length() == mark) {
			sb.append("0");
		}
	}
		if (imag < -1E-14) {
			sb.append(" - i*");
			mark = sb.length();
			df.format(-imag,sb,fieldPosition);
			if (sb.length() == mark) {
				sb.append("0");
			}
		}
	}
		
	
	/**
	 * Append real/imag as a complex number with a leading + or -. Used e.g. in conic output.
	 */
	public void appendSignedComplex(StringBuffer sb, double real, double imag) {
		// check whether we have imaginary part
		if (imag * imag > EPSILON) {
			// yes
			sb.append(" + (");
			int mark = sb.length();
			appendNumber(real, sb);
			if (sb.length() == mark) {
				sb.append("0");
			}
			sb.append(" + i*");
			mark = sb.length();
			appendNumber(imag, sb);
			if (sb.length() == mark) {
				sb.append("0");
			}
			sb.append(")");
		} else {
			// no, only the real part
			if (real < -1E-13) {
				sb.append(" - ");
				int mark = sb.length();
				appendNumber(-real, sb);
				if (sb.length() == mark) {
					sb.append("0");
				}
			} else if (real > 1E-13) {
				sb.append(" + ");
				int mark = sb.length();
				appendNumber(real, sb);
				if (sb.length() == mark) {
					sb.append("0");
				}
			} else
				sb.append(" + 0");
		}
	}

	public void appendSignedComplexFactor(StringBuffer sb, double real,
			double imag) {
		// check whether we have imaginary part
		if (imag * imag > EPSILON) {
			// yes
			sb.append(" + (");
			int mark = sb.length();
			appendNumber(real, sb);
			if (sb.length() == mark) {
				sb.append("0");
			}
			sb.append(" + i*");
			mark = sb.length();
			appendNumber(imag, sb);
			if (sb.length() == mark) {
				sb.append("0");
			}
			// The trailing "*" joins the parenthesised factor to the variable name appended next.
			// A real factor is followed directly by the variable, as in "2x".
			sb.append(")*");
		} else {
			// no, only the real part
			if (real < -1E-13) {
				sb.append(" - ");
				int mark = sb.length();
				appendNumber(-real, sb);
				if (sb.length() == mark) {
					sb.append("0");
				}
			} else if (real > 1E-13) {
				sb.append(" + ");
				int mark = sb.length();
				appendNumber(real, sb);
				if (sb.length() == mark) {
					sb.append("0");
				}
			} else
				sb.append(" + 0");
		}
	}

	/**
	 * Leading-term variant: no leading " + ", and a negative value gets a bare "-".
	 */
	public void appendComplexFactor(StringBuffer sb, double real, double imag) {
		// check whether we have imaginary part
		if (imag * imag > EPSILON) {
			// yes
			sb.append("(");
			int mark = sb.length();
			appendNumber(real, sb);
			if (sb.length() == mark) {
				sb.append("0");
			}
			sb.append(" + i*");
			mark = sb.length();
			appendNumber(imag, sb);
			if (sb.length() == mark) {
				sb.append("0");
			}
			sb.append(")*");
		} else {
			// no, only the real part
			if (real < -1E-13) {
				sb.append("-");
				int mark = sb.length();
				appendNumber(-real, sb);
				if (sb.length() == mark) {
					sb.append("0");
				}
			} else if (real > 1E-13) {
				int mark = sb.length();
				appendNumber(real, sb);
				if (sb.length() == mark) {
					sb.append("0");
				}
			} else
				sb.append("0");
		}
	}

	public void appendImaginaryFactor(StringBuffer sb, double real, double imag) {
		// check whether we have imaginary part
		if (imag * imag > EPSILON) {
			// yes
			sb.append("(");
			int mark = sb.length();
			// The real part is dropped when |real| < 1E-9, so a purely imaginary radius prints as
			// ( i*2).
			if (real * real > 1e-18) {
				appendNumber(real, sb);
				if (sb.length() == mark) {
					sb.append("0");
				}
				sb.append(" + i*");
			} else {
				sb.append(" i*");
			}
			mark = sb.length();
			appendNumber(imag, sb);
			if (sb.length() == mark) {
				sb.append("0");
			}
			sb.append(")");
		} else {
			// no, only the real part
			if (real < -1E-13) {
				sb.append("-");
				int mark = sb.length();
				appendNumber(-real, sb);
				if (sb.length() == mark) {
					sb.append("0");
				}
			} else if (real > 1E-13) {
				int mark = sb.length();
				appendNumber(real, sb);
				if (sb.length() == mark) {
					sb.append("0");
				}
			} else
				sb.append("0");
		}
	}
	
	
	public static void appendComplex(StringBuffer buffer, Complex c) {
		// An infinite value prints only ∞ and never the invalid marker.
		if (c.isInfinite()) {
			buffer.append("\u221e");
		} else {
			appendComplexStar(buffer, c.real, c.imag);

			if (c.divByZeroFlag != 0) {
				buffer.append(invalidText);
			}
		}
	}
	
	
	public static void appendComplex(StringBuffer buffer, Complex c, DecimalFormat df) {
		appendComplexStar(buffer, c.real, c.imag, df);
		if (c.divByZeroFlag != 0) {
			buffer.append(invalidText);
		}
	}

	public static void appendComplex2(StringBuffer buffer, Complex c, DecimalFormat df) {
			appendComplexFormatted(buffer, c.real, c.imag, df);

			if (c.divByZeroFlag != 0) {
				buffer.append(invalidText);
			}
	}
	
	
	/**
	 * Append a complex number followed by a suffix such as a unit, e.g. cm.
	 * 
	 * @param buffer
	 * @param c
	 * @param suffix
	 */
	public void appendComplexSuffixed(StringBuffer buffer, Complex c, String suffix) {
		appendComplex(buffer,c);  // @todo add localizations
		buffer.append(suffix);
	}
	
	
	public void appendDistance(StringBuffer buffer, Complex c) {
		switch (distanceFormatChoice.getValue()) {
			case 0 :
				appendComplexSuffixed(buffer, c, ""); // @todo add l10n
				break;
			case 1 :
				appendComplexSuffixed(buffer, c, "cm"); // @todo add l10n
				break;
			case 2 :
				appendComplexSuffixed(buffer, c, "mm"); // @todo add l10n
				break;
			case 3 :
				appendComplexSuffixed(buffer, c, "inch"); // @todo add l10n
				break;
		}
	}	

	
	public void appendArea(StringBuffer buffer, Complex c) {
		switch (distanceFormatChoice.getValue()) {
			case 0 :
				appendComplexSuffixed(buffer, c, ""); // @todo add l10n
				break;
			case 1 :
				appendComplexSuffixed(buffer, c, "cm\u00b2"); // @todo add l10n
				break;
			case 2 :
				appendComplexSuffixed(buffer, c, "mm\u00b2"); // @todo add l10n
				break;
			case 3 :
				appendComplexSuffixed(buffer, c, "inch\u00b2"); // @todo add l10n
				break;
		}
	}
	
	
	/**
	 * Append a Complex value(times scale factor) "(123.4 + i*5.67)s"
	 * 
	 * @param sb
	 * @param c
	 * @param scale
	 * @param df
	 * @param postfix
	 */
	public void appendScaledComplex(StringBuffer sb, Complex c, double scale,
			DecimalFormat df, String postfix) {

		// The start position is taken before appending, so the parenthesis goes in front of this
		// value only. The "i*" search also starts there, so earlier text in sb cannot trigger it.
		int start = sb.length();

		appendComplexFormatted(sb, c.real * scale, c.imag * scale, df);

		// check whether we have imaginary part

		if (sb.indexOf("i*", start) != -1) {
			// yes, add parenthesis
			sb.insert(start, '(');
			// Appended only after the insert, so it lands after the shifted text. An example
			// result is (57.3 + i*5.7)°.
			sb.append(')');
		}
		sb.append(postfix);

		if (c.divByZeroFlag != 0) {
			sb.append(invalidText);
		}
	}
	
	
	/**
	 * Append the angle in degrees.
	 * 
	 * @param sb
	 * @param c
	 */
	public void appendAngleDegrees(StringBuffer sb, Complex c) {
		// 180/π ≈ 57.2958. One radian prints as 57.3° with the default one-digit shortFormat.
		appendScaledComplex(sb, c, 180d / Math.PI, GeometryFormat.shortFormat,
				"\u00B0"); // @todo add localizations
	}
	
	
	/**
	 * Append an angle in pi notation.
	 * 
	 * @param sb
	 * @param c
	 */
	public void appendAnglePi(StringBuffer sb, Complex c) {
		appendScaledComplex(sb, c, 1 / Math.PI, GeometryFormat.fineFormat,
				"\u03c0"); // @todo add localizations
	}
	
	
	public void appendComplexFine(StringBuffer sb, Complex c) {
		appendComplexFormatted(sb, c.real, c.imag, GeometryFormat.fineFormat);

		if (c.divByZeroFlag != 0) {
			sb.append(invalidText);
		}
	}

	/**
	 * Shared per instance by appendAngle and appendAngleWrapped, so those calls must not overlap
	 * on one instance.
	 */
	public Complex scratch = new Complex();

	public void appendAngle( StringBuffer sb, double angle ) {
		scratch.setRect( angle, 0.0 );
		appendAngleWrapped( sb, scratch );
	}
	
	
	/**
	 * Append an angle, eventually wrapping it.
	 * 
	 * @param sb
	 * @param c
	 */
	public void appendAngleWrapped(StringBuffer sb, Complex c) {
		// c may be scratch itself, as appendAngle passes it. Each setRect argument is computed
		// from c before scratch is overwritten, so the case still works on the original value. The
		// imaginary part is never wrapped.
		switch (angleWrapMode) {

			case ANGLE_FOLDED_0_PI :
				// folded into [0, pi]
				scratch.setRect( c.real
						- Math.floor(c.real / (2d * Math.PI)) * 2d
						* Math.PI, c.imag);
				
				if(scratch.real > Math.PI)
					scratch.setRect(2d*Math.PI-scratch.real,c.imag);
				break;

			case ANGLE_WRAPPED_0_2PI :
				// wrapped into [0, 2pi)
				scratch.setRect(c.real
						- Math.floor(c.real / (2d * Math.PI)) * 2d
						* Math.PI, c.imag );
				break;

			case ANGLE_WRAPPED_MINUS_PI_PI :
				// wrapped into (-pi, pi]
				scratch.setRect(c.real
						- Math.floor(c.real / (2d * Math.PI)) * 2d
						* Math.PI, c.imag);
				// Shifts the upper half down by 2π, so 3π/2 becomes −π/2.
				if(scratch.real > Math.PI)
					scratch.setRect(scratch.real-2d*Math.PI, c.imag);
				break;

			default :
				scratch.set(c);
				break;
		}

		switch (angleFormatChoice.getValue()) {
			case 0 :
				appendAngleDegrees(sb, scratch);
				break;
			case 1 :
				appendComplexFine(sb, scratch);
				break;
			case 2 :
				appendAnglePi(sb, scratch);
				break;
		}
	}
	
	/**
	 * Parses a value from the string, depending on the angleFormatChoice setting.
	 * 
	 * @param s String to be parsed
	 * @return the angle in radians
	 */
	public double parseAngle(String s) {
		double res = 0.0;
		// Strips the degree and π suffixes written by the append methods. Double.parseDouble
		// ignores the leftover surrounding spaces. Complex output and the invalid marker cannot be
		// parsed back and throw NumberFormatException. Any choice other than 0 to 2 returns 0.
		s = s.replace('\u00B0', ' ').replace('\u03c0', ' ');
		switch (angleFormatChoice.getValue()) {
			case 0 : // appendAngleDegrees
				// For example, "90°" parses to π/2.
				res = Double.parseDouble(s) * Math.PI / 180.0;
				break;
			case 1 : // appendComplexFine
				// assume radians
				res = Double.parseDouble(s);
				break;
			case 2 : // appendAnglePi
				res = Double.parseDouble(s) * Math.PI;
				break;
		}
		return res;
	}


	/**
	 * Appends a vector in the given format.
	 * 
	 * @param b a StringBuffer
	 * @param asPoint a Vec
	 * @param type MODE_1 for the raw form; MODE_0, MODE_3, MODE_4 and MODE_5
	 *            for the plain vector; anything else appends nothing
	 */
	public void appendVectorKind(StringBuffer b, Vec asPoint, int type) {
		// MODE_2 and any unlisted value append nothing.
		switch (type) {
			case MODE_0 :
				appendVector(b, asPoint);
				break;
			case MODE_1 :
				appendVectorRaw(b, asPoint);
				break;
			case MODE_3 :
				appendVector(b, asPoint);
				break;
			case MODE_4 :
				appendVector(b, asPoint);
				break;
			case MODE_5 :
				appendVector(b, asPoint);
				break;
			default :
				break;
		}
	}
	
	/**
	 * Appends the Vec v in affine form if it is finite and small enough,
	 * otherwise in homogeneous form.
	 * 
	 * @param b a StringBuffer
	 * @param v a Vec
	 */

	public static void appendProjectiveVector(StringBuffer b, Vec v) {
		double Xxx = 0d;
		double Xxy = 0d;
		// y is negated for display. The affine pair is the complex quotient x/z, y/z computed
		// through the conjugate of z.
		double Xyx = 0d;
		double Xyy = 0d;
		double Xx = v.x;
		double Xxi = v.xImag;
		double Xy = -v.y; // display y as negated
		double Xyi = -v.yImag;
		double X = v.z;
		double Xi = v.zImag;
		double mag2 = X * X + Xi * Xi;
		if (mag2 != 0d) {
			Xxx = (Xx * X + Xxi * Xi) / mag2;
			Xxy = (-Xx * Xi + Xxi * X) / mag2;
			Xyx = (Xy * X + Xyi * Xi) / mag2;
			Xyy = (-Xy * Xi + Xyi * X) / mag2;
		}

		b.append("(");
		// only display affine form if vector is reasonable size

		if (mag2 != 0d
				&& Xxx * Xxx + Xxy * Xxy + Xyx * Xyx + Xyy * Xyy < 10000) {
			appendComplexStar(b, Xxx, Xxy);
			b.append(pointDelimiter);
			appendComplexStar(b, Xyx, Xyy);
		} else {
			appendComplexStar(b, Xx, Xxi);
			b.append(":");
			appendComplexStar(b, Xy, Xyi);
			b.append(":");
			appendComplexStar(b, X, Xi);
		}
		b.append(")");
		if (v.state != 0) {
			b.append(invalidText);
		}
	}

	public static void appendVector(StringBuffer b, Vec v) {
		double Xx = v.x;
		double Xxi = v.xImag;
		double Xy = v.y;
		double Xyi = v.yImag;
		double X = v.z;
		double Xi = v.zImag;
		// Unlike appendVectorRaw, y is printed with its stored sign.
		b.append("(");
		appendComplexStar(b, Xx, Xxi);
		b.append(":");
		appendComplexStar(b, Xy, Xyi);
		b.append(":");
		appendComplexStar(b, X, Xi);
		b.append(")");

		if (v.state != 0) {
			b.append(invalidText);
		}
	}

	public static void appendVector(StringBuffer b, Vec v, DecimalFormat df) {
		double Xx = v.x;
		double Xxi = v.xImag;
		double Xy = v.y;
		double Xyi = v.yImag;
		double X = v.z;
		double Xi = v.zImag;
		b.append("(");
		appendComplexStar(b, Xx, Xxi, df);
		b.append(":");
		appendComplexStar(b, Xy, Xyi, df);
		b.append(":");
		appendComplexStar(b, X, Xi, df);
		b.append(")");

		if (v.state != 0) {
			b.append(invalidText);
		}
	}

	public static void appendPoint(StringBuffer b, Vec2 v) {
		double Xx = v.firstReal;
		double Xxi = v.firstImag;
		double Xy = v.secondReal;
		double Xyi = v.secondImag;
		b.append("(");
		appendComplexStar(b, Xx, Xxi);
		b.append(pointDelimiter);
		appendComplexStar(b, Xy, Xyi);
		b.append(")");
		if (v.degenerate != 0) {
			b.append(invalidText);
		}
	}
	
	public static void appendPoint(StringBuffer b, Vec2 v, DecimalFormat df) {
		double Xx = v.firstReal;
		double Xxi = v.firstImag;
		double Xy = v.secondReal;
		double Xyi = v.secondImag;

		b.append("(");
		appendComplexStar(b, Xx, Xxi, df);
		b.append(pointDelimiter);
		appendComplexStar(b, Xy, Xyi, df);
		b.append(")");
		if (v.degenerate != 0) {
			b.append(invalidText);
		}
	}

	public void appendLineNormal(StringBuffer b, Vec v) {
		double Xx = v.x;
		double Xxi = v.xImag;
		double Xy = -v.y; // display y as negated
		double Xyi = -v.yImag;
		double X = v.z;
		double Xi = v.zImag;
		double mag = Math.sqrt(Xx * Xx + Xxi * Xxi + Xy * Xy + Xyi * Xyi);
		// Flips the normalisation sign when z > 0, so the constant on the right side has a
		// non-negative real part. For v = (3, −4, 10) the output is -0.6x - 0.8y = 2.
		if (X > 0d) {
			mag = -mag;
		}
		if (mag != 0d) {
			Xx /= mag;
			Xxi /= mag;
			Xy /= mag;
			Xyi /= mag;
			X /= mag;
			Xi /= mag;
		}

		// A zero normal means the line at infinity. This branch returns before the invalid marker
		// is appended.
		if (mag * mag < 1E-17) {
			b.append(infinityText);
			return;
		} else {
			appendComplexFactor(b, Xx, Xxi);
			b.append("x ");
			appendSignedComplexFactor(b, Xy, Xyi);
			b.append("y = ");
			appendComplexFactor(b, -X, -Xi);
		}
		if (v.state != 0) {
			b.append(invalidText);
		}
	}

	public void appendLineSlope(StringBuffer b, Vec v) {
		double XRx = 0.0;
		double XRxi = 0.0;
		double XRy = 0.0;
		double XRyi = 0.0;
		double Xx = v.x;
		double Xxi = v.xImag;
		double Xy = -v.y; // display y as negated
		double Xyi = -v.yImag;
		double X = v.z;
		double Xi = v.zImag;
		double mag = Math.sqrt(Xx * Xx + Xxi * Xxi + Xy * Xy + Xyi * Xyi);
		if (mag * mag < 1E-17) {
			b.append(infinityText);
			if (v.state != 0) {
				b.append(invalidText);
			}
			return;
		}
		// The line is Xx·x + Xy·y + z = 0, solved for y as y = −(Xx/Xy)x − z/Xy. Only an exactly
		// zero Xy counts as vertical, so a nearly vertical line prints a huge slope. For v = (2,
		// −1, 3) the output is y = -2x - 3.
		double mag2 = Xy * Xy + Xyi * Xyi;
		if (mag2 != 0d) {
			XRx = (Xx * Xy + Xxi * Xyi) / mag2;
			XRxi = (-Xx * Xyi + Xxi * Xy) / mag2;
			XRy = (X * Xy + Xi * Xyi) / mag2;
			XRyi = (-X * Xyi + Xi * Xy) / mag2;
		}

		if (mag2 != 0d) {
			b.append("y = ");
			appendComplexFactor(b, -XRx, -XRxi);
			b.append("x ");
			appendSignedComplex(b, -XRy, -XRyi);
		} else {
			b.append(verticalText);
		}

		if (v.state != 0) {
			b.append(invalidText);
		}
	}

	public void appendLineVertical(StringBuffer b, Vec v) {
		double XRx = 0.0;
		double XRxi = 0.0;
		double XRy = 0.0;
		double XRyi = 0.0;
		double Xx = v.x;
		double Xxi = v.xImag;
		double Xy = -v.y; // display y as negated
		double Xyi = -v.yImag;
		double X = v.z;
		double Xi = v.zImag;
		double mag = Math.sqrt(Xx * Xx + Xxi * Xxi + Xy * Xy + Xyi * Xyi);

		if (mag * mag < 1E-17) {
			b.append(infinityText);
			if (v.state != 0) {
				b.append(invalidText);
			}
			return;
		}

		// Same as the slope form with x and y swapped. Only an exactly zero x coefficient counts
		// as horizontal.
		double mag2 = Xx * Xx + Xxi * Xxi;
		if (mag2 != 0d) {
			XRx = (Xy * Xx + Xyi * Xxi) / mag2;
			XRxi = (-Xy * Xxi + Xyi * Xx) / mag2;
			XRy = (X * Xx + Xi * Xxi) / mag2;
			XRyi = (-X * Xxi + Xi * Xx) / mag2;
		}

		if (mag2 != 0d) {
			b.append("x = ");
			appendComplexFactor(b, -XRx, -XRxi);
			b.append("y ");
			appendSignedComplex(b, -XRy, -XRyi);
		} else {
			b.append(horizontalText);
		}

		if (v.state != 0) {
			b.append(invalidText);
		}
	}
	
	
	/**
	 * Appends the Vec as a String in the chosen line form.
	 * 
	 * @param b a StringBuffer
	 * @param v a Vec
	 */

	public void appendLine(StringBuffer b, Vec v) {
		// 0 is the normal form, 1 is the slope form and 2 is x in terms of y. Other values append
		// nothing.
		switch (lineFormatChoice.getValue()) {
			case 0 :
				appendLineNormal(b, v);
				break;
			case 1 :
				appendLineSlope(b, v);
				break;
			case 2 :
				appendLineVertical(b, v);
				break;
		}

	}
	
	
	/**
	 * Appends the Vec as a point in affine form if it is finite and small
	 * enough, otherwise in scaled projective form.
	 * 
	 * @param b a StringBuffer
	 * @param v a Vec
	 */

	public void appendPointChecked(StringBuffer b, Vec v) {

		if (v.state != 0) {
			b.append(invalidText);
			return;
		}

		double Xxx = 0d;
		double Xxy = 0d;
		double Xyx = 0d;
		double Xyy = 0d;
		double Xx = v.x;
		double Xxi = v.xImag;
		double Xy = -v.y; // display y as negated
		double Xyi = -v.yImag;
		double X = v.z;
		double Xi = v.zImag;
		double mag2 = X * X + Xi * Xi;

		if (mag2 != 0d) {
			Xxx = (Xx * X + Xxi * Xi) / mag2;
			Xxy = (-Xx * Xi + Xxi * X) / mag2;
			Xyx = (Xy * X + Xyi * Xi) / mag2;
			Xyy = (-Xy * Xi + Xyi * X) / mag2;
		}

		// only display affine form if vector is reasonable size
		if (mag2 != 0d
				&& Xxx * Xxx + Xxy * Xxy + Xyx * Xyx + Xyy * Xyy < 10000) {
			b.append("(");
			appendComplexStar(b, Xxx, Xxy);
			b.append(pointDelimiter);
			appendComplexStar(b, Xyx, Xyy);
			b.append(")");
		} else {
			// Falls back to the homogeneous form for points at infinity or beyond the ±100 range.
			appendPointScaled(b, v);
		}
	}
	
	
	/**
	 * Appends the Vec as a String in projective point form, scaled by 1/4.
	 * 
	 * @param b a StringBuffer
	 * @param v a Vec
	 */

	public void appendPointScaled(StringBuffer b, Vec v) {
		// An invalid point prints only the marker, with no coordinates.
		if (v.state != 0) {
			b.append(invalidText);
			return;
		}
		// Scaling all three homogeneous coordinates by the same factor leaves the point unchanged
		// and only shrinks the printed numbers.
		double resize = 0.25;

		double Xx = v.x * resize;
		double Xxi = v.xImag * resize;
		double Xy = -v.y * resize; // display y as negated
		double Xyi = -v.yImag * resize;
		double X = v.z * resize;
		double Xi = v.zImag * resize;

		b.append("(");
		appendComplexStar(b, Xx, Xxi);
		b.append(":");
		appendComplexStar(b, Xy, Xyi);
		b.append(":");
		appendComplexStar(b, X, Xi);
		b.append(")");
	}

	public void appendPointMode(StringBuffer b, Vec v) {
		switch (pointFormatChoice.getValue()) {
			case 0 :
				appendPointScaled(b, v);
				break;
			case 1 :
				appendPointChecked(b, v);
				break;
		}
	}

	private static final int ANGLE_WRAPPED_0_2PI = 2;

	private static final int ANGLE_FOLDED_0_PI = 1;

	private static final int ANGLE_WRAPPED_MINUS_PI_PI = 3;

	/**
	 * Prints the conic in display coordinates, where y is negated. That is why the xy and y
	 * coefficients below take a minus sign and the x² and y² terms do not. The names go by
	 * position, not meaning. XRxxxi/Xxxy hold the y² coefficient and Xxxyi/Xxyi hold the constant.
	 */
	public void appendConic(StringBuffer sb, ComplexMatrix3 M) {
		double Xxx = 0.0;
		double Xxxi = 0.0;
		double XRxxxi = 0.0;
		double Xxxy = 0.0;
		double Xxxyi = 0.0;
		double Xxyi = 0.0;
		double XRxxy = 0.0;
		double XRxxyi = 0.0;
		double XRx = 0.0;
		double XRxi = 0.0;
		double XRy = 0.0;
		double XRyi = 0.0;

		double Xaa = M.r00;
		double Xai = M.i00;
		double Xbb = M.r11;
		double Xbi = M.i11;
		double Xcc = M.r22;
		double Xci = M.i22;

		double Xab = -M.r01 - M.r10;
		double Xabi = -M.i01 - M.i10;
		double Xac = M.r02 + M.r20;
		double Xaci = M.i02 + M.i20;
		double Xbc = -M.r12 - M.r21;
		double Xbci = -M.i12 - M.i21;

		// divide by the first coefficient that is not too small
		double mag2 = Xcc * Xcc + Xci * Xci;
		double mag2i = Xci;
		double mag2r = Xcc;
		if (mag2 < 1E-14) {
			mag2 = Xaa * Xaa + Xai * Xai;
			mag2i = Xai;
			mag2r = Xaa;
		}
		if (mag2 < 1E-14) {
			mag2 = Xbb * Xbb + Xbi * Xbi;
			mag2i = Xbi;
			mag2r = Xbb;
		}
		if (mag2 < 1E-14) {
			mag2 = Xab * Xab + Xabi * Xabi;
			mag2i = Xabi;
			mag2r = Xab;
		}
		if (mag2 < 1E-14) {
			mag2 = 1d;
			mag2i = 0d;
			mag2r = 1d;
		}

		if (mag2 != 0d) {
			// Complex division a/p written as a·conj(p)/|p|²: real part (ar·pr + ai·pi)/|p|²,
			// imaginary part (ai·pr − ar·pi)/|p|².
			Xxx = (Xaa * mag2r + Xai * mag2i) / mag2;
			Xxxi = (-Xaa * mag2i + Xai * mag2r) / mag2;
			XRxxxi = (Xbb * mag2r + Xbi * mag2i) / mag2;
			Xxxy = (-Xbb * mag2i + Xbi * mag2r) / mag2;
			Xxxyi = (Xcc * mag2r + Xci * mag2i) / mag2;
			Xxyi = (-Xcc * mag2i + Xci * mag2r) / mag2;

			XRxxy = (Xab * mag2r + Xabi * mag2i) / mag2;
			XRxxyi = (-Xab * mag2i + Xabi * mag2r) / mag2;
			XRx = (Xac * mag2r + Xaci * mag2i) / mag2;
			XRxi = (-Xac * mag2i + Xaci * mag2r) / mag2;
			XRy = (Xbc * mag2r + Xbci * mag2i) / mag2;
			XRyi = (-Xbc * mag2i + Xbci * mag2r) / mag2;

		}

		appendComplexFactor(sb, Xxx, Xxxi);
		sb.append("x\u00b2 ");

		appendSignedComplexFactor(sb, XRxxxi, Xxxy);
		sb.append("y\u00b2 ");

		appendSignedComplexFactor(sb, XRxxy, XRxxyi);
		sb.append("xy ");

		appendSignedComplexFactor(sb, XRx, XRxi);
		sb.append("x ");

		appendSignedComplexFactor(sb, XRy, XRyi);
		sb.append("y ");
		appendSignedComplex(sb, Xxxyi, Xxyi);
		sb.append(" = 0");

		if (M.invalidFlag != 0) {
			sb.append(invalidText);
		}
	}

	public void appendCircleCentered(StringBuffer sb, ComplexMatrix3 M) {
		double XRxxxi = 0.0;
		double Xxxy = 0.0;
		double XRx = 0.0;
		double XRxi = 0.0;
		double XRy = 0.0;
		double XRyi = 0.0;

		double Xaa = M.r00;
		double Xai = M.i00;
		double Xcc = M.r22;
		double Xci = M.i22;

		double Xac = M.r02 + M.r20;
		double Xaci = M.i02 + M.i20;
		double Xbc = -M.r12 - M.r21;
		double Xbci = -M.i12 - M.i21;

		// Divides by the x² coefficient and assumes the y² coefficient is the same, so M.r11 is
		// never read. Below 1E-14 squared magnitude the circle form is meaningless and the general
		// conic is printed instead.
		double mag2 = Xaa * Xaa + Xai * Xai;
		double mag2i = Xai;
		double mag2r = Xaa;

		if (mag2 < 1E-14) {
			appendConic(sb, M);
			return;
		}

		if (mag2 != 0d) {
			XRxxxi = (Xcc * mag2r + Xci * mag2i) / mag2;
			Xxxy = (-Xcc * mag2i + Xci * mag2r) / mag2;

			XRx = (Xac * mag2r + Xaci * mag2i) / mag2;
			XRxi = (-Xac * mag2i + Xaci * mag2r) / mag2;
			XRy = (Xbc * mag2r + Xbci * mag2i) / mag2;
			XRyi = (-Xbc * mag2i + Xbci * mag2r) / mag2;

		}

		// center of the circle, negated
		double RR = -XRx / 2d;
		double II = -XRxi / 2d;
		double RS = -XRy / 2d;
		double IS = -XRyi / 2d;

		// squared radius
		double XXx = RR * RR - II * II + RS * RS - IS * IS - XRxxxi;
		double XXxi = 2d * RR * II + 2 * RS * IS - Xxxy;

		double XXRx = 0.0;
		double XXRxi = 0.0;
		// Takes the complex root when r² is clearly negative or has a visible imaginary part. The
		// root is taken in polar form, then both parts are flipped so the imaginary part is never
		// negative. For r² = -4 this gives (≈0, 2), printed as ( i*2).
		if (XXx < -1E-16 || XXxi * XXxi >= 1E-13) {
			// complex sqrt
			double mag = Math.sqrt(Math.sqrt(XXx * XXx + XXxi * XXxi));
			double angle = Math.atan2(XXxi, XXx);
			double arg = angle / 2d;
			XXRxi = mag * Math.sin(arg);
			XXRx = mag * Math.cos(arg);
			if (XXRxi < 0.0) {
				XXRxi = -XXRxi;
				XXRx = -XXRx;
			}
		} else
			XXRx = Math.sqrt(XXx); // real sqrt

		sb.append("(x ");
		appendSignedComplex(sb, -RR, -II);
		sb.append(")\u00b2 + (y ");
		appendSignedComplex(sb, -RS, -IS);
		sb.append(")\u00b2 = ");
		appendImaginaryFactor(sb, XXRx, XXRxi);
		sb.append("\u00b2");

		if (M.invalidFlag != 0) {
			sb.append(invalidText);
		}
	}

	public void appendCircleGeneral(StringBuffer sb, ComplexMatrix3 M) {
		double XRx = 0.0;
		double XRxi = 0.0;
		double XRy = 0.0;
		double XRyi = 0.0;
		double XRz = 0.0;
		double XRzi = 0.0;

		double Xaa = M.r00;
		double Xai = M.i00;
		double Xcc = M.r22;
		double Xci = M.i22;

		double Xac = M.r02 + M.r20;
		double Xaci = M.i02 + M.i20;
		double Xbc = -M.r12 - M.r21;
		double Xbci = -M.i12 - M.i21;

		double mag2 = Xaa * Xaa + Xai * Xai;
		double mag2i = Xai;
		double mag2r = Xaa;

		if (mag2 < 1E-14) {
			appendConic(sb, M);
			return;
		}

		if (mag2 != 0d) {
			XRx = (Xac * mag2r + Xaci * mag2i) / mag2;
			XRxi = (-Xac * mag2i + Xaci * mag2r) / mag2;
			XRy = (Xbc * mag2r + Xbci * mag2i) / mag2;
			XRyi = (-Xbc * mag2i + Xbci * mag2r) / mag2;
			XRz = (Xcc * mag2r + Xci * mag2i) / mag2;
			XRzi = (-Xcc * mag2i + Xci * mag2r) / mag2;
		}

		// Assumes the x² and y² coefficients are equal after dividing by the x² coefficient. M.r11
		// and the xy entries are never read.
		sb.append("x\u00b2 + y\u00b2");
		appendSignedComplexFactor(sb, XRx, XRxi);
		sb.append("x ");
		appendSignedComplexFactor(sb, XRy, XRyi);
		sb.append("y ");
		appendSignedComplex(sb, XRz, XRzi);
		sb.append(" = 0");

		if (M.invalidFlag != 0) {
			sb.append(invalidText);
		}
	}
	
	
	/**
	 * Appends the matrix as a circle equation in the chosen circle form.
	 * 
	 * @param sb a StringBuffer
	 * @param M the conic matrix
	 */

	public void appendCircle(StringBuffer sb, ComplexMatrix3 M) {
		switch (circleFormatChoice.getValue()) {
			case 0 :
				appendCircleGeneral(sb, M);
				break;
			case 1 :
				appendCircleCentered(sb, M);
				break;
		}
	}
	
	
	/**
	 * Appends the Vec as a String in homogeneous form with negated y.
	 * 
	 * @param b a StringBuffer
	 * @param v a Vec
	 */

	public void appendVectorRaw(StringBuffer b, Vec v) {

		double Xx = v.x;
		double Xxi = v.xImag;
		double Xy = -v.y; // display y as negated
		double Xyi = -v.yImag;
		double X = v.z;
		double Xi = v.zImag;
		b.append("(");
		appendComplexStar(b, Xx, Xxi);
		b.append(":");
		appendComplexStar(b, Xy, Xyi);
		b.append(":");
		appendComplexStar(b, X, Xi);
		b.append(")");
		if (v.state != 0) {
			b.append(invalidText);
		}
	}
	
	
	/**
	 * Current angle wrapping mode: ANGLE_FOLDED_0_PI, ANGLE_WRAPPED_0_2PI or ANGLE_WRAPPED_MINUS_PI_PI
	 * wrap angles, any other value leaves them unchanged.
	 */
	static private int angleWrapMode = 0;

	/**
	 * Static, so one setting applies to every instance.
	 */
	public static void setAngleWrapMode(int mode) {
		angleWrapMode = mode;
	}
	
	
	/**
	 * Removes every observer, so format changes no longer refresh ports or repaint.
	 */
	public void clearObservers() {
		lineFormatChoice.deleteObservers();
		angleFormatChoice.deleteObservers();
		circleFormatChoice.deleteObservers();		
		pointFormatChoice.deleteObservers();
		distanceFormatChoice.deleteObservers();
	}
	
}
