/*
 * Checks whether the license fields kept in the preferences carry a valid DSA signature, and
 * exposes those fields for display and for an inspector view. The static initializer builds a
 * public key once from four fixed numbers. verifySignature rebuilds the signed bytes from the
 * license fields and checks the decoded code against that key; isLicensed feeds it from
 * Preferences, and verifyProperties feeds it from a caller's Properties. A successful isLicensed
 * check is cached in the static licensed flag and rewrites the static footer, so later calls skip
 * the signature work. Instances only serve the inspector: they share the static attribute list and
 * each keeps its own listener list.
 */
package de.telnetec.toolkit;

import de.telnetec.CodeDecoder;
import de.telnetec.LicenseCrypto;
import de.telnetec.controls.Localizer;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.IntInputAttribute;
import de.telnetec.inspector.AttributeException;

import java.io.PrintWriter;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

public class LicenseManager implements de.telnetec.inspector.Inspectable {
	
	private static final Logger LOG = Logger.getLogger("de.telnetec.toolkit.TrashManager");

	// here are the relevant values

	public static final BigInteger publicKeyValue = new BigInteger(
			"154887688493981246104919572802060894964654435595747753054596261082" +
			"846553091099956773226230572942047115585160559938126515084560592661" +
			"851610399615752523595550280786501239797922774936398861460911464593" +
			"629227419535152828140560728628726587991087902226596465600180748101" +
			"354671660638710868294505127019902928218554426");

	/**
	 * Together with subprimeOrder and generator, these are the DSA domain parameters p, q and g;
	 * with publicKeyValue as y they form the verification key, so changing any of them makes every
	 * previously issued code fail to verify.
	 */
	public static final BigInteger prime = new BigInteger(
			"178011905478542266528237562450159990145232156369120674273274450314" +
			"442865788737020770612695252123463079567156784778466449970650770920" +
			"727857050009668388144034129745221171818506047231150039301079959358" +
			"067395348717066319802262019714966524135060945913707594956514672855" +
			"690606794135837542707371727429551343320695239");

	public static final BigInteger subprimeOrder = new BigInteger(
			"864205495604807476120572616017955259175325408501");

	public static final BigInteger generator = new BigInteger(
			"174068207532402095185811980123523436538604490794561350978495831040" +
			"599953488455823147851597408940950725307797094915759492368300574252" +
			"438761037084473467180148876118103083043754985190983472601550494691" +
			"329488083395492313850000361646482644608492304078721818959999056496" +
			"097769368017749273708962006689187956744210730");

	/**
	 * Passed only to LicenseCrypto.createPrivateKey for signing; the public key is built with its
	 * own literal algorithm name.
	 */
	public static final String ALGORITHM_NAME = "DSA";

    /**
     * Stays null if the key factory rejects the spec. isLicensed then reports false without
     * attempting a check, while verifyProperties passes the null on and verifySignature's catch
     * turns the resulting exception into false.
     */
    private static PublicKey publicKey;

	// Inspectable items, filled in the static initializer below

	private static Vector<de.telnetec.inspector.Attribute> items; 

	/**
	 * Each attribute's key string is the key getValue switches on, and items hands them to the
	 * inspector in the order added below.
	 */
	private static de.telnetec.inspector.Attribute nameItem = 
			new IntInputAttribute(15, 70, 10, "license.name");
	/**
	 * Its key license.org is not the preference key license.organization; getValue answers it with
	 * getLicenseeLabel rather than the raw organization.
	 */
	private static de.telnetec.inspector.Attribute organizationItem = 
			new IntInputAttribute(15, 70, 20, "license.org");
	private static de.telnetec.inspector.Attribute emailItem =
			new IntInputAttribute(15, 70, 30, "license.email");
	private static de.telnetec.inspector.Attribute expiresItem =
			new IntInputAttribute(15, 70, 40, "license.expires");

	// init public key
	static {
		// initialize the public key structure
		DSAPublicKeySpec spec =
				new DSAPublicKeySpec(
						publicKeyValue,
						prime,
						subprimeOrder,
						generator);
		// Both failures are only printed, so loading the class still succeeds and license checks
		// fail instead.
		try {
			KeyFactory factory = KeyFactory.getInstance("DSA");
			publicKey = factory.generatePublic(spec);
		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
		} catch (InvalidKeySpecException ex) {
			ex.printStackTrace();
		}
		
		// Safe to fill here because static initializers run in text order and the four attribute
		// fields above are already assigned.
		items = new Vector<de.telnetec.inspector.Attribute>();
		items.add(nameItem);
		items.add(organizationItem);
		items.add(emailItem);
		items.add(expiresItem);
	}

