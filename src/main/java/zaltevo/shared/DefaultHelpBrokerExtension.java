package zaltevo.shared;

import zaltevo.trace.Trace;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.Method;

import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Help broker that remembers the help window's size and location in a preference store and puts
 * the application icon on that window.
 */
public class DefaultHelpBrokerExtension
    extends DefaultHelpBroker
{
    /* Key used to retrieve the last size of the Help dialog from the Preference Store. */
    public static final String HELP_WINDOW_SIZE_KEY =
        "zaltevo.shared.DefaultHelpBrokerExtension_SIZE";

    /* Key used to retrieve the last location of the Help dialog from the Preference Store. */
    public static final String HELP_WINDOW_LOCATION_KEY =
        "zaltevo.shared.DefaultHelpBrokerExtension_LOCATION";

    /* The window listener used to track when the window is closing. */
    private WindowListener m_WindowListener;

    /* The last location of the Help window. This is used with m_LastSize to
       track where the window last was when it was hidden. */
    Point m_LastLocation;

    /* The size of the Help window when it was hidden. */
    Dimension m_LastSize;

    /* The icon used to display next to the title on the help dialog. */
    private Icon m_ApplicationIcon;

    /* The most recent instance of the preference store. */
    private GenericPreferenceStore m_Preferences;

    /* Cached Class object for java.lang.Object, used for the reflective lookups. */
    static java.lang.Class objectClass;

    public DefaultHelpBrokerExtension(HelpSet hs)
    {
        super(hs);
    }

    /**
     * Creates a help broker without a help set.
     */
    public DefaultHelpBrokerExtension()
    {
        super();
    }

    /**
     * Used to store the reference to the preferences object.
     * @param updatedPreferences The most current instance of the preference store.
     */
    public void setPreferenceStore(GenericPreferenceStore updatedPreferences)
    {
        m_Preferences = updatedPreferences;
    }

    /**
     * Called to set the icon displayed by the help dialog.
     * @param applicationIcon The icon to display.
     */
    public void setApplicationIcon(Icon applicationIcon)
    {
        m_ApplicationIcon = applicationIcon;
    }

    /**
     * Called to restore the location and size of the help dialog from the
     * preference store.
     */
    public void restorePreferences()
    {
        // A key that is missing or cannot be read yields null and leaves the broker's current
        // value unchanged.
        Point lastLocation = null;
        Dimension lastSize = null;

        lastLocation = (Point)
            getPreferenceFromPreferenceStore(
                DefaultHelpBrokerExtension.HELP_WINDOW_LOCATION_KEY);

        lastSize = (Dimension)
            getPreferenceFromPreferenceStore(
                DefaultHelpBrokerExtension.HELP_WINDOW_SIZE_KEY);

        // Make sure the values retrieved from persistence are not null.
        if (null != lastLocation)
            super.setLocation(lastLocation);

        if (null != lastSize)
            super.setSize(lastSize);
    }

    /**
     * Sets the program icon for the help window and registers a listener
     * that stores the window's location and size when it closes.
     */
    public void initPresentation()
    {
        super.initPresentation();
        // The presentation is created by the super call above, so the help window exists from here
        // on.
        Window helpWindow = this.getWindowPresentation().getHelpWindow();

        if (m_ApplicationIcon != null)
        {
            if (helpWindow instanceof Dialog)
            {
                // A dialog has no icon of its own, so the icon is put on the owning frame.
                Frame parent = JOptionPane.getFrameForComponent(helpWindow);
                // The icon must be an ImageIcon, or this cast throws.
                parent.setIconImage(((ImageIcon) m_ApplicationIcon).getImage());
            }
            else
            {
                Frame parent = (Frame) helpWindow;
                parent.setIconImage(((ImageIcon) m_ApplicationIcon).getImage());
            }
        }

        // Create the window listener that will track the close operation.
        m_WindowListener =
            new WindowAdapter()
            {
                // Saves the bounds when the user closes the window, since setDisplayed(false) is
                // not called on that path.
                public void windowClosing(WindowEvent e)
                {
                    m_LastLocation = getWindowPresentation().getHelpWindow().getLocation();
                    m_LastSize = getWindowPresentation().getHelpWindow().getSize();
                    storeWindowPreferences(getWindowPresentation().getHelpWindow());
                }
            };

        helpWindow.addWindowListener(m_WindowListener);
    }

    /**
     * Shows or hides the help window, keeping its last location and size.
     * @param displayed If true, the dialog is activated and displayed,
     * false it is hidden.
     */
    public void setDisplayed(boolean displayed)
    {
        // If the dialog is to be hidden, store the location and size.
        if (!displayed)
        {
            // Bounds are captured before hiding, while the window still reports where it was.
            m_LastLocation = getWindowPresentation().getHelpWindow().getLocation();
            m_LastSize = getWindowPresentation().getHelpWindow().getSize();
            storeWindowPreferences(getWindowPresentation().getHelpWindow());
        }

        // Clearing the activation window keeps the help window from being placed relative to
        // another window.
        getWindowPresentation().setActivationWindow(null);
        super.setDisplayed(displayed);
        // The remembered bounds are applied after showing, so they take priority over the broker's
        // own placement.
        if (displayed == true)
        {
            if (m_LastLocation != null)
            {
                super.setLocation(m_LastLocation);
            }

            if (m_LastSize != null)
            {
                super.setSize(m_LastSize);
            }
        }
    }

    /**
     * Called to release the resources used by this object.  This method must be
     * called when this objects parent window is being released.
     */
    public void dispose()
    {
        // Now we tackle the window and clean up the listeners.
        if (null != getWindowPresentation())
        {
            // The listener is removed before the presentation is destroyed; calling
            // initPresentation again later adds a fresh listener.
            getWindowPresentation().getHelpWindow().removeWindowListener(m_WindowListener);

            m_WindowListener = null;

            getWindowPresentation().destroy();
        }

        m_Preferences = null;
    }

    /**
     * Called from the window adapter to store the help's location and size.
     * @param helpWindow The window to retrieve the location and size for.
     */
    final void storeWindowPreferences(Window helpWindow)
    {
        Point location = helpWindow.getLocation();

        Dimension size = helpWindow.getSize();

        // Save the location and size of the window to the preferences.
        savePreferenceToPreferenceStore(
            DefaultHelpBrokerExtension.HELP_WINDOW_LOCATION_KEY, location);
        savePreferenceToPreferenceStore(
            DefaultHelpBrokerExtension.HELP_WINDOW_SIZE_KEY, size);
    }

    /**
     * Retrieves preferences from the preference store.
     * @param preferenceKey The hash key to the value to retrieve.
     * @return The object stored or retrieved given the parms.
     */
    private Object getPreferenceFromPreferenceStore(String preferenceKey)
    {
        // Looks up get(Object) and not get(String); this matches a method declared with an Object
        // parameter.
        Class[] parameterTypes = {objectClass==null? (objectClass = classForName("java.lang.Object")) :objectClass};
        Object[] arguments = {preferenceKey};
        Method method = null;
        Object returnObject = null;

        // With no store set, the result is null and nothing is logged.
        if (m_Preferences != null)
        {
            try
            {
                method = m_Preferences.getClass().getMethod("get", parameterTypes);
                if (method != null)
                    returnObject = method.invoke(m_Preferences, arguments);
            }
            catch(Exception e)
            {
                // Any reflection failure, including an exception thrown by get, is logged and
                // gives null.
                Trace.println(
                    79,
                    "DefaultHelpBrokerExtension - caught exception getting preference: "
                                + preferenceKey);
            }
        }

        return returnObject;
    }

    /**
     * Called to save a preference.
     * @param preferenceKey The key to store the preference at.
     * @param preference The preference to store.
     */
    private void savePreferenceToPreferenceStore(String preferenceKey, Object preference)
    {
        // Both parameter slots use Object, to match put(Object, Object).
        Class[] parameterTypes = {objectClass==null? (objectClass = classForName("java.lang.Object")) :objectClass, objectClass==null? (objectClass = classForName("java.lang.Object")) :objectClass};
        Object[] arguments = {preferenceKey, preference};
        Method method = null;

        if (m_Preferences != null)
        {
            try
            {
                method = m_Preferences.getClass().getMethod("put", parameterTypes);
                if (method != null)
                    method.invoke(m_Preferences, arguments);
            }
            catch(Exception e)
            {
                Trace.println(
                    79,
                    "DefaultHelpBrokerExtension - caught exception saving preference."
                                + preferenceKey);
            }
        }
    }

    /**
     * Turns a missing class into an Error, as the class literal lookup it stands for would do.
     */
    static java.lang.Class classForName(java.lang.String className) {
      try {
        return java.lang.Class.forName(className);
      } catch (java.lang.ClassNotFoundException exception) {
        throw new java.lang.NoClassDefFoundError(exception.getMessage());
      }
    }

}
