package zaltevo.shared;

import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import zaltevo.trace.Trace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/////////////////////////////////////////////////////////////////
//
// zaltevo.shared.ThemeManager
//
//		Singleton object containing UI for Embedded, Dialog and
//  other themes
//
/////////////////////////////////////////////////////////////////
public class ThemeManager
{
	// Theme identifiers
	public static final int DIALOG_THEME = 0;
	public static final int EMBEDDED_THEME = 1;	

	// Constants used for direct lookup of attributes in look and feel
		
	//	used for default hyperlink color (not selector or breadcrumb)
	public static final String DEFAULT_LINK_COLOR               = "default.linkColor";
	
    //  header colors, background, text, icons
	public static final String HEADER_COLOR                     = "header.color";
	public static final String HEADER_TEXT_COLOR                = "header.textColor";
	public static final String HEADER_DIALOG_GRAPHIC            = "header.dialog.graphic";
	public static final String HEADER_GRAPHIC_LEFT              = "header.graphic.left";
	public static final String HEADER_GRAPHIC_RIGHT             = "header.graphic.right";
	
	//  left navigation selector
	public static final String SELECTOR_ATTENTION_ICON          = "selector.attentionIcon";
	public static final String SELECTOR_NONOPTIMAL_ICON         = "selector.nonOptimalIcon";
	public static final String SELECTOR_BACKGROUND_COLOR        = "selector.bkgColor";
	public static final String SELECTOR_SEPARATOR_COLOR         = "selector.separatorColor";	
	public static final String SELECTOR_LINK_COLOR              = "selector.linkColor";
	public static final String BREADCRUMB_INACTIVE_LINK_COLOR   = "breadcrumb.inactiveLinkColor";
	public static final String SELECTOR_OPTIMAL_ICON            = "selector.optimalIcon";
	public static final String SELECTOR_TEXT_COLOR              = "selector.textColor";
	
	// tabpane
	public static final String TABPANE_BACKGROUND_COLOR         = "tabpane.bkgColor";
	public static final String TABPANE_BORDER_START_COLOR       = "tabpane.borderStartColor";
    public static final String TABPANE_BORDER_HEIGHT            = "tabpane.borderHeight";
	public static final String TABPANE_SELECTED_COLOR           = "tabpane.selectedColor";
	public static final String TABPANE_UNSELECTED_COLOR         = "tabpane.unselectedColor";
	public static final String TABPANE_SELECTED_ICON            = "tabpane.selectedIcon";
	public static final String TABPANE_UNSELECTED_ICON          = "tabpane.unselectedIcon";

	// Summary Panel
	public static final String SUMMARY_CONFIGURED_CAPACITY_COLOR = "summary.piechart.unconfiguredColor";
	public static final String SUMMARY_AVAILABLE_CAPACITY_COLOR = "summary.piechart.availableColor";	

	public static final String SUMMARY_PORTLET_START_COLOR = "summary.portletStartColor";
	public static final String SUMMARY_PORTLET_END_COLOR = "summary.portletEndColor";
	public static final String SUMMARY_PORTLET_TITLE_COLOR = "summary.portletTitleColor";
	public static final String SUMMARY_PORTLET_DIVIDER_COLOR = "summary.portletDividerColor";
	public static final String SUMMARY_PORTLET_OUTLINE_COLOR = "summary.portletOutlineColor";
		
    //  content area
	public static final String CONTENT_BACKGROUND_COLOR         = "content.bkgColor";
	public static final String DIALOG_BUTTON_ALIGNMENT          = "dialog.button.alignment";	
	public static final String EMBEDDED_TITLE_FONT				= "embeddedTitle.font";	
	public static final String FRAMEWORK_LEFT_OFFSET            = "framework.leftOffset";		
	
	private static final String BUTTON_BACKGROUND               = "Button.background";	
	
