package zaltevo.dmv;

import zaltevo.dmv.internal.CFWDeviceFactory;
import zaltevo.dmv.internal.DiscoveryThread;
import zaltevo.dmv.internal.InternalUtilities;
import zaltevo.trace.Trace;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.shared.TextAreaNoFocus;
import zaltevo.versioned.symbol.ControllerRef;
import zaltevo.versioned.symbol.SAData;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

// Dialog for manually adding a device. Handles messages from the in band and out of band radio
// buttons and the Add and Cancel buttons.
//
// When the m_AddButton button is clicked, a worker thread is started for each entered address
// (controller A and optionally controller B for out of band, or the agent for in band), which
// resolves the address and starts a discovery thread for it.
public
class AddDeviceUI extends ParentModalDialog implements ActionListener, PropertyChangeListener
{
    // radio button for devices that are out of band (normal swamp setups)
    JRadioButton    m_OutButton= new JRadioButton ();
    
    // radio button for devices that are in band (not a normal swamp setup)
    private JRadioButton    m_InButton= new JRadioButton ();
    
    // label describing text field for a controller on the network
    private JLabel      m_ControllerALabel= new JLabel ();
    
    // ip address for controller A
    JTextField      m_ControllerAIP= new JTextField (20);
    
    // label describing text field for a controller (B) on the network
    JLabel          m_ControllerBLabel= new JLabel ();
    
    // ip address for controller B
    JTextField      m_ControllerBIP= new JTextField (20);
    
    // ip address for an agent on the network
    JTextField      m_AgentIP= new JTextField (20);
    
    // a button for adding, tries to make a connection to the IP address entered and adds it to the
    // device tree
    private JButton     m_AddButton= new JButton ();
    
    // a button for closing the dialog
    private JButton     m_CancelButton= new JButton ();
    
    // label describing the text field for the agent
    private JLabel      m_AgentLabel= new JLabel ();
    
    // the status of the discovery thread trying to connect to controller A
    StatusLabel     m_ControllerAStatus= new StatusLabel (this, 0);
    
    // the status of the discovery thread trying to connect to controller B
    StatusLabel     m_ControllerBStatus= new StatusLabel (this, 1);
    
    // the status of the discovery thread trying to connect to the agent
    StatusLabel     m_AgentStatus= new StatusLabel (this, 2);
    
    // true if the user entered an ip address for controller B
    private boolean m_DualControllerAdd= false;
    
    /**
     * True if the cancel button is clicked.
     */
    boolean         m_Cancelled= false;
    
    /**
     * The device factory.  Used to fire property change events when a device has been entered.
     */
    CFWDeviceFactory m_CFWDeviceFactory;
    
    /**
     * Property change events are fired independently for both controllers found by discovery as they
     * are discovered.  Because of this, the dual controller check must be made in a way that prevents
     * a race condition, this object serves as a lock to perform the check.
     */
    private Object m_DualControllerLock= new Object ();
    
    /**
     * StorageArrayFacade object for a controller discovered through in band or out of band discovery.
     */
    Object m_FirstFacade;
    
    /**
     * StorageArrayFacade object for a controller discovered through in band or out of band discovery.
     * Only used for a dual controller add.
     */
    private Object m_SecondFacade;
    
    /**
     * SAData object for a controller discovered through in band or out of band discovery.  Only used for
     * a dual controller add.
     */
    private SAData m_FirstSAData;
    
    /**
     * SAData object for a controller discovered through in band or out of band discovery.  Only used for
     * a dual controller add.
     */
    private SAData m_SecondSAData;
    