	/**
	 * Once true it is never reassigned, because isLicensed returns early, so the license stays
	 * accepted for the rest of the run; a failed check leaves it false and is retried on every
	 * call.
	 */
	private static boolean licensed = false;

	/**
	 * @return true if a valid Liense has been installed.
	 */
	public static boolean isLicensed() {
		if (licensed)
			return true;

		if (publicKey == null) {
			return false;
		}

		// Long.decode accepts decimal, 0x or # hex and leading-zero octal; a non-numeric expiry
		// throws NumberFormatException, which counts as unlicensed. The expiry is part of the data
		// being verified, so editing the stored value breaks the signature.
		try {
			licensed =
				(verifySignature(getLicenseName(), getOrganization(),
					Preferences.getProperty(
						LicenseManager.ADDRESS1_KEY, ""), Preferences.getProperty(
						LicenseManager.ADDRESS2_KEY, ""), Preferences.getProperty(
						LicenseManager.ADDRESS3_KEY, ""), Preferences.getProperty(
						LicenseManager.EMAIL_KEY, ""), Preferences.getProperty(
						LicenseManager.ORDER_ID_KEY, ""),
					Long.decode(Preferences.getProperty(LicenseManager.EXPIRES_KEY, "0")).
						longValue(), Preferences
						.getProperty(LicenseManager.CODE_KEY, ""),
					publicKey, Preferences.getProperty(LicenseManager.TYPE_KEY)));
			// EVALUATION_NAME is getLicenseName's fallback, so an evaluation license keeps the
			// default footer; any other licensee gets the © sign, the current year and the name.
			if (licensed && !getLicenseName().equals(EVALUATION_NAME)) {
				footer = "\u00a9" + currentYear() + " " + getLicenseName();
			}
		} catch (NumberFormatException ex) {
			licensed = false;
		}
		return licensed;
	}
	
