/*
 * Shows a small undecorated dialog with a busy icon and a working label, centred over its parent,
 * with no keyboard way to act or close it. The constructor builds the content, strips escape
 * handling and maps Alt-F4 to a do-nothing action. setVisible recentres the dialog on each show,
 * and dispose detaches the nested components before releasing the parent.
 */
package zaltevo.versioned.shared;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;

// This class is used to provide a parent modal window without buttons and titlebar so that the
// user won't be able to take any action except to wait.
//
public class BusyWindow extends ParentModalDialog
{
	private Window   m_Parent	    		= null;
	private boolean  m_BusyWindowDisposed;

    private JLabel   m_IconLabel            = new JLabel();

    private static final String NO_ACTION = "no action";

	public BusyWindow(Window parent)
	{

		super(parent, false, false);
		m_Parent = parent;

        // Must precede constructBusyWindow, whose pack() makes the dialog displayable; Swing
        // rejects setUndecorated after that point.
        setUndecorated(true);
        getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);

		constructBusyWindow(m_Parent);
        removeAllEscapeListeners();

        // Ignore Alt-F4 so the window cannot be closed while busy.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
        .put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.ALT_MASK, false), NO_ACTION);

        // The key release is mapped as well as the press, so Alt-F4 reaches no other binding at
        // either stage.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
        .put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.ALT_MASK, true), NO_ACTION);

        // NO_ACTION resolves to an action that returns at once, so both Alt-F4 strokes are
        // consumed without effect.
        getRootPane().getActionMap().put(NO_ACTION, new AbstractAction()
	    {
			public void actionPerformed(ActionEvent event)
			{
				return;
			}
	    });
	}
    
    public void dispose()
    {
        Container contentPane = getContentPane();
        
        if (contentPane != null)
        {
            removeComponents(contentPane);
        }
        
		m_BusyWindowDisposed = true;

        // Release any remaining references held by this component. 
		m_Parent = null;
        
		super.dispose();
    }
    
	public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height)
	{
		// Returning false tells the image producer no more updates are wanted, so an animated icon
		// stops repainting into the disposed window.
		if (m_BusyWindowDisposed)
		{
			return false;
		}

		return super.imageUpdate(img, infoflags, x, y, width, height);
	}
    
	public boolean isDisposed()
	{
		return m_BusyWindowDisposed;
	}

    public void setVisible(boolean show)
    {
        // Recenter this window over its parent before it is made visible.
        if (show)
        {
            // Recentring on each show follows any move of the parent since the last display, and
            // focus lands on the focusable icon label.
            recenterOverParent();
            m_IconLabel.requestFocus();
        }

        super.setVisible(show);
    }

    private void constructBusyWindow(Window parent)
	{
		JPanel mainPanel	 = new JPanel();
		JPanel iconPanel	 = new JPanel();
		JLabel label  		 = new JLabel();

		m_Parent             = parent;
        m_BusyWindowDisposed = false ;

		mainPanel.setLayout(new BorderLayout());
		iconPanel.setLayout(new BorderLayout(10, 10));

		// pack() at the end of this method resizes the dialog to fit its content.
		setSize(100, 50);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add("Center", mainPanel);

		mainPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		iconPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		m_IconLabel.setIcon(SharedResource.getIcon(getClass(), "BUSY_ICON"));
        m_IconLabel.setFocusable(true);
		iconPanel.add("West", m_IconLabel);
        
		label.setText(SharedResource.getString("BUSY_WINDOW_WORKING"));
		iconPanel.add("Center", label);

		mainPanel.add("Center", iconPanel);
		pack();
	}
    
    private void recenterOverParent()
    {
        // Realign our location over the parent component.
        Rectangle parentBounds   = m_Parent.getBounds();
        Point     parentLocation = null;

        // getLocationOnScreen throws when the parent is not showing, so its plain location is used
        // then.
        if (m_Parent.isShowing())
        {
            parentLocation = m_Parent.getLocationOnScreen();
        }
        else
        {
            parentLocation = m_Parent.getLocation();
        }

        // The offset is half the size difference. Example: a 400x300 parent at (100,100) and a
        // 100x50 window give (100+200-50, 100+150-25) = (250,225).
        setLocation(parentLocation.x + ((parentBounds.width / 2) - (getBounds().width / 2)),
                    parentLocation.y + ((parentBounds.height / 2) - (getBounds().height / 2)));
    }
    
    private void removeComponents(Container subtree)
    {
        // The children are read into an array first, so removing them one by one does not disturb
        // the loop; container children are then emptied recursively.
        Component[] subtreeComponents = subtree.getComponents();
        
        for (int count = 0; count < subtreeComponents.length; count++)
        {
            Component child = subtreeComponents[count];
            
            if (child != null)
            {
                // Remove the current component from its parent subtree.
                subtree.remove(child);

                if (child instanceof Container)
                {
                    // This component may contain nested components that
                    // need to be detached from their master as well.
                    removeComponents((Container)child);
                }
            }
        }
    }
}