    /**
     * Construct an instance of this dialog.
     * 
     * @param  ai_Owner  the parent window.
     * @param  aj_CFWFactory    the device factory. This is the object that fires manual
     *                          discovery responses.
     */
    public
    AddDeviceUI (Window ai_Owner, CFWDeviceFactory aj_CFWFactory)
    {
        super (ai_Owner);
        JPanel mainPanel= new JPanel ();
        TextAreaNoFocus description= new TextAreaNoFocus ();
        ButtonGroup group= new ButtonGroup ();
        JPanel buttonPanel= new JPanel ();

        // Get the device factory object that is the discovery listener.
        this.m_CFWDeviceFactory = aj_CFWFactory;

        // Register for responses from manual discovery.
        m_CFWDeviceFactory.addPropertyChangeListener ("DISC_ARRAY_MANUAL_DISCOVERED", this);
        
        // set resources
        setTitle (SalsaResource.getString ("TITLE_ADD_DEVICE_DIALOG"));
        
        group.add (m_OutButton);
        group.add (m_InButton);
        m_OutButton.setSelected (true);
        m_OutButton.addActionListener (this);
        m_InButton.addActionListener (this);
        m_AddButton.addActionListener (this);
        m_CancelButton.addActionListener (this);
        m_ControllerAIP.addActionListener (this);
        m_ControllerBIP.addActionListener (this);
        m_AgentIP.addActionListener (this);
        
        description.setText (SalsaResource.getString ("ADD_DEVICE_DESCRIPTION"));
        description.setBackground (mainPanel.getBackground ());
        m_OutButton.setText (SalsaResource.getString ("ADD_DEVICE_OUT_OF_BAND"));
        m_OutButton.setMnemonic (SalsaResource.getChar ("ADD_DEVICE_OUT_OF_BAND_MNEMONIC"));
        m_InButton.setText (SalsaResource.getString ("ADD_DEVICE_IN_BAND"));
        m_InButton.setMnemonic (SalsaResource.getChar ("ADD_DEVICE_IN_BAND_MNEMONIC"));
        m_ControllerALabel.setText (SalsaResource.getString ("ADD_DEVICE_CONTROLLER_A_LABEL"));
        m_ControllerALabel.setDisplayedMnemonic (SalsaResource.getChar ("ADD_DEVICE_CONTROLLER_A_MNEMONIC"));
        m_ControllerALabel.setLabelFor (m_ControllerAIP);
        m_ControllerAStatus.setHorizontalAlignment (SwingConstants.LEFT);
        m_ControllerBLabel.setText (SalsaResource.getString ("ADD_DEVICE_CONTROLLER_B_LABEL"));
        m_ControllerBLabel.setDisplayedMnemonic (SalsaResource.getChar ("ADD_DEVICE_CONTROLLER_B_MNEMONIC"));
        m_ControllerBLabel.setLabelFor (m_ControllerBIP);
        m_ControllerBStatus.setHorizontalAlignment (SwingConstants.LEFT);
        m_AgentLabel.setText (SalsaResource.getString ("ADD_DEVICE_AGENT_LABEL"));
        m_AgentLabel.setDisplayedMnemonic (SalsaResource.getChar ("ADD_DEVICE_AGENT_MNEMONIC"));
        m_AgentLabel.setLabelFor (m_AgentIP);
        m_AgentStatus.setHorizontalAlignment (SwingConstants.LEFT);
        m_AddButton.setText (SalsaResource.getString ("ADD_DEVICE_ADD_BUTTON"));
        m_AddButton.setMnemonic (SalsaResource.getChar ("ADD_DEVICE_ADD_BUTTON_MNEMONIC"));
        m_CancelButton.setText (SalsaResource.getString ("ADD_DEVICE_CANCEL_BUTTON"));
        // create panel layout
        mainPanel.setLayout (new BoxLayout (mainPanel, BoxLayout.Y_AXIS));
        description.setAlignmentX (0.0F);
        m_OutButton.setAlignmentX (0.0F);
        m_ControllerALabel.setAlignmentX (0.0F);
        m_ControllerAIP.setAlignmentX (0.0F);
        m_ControllerAStatus.setAlignmentX (0.0F);
        m_ControllerBLabel.setAlignmentX (0.0F);
        m_ControllerBIP.setAlignmentX (0.0F);
        m_ControllerBStatus.setAlignmentX (0.0F);
        m_InButton.setAlignmentX (0.0F);
        m_AgentLabel.setAlignmentX (0.0F);
        m_AgentIP.setAlignmentX (0.0F);
        m_AgentStatus.setAlignmentX (0.0F);
        buttonPanel.setAlignmentX (0.0F);
        mainPanel.add (description);
        mainPanel.add (Box.createVerticalStrut (6));
        mainPanel.add (Box.createVerticalStrut (6));
        mainPanel.add(m_OutButton);
        mainPanel.add(Box.createVerticalStrut (6));
        mainPanel.add(createIndentedPanel (m_ControllerALabel));
        mainPanel.add(Box.createVerticalStrut (6));
        mainPanel.add(createStatusPanel (m_ControllerAIP, m_ControllerAStatus));
        mainPanel.add(Box.createVerticalStrut (6));
        mainPanel.add(createIndentedPanel (m_ControllerBLabel));
        mainPanel.add(Box.createVerticalStrut (6));
        mainPanel.add(createStatusPanel (m_ControllerBIP, m_ControllerBStatus));
        mainPanel.add(Box.createVerticalStrut (6));
        mainPanel.add(m_InButton);
        mainPanel.add(createIndentedPanel (m_AgentLabel));
        mainPanel.add(Box.createVerticalStrut (6));
        mainPanel.add(createStatusPanel (m_AgentIP, m_AgentStatus));
        mainPanel.add(Box.createVerticalGlue ());
        mainPanel.setBorder (BorderFactory.createEmptyBorder (12, 12, 12, 12));
        getContentPane ().add (mainPanel, BorderLayout.NORTH);
        buttonPanel.add (m_AddButton);
        buttonPanel.add (m_CancelButton);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        description.setSize (350, 85);
        // finalize view
        setSize (getPreferredSize ());
        setInitialFocusTo (m_ControllerAIP);
        // agent and controller B fields start disabled
        m_AgentLabel.setEnabled (false);
        m_AgentIP.setEnabled (false);
        m_ControllerBLabel.setEnabled (false);
        m_ControllerBIP.setEnabled (false);
        m_ControllerAIP.addKeyListener (
                new java.awt.event.KeyAdapter ()
                {
                    public void keyReleased (java.awt.event.KeyEvent evt) 
                    {
                        // Cancel can take focus only while controller A is empty. This way Tab
                        // from a filled field skips over Cancel.
                        m_CancelButton.setFocusable (m_ControllerAIP.getText ().length () == 0);
                    }
                });
    }
    
    /**
     * Stops receiving manual discovery responses from the device factory when the dialog is
     * disposed.
     */
    public
    void dispose ()
    {
        m_CFWDeviceFactory.removePropertyChangeListener ("DISC_ARRAY_MANUAL_DISCOVERED", this);
        super.dispose ();
    }
    
    /**
     * Used to set components indented and have them flush to the left edge.
     * 
     * @param aj_Comp the components to indent.
     * @return the indented component
     */
    private
    JComponent createIndentedPanel (
        JComponent  aj_Comp)
    {
        JPanel panel = new JPanel ();
        // set layout
        panel.setLayout (new BoxLayout (panel, BoxLayout.X_AXIS));
        // build panel
        panel.add (Box.createHorizontalStrut (20));
        panel.add (aj_Comp);
        // left justify panel
        panel.setAlignmentX (JComponent.LEFT_ALIGNMENT);
        // glue keeps the components pushed to the left
        panel.add(Box.createHorizontalGlue ());
        return(panel);
    }
    
    /**
     * Used to create status panel.
     * 
     * @param aj_Field       first component (control A, control B, agent text fields).
     * @param aj_StatusLabel second component (status label).
     * @return the composite component
     */
    private
    JComponent createStatusPanel (JComponent aj_Field, JComponent aj_StatusLabel)
    {
        JPanel panel = new JPanel ();
        panel.setLayout (new BoxLayout (panel, BoxLayout.X_AXIS));
        // build panel
        panel.add (Box.createHorizontalStrut (20));
        panel.add (aj_Field);
        aj_StatusLabel.setBorder (BorderFactory.createEmptyBorder (0, 12, 0, 0));
        panel.add (aj_StatusLabel);
        // left justify panel
        panel.setAlignmentX (JComponent.LEFT_ALIGNMENT);
        // glue keeps the components pushed to the left
        panel.add (Box.createHorizontalGlue ());
        return (panel);
    }
    
