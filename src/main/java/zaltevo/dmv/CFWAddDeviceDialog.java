/*
 * Specializes the add-arrays chooser for one device family. The base dialog picks one of its two
 * hooks when OK is pressed, and this class fills them in. The manual path opens an AddDeviceUI
 * window. The automatic path asks for confirmation, then runs discovery on a
 * CFWAutoDiscoveryThread that reports into a nested progress dialog. A single CFWDeviceFactory,
 * created per dialog, is shared by both paths and by the listener methods, so a property listener
 * registered on this dialog hears the factory's events from either path.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.CFWDeviceFactory;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.ParentModalDialog;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class CFWAddDeviceDialog extends TALPAddArraysDialog {

    /**
     * Owner window passed in by the caller. The add-device UI, the confirmation box and the
     * progress dialog are parented to it rather than to this dialog, which has already been sent a
     * closing event by the time the hooks run.
     */
    Window m_Parent;
    /**
     * Created once in the constructor and handed to every window this dialog opens, so they all
     * act on the same factory and share its listeners.
     */
    CFWDeviceFactory m_CFWDeviceFactory;


    /**
     * deviceCount goes only to the base class, which uses it to choose its prompt text; a count of
     * 0 or less gives the none-configured message.
     */
    public CFWAddDeviceDialog(Window dialogParent, int deviceCount) {
        super(dialogParent, deviceCount);
        m_Parent = dialogParent;
        m_CFWDeviceFactory = new CFWDeviceFactory();
    }



    /**
     * Main method for test purposes.
     */
    public static void main (String[] arguments) {

        // The frame serves only as the dialog's owner for this test run.
        JFrame testFrame = new JFrame("TEST FRAME");

        // A count of 0 makes the base dialog show its none-configured prompt.
        CFWAddDeviceDialog addDeviceDialog = new CFWAddDeviceDialog(testFrame, 0);

        addDeviceDialog.setVisible(true);
    }

    /**
     * Delegates to the factory instead of keeping listeners here, so registration reaches the same
     * object that discovery and the add-device UI work with.
     */
    public void addPropertyChangeListener(PropertyChangeListener aListener) {
        m_CFWDeviceFactory.addPropertyChangeListener(aListener);
    }

    public void addPropertyChangeListener(String theLocalPropertyName,
                                          PropertyChangeListener aListener)
    {
        // Same delegation, for listeners of a single named property of the factory.
        m_CFWDeviceFactory.addPropertyChangeListener(theLocalPropertyName,
                                                     aListener);
    }

    public void removePropertyChangeListener(PropertyChangeListener aListener) {
        // Removal goes to the factory, so it must pass the same listener that was registered.
        m_CFWDeviceFactory.removePropertyChangeListener(aListener);
    }

    public void removePropertyChangeListener(String theLocalPropertyName,
                                             PropertyChangeListener aListener)
    {
        // Must pass the same property name and listener as the matching named registration.
        m_CFWDeviceFactory.removePropertyChangeListener(theLocalPropertyName,
                                                        aListener);
    }


    //****************** Overridden Hooks *************************************
    protected void addDevice() {
        // Reached from the base dialog after OK with Manual selected. The UI gets the shared
        // factory, so devices it adds raise events on listeners registered through this dialog.
        AddDeviceUI addDeviceDialog = new AddDeviceUI(m_Parent,
                                                      m_CFWDeviceFactory);
        addDeviceDialog.setVisible(true);
        // Raises the new window above others once it is shown.
        addDeviceDialog.toFront();
    }

    /**
     * Reached after OK with Automatic selected; nothing is discovered until the user answers the
     * confirmation box.
     */
    protected void autoDiscover() {
        // The two trailing numbers are passed through to MessageBox as given.
        MessageBox runDiscoveryConfirmMessageBox = new MessageBox (m_Parent,
                                                                   SalsaResource.getString("TITLE_AUTO_DISCOVER_CONFIRM"),
                                                                   SalsaResource.getString("MESSAGE_AUTO_DISCOVER_CONFIRM"),
                                                                   SalsaResource.getIcon(getClass(), "ICON_AUTO_DISCOVER_CONFIRM"),
                                                                   7,
                                                                   10);
        runDiscoveryConfirmMessageBox.setVisible(true);

        // The work is done in windowClosed, so the response is read only after the box has been
        // dismissed.
        runDiscoveryConfirmMessageBox.addWindowListener(new WindowAdapter(){
            public void windowClosed(WindowEvent event) {
                MessageBox messageBox = (MessageBox)event.getSource();
                // Only response value 13 starts discovery; any other response ends here without
                // running anything.
                if (messageBox.getResponse() == 13) {
                    // The progress dialog keeps a reference back to this dialog and is parented to
                    // the owner window.
                    AutoDiscoveryProgressDialog autoDiscoveryProgressDialog = new AutoDiscoveryProgressDialog( CFWAddDeviceDialog.this, m_Parent );
                    autoDiscoveryProgressDialog.setTitle("Automatic Discovery Progress");
                    CFWAutoDiscoveryThread autoDiscoveryThread = new CFWAutoDiscoveryThread(autoDiscoveryProgressDialog, m_CFWDeviceFactory);
                    // The thread is started before the progress dialog is shown, so discovery runs
                    // on its own thread while the dialog is up and updates it through the
                    // MainViewProgress methods.
                    autoDiscoveryThread.start();
                    autoDiscoveryProgressDialog.setVisible(true);
                }
            }
        });
    }



    //****** Progress Dialog *************************************************
    static class AutoDiscoveryProgressDialog extends ParentModalDialog
            implements MainViewProgress, java.awt.event.ActionListener
     {
        /**
         * Preferred size handed to the progress bar; its row still stretches horizontally with the
         * dialog.
         */
        private static final int BAR_WIDTH = 100;  //pixels
        private static final int BAR_HEIGHT = 25;

        /*================================================================={
         | Instance members
         }===============================================================*/
        private javax.swing.JButton    mi_CloseButton;
        /**
         * The text set in the constructor is later replaced by messages from the discovery thread.
         */
        private DMVProgressLabel       mi_ProgressLabel;
        private DMVProgressBar         mi_ProgressBar;

        /**
         * Window returned by getContainingWindow for pop-ups, kept apart from this dialog itself.
         */
        private Window mi_Parent;
        private final CFWAddDeviceDialog owner;
        /*--------------------------------------------------------------
         | Initialization (construction).
         *--------------------------------------------------------------*/
        public AutoDiscoveryProgressDialog( CFWAddDeviceDialog dialog, Window a_Parent )
         {
            super( a_Parent );

            owner = dialog;

            mi_ProgressLabel = new DMVProgressLabel();

            mi_Parent = a_Parent;


            //************* GUI Layout *******************************************
            Container contentPane = getContentPane();
            // Three stacked rows in column 0: bar, then label, then the close-button panel. Each
            // fills horizontally and shares spare space equally through weights of 1.0.
            contentPane.setLayout( new GridBagLayout() );


            mi_ProgressBar = new DMVProgressBar( new Dimension(BAR_WIDTH, BAR_HEIGHT) );
            GridBagConstraints barLayoutConstraints = new GridBagConstraints();
            barLayoutConstraints.gridx = 0;
            barLayoutConstraints.gridy = 0;
            barLayoutConstraints.weightx = 1.0;
            barLayoutConstraints.weighty = 1.0;
            barLayoutConstraints.gridwidth = 1;
            barLayoutConstraints.gridheight = 1;
            barLayoutConstraints.anchor = GridBagConstraints.CENTER;
            barLayoutConstraints.fill = GridBagConstraints.HORIZONTAL;
            barLayoutConstraints.insets = new Insets(12, 12, 12, 12);
            contentPane.add(mi_ProgressBar, barLayoutConstraints);

            mi_ProgressLabel.setText(SalsaResource.getString("GUI_DISCOVERY_PERFORMING_AUTO_DISCOVERY"));
            GridBagConstraints labelLayoutConstraints = new GridBagConstraints();
            labelLayoutConstraints.gridx = 0;
            labelLayoutConstraints.gridy = 1;
            labelLayoutConstraints.weightx = 1.0;
            labelLayoutConstraints.weighty = 1.0;
            labelLayoutConstraints.gridwidth = 1;
            labelLayoutConstraints.gridheight = 1;
            labelLayoutConstraints.anchor = GridBagConstraints.CENTER;
            labelLayoutConstraints.fill = GridBagConstraints.HORIZONTAL;
            labelLayoutConstraints.insets = new Insets(0, 12, 18, 12);
            contentPane.add(mi_ProgressLabel, labelLayoutConstraints);

            JPanel closeButtonPanel = new JPanel();
            closeButtonPanel.setLayout( new FlowLayout( FlowLayout.CENTER ) );

            mi_CloseButton = new JButton( SalsaResource.getString("BUTTON_CLOSE") );
            mi_CloseButton.setMnemonic( SalsaResource.getChar( "BUTTON_CLOSE_MNEMONIC" ) );
            // Set close button enabled when operation is complete
            mi_CloseButton.setEnabled( false );
            // The dialog is its own listener; actionPerformed checks the source so only this
            // button acts.
            mi_CloseButton.addActionListener( this );
            GridBagConstraints closeButtonLayoutConstraints = new GridBagConstraints();
            closeButtonLayoutConstraints.gridx = 0;
            closeButtonLayoutConstraints.gridy = 2;
            closeButtonLayoutConstraints.weightx = 1.0;
            closeButtonLayoutConstraints.weighty = 1.0;
            closeButtonLayoutConstraints.gridwidth = 1;
            closeButtonLayoutConstraints.gridheight = 1;
            closeButtonLayoutConstraints.anchor = GridBagConstraints.CENTER;
            closeButtonLayoutConstraints.fill = GridBagConstraints.HORIZONTAL;
            closeButtonLayoutConstraints.insets = new Insets(0, 12, 12, 12);
            closeButtonPanel.add( mi_CloseButton );
            contentPane.add(closeButtonPanel, closeButtonLayoutConstraints);

            // Fixed size instead of packing to the preferred size.
            setSize( 500, 175 );
        }


        /*================================================================={
         | Implementation of ActionListener
         }===============================================================*/
        /*--------------------------------------------------------------
         | Inherited from ActionListener.
         | Passes close requests to the dispatcher.
         *--------------------------------------------------------------*/
        public void actionPerformed( ActionEvent event ) {
            if ( event.getSource() == mi_CloseButton ) {
                // Posts a window-closing event to this dialog, so Close is handled the same way as
                // closing the window from its frame.
                dispatchEvent( new WindowEvent( this, WindowEvent.WINDOW_CLOSING ) );
            }
        }

        /*================================================================={
         | Implementation of MainViewProgress
         }===============================================================*/
        /*--------------------------------------------------------------
         | Inherited from MainViewProgress.
         | Gets the progress bar.
         *--------------------------------------------------------------*/
        public DMVProgressBar getProgressBar()
         {
            // Read once by the thread's constructor, which then updates the bar directly.
            return( mi_ProgressBar );
        }

        /*--------------------------------------------------------------
         | Inherited from MainViewProgress.
         | Gets the progress label.
         *--------------------------------------------------------------*/
        public DMVProgressLabel getProgressLabel()
         {
            // Read once by the thread's constructor, which then sets messages on the label
            // directly.
            return( mi_ProgressLabel );
        }

        /*--------------------------------------------------------------
         | Inherited from MainViewProgress.
         | Enables the close button and gives it focus.
         *--------------------------------------------------------------*/
        public void enableDisableButtons() {
            // Called only once an operation ends, so Close stays disabled while discovery runs;
            // focus then moves to it.
            mi_CloseButton.setEnabled( true );
            mi_CloseButton.requestFocus();
        }

       /*--------------------------------------------------------------
        | Gets the parent window (for pop-up windows).
        *--------------------------------------------------------------*/
        public Window getContainingWindow()
         {
            // Returns the owner passed to the constructor, not this dialog.
            return( mi_Parent );
        }

        /*--------------------------------------------------------------
         | Inherited from MainViewProgress.
         | Call back to tell me that the operation is complete
         *--------------------------------------------------------------*/
        public void operationComplete() {
            // Enable buttons
            enableDisableButtons();
        }
    }
}