	// Color types to find references to	
	private static final String[] COLOR_PROPERTIES =
	{	DEFAULT_LINK_COLOR,

		HEADER_COLOR,
		HEADER_TEXT_COLOR,

		SELECTOR_BACKGROUND_COLOR,
		SELECTOR_LINK_COLOR,
		SELECTOR_TEXT_COLOR,

		TABPANE_BACKGROUND_COLOR,
		TABPANE_BORDER_START_COLOR,
		TABPANE_SELECTED_COLOR,
		TABPANE_UNSELECTED_COLOR,
		
		CONTENT_BACKGROUND_COLOR,
		SUMMARY_CONFIGURED_CAPACITY_COLOR,
		SUMMARY_AVAILABLE_CAPACITY_COLOR,
		SUMMARY_PORTLET_START_COLOR,
		SUMMARY_PORTLET_END_COLOR,
		SUMMARY_PORTLET_END_COLOR, // for summary portlet gradient
		SUMMARY_PORTLET_TITLE_COLOR,
		SUMMARY_PORTLET_OUTLINE_COLOR, 
		SUMMARY_PORTLET_DIVIDER_COLOR,
		BREADCRUMB_INACTIVE_LINK_COLOR,
        SELECTOR_SEPARATOR_COLOR
	};

	// Font types to find references to	
	private static final String[] FONT_PROPERTIES =
	{ EMBEDDED_TITLE_FONT };	
	
	// Resource path for loading the various theme components
	private static final String FRAMEWORK_THEME_PATH =
		"FrameworkTheme.properties";

    // Icon types to find references to
    private static final String[] ICON_PROPERTIES = 
    {   HEADER_GRAPHIC_LEFT,
        HEADER_GRAPHIC_RIGHT,
		HEADER_DIALOG_GRAPHIC,
        SELECTOR_OPTIMAL_ICON,
        SELECTOR_NONOPTIMAL_ICON,
        SELECTOR_ATTENTION_ICON,
        TABPANE_UNSELECTED_ICON,
        TABPANE_SELECTED_ICON
    };

    // Integer constants
    private static final String[] INTEGER_PROPERTIES =
    {   FRAMEWORK_LEFT_OFFSET,        
        TABPANE_BORDER_HEIGHT
    };    
    
	// The ProgressBar border key
	
	private static final String PROGRESSBAR_BORDER_KEY =
		"ProgressBar.border";
	
	// String constants
	private static final String[] STRING_PROPERTIES =
	{	DIALOG_BUTTON_ALIGNMENT };

    // The table scroll pane border key
	private static final String TABLE_SCROLL_PANE_BORDER =
		"Table.scrollPaneBorder";

	/**
	 * In the embedded theme, the text field border is reused as the progress bar border. Under
	 * Windows look and feel without an XP theme, it is also reused as the table scroll pane
	 * border.
	 */
	private static final String TEXTFIELD_BORDER_KEY       =
		"TextField.border";

	/**
	 * Windows desktop property. Where it is not set, isXPThemeActive returns false.
	 */
	private static final String WIN_XPSTYLE_THEMEACTIVE    =
		"win.xpstyle.themeActive";	
		
	/**
	 * This color becomes the content background of the dialog theme.
	 */
	private static final String WINDOW_KEY                 =
		"window";
			
	/////////////////////////////////////////////////////////////////
	//
	//                      Instance Variables
	//
	/////////////////////////////////////////////////////////////////
	
	private int m_CurrentTheme = DIALOG_THEME;
	/**
	 * Built during class loading, so the look and feel must already be set when this class is
	 * first used. createDialogTheme copies the current defaults before installTheme and useTheme
	 * overwrite them. Static fields declared below must keep having no initializer, since one
	 * would run after this constructor and reset m_DialogGraphic or themeManagerClass.
	 */
	private static ThemeManager m_SingletonThemeManager = new ThemeManager();
	
	// The properties to load from when switching back and forth between
	// resources
	
private static Object m_DialogGraphic;

	private Map m_EmbeddedTheme = new HashMap();
	private Map m_DialogTheme = new HashMap();

	/////////////////////////////////////////////////////////////////
	//
	//							Constructors
	//
	/////////////////////////////////////////////////////////////////

	/**
	 *	Creates a new ThemeManager
	 */
	
	private ThemeManager()
	{
		// Initialize the dialog theme from the current theme values
		
		createDialogTheme();

		// Install the theme from the properties file
		
		installTheme();
		
		// Set the current theme
		
		useTheme(EMBEDDED_THEME);
	}
	
	/////////////////////////////////////////////////////////////////
	//
	//                         Public Methods
	//
	/////////////////////////////////////////////////////////////////

	/**
	 *	Gets the single instance of the theme manager
	 *
	 *	@return		the ThemeManager singleton instance
	 */
	
	public static ThemeManager getThemeManager()
	{
		return  m_SingletonThemeManager;
	}
	