    /**
     * Event handler for swing
     * 
     * @param ai_Event the swing event
     */
    public 
    void actionPerformed (
        ActionEvent ai_Event)
    {
        // get source
        Object source = ai_Event.getSource ();
        // set default status
        m_ControllerAStatus.setStatus (StatusLabel.NO_STATUS, null);
        m_ControllerBStatus.setStatus (StatusLabel.NO_STATUS, null);
        m_AgentStatus.setStatus (StatusLabel.NO_STATUS, null);
        // out of band button is clicked
        if (source == m_OutButton) 
        {
            m_AgentIP.setEnabled (false);
            m_AgentIP.setText ("");
            m_AgentLabel.setEnabled (false);
            m_AgentStatus.setStatus (StatusLabel.NO_STATUS, null);
            m_ControllerALabel.setEnabled (true);
            m_ControllerAIP.setEnabled (true);
            m_ControllerBLabel.setEnabled (false);
            m_ControllerBIP.setEnabled (false);
            m_ControllerAIP.requestFocus ();
        }
        // in band button is clicked
        else if (source == m_InButton) 
        {
            m_ControllerALabel.setEnabled (false);
            m_ControllerAStatus.setStatus (StatusLabel.NO_STATUS, null);
            m_ControllerAIP.setEnabled (false);
            m_ControllerAIP.setText ("");
            m_ControllerBLabel.setEnabled (false);
            m_ControllerBStatus.setStatus (StatusLabel.NO_STATUS, null);
            m_ControllerBIP.setEnabled (false);
            m_ControllerBIP.setText ("");
            m_AgentIP.setEnabled (true);
            m_AgentLabel.setEnabled (true);
            m_AgentIP.requestFocus ();
        }
        // one of the add buttons or a text field that might send an action event is activated
        else if (source == m_AddButton || source instanceof JTextField)
        {
            // clear the controllers
            resetFields ();
            // disable all buttons
            setButtonsEnabled (false);

            // check to see if we're OutIP or InIP
            if (m_OutButton.isSelected ())
            {
                // The dual-add flag is fixed when Add is pressed. checkStatus uses it to decide
                // whether a controller A response alone can finish the add.
                if (m_ControllerBIP.getText () != null && m_ControllerBIP.getText ().length () > 0)
                {
                    m_DualControllerAdd = true;
                }
                else
                {
                    m_DualControllerAdd = false;
                }
                
                // do controller A
                if (m_ControllerAIP.getText () != null && m_ControllerAIP.getText ().length () == 0)
                {
                    m_ControllerAStatus.setStatus (StatusLabel.ERROR_NOT_CONTROLLER, null);
                    launchErrorBox ("ADD_DEVICE_ERROR_NOT_AN_ARRAY", m_ControllerAIP);
                    return;
                }
                else
                {
                    // Address lookup and discovery run on worker threads so DNS delays do not
                    // block the event dispatching thread. Their results come back through
                    // propertyChange.
                    m_ControllerAStatus.setStatus (StatusLabel.CONNECTING, null);
                    WorkerThread worker = new WorkerThread (this, 0, m_ControllerAIP.getText ());
                    worker.start ();

                    // do controller B
                    if (m_ControllerBIP.getText () != null && m_ControllerBIP.getText ().length () > 0)
                    {
                        m_ControllerBStatus.setStatus (StatusLabel.CONNECTING, null);
                        worker = new WorkerThread (this, 1, m_ControllerBIP.getText ());
                        worker.start ();
                    }
                }
            }
            else
            {
                if (m_AgentIP.getText () != null && m_AgentIP.getText ().length () == 0)
                {
                    m_AgentStatus.setStatus (StatusLabel.ERROR_NOT_CONTROLLER, null);
                    launchErrorBox ("ADD_DEVICE_ERROR_NOT_AN_AGENT", m_AgentIP);
                    return;
                }
                else
                {
                    m_AgentStatus.setStatus (StatusLabel.CONNECTING, null);
                    WorkerThread worker = new WorkerThread (this, 2, m_AgentIP.getText ());
                    worker.start ();
                }
            }
        }
        // the cancel button is activated
        else if (source == m_CancelButton)
        {
            // The flag is set before the closing event so that responses still arriving are
            // dropped.
            m_Cancelled = true;
            // close window
            dispatchEvent (new WindowEvent (this, WindowEvent.WINDOW_CLOSING));
        }
    }
    
    /**
     * Handles the "DISC_ARRAY_MANUAL_DISCOVERED" event, fired by CFWDeviceFactory from a
     * manually started discovery thread when a discovery completes. The old value is a
     * vector of ManualDisResponseAttributes objects.
     * 
     * @param ai_Event object with information regarding the event.
     * @see java.beans.PropertyChangeSupport
     */
    public 
    void propertyChange (
        PropertyChangeEvent ai_Event)
    {
        String propName = ai_Event.getPropertyName ();
        Vector response;
        StatusLabel statusLabel;
        int device;

        // After Cancel, late discovery responses are ignored. The flag is cleared again only when
        // the user picks "add another" in the success box.
        if (m_Cancelled)
        {
            return;
        }

        // We are only interested in a manual discover event.  
        if (!propName.equalsIgnoreCase ("DISC_ARRAY_MANUAL_DISCOVERED"))
        {
            return;
        }

        // Get the vector of ManualDisResponseAttributes objects.
        response = (Vector) ai_Event.getOldValue ();
        
        // Find out which device this event is for.
        device = 
                ((CFWDeviceFactory.ManualDisResponseAttributes) response.get (0)).
                getDevice ();

        // Device ids are shared with WorkerThread and the StatusLabel constructors: 0 is
        // controller A, 1 is controller B, 2 is the agent.
        switch (device)
        {
        case 0:         // Blade A   
            statusLabel = m_ControllerAStatus;
            break;
        case 1:         // Blade B
            statusLabel = m_ControllerBStatus;
            break;
        case 2:   // Agent
            statusLabel = m_AgentStatus;
            break;

        default:
            Trace.println (79, "updateStatus called with an invalid device id number.");
            return;
        }
        
        // The discover attempt is complete.  Show the result on the status label
        // for this device.
        if (isDiscoverySuccessful (response))
        {
            statusLabel.setStatus (StatusLabel.FOUND, response);
        }
        else
        {
            statusLabel.setStatus (StatusLabel.ERROR_CONNECTING, response);
        }

        // a response for this device has been received, check the status of the responses to see
        // if we can add this device to the tree 
        checkStatus (device, response);
    }