	private static int currentYear() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.YEAR);
	}

	/**
	 * Should check the valididy of a license key.
	 */
	public static boolean verifyProperties(Properties uprefs) {
	uprefs.list(System.err);
		
		boolean res;
		// Unlike isLicensed, a missing name or organization is passed as null and a missing type
		// defaults to SINGLE_TYPE. The result is not cached, so testing candidate properties
		// leaves the licensed flag and footer untouched.
		try {
			res = 
				verifySignature(uprefs.getProperty(LicenseManager.NAME_KEY),
					uprefs.getProperty(LicenseManager.ORGANIZATION_KEY), uprefs
					.getProperty(LicenseManager.ADDRESS1_KEY, ""),
					uprefs.getProperty(LicenseManager.ADDRESS2_KEY, ""),
					uprefs.getProperty(LicenseManager.ADDRESS3_KEY, ""),
					uprefs.getProperty(LicenseManager.EMAIL_KEY, ""),
					uprefs.getProperty(LicenseManager.ORDER_ID_KEY, ""),
					Long.decode(
							uprefs.getProperty(LicenseManager.EXPIRES_KEY, "0")).longValue(),
							uprefs.getProperty(LicenseManager.CODE_KEY, ""),
							publicKey,
							uprefs.getProperty(LicenseManager.TYPE_KEY, SINGLE_TYPE));
		} catch (NumberFormatException ex) {
			res = false;
		}
		return res;
	}

	/*
	 * Below we have getter and setter functions for the fields on the license(s)
	 */

	public static String getLicenseName() {
		// Falls back to EVALUATION_NAME when no name is stored; isLicensed compares against it
		// when setting the footer.
		return Preferences.getProperty(NAME_KEY, EVALUATION_NAME);
	}

	public static long getExpiresTime() {
		// Milliseconds since the epoch, with a fixed default instant when nothing is stored.
		// Long.parseLong rejects the hex forms Long.decode accepts and throws
		// NumberFormatException to the caller on a malformed value.
		return
			Long.parseLong(Preferences.getProperty(
				EXPIRES_KEY, "1135983600000"));
	}

	/**
	 * Same default and parsing as getExpiresTime, but read from the given properties instead of
	 * Preferences.
	 */
	public static long getExpiresMillis(Properties p) {
		return
			Long.parseLong(p.getProperty(
					EXPIRES_KEY, "1135983600000"));
	}
	
	public static String formatExpiryDate() {
		// Uses the default locale's medium date style, so the text varies with the locale.
		return DateFormat.getDateInstance().format(new Date(getExpiresTime()));
	}

	public static String formatExpiresFrom(Properties p) {
		return DateFormat.getDateInstance().format(new Date(getExpiresMillis(p)));
	}

	/**
	 * The owner recorded in new documents: the licence's name.
	 */
	public static String getOwner() {
		return getLicenseName();
	}

	public static String getCopyright() {
		return getLicenseName();
	}

	public static String getOrganization() {
		return Preferences.getProperty(ORGANIZATION_KEY, "");
	}

	public static String getLicenseeLabel() {
		// A type containing multi, matched case-sensitively, counts as a network license whatever
		// the organization; otherwise an empty organization is shown as Personal License.
		if (Preferences.getProperty(TYPE_KEY, "").contains("multi")) {
			return "Network License";
		} else {
			String o = Preferences.getProperty(ORGANIZATION_KEY, "");
			if (o.isEmpty()) {
				o = "Personal License";
			}
			return o;
		}
	}

	public static String getEmail() {
		return Preferences.getProperty(EMAIL_KEY, NONE_TEXT);
	}

	public static boolean verifySignature(
		String licenseName,
		String organization,
		String address1,
		String address2,
		String address3,
		String email,
		String orderID,
		long expires,
		String code,
		PublicKey pubkey,
		String type) {

		try {
			// LicenseCrypto turns the fields into bytes that are fed to the verifier. Note that
			// buildLicenseData receives the order ID before the email, unlike this method's
			// parameters; that order must match the order used when the code was signed.
			Signature sig = Signature.getInstance("SHA/DSA");
			byte hash[] =
					LicenseCrypto.toBytes(
							LicenseCrypto.buildLicenseData(licenseName, organization,
									address1, address2,	address3, orderID, email, expires, type));
			sig.initVerify(pubkey);
			sig.update(hash);
			// Any exception, for example from decoding the code or from initializing with the key,
			// is logged and reported as an invalid signature rather than thrown.
			return sig.verify(CodeDecoder.decode(code));
		} catch (Exception ex) {
			LOG.warn("LicenseManager problem", ex);
			return false;
		}
	}

	/**
	 * @return true if the program is used past the expiration date.
	 */
	public static boolean isExpired() {
		// Short-circuits, so an unlicensed state counts as expired without reading the expiry at
		// all.
		return !isLicensed() || System.currentTimeMillis() > getExpiresTime();
	}
	
	/**
	 * Requires the organization property to be present, though it may be empty; an empty
	 * organization is left out along with its comma. Each of the two lines ends with
	 * ComponentFactory.lineSeparator.
	 */
	public static String buildLicenseText(Properties prefs) {
		StringBuilder b = new StringBuilder();
		b.append(Localizer.getString("license.name"));
		b.append(prefs.getProperty(LicenseManager.NAME_KEY));
		if (! prefs.getProperty(LicenseManager.ORGANIZATION_KEY).isEmpty()) {
			b.append(", ").append(prefs.getProperty(LicenseManager.ORGANIZATION_KEY));
		}
		b.append(ComponentFactory.lineSeparator);
		b.append(Localizer.getString("license.expires"));
		b.append(formatExpiresFrom(prefs));
		b.append(ComponentFactory.lineSeparator);
		return b.toString();
	}

	/**
	 * Adds one line framed by HTML breaks: the localized label, falling back to Licensed to:, then
	 * the name and the licensee label.
	 */
	public static void appendLicenseInfo(StringBuffer buf) {
		buf.append("<br>");
		buf.append(Localizer.getStringOrDefault("licTo", "Licensed to: ")); //$NON-NLS-1$
		buf.append(getLicenseName());
		buf.append(", ");
		buf.append(getLicenseeLabel());
		buf.append("<br>");
	}

	public static int getStatus() {
		return (isExpired()) ? STATUS_VALID : STATUS_INVALID;
	}

	// Inspectable methods

	@Override
	public Vector<de.telnetec.inspector.Attribute> getItems() {
		return items;
	}

	@Override
	public void setAttribute(StringPGPair key, StringPGPair value) {
		de.telnetec.inspector.AttributeUtil.setPairAttribute(this, key, value);
	}

	@Override
	public void setAttribute4(String key, String value) {
		de.telnetec.inspector.AttributeUtil.setStringAttribute(this, key, value);
	}

	@Override
	public void setValue(de.telnetec.inspector.Attribute attr, de.telnetec.inspector.AttributeValue value)
			throws AttributeException {
		// Only enter.license is accepted, and it changes nothing; every other attribute, the four
		// displayed fields included, is rejected with an AttributeException.
		switch (attr.getKey()) {
			case "enter.license":
				return;
			default:
				throw new AttributeException(this, attr, value);
		}
	}

	@Override
	public Object getValue(de.telnetec.inspector.Attribute attr) throws AttributeException {
		// Each key maps to a live lookup, so the values reflect the current preferences on every
		// call.
		switch (attr.getKey()) {
			case "license.name":
				return getLicenseName();
			case "license.org":
				return getLicenseeLabel();
			case "license.email":
				return getEmail();
			case "license.expires":
				return formatExpiryDate();
			case "enter.license":
				return Boolean.TRUE;
			default:
				throw new AttributeException(this, attr, null);
		}
	}

	@Override
	public de.telnetec.inspector.Inspectable[] getChildren() {
		// A fresh empty array on each call, because this inspectable has no nested inspectables.
		return new de.telnetec.inspector.Inspectable[0];
	}

	@Override
	public void addListener(de.telnetec.geometry.GeometryListener listener) {
		// Listeners are stored per instance, unlike the static license state.
		handler.add(listener);
	}

	@Override
	public void removeListener(de.telnetec.geometry.GeometryListener listener) {
		handler.remove(listener);
	}

	/*************  names for the properties stored in the preferences *************/

	public static final String NAME_KEY = "license.name";
	public static final String ORGANIZATION_KEY = "license.organization";
	public static final String ADDRESS1_KEY = "license.address.1";
	public static final String ADDRESS2_KEY = "license.address.2";
	public static final String ADDRESS3_KEY = "license.address.3";
	public static final String EMAIL_KEY = "license.email";
	public static final String ORDER_ID_KEY = "license.orderID";
	public static final String CODE_KEY = "license.code";
	public static final String TYPE_KEY = "license.type";
	public static final String SINGLE_TYPE = "single";
	public static final String EXPIRES_KEY = "license.expires";
	/**
	 * Lists every license preference key, the code included, but not the user key entries used for
	 * signing.
	 */
	public static final String ALL_KEYS[] =
		{
			NAME_KEY,
			ORGANIZATION_KEY,
			ADDRESS1_KEY,
			ADDRESS2_KEY,
			ADDRESS3_KEY,
			EMAIL_KEY,
			ORDER_ID_KEY,
			EXPIRES_KEY,
			TYPE_KEY,
			CODE_KEY };

	public static final String EVALUATION_NAME = "Evaluation License";
	public static final int STATUS_UNKNOWN = -1;
	public static final int STATUS_VALID = 0;
	public static final int STATUS_INVALID = 2;

	private de.telnetec.inspector.ListenerList handler =
			new de.telnetec.inspector.ListenerList();

	public static final String NONE_TEXT = "*none*";

	public static String getOrderId() {
		return Preferences.getProperty(ORDER_ID_KEY, "none");
	}

	private void storeProperty(String key, Properties prefs) {
		Preferences.setString(key, prefs.getProperty(key));
	}

	private static String footer = "Created with Cinderella - see http://software.example";
	public static String getFooter() {
		return footer;
	}

	public static boolean isTrialOnly() {
		return false;
	}

	/****** stuff needed to sign / unsign ****/

	/** does the actual signing
	  *
	  */

	public static void signText(String str, PrintWriter w) {
		try {
			// Signs the UTF-8 bytes of str with the key built from preferences and prints to w.
			// Checked signing failures are only printed, so nothing is written in that case, while
			// unchecked parse errors from getPrivateKey propagate to the caller.
			Signature sig = Signature.getInstance("SHA/DSA");

			// Get bytes from string => UTF-8 or what ever...
			byte bytes[] = str.getBytes(StandardCharsets.UTF_8);

			sig.initSign(getPrivateKey());
			sig.update(bytes);
			w.println(sig.sign());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (SignatureException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Preference keys holding the signing key's DSA parts as decimal strings.
	 */
	private static final String USER_KEY_X_PROP = "license.userkey.x";
	private static final String USER_KEY_Y_PROP = "license.userkey.y";
	private static final String USER_KEY_P_PROP = "license.userkey.p";
	private static final String USER_KEY_Q_PROP = "license.userkey.q";
	private static final String USER_KEY_G_PROP = "license.userkey.g";

	/**
	 * Parses x, p, q and g, in that order, as decimal BigIntegers and hands them with
	 * ALGORITHM_NAME to LicenseCrypto; a malformed stored value throws NumberFormatException.
	 */
	private static PrivateKey getPrivateKey() {
		// build the private key from the user key values in the preferences

		return LicenseCrypto.createPrivateKey(
				new BigInteger(Preferences.getProperty(USER_KEY_X_PROP)),
				new BigInteger(Preferences.getProperty(USER_KEY_P_PROP)),
				new BigInteger(Preferences.getProperty(USER_KEY_Q_PROP)),
				new BigInteger(Preferences.getProperty(USER_KEY_G_PROP)),
				ALGORITHM_NAME);
	}
	
	/**
	 * Hook for configuring a menu item; currently does nothing.
	 * @param mi the menu item
	 */
	public static void configureMenuItem(JMenuItem mi) {
	}

}