	/**
	 * Gets a panel that can be used to indicate dialog theme
	 */
	
	public static JPanel getDialogThemePanel()
	{
		// Places the graphic on the right.
		return getDialogThemePanel(false);	
	}
	
	/**
	 * Gets a panel that can be used to indicate dialog theme
	 */
	
	public static JPanel getDialogThemePanel(boolean align_left)
	{
		// Set dialog panel background and image
		
		JPanel logo = null;
	
		// Returns null when no dialog graphic is installed, including while
		// setHeaderGraphicsOnDialogsEnabled(false) is in effect, so callers must handle null.
		Icon icon = UIManager.getIcon(HEADER_DIALOG_GRAPHIC);
	
		if (icon != null)
		{
			// Create the panel
			
			logo = new JPanel(new BorderLayout());
			logo.setBackground(UIManager.getColor(HEADER_COLOR));
	
			// Create label
			
			JLabel label = new JLabel();
			label.setIconTextGap(0);	
			label.setIcon(icon);
		
			// So long as the minimum is respected, prevents
			// the label and graphic from being squished
			// when diaog is long before wide...	
		
			label.setMinimumSize(new Dimension(icon.getIconWidth(),
				icon.getIconHeight()));
		
			// Add label to logo panel
			
			logo.add(label, ((align_left) ? BorderLayout.WEST : BorderLayout.EAST));
		}	

		return logo;
	}	

	/**
	 * Sets the headerGraphicsOnDialogsEnabled property for the theme
	 */
	
	public static void setHeaderGraphicsOnDialogsEnabled(boolean on)
	{
		// Putting null removes the key from the UIManager defaults. Enabling restores the icon
		// cached by installTheme, or nothing if none was loaded.
		UIManager.put(ThemeManager.HEADER_DIALOG_GRAPHIC,
			on ? m_DialogGraphic : null);
	}

	/**
	 * Switch the UI theme between embedded or dialog
	 */
	
	public void useTheme(int theme)
	{
		// Only keys held in the two cached maps change; everything else installTheme put stays for
		// both themes. The field starts as DIALOG_THEME, so the constructor's call does apply the
		// embedded values.
		if (m_CurrentTheme != theme)
		{
			if (theme == EMBEDDED_THEME)
			{
				// Apply the cached embedded feature properties
				
				UIManager.getDefaults().putAll(m_EmbeddedTheme);
			}
			else if (theme == DIALOG_THEME)
			{
				// Apply the cached dialog feature properties
			
				UIManager.getDefaults().putAll(m_DialogTheme);
			}
			else
			{
				// An unknown id changes no defaults but is still stored, so the next call with
				// either valid id applies its map.
				Trace.println(79, "ThemeManager - theme " + theme + 
					" is not valid.");
			}
			
			m_CurrentTheme = theme;
		}
	}
	
	/**
	 * Gets a boolean value indicating whether XPTheme is active
	 */
	
	public static boolean isXPThemeActive()
	{
		Object value = 
			Toolkit.getDefaultToolkit().getDesktopProperty(WIN_XPSTYLE_THEMEACTIVE);
			
		// The value is cast to Boolean. A missing property counts as inactive.
		return ((value != null && ((Boolean) value).booleanValue()) ? true : false);
	}
		
	public int getCurrentTheme()
	{
		return m_CurrentTheme;
	}
	
	/////////////////////////////////////////////////////////////////
	//
	//						Theme Setup
	//
	/////////////////////////////////////////////////////////////////

	/**
	 *	Installs theme and variations
	 */
		