    /**
     * Iterate through the response object and return true if 
     * any attempt to discover along this path is successful.
     * 
     * @param response the discovery responses
     */
    private 
    boolean isDiscoverySuccessful (
        Vector response)
    {
        boolean isDiscoverySuccessful = false;

        for (int i=0; i < response.size (); i++)
        {
            isDiscoverySuccessful = 
                ((CFWDeviceFactory.ManualDisResponseAttributes)
                response.get (i)).getIsDiscoverySuccessful ();
            if (isDiscoverySuccessful)
            {
                return (true);
            }
        }

        return (false);
    }
    

    /**
     * Checks the discovery status of the device the response is for and, when the
     * discovery is complete, adds the found devices to the device tree or reports an error.
     * 
     * @param aj_Device device for the response
     * @param aa_Responses Array of discovery response objects
     */
    private 
    void checkStatus (
        final int aj_Device,
        Vector aa_Responses)
    {
        CFWDeviceFactory.ManualDisResponseAttributes response = (CFWDeviceFactory.ManualDisResponseAttributes) aa_Responses.get (0);
        
        int controllerNum = response.getControllerNumberForThisDevice ();
        Object facade = response.getStorageArrayFacade ();
        boolean isUnmanageable = response.getIsUnmanageableArray ();
        SAData saData = response.getSAData ();
        
        switch (aj_Device)
        {
        case 0:         // Blade A
            // single controller add
            if (m_DualControllerAdd == false)
            {
                // the array id couldn't be found or the user doesn't have RPC access
                if (m_ControllerAStatus.getStatus () == StatusLabel.ERROR_CONNECTING)
                {
                    launchAddAsUnidentifiedBox ("ADD_DEVICE_ERROR_CONNECTING", m_ControllerAIP);
                }
                // the array was found
                else if (m_ControllerAStatus.getStatus () == StatusLabel.FOUND)
                {
                    // the array has only one controller, so nothing else needs to be checked
                    if (controllerNum == 1)         
                    {
                        // make sure this isn't an unmanageable response
                        if (! isUnmanageable)
                        {
                            m_FirstFacade = facade;
                            // fire an event to tell configuration model to add this device to the tree
                            m_CFWDeviceFactory.getPropertyChangeSupport ().firePropertyChange (
                                    "DISC_ARRAY_DISCOVERED",
                                    null, 
                                    m_FirstFacade);                            
                        }
                        else
                        {
                            // fire an event to tell configuration model to add this device to the 
                            // tree in the unmanageable arrays branch
                            m_CFWDeviceFactory.getPropertyChangeSupport ().firePropertyChange (
                                    "DISC_ARRAY_UNMANAGEABLE", 
                                    null, 
                                    saData);                            
                        }

                        // re-enables the cancel button
                        setCancelEnabled (true);
                        // shows success dialog
                        successAndReset ();
                    }
                    else
                    {
                        // must have the other controller blade
                        launchAddAsPartiallyManaged ("ADD_DEVICE_ERROR_NEED_ALT_CONTROLLER", 
                                0);                            
                    }
                }
                break;
            }
        // Deliberate fall-through from case 0: in a dual add, a Blade A response runs the Blade B
        // logic, so whichever controller answers second completes the add. The break above is
        // reached only in a single controller add.
        case 1:         // Blade B
            // blade A was found but blade B couldn't 
            if (m_ControllerAStatus.getStatus () == StatusLabel.FOUND && 
                    m_ControllerBStatus.getStatus () == StatusLabel.ERROR_CONNECTING)
            {
                launchAddAsPartiallyManaged ("ADD_DEVICE_PARTIALLY_MANAGED_TEXT", 
                        0);
            }
            // blade B was found but blade A couldn't
            else if (m_ControllerBStatus.getStatus () == StatusLabel.FOUND &&
                    m_ControllerAStatus.getStatus () == StatusLabel.ERROR_CONNECTING)
            {
                launchAddAsPartiallyManaged ("ADD_DEVICE_PARTIALLY_MANAGED_TEXT", 
                        1);
            }
            // neither could be found so the user doesn't have RPC access
            else if (m_ControllerAStatus.getStatus () == StatusLabel.ERROR_CONNECTING && 
                    m_ControllerBStatus.getStatus () == StatusLabel.ERROR_CONNECTING)
            {
                launchAddAsUnidentifiedBox ("ADD_DEVICE_ERROR_CONNECTING", m_ControllerAIP);
            }
            // if A or B has succeeded keep track of the results
            else if ((m_ControllerAStatus.getStatus () == StatusLabel.FOUND) || 
                    ((m_ControllerBStatus.getStatus () == StatusLabel.FOUND)))
            {
                // store the result as the first one if nothing is stored yet, otherwise
                // as the second one
                synchronized (m_DualControllerLock)
                {
                    // make sure that this isn't an unmanageable response
                    if (! isUnmanageable)
                    {
                        // if no first result has been stored yet
                        if ((m_FirstFacade == null) && (m_FirstSAData == null))
                        {
                            m_FirstFacade = facade;
                        }
                        else
                        {
                            m_SecondFacade = facade;
                        }
                    }
                    else
                    {
                        // if no first result has been stored yet
                        if ((m_FirstSAData == null) && (m_FirstFacade == null))
                        {
                            m_FirstSAData = saData;
                        }
                        else
                        {
                            m_SecondSAData = saData;
                        }
                    }
                }
            }

            // This check runs after every Blade A or B response in a dual add. It acts only once a
            // second result is stored, so the first response to arrive just records its result and
            // waits.
            synchronized (m_DualControllerLock)
            {
                // check second result for completion
                if (! (m_SecondFacade == null && m_SecondSAData == null))
                {
                    // check to make sure the controllers match
                    boolean controllerDoesMatch = checkControllers ();
                    if (controllerDoesMatch)
                    {
                        // adds device to device tree
                        if (m_FirstFacade != null)
                        {
                            m_CFWDeviceFactory.getPropertyChangeSupport ().firePropertyChange (
                                    "DISC_ARRAY_DISCOVERED", 
                                    null, 
                                    m_FirstFacade);
                        }
                        if (m_SecondFacade != null)
                        {
                            m_CFWDeviceFactory.getPropertyChangeSupport ().firePropertyChange (
                                    "DISC_ARRAY_DISCOVERED", 
                                    null, 
                                    m_SecondFacade);
                        }
                        // adds the non storage array to the tree
                        if (m_FirstSAData != null)
                        {
                            m_CFWDeviceFactory.getPropertyChangeSupport ().firePropertyChange (
                                    "DISC_ARRAY_UNMANAGEABLE", 
                                    null, 
                                    m_FirstSAData);
                        }
                        if (m_SecondSAData != null)
                        {
                            m_CFWDeviceFactory.getPropertyChangeSupport ().firePropertyChange (
                                    "DISC_ARRAY_UNMANAGEABLE", 
                                    null, m_SecondSAData);
                        }
                        // the add is complete, so a later response does not add it again
                        m_SecondFacade = null;
                        m_SecondSAData = null;
                        // re-enables the cancel button
                        setCancelEnabled (true);
                        successAndReset ();
                    }
                    else
                    {
                        // On a mismatch, checkControllers has already marked controller B and
                        // shown the error box. Nothing is added to the tree, and the stored
                        // results stay until the next Add calls resetFields.
                        return;
                    }
                }
            }
            break;

        case 2:     // Agent
            // if agent was not found (RPC access does not exist)
            if (m_AgentStatus.getStatus () == StatusLabel.ERROR_CONNECTING)
            {
                launchAddAsUnidentifiedBox ("ADD_DEVICE_ERROR_CONNECTING", m_AgentIP);
            }
            // if agent was found
            else if (m_AgentStatus.getStatus () == StatusLabel.FOUND)
            {
                // for every response
                for (int i = 0; i < aa_Responses.size (); i++)
                {
                    // get the response info
                    CFWDeviceFactory.ManualDisResponseAttributes attributes = (CFWDeviceFactory.ManualDisResponseAttributes)aa_Responses.get (i);
                    facade = attributes.getStorageArrayFacade ();
                    isUnmanageable  = attributes.getIsUnmanageableArray ();
                    saData = attributes.getSAData ();
                    
                    // if it is a storage array
                    if (! isUnmanageable)
                    {
                        // set the storage array facade
                        m_FirstFacade = facade;
                        // and add the device to device tree
                        m_CFWDeviceFactory.getPropertyChangeSupport ().firePropertyChange (
                                "DISC_ARRAY_DISCOVERED", 
                                null, 
                                m_FirstFacade);
                    }
                    // if it is an non-storage array
                    else 
                    {
                        // and add the device to device tree's non-storage array part
                        m_CFWDeviceFactory.getPropertyChangeSupport ().firePropertyChange (
                                "DISC_ARRAY_UNMANAGEABLE", null, saData);
                    }
                }

                // re-enables the cancel button
                setCancelEnabled (true);
                // shows success dialog
                successAndReset ();
            }
            break;
        default:
            if (Trace.isTracing (79))
            {
                Trace.println (
                        79, 
                        "propertyChange called with an invalid device id number.");
            }
            break;
        }
    }

