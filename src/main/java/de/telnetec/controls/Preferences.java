package de.telnetec.controls;

import de.telnetec.Application;
import de.telnetec.ByteEncoder;
import de.telnetec.Cindy;
import de.telnetec.VersionInfo;
import de.telnetec.toolkit.Identifiable;
import de.telnetec.toolkit.RecentFiles;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;

import lombok.SneakyThrows;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * 
 * The preferences of the application are handled by this class.
 *
 *
 */
public class Preferences
{

    public static final boolean ENABLED=true;

    public final static Color GRAY_COLOR=new Color(163,163,163);

    
    private static final Logger LOG;
    
	private Preferences()
	{
	}

	
	private static final Dimension DEFAULT_WINDOW_SIZE = new Dimension(800, 600);

    public static final int DEFAULT_MODE = 2;

    public static boolean macOS = false;
    
    public static boolean pda = false;
    
    public static String mrjVersion = "unknown";
    
    public static String javaVendor = "unknown";
    
    public static String javaVersion = "unknown";
    
    public static Dimension screenSize;
    
    public static boolean headless;
    
	public static int MAX_RECENT_FILES = 16;

	public static int SPACING = 8;
	public static int MARGIN = 4;
	
	public static Color defaultBackground = SystemColor.window;
	
    private static final Hashtable<String, Font>	fontCache 			= new Hashtable<String, Font>();

    private static Properties properties;

    private static Properties jarProperties, globalProperties;

	private static Properties userProperties = new Properties();
    
    private static File userPrefsDir;
    private static String userPropsFileName;

    
    private static final boolean LOGGING_ENABLED = true;
    private static final boolean EXTRA_LOGGING = false;
    private static final boolean VERBOSE_LOGGING = false;

    private static String currentProfile;
    
    private static boolean loggingInitialized;
    
    static {
    	BasicConfigurator.configure();
    	LOG = Logger.getLogger(Preferences.class);
		LOG.setLevel(Level.OFF);
		initSystemInfo();
		loggingInitialized = true;
	};    

	public static String getProperty(String key) {
		return properties.getProperty(key);
	}

	public static String getProperty(String key, String defval) {
		String res = getProperty(key);
        return (res == null) ? defval : res;
    }

	public static String getPropertyReplaced(String key, String oldValue, String newValue)
	{
		if ((oldValue != null) && (oldValue.length() != 0)) {
			String s = getProperty(key, oldValue);

			int loc = 0;
			while ((loc = s.indexOf(oldValue, loc)) != -1) {
				StringBuilder sb = new StringBuilder();
				int oldLen = s.indexOf(oldValue, loc);
				sb.append(s, 0, oldLen);
				sb.append(newValue);
				int skip = s.indexOf(oldValue, loc) + oldValue.length();
				sb.append(s.substring(skip));
				s = sb.toString();
				loc += newValue.length() - oldValue.length() + 1;
			}
			return s;
		}
		return getProperty(key);
	}

