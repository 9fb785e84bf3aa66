/*
 * Loads the array's unnamed host port identifiers in a background task and puts them into an
 * editable combo box as sorted hex strings, after a prompt entry. The constructor shows a busy
 * window and starts the task, which stores the result in m_Choices. done() then rebuilds the
 * combo, handleException reports a failure, and both close the busy window.
 */
package zaltevo.versioned.sam.mapping;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.Convert;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.util.ExceptionHandler;
import zaltevo.versioned.shared.BackgroundTask;
import zaltevo.versioned.shared.BackgroundTaskComplete;
import zaltevo.versioned.shared.BusyWindow;
import zaltevo.versioned.symbol.HostPortName;

import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Fills a combo box with the unnamed host port identifiers of the array.
 */
class PortComboInitializer implements BackgroundTaskComplete
{
    StorageArrayFacade  m_Facade;
    JComboBox           m_Combo;
    Window              m_Window;
    /**
     * Written by the background task and read by done(); null until the load finishes.
     */
    HostPortName[]      m_Choices;
    BusyWindow          m_BusyWindow;

    /**
     * Shows the busy window and starts loading the identifiers in the background.
     */
    public PortComboInitializer(Window parent, StorageArrayFacade facade, JComboBox combo)
    {
        super();
        m_Window = parent;
        m_Facade = facade;
        m_Combo = combo;

        // The busy window goes up before the task starts so it covers the whole load.
        showBusyWindow();
        new BackgroundTask(this)
        {
            public void performOp() throws ManagementOperationFailedException
            {
                m_Choices = m_Facade.getUnnamedHostPortIDs();
            }
        }.start();
    }

    /**
     * Called when the identifiers are loaded; fills the combo box.
     */
    public void done()
    {
        Trace.println(18, "Port Identifier Combo box initializing");

        // Existing items are cleared so a second load does not duplicate entries.
        if (m_Combo.getItemCount() != 0)
            m_Combo.removeAllItems();

        String choices[] = new String[m_Choices.length];

        for(int i = 0; i < m_Choices.length; i++)
        {
            // Each identifier's bytes become a hex string without spaces, the text users type or
            // pick.
            choices[i] = Convert.toHexNoSpaces(m_Choices[i].getValue());
        }

        // Only the strings are sorted, not m_Choices, so index i in the loop below follows the
        // sorted order.
        StringSorter.sortStringArray(choices);

        // Prompt entry placed ahead of the identifiers
        m_Combo.addItem(Resource.getString("TYPE_OR_SELECT_FROM_LIST"));


        for(int i = 0; i < m_Choices.length; i++)
        {
            Trace.println(18, "Identifier " + i + ": " + choices[i]);
            m_Combo.addItem(choices[i]);
        }

        closeBusyWindow();

        m_Combo.requestFocus();
        JTextField cbTextField;
        // The cast to JTextField assumes an editable combo with the default text editor; selecting
        // all lets typing replace the prompt.
        cbTextField = (JTextField)m_Combo.getEditor().getEditorComponent();
        cbTextField.selectAll();

    }

    void showBusyWindow() {
        // The busy window is created once and reused on later calls.
        if (m_BusyWindow == null)
            m_BusyWindow = new BusyWindow(m_Window);
        m_BusyWindow.setVisible(true);
        m_BusyWindow.toFront();
    }

    private void closeBusyWindow(){
        if (m_BusyWindow != null)
            m_BusyWindow.dispatchEvent(new WindowEvent(m_BusyWindow, WindowEvent.WINDOW_CLOSING));
    }

    /**
     * Handles an exception that occurred during a background operation.
     *
     * @param e Exception occurred during the operation
     */
    public void handleException(Exception e)
    {
        closeBusyWindow();
        // Management failures use their own dialog; any other exception is shown with its toString
        // and this operation's message.
        if (e instanceof ManagementOperationFailedException)
        {
            ManagementOperationFailedException exceptionToDisplay = (ManagementOperationFailedException)e;
            ExceptionHandler.showDialog(m_Window, exceptionToDisplay, m_Facade);
        }
        else
            ExceptionHandler.showDialog(m_Window, e, e.toString(), Resource.getString("PORT_COMBO_INITIALIZER_OP_MESSAGE"), m_Facade);
    }
}