    /**
     * Clears the controllers A and B
     * 
     */
    private void resetFields ()
    {
        // clear controllers
        m_FirstFacade = null;
        m_SecondFacade = null;
        m_FirstSAData = null;
        m_SecondSAData = null;
    }

    /**
     * Enables or disables {@link #m_InButton}, {@link #m_OutButton},
     * {@link #m_ControllerAIP}, {@link #m_ControllerBIP}, {@link #m_AgentIP},
     * and {@link #m_AddButton} depending on the state of {@link #m_InButton}.
     * Preferably called from the event dispatching thread.
     *
     * @param   ej_Enable   true to enable the above mentioned buttons,
     *                          false to disable the above mentioned buttons.
     * @see SwingUtilities#isEventDispatchThread()
     * @see #m_InButton
     * @see #m_OutButton
     * @see #m_ControllerAIP
     * @see #m_ControllerBIP
     * @see #m_AgentIP
     * @see #m_AddButton
     */
    final
    void setButtonsEnabled (boolean ej_Enable)
    {
        m_OutButton.setEnabled  (ej_Enable);
        m_InButton.setEnabled   (ej_Enable);

        // In band mode enables the agent field and does the opposite with the controller fields.
        // With ej_Enable false, this turns the controller fields on while a request is running.
        if (m_InButton.isSelected ())
        {
            m_AddButton.setEnabled          (ej_Enable);
            m_ControllerALabel.setEnabled   (!ej_Enable);
            m_ControllerBLabel.setEnabled   (!ej_Enable);
            m_AgentLabel.setEnabled         (ej_Enable);
            m_ControllerAIP.setEnabled      (!ej_Enable);
            m_ControllerBIP.setEnabled      (!ej_Enable);
            m_AgentIP.setEnabled            (ej_Enable);
        }
        else
        {
            m_AddButton.setEnabled      (ej_Enable);
            m_ControllerALabel.setEnabled   (ej_Enable);
            m_ControllerAIP.setEnabled      (ej_Enable);

            // Controller B is turned on together with A only when A already has text. When A is
            // empty, B gets the opposite of ej_Enable.
            if ((m_ControllerAIP.getText () != null) && (m_ControllerAIP.getText ().length () > 0))
            {
                m_ControllerBLabel.setEnabled   (ej_Enable);
                m_ControllerBIP.setEnabled      (ej_Enable);
            }
            else
            {
                m_ControllerBLabel.setEnabled   (!ej_Enable);
                m_ControllerBIP.setEnabled  (!ej_Enable);
            }

            m_AgentLabel.setEnabled     (!ej_Enable);
            m_AgentIP.setEnabled        (!ej_Enable);
        }
    }