	public void installTheme()
	{
		Properties props = new Properties();

		// Default table to use

		Map map = new HashMap();

		try
		{
			// The name has no leading slash, so it resolves next to this class in zaltevo/shared.
			// The Class object is looked up once and cached.
			props.load((themeManagerClass == null ? themeManagerClass = classForName("zaltevo.shared.ThemeManager") : themeManagerClass)
			    .getResourceAsStream(FRAMEWORK_THEME_PATH));

			// ------------------
			// Default UI Colors
			// ------------------
			
			for (int i = 0; i < COLOR_PROPERTIES.length; ++i)
			{
				// Accepts forms such as #336699 or 0x336699. A malformed value throws
				// NumberFormatException out of this method, and nothing gathered so far is
				// installed.
				String value = (String) props.get(COLOR_PROPERTIES[i]);
				
				if (value != null)
					map.put(COLOR_PROPERTIES[i], Color.decode(value));	
			}	
			
			// ---------------------
			// Default Font Fields
			// ---------------------
			
			for (int i = 0; i < FONT_PROPERTIES.length; i++)
			{
				// Font.decode takes forms such as Dialog-BOLD-14.
				String value = (String) props.get(FONT_PROPERTIES[i]);
				
				if (value != null)
					map.put(FONT_PROPERTIES[i], Font.decode(value));	
			}			

			// ---------------------
			// Default UI Icons
			// ---------------------
						
			for (int i=0; i<ICON_PROPERTIES.length; ++i)
			{
				final String value = (String) props.get(ICON_PROPERTIES[i]);
				
				// Icon paths are resolved relative to this class, and entries whose resource is
				// missing are skipped.
				if (value != null && getClass().getResource(value) != null)
					map.put(ICON_PROPERTIES[i], new ImageIcon(getClass().getResource(value)));
			}

			// -------------------------
			// Default Integer Fields
			// -------------------------
			
			for (int i = 0; i < INTEGER_PROPERTIES.length; i++)
			{
				String value = (String) props.get(INTEGER_PROPERTIES[i]);
				
				// Integer.decode also reads hex and octal, so 0x10 is 16 and 010 is 8.
				if (value != null)
					map.put(INTEGER_PROPERTIES[i], Integer.decode(value));	
			}		

			// --------------------------
			// Default String Props		
			// --------------------------

			for (int i = 0; i < STRING_PROPERTIES.length; i++)
				map.put(STRING_PROPERTIES[i], props.get(STRING_PROPERTIES[i]));	

			// ------------------------------------------------
			// Cache reference to the header graphic so that
			// we can quickly turn on/off for individual dialogs
			// ------------------------------------------------
			
			m_DialogGraphic =
				map.get(HEADER_DIALOG_GRAPHIC);

	        // ------------------------
			// Set up embedded UIManager table references
	        // ------------------------

			Object contentBackground = map.remove(CONTENT_BACKGROUND_COLOR);
			// Taken out of the installed map, so the content background reaches UIManager only
			// through useTheme and always follows the current theme.
			m_EmbeddedTheme.put(CONTENT_BACKGROUND_COLOR, contentBackground);			
			m_EmbeddedTheme.put(PROGRESSBAR_BORDER_KEY, UIManager.get(TEXTFIELD_BORDER_KEY));
			
			// With an XP theme, embedded buttons take the content background. Under Windows look
			// and feel without one, both themes carry their own table scroll pane border. Other
			// looks and feels get neither.
			if (isXPThemeActive())
				m_EmbeddedTheme.put(BUTTON_BACKGROUND, contentBackground);
			else if (UIManager.getLookAndFeel() instanceof WindowsLookAndFeel)
			{
				// Handle Windows Look and Feel without an active XP theme
				
				m_DialogTheme.put(TABLE_SCROLL_PANE_BORDER, UIManager.get(TABLE_SCROLL_PANE_BORDER));
				m_EmbeddedTheme.put(TABLE_SCROLL_PANE_BORDER, UIManager.get(TEXTFIELD_BORDER_KEY));				
			}
				
            // ------------------------
			// Set the resource objects
			// to currently be used
	        // ------------------------

			UIManager.getDefaults().putAll(map);
		}
		catch (IOException ioe)
		{
			// An unreadable file leaves the defaults unchanged and the embedded theme map empty,
			// so switching themes then changes only the dialog values.
			Trace.println(79, "Error loading Framework Theme.");
			Trace.printStackTrace(79, ioe);
		}
	}

	/**
	 * Records the look and feel values that DIALOG_THEME restores. It must run before installTheme
	 * and useTheme replace them.
	 */
	private void createDialogTheme()
	{
		m_DialogTheme.put(CONTENT_BACKGROUND_COLOR, UIManager.getColor(WINDOW_KEY));		
		m_DialogTheme.put(PROGRESSBAR_BORDER_KEY, UIManager.getBorder(PROGRESSBAR_BORDER_KEY));
		
		if (ThemeManager.isXPThemeActive())
			m_DialogTheme.put(BUTTON_BACKGROUND, UIManager.getColor(BUTTON_BACKGROUND)); 	
	}

	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// Turned into an unchecked error so the lazy lookup in installTheme needs no handler.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class themeManagerClass;
}
