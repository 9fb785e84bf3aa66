package zaltevo.versioned.shared;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * A dialog that keeps its parent window from being used while it is up, without blocking the
 * caller: <code>setVisible(true)</code> returns at once (callers show a BusyWindow or add
 * listeners on the next line). While the dialog is showing, its parent is disabled; when it is
 * hidden or disposed, the parent is enabled again and brought to the front. Several dialogs may
 * share one parent; the parent comes back only when the last of them goes.
 * <p>
 * Closing (the title bar control, Escape, or a dispatched WINDOW_CLOSING event) goes through
 * {@link #closeWindow()}, which disposes the dialog; subclasses override it to hide instead or to
 * do work first.
 */
public class ParentModalDialog extends JDialog
{
    private static final String CLOSE_ACTION = "parentModalDialogClose";
    private static final KeyStroke ESCAPE_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

    // For each parent window in use: [0] how many dialogs hold it, [1] 1 if we disabled it.
    private static final Map s_ParentHolds = new HashMap();

    private Window    m_Parent;
    private boolean   m_HoldsParent = false;
    private boolean   m_Positioned = false;
    private Component m_InitialFocusComponent = null;
    private Vector    m_EscapeComponents = new Vector();

    /**
     * @param parent the window to keep disabled while this dialog is up; may be null.
     */
    public ParentModalDialog(Window parent)
    {
        this(parent, true, true);
    }

    /**
     * @param parent       the window to keep disabled while this dialog is up; may be null.
     * @param resizable    whether the user may resize the dialog.
     * @param escapeCloses whether the Escape key closes the dialog.
     */
    public ParentModalDialog(Window parent, boolean resizable, boolean escapeCloses)
    {
        super(parent);
        m_Parent = parent;
        // Not modal, so setVisible(true) returns at once; holdParent disables the parent instead.
        setModal(false);
        setResizable(resizable);
        // A title-bar close only fires windowClosing, which the listener below routes to
        // closeWindow.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        getRootPane().getActionMap().put(CLOSE_ACTION, new AbstractAction()
        {
            public void actionPerformed(ActionEvent event)
            {
                // Escape dispatches the event rather than calling closeWindow, so listeners see
                // the same windowClosing as a title-bar close.
                dispatchEvent(new WindowEvent(ParentModalDialog.this, WindowEvent.WINDOW_CLOSING));
            }
        });
        if (escapeCloses)
        {
            // Works wherever the focus is in the dialog, except in a focused component that takes
            // Escape itself (see addEscapeListener).
            getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ESCAPE_KEY, CLOSE_ACTION);
        }

        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent event)
            {
                closeWindow();
            }

            public void windowOpened(WindowEvent event)
            {
                // windowOpened fires only the first time the window is shown, so a later re-show
                // keeps the focus where it was.
                if (m_InitialFocusComponent != null)
                {
                    m_InitialFocusComponent.requestFocusInWindow();
                }
            }
        });
    }

    /**
     * Shows the dialog without waiting for it to close, or hides it. The first time it is shown
     * at its default place, it is centred over its parent.
     */
    public void setVisible(boolean show)
    {
        if (show)
        {
            if (!m_Positioned)
            {
                m_Positioned = true;
                // Centres only when the caller has set no location, and m_Positioned limits this
                // to the first show, so a re-show keeps the place the user moved it to.
                if (getX() == 0 && getY() == 0)
                {
                    setLocationRelativeTo(m_Parent);
                }
            }
            // The parent is disabled before the dialog appears; m_HoldsParent keeps repeated shows
            // from counting twice.
            holdParent();
            super.setVisible(true);
        }
        else
        {
            // Hiding a dialog that is not showing releases nothing.
            boolean wasShowing = isVisible();
            super.setVisible(false);
            if (wasShowing)
            {
                releaseParent();
            }
        }
    }

    public void dispose()
    {
        // Read before releaseParent clears it; it decides below whether the parent comes to the
        // front.
        boolean held = m_HoldsParent;
        releaseParent(held);
        super.dispose();
        // The parent is brought to the front only after this dialog is gone, and only when this
        // dialog held it.
        if (held && m_Parent != null && m_Parent.isShowing())
        {
            m_Parent.toFront();
        }
    }

    /**
     * The component that gets the focus when the dialog opens.
     */
    public void setInitialFocusTo(Component component)
    {
        m_InitialFocusComponent = component;
    }

    public Component getInitialFocusComponent()
    {
        return m_InitialFocusComponent;
    }

    /**
     * Lets Escape close the dialog while the given component has the focus, for components such
     * as tables and combo boxes that take the Escape key for themselves.
     */
    public void addEscapeListener(JComponent component)
    {
        component.getInputMap(JComponent.WHEN_FOCUSED).put(ESCAPE_KEY, CLOSE_ACTION);
        // Shares the root pane's close action, so Escape here behaves the same as everywhere else
        // in the dialog.
        component.getActionMap().put(CLOSE_ACTION, getRootPane().getActionMap().get(CLOSE_ACTION));
        m_EscapeComponents.add(component);
    }

    /**
     * Stops the Escape key from closing the dialog, on the dialog and on every component given
     * to addEscapeListener.
     */
    public void removeAllEscapeListeners()
    {
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(ESCAPE_KEY);
        for (Iterator iterator = m_EscapeComponents.iterator(); iterator.hasNext();)
        {
            JComponent component = (JComponent)iterator.next();
            component.getInputMap(JComponent.WHEN_FOCUSED).remove(ESCAPE_KEY);
            component.getActionMap().remove(CLOSE_ACTION);
        }
        m_EscapeComponents.clear();
    }

    /**
     * Called on every close request; disposes the dialog.
     */
    protected void closeWindow()
    {
        dispose();
    }

    private void holdParent()
    {
        if (m_HoldsParent || m_Parent == null)
        {
            return;
        }
        m_HoldsParent = true;
        // The map is shared by all dialogs, whatever their parent.
        synchronized (s_ParentHolds)
        {
            int[] hold = (int[])s_ParentHolds.get(m_Parent);
            if (hold == null)
            {
                // Records whether the parent was enabled; a parent that someone else had disabled
                // is left disabled when the last dialog goes.
                hold = new int[] {0, m_Parent.isEnabled() ? 1 : 0};
                s_ParentHolds.put(m_Parent, hold);
                if (hold[1] == 1)
                {
                    m_Parent.setEnabled(false);
                }
            }
            // With two dialogs on one parent, the count goes 2 to 1 on the first release (the
            // parent stays disabled) and 1 to 0 on the second.
            hold[0]++;
        }
    }

    private void releaseParent()
    {
        boolean held = m_HoldsParent;
        releaseParent(held);
        // m_Parent is not null here when held, because holdParent never holds a null parent.
        if (held && m_Parent.isShowing())
        {
            m_Parent.toFront();
        }
    }

    private void releaseParent(boolean held)
    {
        if (!held)
        {
            return;
        }
        m_HoldsParent = false;
        synchronized (s_ParentHolds)
        {
            int[] hold = (int[])s_ParentHolds.get(m_Parent);
            if (hold != null && --hold[0] <= 0)
            {
                s_ParentHolds.remove(m_Parent);
                if (hold[1] == 1)
                {
                    m_Parent.setEnabled(true);
                }
            }
        }
    }
}