    /**
     * Enables or disables m_CancelButton on the event dispatching thread. When called
     * from another thread, the change is queued with SwingUtilities#invokeLater().
     *
     * @param   ej_enable   true to enable m_CancelButton,
     *                          false to disable m_CancelButton.
     * @see SwingUtilities#isEventDispatchThread()
     * @see #m_CancelButton
     */
    private
    void setCancelEnabled (
        final boolean   ej_enable)
    {
        if (SwingUtilities.isEventDispatchThread ())
        {
            m_CancelButton.setEnabled (ej_enable);
        }
        else
        {
            SwingUtilities.invokeLater (
                    new Runnable ()
                    {
                        public void run ()
                        {
                            m_CancelButton.setEnabled (ej_enable);
                        }
                    });
        }
    }

    /**
     * checks to make sure the controllers found are different and match
     *
     * @return true if they match and are different
     */
    private
    boolean checkControllers ()
    {
        // get info to check
        CFWDeviceFactory.ManualDisResponseAttributes controllerAResponse= (CFWDeviceFactory.ManualDisResponseAttributes) m_ControllerAStatus.mi_Responses.get (0);
        // Both status labels must hold a response vector here. setStatus stores the vector with
        // FOUND, and this is reached only when both controllers reported FOUND. A label reset with
        // null responses would throw here.
        CFWDeviceFactory.ManualDisResponseAttributes controllerBResponse= (CFWDeviceFactory.ManualDisResponseAttributes) m_ControllerBStatus.mi_Responses.get (0);

        // check wwn
        if (!InternalUtilities.areByteArraysEqual (controllerAResponse.getSAData ().getSaId ().getWorldWideName (), controllerBResponse.getSAData ().getSaId ().getWorldWideName ()))
        {
            m_ControllerBStatus.setStatus (StatusLabel.ERROR_DOES_NOT_MATCH, null);
            launchErrorBox ("ADD_DEVICE_ERROR_NOT_SAME_ARRAY", m_ControllerBIP);
            return false;
        }
        // make sure they aren't the same controller
        else
        {
            ControllerRef controllerARef= controllerAResponse.getThisControllerRef ();
            ControllerRef controllerBRef= controllerBResponse.getThisControllerRef ();

            // Equal controller ref tokens mean both addresses reached the same controller, for
            // example the same IP entered twice. That is rejected even though the array matches.
            if (InternalUtilities.areByteArraysEqual (controllerARef.getRefToken (), controllerBRef.getRefToken ()))
            {
                m_ControllerBStatus.setStatus (StatusLabel.ERROR_SAME_CONTROLLER, null);
                launchErrorBox ("ADD_DEVICE_ERROR_SAME_CONTROLLER", m_ControllerBIP);
                return false;
            }
            return true;
        }
    }
    
    /**
     * Shows the message box on the Event Dispatching Thread (EDT), waiting for the call
     * to return when invoked from another thread.
     * 
     * @param ai_msgBox the message box to show
     */
    private void showMessageBox (final MessageBox ai_msgBox)
    {
        if (SwingUtilities.isEventDispatchThread ())
        {
            ai_msgBox.setVisible (true);
        }
        else
        {
            try 
            {
                // invokeAndWait blocks the calling worker or discovery thread until the box is
                // shown and returned. A failure is only traced, so the box and its re-enabling
                // listener may never run.
                SwingUtilities.invokeAndWait (
                        new Runnable ()
                        {
                            public void run ()
                            {
                                ai_msgBox.setVisible (true);
                            }
                        });
            } 
            catch (Exception e)
            {
                Trace.println (79, 
                        "exception caught when SwingUtilities tried to display errors.");
                Trace.printStackTrace (79, e);
            }
        }
    }

    // Launches an OK message box with an error message. <P> Adds a window list to the message box
    // so when the message box is closed, it enables the buttons and does a request focus for one
    // of the text fields passed in to this method.
    private
    void launchErrorBox (
        String      ai_Message,         // message to be displayed
        final JTextField        ai_Field)
        // JTextField to request focus on
    {
        String workStr  = SalsaResource.getString (ai_Message);
        // The entered text fills the {0} placeholder in the message, if the message has one.
        Object  args[]  = { ai_Field.getText () };

        workStr = MessageFormat.format (workStr, args);
        // this dialog is the owner of the newly created message box
        final MessageBox msgBox = new MessageBox (
                this, 
                SalsaResource.getString ("ADD_DEVICE_ERROR_TITLE"), 
                workStr, 
                2, 
                4, 
                13);
        msgBox.addWindowListener (
                new WindowAdapter ()
                {
                    public void windowClosed (
                            WindowEvent ai_Event)
                    {
                        setButtonsEnabled (true);
                        ai_Field.requestFocus ();
                    }
                });

        showMessageBox (msgBox);
    }