	public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defval) {
    	LOG.debug(key);
    	try
		{
			// try integer encoding
    		String result = getProperty(key);
			return Integer.parseInt(result);
		}
		catch (Exception e)
		{
			// if this fails use float encoding
			return (int) getDouble(key, defval);
		}
	}

	public static double getDouble(String key) {
		return getDouble(key, 0.0);
	}

	public static double getDouble(String key, double defval) {
		try {
			String res = getProperty(key);
			return (res == null) ? defval : Double.valueOf(res);
		} catch (Exception e) {
			return defval;
		}
	}

	public static Color getColor(String key, Color defval) {
		try
		{
			String res = getProperty(key);
           if ((res==null)||(res.indexOf(',')==-1))
			{
				return defval;
			}
			String r = res.substring(0, res.indexOf(','));
			String g = res.substring(res.indexOf(',') + 1, res.lastIndexOf(','));
			String b = res.substring(res.lastIndexOf(',') + 1);
			try
			{
				int ri = Integer.parseInt(r);
				int gi = Integer.parseInt(g);
				int bi = Integer.parseInt(b);
				return new Color(ri, gi, bi);
			}
			catch (Exception e)
			{
				double rf = Double.parseDouble(r);
				double gf = Double.parseDouble(g);
				double bf = Double.parseDouble(b);
				return new Color((float) rf, (float) gf, (float) bf);
			}
		}
		catch (Exception e)
		{
			return defval;
		}
	}

	public static boolean getBoolean(String key) {
		return getBoolean(key, false);
    }
	
	public static boolean isEnabled(String key) {
		return getBoolean(key);
	}

	public static boolean getBoolean(String key, boolean defval) {
		String res = getProperty(key);
		if (res == null) {
			int lastIndexOf = key.lastIndexOf(".");
			if (lastIndexOf == -1)
				lastIndexOf = 0;
			// look up the negated key ("no" inserted after the last dot)
			String fn=key.substring(0, lastIndexOf+1)+"no"+key.substring(lastIndexOf+1);
			res = getProperty(fn);
			if ((res == null)||res.isEmpty()) {
				return defval;
			}
			return !isTrueValue(res);

		}
		return isTrueValue(res);
	}

	/**
	 * tries its best to figure out whether a String represents a true or false value
	 *
	 * @param origVal the value to check
	 */
	private static boolean isTrueValue(String origVal)
	{
		String val=origVal.toLowerCase();
		
		if (val.startsWith("f") ||val.startsWith("n")||val.startsWith("off")){
			return false;
		}
		if (val.startsWith("y")||val.startsWith("t")||val.startsWith("o")||val.startsWith("j")) {
			return true;
		}
		try {
			double d = Double.valueOf(val);
			if (d==0) {
				return false;
			}
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}

	public static Font getFont(String key) {

		LOG.debug("get Font " + key);
		Font newFont = fontCache.get(key);
		if (newFont != null) {
			return newFont;
		}
		LOG.info("create Font " + key);
			int style = ((getBoolean(key + ".bold") ? Font.BOLD : 0) | (getBoolean(key + ".italic") ? Font.ITALIC : 0));
			newFont = new Font(getProperty(key + ".name", "sansserif"), style, getInt(key + ".size", key.contains("tiny") ? 8 : 12));
            LOG.debug("font returned is "+newFont);
			fontCache.put(key, newFont); 
		return newFont;
	}

	public synchronized static void setProfile(String profile) {
		if ((currentProfile!=null) && currentProfile.equals(profile)) {
			return;
		}
		loadProperties(profile);
		FontCache.initFonts();
        currentProfile=profile;
	}
    
	public static void loadDefaultProfile()
	{
		setProfile("cinderella2");
	}
    
        private static void loadProperties(String profile)
    {
	    configureLogging();
    	properties=System.getProperties();
    	LOG.info("assigned System properties");
    	InputStream defaultProps = Cindy.class.getClassLoader().getResourceAsStream("cinderella2.properties");
             if (defaultProps!=null) {
             	jarProperties=new Properties(properties);
             	try
				{
					jarProperties.load(defaultProps);
	             	properties = jarProperties;
	             	LOG.info("assigned properties from jar");
				}
				catch (IOException e)
				{
					LOG.error("unable to load properties from jar",e);
				}
				finally
				{
					try { defaultProps.close(); } catch (IOException e) { LOG.warn("cannot close jar properties", e); }
				}
        	 }
             else 
             {
            	 LOG.info("could not find jar-properties");
             }
            

    
    
    	File applicationDirectory = Application.getApplicationDirectory();
		
    	String propsFile=profile.concat(".properties");
		jarProperties=new Properties(properties);
    	loadPropertiesFile(jarProperties,applicationDirectory, propsFile);
    	properties=jarProperties;
    	LOG.info("loaded default properties from "+propsFile);
    	
    	applicationDirectory = Application.getApplicationDirectory();
    	String propsFile2=profile.concat("-global.properties");
    	globalProperties=new Properties(jarProperties);
    	loadPropertiesFile(globalProperties,applicationDirectory,propsFile2);
    	properties=globalProperties;
    	LOG.info("loaded network properties from "+propsFile2);
    	if (! isJavaBeansMissing())
	{
		LOG.info("configuring logging from properties");
		
		BasicConfigurator.resetConfiguration();
	    PropertyConfigurator.configure(properties);
    }
    	else
    	{
    		LOG.info("cannot configure logging from properties - probably PDA.");
    		LOG.info("just limiting logging to ERROR globally.");
    		LOG.setLevel(Level.ERROR);
    	}
	 	
    	
     	 applyDebugCategories();
    }

	public static void configureLogging() {
		if (loggingInitialized ) {
			 BasicConfigurator.configure();
			 loggingInitialized=false;
		}
		
		 Logger.getRootLogger().setLevel(Level.ERROR);
		applyDebugCategories();
		
	}

	public static void applyDebugCategories() {
		try {
			String debugCats = System.getProperty("cdy.debugcat");
			if (debugCats!=null) {
				if ("*".equals(debugCats)) {
					Logger.getRootLogger().setLevel(Level.DEBUG);
					LOG.debug("Set level for root logger to DEBUG");
				} else {
			 
				String[] cats = debugCats.split(",");
				for (String cat:cats) {
					Logger.getLogger(cat).setLevel(Level.DEBUG);
					LOG.debug("Set level for "+cat+" to DEBUG");
					}
				}
			}
     	} catch (Exception e) {
     	 	System.err.println(e);
		}
	}

	private  static boolean isJavaBeansMissing()
	{
		try
		{
			Class.forName("java.beans.Introspector");
			return false;
		}
		catch (ClassNotFoundException e)
		{
			return true;
		}
	}
	/**
	 * Loads the user properties for the given profile.
	 */
	public static void loadUserProperties(String profile)
	{
		setProfile(profile);
		userPrefsDir = getUserPrefsDir();
		String propsFile=profile.concat("-user.properties");
		userPropsFileName=propsFile;
	
		userProperties=new Properties(globalProperties);
    	loadPropertiesFile(userProperties,userPrefsDir,propsFile);

    	properties = userProperties;
    	LOG.info("loaded user properties");
    	if (! isJavaBeansMissing())
    	{
    		PropertyConfigurator.configure(properties);
    	}
    }

	public static File getUserPrefsDir()
	{
		String path= 
		 (macOS) ? System.getProperty("user.home").concat("/Library/Preferences")
		  : getProperty("user.home");
		

		LOG.info(path);
		return (new File(path));
	}

    private static void loadPropertiesFile(Properties props, File d, String fileName)
    {	
		File f=new File(d, fileName);
		if (f.canRead()) {
			try
			{
				InputStream in = new BufferedInputStream(new FileInputStream(f));
				try { props.load(in); } finally { in.close(); }
			}
			catch (Exception e)
			{
				LOG.warn("Cannot load properties from " + fileName + " in " + d, e);
			}
		}
		else 
		{
	        if (d!=null) {
	        	String lib = (macOS) ? "" : "Library";
				File libDir = new File(d,lib);
				f=new File(libDir, fileName);
				if (f.canRead())	
				{
					try
					{
						InputStream in = new BufferedInputStream(new FileInputStream(f));
						try { props.load(in); } finally { in.close(); }
					}
					catch (Exception e)
					{
						LOG.warn("Cannot load properties from " + fileName + " in " + libDir, e);
					}
				} else
				{
					LOG.warn("Property file " + fileName + " in " + libDir + " not readable");
				}
		    }
			
		}
    }
    
	public static Properties getProperties() {
		return properties;
	}

	@SneakyThrows
	public static void saveUserProperties()
	{
		File f = new File(userPrefsDir, userPropsFileName);
		LOG.info("trying to write to "+userPropsFileName+" in "+userPrefsDir);
		Preferences.setString("cinderella.version", VersionInfo.versionId);
		OutputStream w = new BufferedOutputStream(new FileOutputStream(f));
		try { storeProperties(userProperties, w); } finally { w.close(); }
	}

	/**
	 * @param props
	 * @param out
	 */
	private static void storeProperties(Properties props, OutputStream out)
	{
		try
		{
			props.store(out , "Saved User Preferences - do not edit");
		}
		catch (IOException e)
		{
			LOG.error("while trying to save User Preferences", e);
		}
	}

	public static void setDefault(String key, String defval)
	{
		putString(jarProperties, key,defval );
		
	}

	public static Rectangle getRectangle(String key) {
		int x=getInt(key.concat(".x"));
		int y=getInt(key.concat(".y"));
		int w=getInt(key.concat(".w"));
		int h=getInt(key.concat(".h"));
		if ((w<=0) || (h<=0)) {
			return null;
		}
		Rectangle result=new Rectangle(x,y,w,h);
		LOG.debug(result);
		return result;
	}

	public static void setRectangle(String key, Rectangle r) {
		putRectangle(userProperties,key,r);
	}

	public static void setBoolean(String key, boolean b) {
		putBoolean(userProperties, key, b);
	}

	public static void setInt(String string, int i) {
			putInt(userProperties, string, i);
		
	}

	public static void setBytes(String string, byte[] bytes) {
		putString(userProperties, string, ByteEncoder.encode(bytes));
	}

	private static void putInt(Properties props, String key, int i) {
		putString(props, key, String.valueOf(i));
	}

	public static void setString(String key, String value)
	{
		putString(userProperties, key, value);
	}

	private static void putBoolean(Properties props, String key, boolean b) {
		putString(props, key, b?"true":"false");
	}

	private static void putRectangle(Properties pr, String string, Rectangle rectangle) {
		LOG.debug(rectangle);
		putString(pr, string.concat(".x"), String.valueOf(rectangle.x));
		putString(pr, string.concat(".y"), String.valueOf(rectangle.y));
		putString(pr, string.concat(".w"), String.valueOf(rectangle.width));
		putString(pr, string.concat(".h"), String.valueOf(rectangle.height));
	}

	private static void putString(Properties props, String key, String value)
	{
		props.remove(key);
		props.put(key, value);
	}

	public static RecentFiles getRecentFiles(int mrcount) {
		RecentFiles result = new RecentFiles(mrcount);
		
		for (int i = 0; i < mrcount; ++i) {
			String fs=getProperty("recentfile.".concat(Integer.toString(i)));
			if (fs!=null) {
				result.add(fs);
			} 
		}
		return result;
	}
     

	public static void setRecentFile(int i, File file) {
		setString("recentfile.".concat(Integer.toString(i)),file.getAbsolutePath());
	}

	public static void clearFontCache() {
		fontCache.clear();

	}

	public static String getRequiredString(String key)
	{
		String res=getProperty(key);
		if (res==null) {
			String s="Key not found in preferences ("+key+")";
			LOG.error(s);
			throw new NoSuchElementException(s);
		}
		return res;
	}

	public static String getCacheDir() {
		return getProperty("cinderella.cachedir","/tmp");
	}

	public static String getToolbarPref(String name) {
		return getProperty("cinderella.toolbar.".concat(name),"");
	}

	/**
	 * @param window
	 */
	public static void restoreBounds(Identifiable window, boolean packIfnoRectangle) {
		String key = window.getIdentifier();
		if (key==null) {
			return;
		}
		Rectangle r = getRectangle(key);
		if (r!=null) {
			clampToScreen(r);
			window.setBounds(r);
		} else if (packIfnoRectangle) {
			window.pack();
		}
	
	}

	/**
	 * @param r
	 */
	private static void clampToScreen(Rectangle r) {
		Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
		if (r.width>screenSize.width) {
			r.width=screenSize.width;
		} 
		if (r.height>screenSize.height) {
				r.height=screenSize.height;
		} 
		if (r.x>screenSize.width) {
			r.x=screenSize.width-r.width;
		} 
		if (r.y>screenSize.height) {
				r.y=screenSize.height-r.height;
		}
	}

	public static String getToolbarProperty(String key)
	{
		return getProperty("toolbar.".concat(key), "");
	}

	public static String getMenuDefault(String menuKey, String layouter) {
		String rc = getProperty(menuKey.concat(layouter),(String)null);
		if (rc==null) {
			rc=getProperty(menuKey.concat("default"));
		}
		if (rc==null) {
			LOG.fatal("no default menu for ".concat(menuKey));
		}
		return rc;
		
	}

	
	public static void setDouble(String key, double i) {
		putString(userProperties, key, String.valueOf(i));
		
	}
	
    public static final String CIRCLES_AS_CONICS = "cinderella.circles.asConics";
    
    
	public static void initSystemInfo()
	{
		detectPlatform();
		headless = GraphicsEnvironment.getLocalGraphicsEnvironment().isHeadlessInstance();
		if (!headless)
		{
			screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		}
		javaVersion = getSystemProperty("java.version");
		javaVendor = getSystemProperty("java.vendor");
		LOG.info("javaVendor = " + javaVendor);
		LOG.info("javaVersion = " + javaVersion);
		LOG.info("osName = " + osName);
		LOG.info(getScreenSizeInfo());
		LOG.info(getPdaInfo());
		LOG.info(getJavaInfo());
	}

	public static String getJavaInfo()
	{
		return "Java Version: " + javaVersion + " by " + javaVendor;
	}

	public static String getPdaInfo()
	{
		return "PDA: " + (pda ? "yes" : "no");
	}

	public static String getMacInfo()
	{
		return "Mac OS X: " + (macOS ? "yes" : "no");
	}

	public static String getScreenSizeInfo()
	{
		if (screenSize == null)
		{
			return "Screensize unknown";
		}
		else
		{
			return "Screensize: " + screenSize.width + "x" + screenSize.height;
		}
	}
    public final static String DOUBLE_BUFFER = "cinderella.double-buffer";



	public static String osName;

    public synchronized static void detectPlatform()
    {
    	mrjVersion = getSystemProperty("mrj.version");
        osName = getSystemProperty("os.name");

        String  forceMacOS = getSystemProperty("cinderella.force.macos");
        if ((osName!=null && osName.startsWith("Mac")) || mrjVersion != null || (forceMacOS!=null&&forceMacOS.equals("true")))
        {
            macOS = true;
        }
	    LOG.info(getMacInfo());

   }

	/**
	 * @param string
	 */
	private static String getSystemProperty(String string) {
		String result = null;
		try
		{
			result = System.getProperty(string);
		}
		catch (Exception e)
		{
			LOG.warn("cannot get " + string, e);
		}
		return result;
	}

	public final static String LOCI_USE_TRACER_COLOR= "cinderella.loci.useTracerColor";
	public final static String MIDDLE_CLICK_MODE_DEFAULT= "cinderella.middleclickmode.default";
	public final static String RIGHT_CLICK_MODE_DEFAULT= "cinderella.rightclickmode.default";
	public static final String SAVE_TOOLBARS = "cinderella.save.toolbars";
	public static final String INSPECTOR_PREFIX= "inspector.";
	public static final String SHOW_LABELS_IN_BUTTONS= "cinderella.showlabelsinbuttons";
	public final static String EXPORT_BACKGROUND = "cinderella.exportBackground";
	public final static String AUTOSTART_ANIMATIONS = "cinderella.autostartAnimations";
    public static final String SHOW_ANIMATION_CONTROLLER= "cinderella.showAnimationController" ;
    public static final String PROVE_EQUALITY= "cinderella.proveequality" ;
    public static final String SCRIPT_MAGIC = "cinderella.scriptmagic";
    
    public static final String DEFAULT_LINE_COLOR = "cinderella.defaults.linecolor";
    public static final String DEFAULT_POINT_COLOR = "cinderella.defaults.pointcolor";
    public static final String DEFAULT_LOCI_COLOR = "cinderella.defaults.locicolor";
    public static final String DEFAULT_POLY_COLOR = "cinderella.defaults.polycolor";
    public static final String DEFAULT_TEXT_COLOR = "cinderella.defaults.textcolor";
    public static final String DEFAULT_CLIPPING = "cinderella.defaults.clipping";
    public static final String DEFAULT_LABELS = "cinderella.defaults.labels";
    public static final String DEFAULT_PINNING = "cinderella.defaults.pinning";
    public static final String DEFAULT_TRACE_LENGTH = "cinderella.defaults.tracelength";
    public static final String DEFAULT_RENDER = "cinderella.defaults.render";
    public static final String DEFAULT_STORE = "cinderella.defaults.store";
    public static final String DEFAULT_RENDER_LOCI = "cinderella.defaults.renderloci";
    public static final String DEFAULT_OVERLAP = "cinderella.defaults.overlap";
    public static final String DEFAULT_POINT_SIZE = "cinderella.defaults.pointsize";
    public static final String DEFAULT_LINE_SIZE = "cinderella.defaults.linesize";
    public static final String AVAILABLE_USER_TOOLBARS = "cinderella.available.toolbars.user";
    public final static String DEFAULT_ANGLE_MODULO = "cinderella.defaults.angle.modulo";
    public static final String DEFAULT_FONT_SIZE = "cinderella.defaults.font.size";
	public static final String DEFAULT_FONT_NAME = "cinderella.defaults.font.name";
	public static final String DEFAULT_FONT_BOLD = "cinderella.defaults.font.bold";
	public static final String DEFAULT_FONT_ITALIC = "cinderella.defaults.font.italic";
	public static final String DEFAULT_VISIBILITY = "cinderella.defaults.visibility";
    public static final String DEFAULT_ALPHA = "cinderella.defaults.alpha";
    public static final String DEFAULT_FILL_ALPHA = "cinderella.defaults.fillalpha";
    public static final String DEFAULT_ARROW_FRACTION = "cinderella.defaults.arrow.fraction";
    public static final String DEFAULT_ARROW_TYPE = "cinderella.defaults.arrow.type";
    public static final String DEFAULT_ARROW_MODE = "cinderella.defaults.arrow.mode";
    public static final String DEFAULT_ARROW_SIZE = "cinderella.defaults.arrow.size";
    public static final String VERSION_KEY = "cinderella.version";
    public static final String MAKEBUTTON_DETAILS = "cinderella.makebutton.details";
    public static final String AVAILABLE_BUILTIN_TOOLBARS = "cinderella.available.toolbars.builtin";
    protected static final String BLOG_USER = "cinderella.blog.user";
    protected static final String BLOG_PASSWORD = "cinderella.blog.password";
	

    
    public static final String ANTIALIAS = "cinderella.antialias";

    
	public static final String AMS_CALIBRATION_DOWN_X = "cinderella.amscalibration.downx";
	public static final String AMS_CALIBRATION_DOWN_Y = "cinderella.amscalibration.downy";
	public static final String AMS_CALIBRATION_DOWN_Z = "cinderella.amscalibration.downz";
	
	public static final String AMS_CALIBRATION_LEFT_X = "cinderella.amscalibration.leftx";
	public static final String AMS_CALIBRATION_LEFT_Y = "cinderella.amscalibration.lefty";
	public static final String AMS_CALIBRATION_LEFT_Z = "cinderella.amscalibration.leftz";
	
	public static final String AMS_CALIBRATION_RIGHT_X = "cinderella.amscalibration.rightx";
	public static final String AMS_CALIBRATION_RIGHT_Y = "cinderella.amscalibration.righty";
	public static final String AMS_CALIBRATION_RIGHT_Z = "cinderella.amscalibration.rightz";
	
	public static final String AMS_CALIBRATION_TOP     = "cinderella.amscalibration.top";
	
	public static final String TUIO_CREATE = "cinderella.tuio.create";
	public static final String TUIO_SUPPRESS_MOUSE = "cinderella.tuio.suppressmouse";
	public static final String TUIO_USE_FRONTMOST = "cinderella.tuio.usefrontmost";
	
	public static final String SCROLLWHEEL_BEHAVIOR = "cinderella.scrollwheel.behavior";
}
