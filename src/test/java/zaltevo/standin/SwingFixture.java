package zaltevo.standin;

import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import zaltevo.versioned.sam.PreferenceStore;
import zaltevo.versioned.sam.PreferenceStoreProvider;

/**
 * The Swing helpers the tests share: running code on the event thread, waiting for a condition or
 * a window, finding components and clicking buttons, and closing every window after a test.
 */
public class SwingFixture
{
    /** How long a wait lasts unless the test says otherwise, and how often it checks. */
    private static final int WAIT_SECONDS = 10;
    /**
     * With WAIT_SECONDS at 10 this gives 10 * 1000 / 50 = 200 checks. Each check also takes time
     * on the event thread, so a wait can run longer than 10 seconds.
     */
    private static final long PAUSE_MS = 50;

    /** A window that hands out a preference store, as the array management window does. */
    public static class PreferenceFrame extends JFrame implements PreferenceStoreProvider
    {
        /**
         * Built once per frame, so every caller gets the same store.
         */
        private PreferenceStore m_Store = store();

        private static PreferenceStore store()
        {
            Hashtable preferences = new Hashtable();
            // The application's preferences go under the key the store looks them up by.
            preferences.put(PreferenceStore.APPLICATION_PREFERENCES_KEY, zaltevo.shared.PreferenceStore.getInstance(null));
            return new PreferenceStore(preferences);
        }

        public PreferenceStore getPreferenceStore()
        {
            return m_Store;
        }
    }

    /** Runs the action on the event thread and waits for it; what it throws is thrown here. */
    public static void onEdt(Runnable action) throws Exception
    {
        // Wraps the Runnable as a Callable that returns null.
        onEdt(() -> {
            action.run();
            return null;
        });
    }

    /** Calls the callable on the event thread and returns its result; what it throws is thrown here. */
    public static <T> T onEdt(Callable<T> callable) throws Exception
    {
        // Holders the lambda can write from the event thread. They are read only after
        // invokeAndWait has returned.
        final Object[] result = new Object[1];
        final Throwable[] failure = new Throwable[1];
        // invokeAndWait throws if called on the event thread itself, so onEdt must not be nested
        // inside another onEdt call.
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                result[0] = callable.call();
            }
            catch (Throwable e)
            {
                // Caught here so the failure reaches the test thread instead of the event thread.
                failure[0] = e;
            }
        });
        // Errors, including AssertionError from click, are rethrown as they are; anything else is
        // thrown as an Exception.
        if (failure[0] instanceof Error)
            throw (Error) failure[0];
        if (failure[0] != null)
            throw (Exception) failure[0];
        // Unchecked cast; the result is null when the callable returned null.
        return (T) result[0];
    }

    /** Waits until the condition, checked on the event thread, holds; fails after 10 seconds. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception
    {
        waitFor(what, WAIT_SECONDS, condition);
    }

    /** Waits until the condition, checked on the event thread, holds; fails after the seconds given. */
    public static void waitFor(String what, int seconds, Callable<Boolean> condition) throws Exception
    {
        // Multiplying by 1000L keeps the product in a long. The condition is checked before the
        // first pause, so one that already holds returns at once. A null from the condition
        // throws.
        for (long i = 0; i < seconds * 1000L / PAUSE_MS; i++)
        {
            if (onEdt(condition).booleanValue())
                return;
            Thread.sleep(PAUSE_MS);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Waits for a showing window of the type and returns the newest. */
    public static <T extends Window> T waitForWindow(Class<T> type) throws Exception
    {
        return waitForWindow(type, null);
    }

    /** Waits for a showing window of the type other than the one given and returns the newest. */
    public static <T extends Window> T waitForWindow(Class<T> type, Window other) throws Exception
    {
        final List<T> found = new ArrayList<T>();
        waitFor(type.getSimpleName(), () -> {
            Window[] windows = Window.getWindows();
            // Scans from the end of the list and keeps the first match found there as the newest
            // window.
            for (int i = windows.length - 1; i >= 0; i--)
                if (type.isInstance(windows[i]) && windows[i] != other && windows[i].isShowing())
                {
                    found.add(type.cast(windows[i]));
                    return true;
                }
            return false;
        });
        // The check returns on its first match and waitFor stops at the first true, so found holds
        // exactly one window here.
        return found.get(0);
    }

    /** The components of the type below the container, in tree order. */
    public static <T> List<T> findAll(Container container, Class<T> type)
    {
        List<T> found = new ArrayList<T>();
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++)
        {
            if (type.isInstance(children[i]))
                found.add(type.cast(children[i]));
            // Depth-first: a matching container comes before the matches inside it.
            if (children[i] instanceof Container)
                found.addAll(findAll((Container) children[i], type));
        }
        return found;
    }

    /** The first component of the type below the container, or null. */
    public static <T> T find(Container container, Class<T> type)
    {
        List<T> found = findAll(container, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The first button with the text below the container, or null. */
    public static AbstractButton button(Container container, String text)
    {
        List<AbstractButton> buttons = findAll(container, AbstractButton.class);
        for (int i = 0; i < buttons.size(); i++)
            if (text.equals(buttons.get(i).getText()))
                return buttons.get(i);
        return null;
    }

    /** Clicks the button with the text below the container, on the event thread; fails if there is none. */
    public static void click(Container container, String text) throws Exception
    {
        onEdt(() -> {
            AbstractButton button = button(container, text);
            // The failed assertion is thrown on the event thread; onEdt rethrows it in the test.
            assertNotNull("no button " + text + " in " + container.getClass().getSimpleName(), button);
            button.doClick();
        });
    }

    /** Disposes every window, on the event thread. */
    public static void disposeAllWindows() throws Exception
    {
        // Disposes hidden windows and windows the test did not open as well.
        onEdt(() -> {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++)
                windows[i].dispose();
        });
    }
}