    /**
     * Message box telling the user the device could not be identified.
     * 
     * @param aj_Msg  resource key of the message
     * @param aj_Text text field that gets the focus when the box is closed
     */
    private 
    void launchAddAsUnidentifiedBox (
        String aj_Msg, 
        final JTextField aj_Text)
    {
        String msgStr   = SalsaResource.getString (aj_Msg);
        final MessageBox msg = new MessageBox (
                this, 
                SalsaResource.getString ("ADD_DEVICE_ERROR_TITLE"), 
                msgStr, 
                2, 
                4, 
                13);
        msg.addWindowListener (
                new WindowAdapter ()
                {
                    public void windowClosed (
                            WindowEvent ai_Event)
                    {
                        setButtonsEnabled (true);
                        // focus is returned to the caller
                        // (Address to identify device may have been wrong.)
                        aj_Text.requestFocus ();
                    }
                });

        showMessageBox (msg);
    }

    /**
     * Dialog to notify the user their array has only been partially identified. This method is 
     * used when only one controller of an array could be discovered.
     * 
     * @param ai_Msg    resource key of the message
     * @param ai_device the controller that was found; focus goes to the other one's text field
     */
    private 
    void launchAddAsPartiallyManaged (
        String      ai_Msg,     
        final int   ai_device)
    {       
        String msgStr = SalsaResource.getString (ai_Msg);

        final MessageBox msg = new MessageBox (
                this, 
                SalsaResource.getString ("ADD_DEVICE_ERROR_TITLE"), 
                msgStr, 
                2, 
                4, 
                13);
        msg.addWindowListener (
                new WindowAdapter ()
                {
                    public void windowClosed (
                            WindowEvent ai_Event)
                    {
                        setButtonsEnabled (true);
                        // focus is returned to the caller
                        if (ai_device == 0)
                        {
                            // Device 0 means controller A was found, so focus goes to controller
                            // B's field to fix it, and device 1 does the reverse.
                            m_ControllerBIP.requestFocus ();
                        }
                        else 
                        {
                            m_ControllerAIP.requestFocus ();
                        }

                    }
                });

        showMessageBox (msg);
    }

    /**
     * Message to tell the user they are successful, and presents a choice of exiting the dialog 
     * or adding another device.
     */
    private 
    void successAndReset ()
    {
        final MessageBox msg = 
                new MessageBox (
                    this, 
                    SalsaResource.getString ("ADD_DEVICE_SUCCESS_TITLE"), 
                    SalsaResource.getString ("ADD_DEVICE_SUCCESS_TEXT"), 
                    3, 
                    8, 
                    14);

        msg.addWindowListener (
                new WindowAdapter ()
                {
                    public void windowClosed (
                            WindowEvent ai_Event)
                    {
                        // 16 is the MessageBox response code that closes the dialog. Any other
                        // answer resets the fields for another device.
                        if (msg.getResponse () == 16)
                        {
                            dispatchEvent (new WindowEvent (
                                    AddDeviceUI.this, WindowEvent.WINDOW_CLOSING));
                        }
                        else
                        {
                            // resets the panel for another device id           
                            m_AgentIP.setText ("");
                            m_ControllerAIP.setText ("");
                            m_ControllerBIP.setText ("");

                            m_ControllerAStatus.setStatus (StatusLabel.NO_STATUS, null);
                            m_ControllerBStatus.setStatus (StatusLabel.NO_STATUS, null);
                            m_AgentStatus.setStatus (StatusLabel.NO_STATUS, null);

                            // Clearing the cancel flag lets propertyChange take discovery
                            // responses again for the next device.
                            m_Cancelled = false;

                            setButtonsEnabled (true);   
                        
                            if (m_OutButton.isSelected ())
                            {
                                m_ControllerAIP.requestFocus ();
                            }
                            else
                            {
                                m_AgentIP.requestFocus ();
                            }
                        }
                        
                        // DISC_ARRAY_MANUAL_COMPLETE is fired whichever way the box closes, but
                        // only if a managed array was added. Adds that were only unmanageable fire
                        // nothing here.
                        if (m_FirstFacade != null)
                        {
                            m_CFWDeviceFactory.getPropertyChangeSupport ().firePropertyChange (
                                    "DISC_ARRAY_MANUAL_COMPLETE", null, m_FirstFacade);
                        }
                    }
                });
        
        showMessageBox (msg);
    }
    
    /**
     * Label to be displayed in the Add Device dialog box that shows the status of the discovery 
     * that is going on. It can show the following states:
     * 
     * <table>
     * <tr><th>Possible states</th></tr>
     * <tr><td>connecting</td></tr>
     * <tr><td>found</td></tr>
     * <tr><td>error connecting or Insufficient privileges</td></tr>
     * <tr><td>error not a controller</td></tr>
     * <tr><td>error does not match</td></tr>
     * <tr><td>error same controller</td></tr>
     * <tr><td>error unknown host</td></tr>
     * </table>
     */
    static
    class StatusLabel extends JLabel
    {
        // usual status codes for StatusLabel.setStatus () method
        static final int NO_STATUS = 0;                 // there is no current status
        static final int CONNECTING = 1;                // currently trying to connect
        static final int FOUND = 2;                         // found and communicated with controller on remote net
        static final int ERROR_CONNECTING =  3;     // could not connect
        static final int ERROR_NOT_CONTROLLER = 4;  // failed to find an array, connected but not an array
        static final int ERROR_DOES_NOT_MATCH = 5;  // failed to find matching array
        static final int ERROR_SAME_CONTROLLER = 6; // returned same controller
        static final int ERROR_UNKNOWN_HOST = 7;        // unknown (unparsable) host name

        /**
         * mi_Device is used only in toString. It holds the same device id as the worker threads.
         */
        int                             mi_Device;
        Vector                      mi_Responses;
        int                             mi_Status;
        private final AddDeviceUI dialog;

        /**
         * The height of 0 makes this a width reservation only. It keeps the label from collapsing
         * when its text is empty.
         */
        private final Dimension mi_MinWidth = new Dimension (150, 0);
        
        public
        StatusLabel (
            AddDeviceUI aj_Parent,
            int                     aj_Device)
        {
            super ();
            this.dialog = aj_Parent;
            mi_Status   = NO_STATUS;
            mi_Device   = aj_Device;
            this.setMinimumSize (mi_MinWidth);
            this.setPreferredSize (mi_MinWidth);
        }

        /**
         * setStatus is called from the event dispatching thread, worker threads and discovery
         * callbacks. Synchronizing with getStatus keeps the status and its response vector
         * consistent.
         */
        synchronized
        void setStatus(
            int             ai_Status,
            Vector  ai_Responses)
        {
            mi_Status = ai_Status;
            mi_Responses = ai_Responses;

            // Only the Swing update is posted to the event dispatching thread. The status field is
            // written at once under the lock, so getStatus sees the new value immediately, even
            // before the label repaints. The runnable reads mi_Status when it runs, so two quick
            // calls may both paint the later status.
            SwingUtilities.invokeLater(
                    new Runnable ()
                    {
                        public void run ()
                        {
                            switch (mi_Status)
                            {
                                case NO_STATUS:
                                    setText ("");
                                    setIcon (null);
                                    break;
                                case CONNECTING:
                                    setText (SalsaResource.getString ("ADD_DEVICE_STATUS_CONNECTING"));
                                    setIcon (SalsaResource.getIcon (getClass (), "ADD_DEVICE_ICON_CONNECTING"));
                                    break;
                                case FOUND:
                                    setText (SalsaResource.getString ("ADD_DEVICE_STATUS_FOUND"));
                                    setIcon (SalsaResource.getIcon (getClass (), "ADD_DEVICE_ICON_FOUND"));
                                    break;
                                case ERROR_CONNECTING:
                                    setText (SalsaResource.getString ("ADD_DEVICE_STATUS_ERROR_CONNECTING"));
                                    setIcon (SalsaResource.getIcon (getClass (), "ADD_DEVICE_ICON_ERROR"));
                                    break;
                                case ERROR_NOT_CONTROLLER:
                                    setText (SalsaResource.getString ("ADD_DEVICE_STATUS_ERROR_NOT_CONTROLLER"));
                                    setIcon (SalsaResource.getIcon (getClass (), "ADD_DEVICE_ICON_ERROR"));
                                    break;
                                case ERROR_DOES_NOT_MATCH:
                                    setText (SalsaResource.getString ("ADD_DEVICE_STATUS_ERROR_DOES_NOT_MATCH"));
                                    setIcon (SalsaResource.getIcon (getClass (), "ADD_DEVICE_ICON_ERROR"));
                                    break;
                                case ERROR_SAME_CONTROLLER:
                                    setText (SalsaResource.getString ("ADD_DEVICE_STATUS_ERROR_SAME_CONTROLLER"));
                                    setIcon (SalsaResource.getIcon (getClass (), "ADD_DEVICE_ICON_ERROR"));
                                    break;
                                case ERROR_UNKNOWN_HOST:
                                    // An unknown host shows the same text as a connection error,
                                    // but getStatus still tells the two apart.
                                    setText (SalsaResource.getString ("ADD_DEVICE_STATUS_ERROR_CONNECTING"));
                                    setIcon (SalsaResource.getIcon (getClass (), "ADD_DEVICE_ICON_ERROR"));
                                    break;
                                default:
                                    setText ("");
                                    setIcon (null);

                                    Trace.println (79, "StatusLabel.setStatus called with an invalid status number.");
                                    break;
                            }
                        }
                    });
        }

        synchronized
        int getStatus ()
        {
            return mi_Status;
        }

        // toString()
        // adds to the printout a little more info on the object being printed
        public
        String toString ()
        {
            return "StatusLabel::DeviceID: " + mi_Device + ", Status: " + getStatus ();
        }
    }

    /**
     * Resolves the entered address outside the event dispatching thread and starts a
     * discovery thread for it.
     */
    private static 
    class WorkerThread extends Thread
    {
        private int             mi_Device;
        private String      mi_Address;
        private final AddDeviceUI dialog;

        WorkerThread (
                AddDeviceUI aj_Parent,
                int         aj_Device,
                String  aj_Address)
        {
            this.dialog = aj_Parent;
            mi_Device = aj_Device;
            mi_Address = aj_Address;
        }

        public void run ()
        {
            InetAddress inetAddress = null;
            try
            {
                // getByName may do a DNS lookup, which is why this runs off the event dispatching
                // thread. The error box shown on failure is marshalled by showMessageBox.
                inetAddress = InetAddress.getByName (mi_Address);
            }
            catch (UnknownHostException uhe)
            {
                // set the proper error message and return.
                switch (mi_Device)
                {
                case 0:
                    dialog.m_ControllerAStatus.setStatus (StatusLabel.ERROR_UNKNOWN_HOST, null);
                    dialog.launchErrorBox ("ADD_DEVICE_ERROR_UNKNOWN_HOST", dialog.m_ControllerAIP);
                    break;
                case 1:
                    dialog.m_ControllerBStatus.setStatus (StatusLabel.ERROR_UNKNOWN_HOST, null);
                    dialog.launchErrorBox ("ADD_DEVICE_ERROR_UNKNOWN_HOST", dialog.m_ControllerBIP);
                    break;
                case 2:
                    dialog.m_AgentStatus.setStatus (StatusLabel.ERROR_UNKNOWN_HOST, null);
                    dialog.launchErrorBox ("ADD_DEVICE_ERROR_UNKNOWN_HOST", dialog.m_AgentIP);
                    break;
                default:
                    Trace.println (79, 
                            "WorkerThread called with an invalid device id number.");
                    break;
                }
                return;
            }
            // The last constructor argument is true for these manual discoveries. Results come
            // back as DISC_ARRAY_MANUAL_DISCOVERED events on the factory.
            DiscoveryThread discoveryThread = 
                new DiscoveryThread (mi_Device, inetAddress, dialog.m_CFWDeviceFactory, true);
     
            discoveryThread.start ();
        }
    }
}
