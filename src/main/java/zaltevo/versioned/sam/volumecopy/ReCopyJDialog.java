/*
 * Shows a modal dialog that restarts copying for an existing volume copy pair and lets the user
 * change the copy priority first. The slider starts at the pair's current priority, and OK starts
 * disabled, with the button handed to the yes-confirmation panel. On OK, a background task updates
 * the priority only if the slider moved, then starts the copy. The dialog itself receives the
 * task's done or handleException callback. Each callback closes the busy window and then the
 * dialog; the error path waits until its error dialog closes.
 */
package zaltevo.versioned.sam.volumecopy;

import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.VolumeCopyInfo;
import zaltevo.versioned.sam.jal.VolumeInterface;
import zaltevo.versioned.sam.util.ExceptionHandler;
import zaltevo.versioned.sam.util.JSliderPanel;
import zaltevo.versioned.sam.util.YesConfirmationPanel;
import zaltevo.versioned.shared.BackgroundTask;
import zaltevo.versioned.shared.BackgroundTaskComplete;
import zaltevo.versioned.shared.BusyWindow;
import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.shared.TextAreaNoFocus;
import zaltevo.versioned.symbol.VolumeCopyPriority;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

final class ReCopyJDialog
extends ParentModalDialog
implements BackgroundTaskComplete,
           ActionListener
{
    private static final int STRUT_SPACING_FOR_COMPONENTS = 10;

    /**
     * Both are used from the background task started by OK.
     */
    StorageArrayFacade     m_Facade = null;
    VolumeCopyInfo         m_VolumeCopyInfo = null;
    JSliderPanel           m_PrioritySliderPanel = null;
    
    private YesConfirmationPanel m_YesConfirmationPanel = null;
    private BusyWindow    m_BusyWindow = null;
    private Window        m_Parent;
    private JButton       m_OkButton;
    private JButton       m_CancelButton;
    private JButton       m_HelpButton;
    private HelpBroker    m_HelpBroker;
    /**
     * Holds the source and target display labels as arguments 0 and 1 of the recopy message.
     */
    private Object[]      m_TwoArguments = new Object[2];
    
    /**
     * Creates the dialog that restarts the copy of an existing volume copy pair.
     * @param parent the component generating this dialog.
     */

    public ReCopyJDialog(Window parent, 
                         HelpBroker helpBroker, 
                         StorageArrayFacade facade, 
                         VolumeCopyInfo volumeCopyInfo)
    { 
        super(parent);

        JPanel buttonPanel  = new JPanel();
        JPanel panel        = new JPanel();
        // Starting size only; the height is replaced after pack.
        int dialogWidth     = 400;
        int dialogHeight    = 550;
        
        m_Parent = parent;
        m_Facade = facade;
        m_VolumeCopyInfo = volumeCopyInfo;
        m_HelpBroker = helpBroker;
        setSize( dialogWidth, dialogHeight);
        
        // ok button
        m_OkButton = new JButton( SamResource.getGlobalString("OK"));
        // Stays disabled until the yes-confirmation panel, which receives this button, turns it
        // on.
        m_OkButton.setEnabled( false); 

        
        // cancel button
        m_CancelButton = new JButton( SamResource.getGlobalString("CANCEL"));
        
        
        // help button
        m_HelpButton = new JButton( SamResource.getGlobalString("HELP"));
        m_HelpButton.setMnemonic(SamResource.getGlobalChar("HELP_MNEMONIC"));

        
        // Only OK and Cancel use this dialog as their listener. Help is served through the help
        // broker when one is given.
        m_OkButton.addActionListener(this);
        m_CancelButton.addActionListener(this);
        
        // With no broker, no help key or help button handling is set up here.
        if( m_HelpBroker != null)
        {
            // help support
            m_HelpBroker.enableHelpKey( getRootPane(), "recopy_volume", null);
            m_HelpBroker.enableHelpOnButton(m_HelpButton, "recopy_volume", null);
            CSH.setHelpIDString(m_HelpButton, "recopy_volume");
        }


        buttonPanel.add(m_OkButton);
        buttonPanel.add(m_CancelButton);
        buttonPanel.add(m_HelpButton);

        // default slider value is the existing priority setting
        
        m_PrioritySliderPanel = new JSliderPanel( m_VolumeCopyInfo.getCopyPriority().getValue(), 
                                   Resource.getString("COPY_PRIORITY_SLIDER_TITLE"),
                                   getContentPane().getBackground());
        
        m_YesConfirmationPanel = new YesConfirmationPanel(m_OkButton);
        m_YesConfirmationPanel.setBackground( getContentPane().getBackground());
        
        // message
        m_TwoArguments[0] = ((VolumeInterface)m_VolumeCopyInfo.getSourceObjectInfo()).getDisplayLabel();
        // Both casts require the pair's source and target object info to be VolumeInterface
        // instances.
        m_TwoArguments[1] = ((VolumeInterface)m_VolumeCopyInfo.getTargetObjectInfo()).getDisplayLabel();
        
        TextAreaNoFocus copyMsg = new TextAreaNoFocus( getContentPane().getBackground(), 
                                          MessageFormat.format(Resource.getString("RECOPY_MSG"), m_TwoArguments));

        TextAreaNoFocus cautionMsg = new TextAreaNoFocus( getContentPane().getBackground(), 
                                             Resource.getString("RECOPY_CAUTION_TEXT"));

        // Stacks the message, slider, caution, confirmation and buttons top to bottom with equal
        // gaps. The horizontal struts on the content pane add side margins.
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(Box.createVerticalStrut( STRUT_SPACING_FOR_COMPONENTS));
        panel.add(copyMsg);
        panel.add(Box.createVerticalStrut( STRUT_SPACING_FOR_COMPONENTS));
        panel.add(m_PrioritySliderPanel);
        panel.add(Box.createVerticalStrut( STRUT_SPACING_FOR_COMPONENTS));
        panel.add(cautionMsg);
        panel.add(Box.createVerticalStrut( STRUT_SPACING_FOR_COMPONENTS));
        panel.add(m_YesConfirmationPanel);
        panel.add(Box.createVerticalStrut( STRUT_SPACING_FOR_COMPONENTS));
        panel.add(buttonPanel);
        panel.add(Box.createVerticalStrut( STRUT_SPACING_FOR_COMPONENTS));

        getContentPane().setLayout( new BorderLayout());
        getContentPane().add(Box.createHorizontalStrut( STRUT_SPACING_FOR_COMPONENTS), BorderLayout.WEST);
        getContentPane().add( panel, BorderLayout.CENTER);
        getContentPane().add(Box.createHorizontalStrut( STRUT_SPACING_FOR_COMPONENTS), BorderLayout.EAST);
        
        setInitialFocusTo( m_PrioritySliderPanel.getSlider());
        pack();
        
        // Height follows the packed layout plus 100 pixels, and the width stays at 400. For
        // example, a preferred height of 430 gives a 400 by 530 dialog.
        dialogHeight = getPreferredSize().height + 100; 
        setSize(dialogWidth, dialogHeight);

        setTitle(Resource.getString("RECOPY_TITLE"));
    }
    
    
    /**
     * OK starts the recopy. Cancel closes through a WINDOW_CLOSING event so the normal close
     * handling runs.
     */
    public void actionPerformed( ActionEvent evt)
    {
        Object srcObj = evt.getSource();

        if( srcObj == m_OkButton)
        {
              // A new busy window is made on each OK; done or handleException closes it.
              m_BusyWindow = new BusyWindow(this);
              m_BusyWindow.setVisible(true);
               
              // Start the background task
              new BackgroundTask(this)
              {
                  public void performOp() throws ManagementOperationFailedException
                  {
                      // check to see if the priority setting has changed, if it has,
                      // update it otherwise skip to starting the volume copy.
                      if( m_VolumeCopyInfo.getCopyPriority().getValue() != m_PrioritySliderPanel.getValue())
                      {
                          // The pair's existing idle-target write protection is passed back, so
                          // only the priority differs. If this call throws, the exception leaves
                          // performOp before startVolumeCopy is reached.
                          m_Facade.setVolumeCopyParams( m_VolumeCopyInfo, 
                                                        new VolumeCopyPriority( m_PrioritySliderPanel.getValue()), 
                                                        m_VolumeCopyInfo.getIdleTargetWriteProt());
                      }
                  
                      // start the volume copy 
                      m_Facade.startVolumeCopy( m_VolumeCopyInfo);
                  }
              }.start();
        }
        else if( srcObj == m_CancelButton)
        {
            // close the dialog
            dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
        }
    }

      
    /**
     * Called when the task succeeds: closes the busy window, then this dialog.
     */
    public void done()
    {
        if( m_BusyWindow != null)
        {
            m_BusyWindow.dispatchEvent(new WindowEvent(m_BusyWindow, WindowEvent.WINDOW_CLOSING));
            m_BusyWindow = null;       // BusyWindow is removed from memory upon close
        }
            
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

      
    public void handleException(Exception ex)
    {
        // Handed to the error dialog so that when it closes, this dialog closes as well.
        WindowAdapter adapter = new WindowAdapter()
        {
            public void windowClosed( WindowEvent evt)
            {
                dispatchEvent(new WindowEvent( ReCopyJDialog.this, WindowEvent.WINDOW_CLOSING));
            }
        };
        
        if( m_BusyWindow != null)
        {
            m_BusyWindow.dispatchEvent(new WindowEvent(m_BusyWindow, WindowEvent.WINDOW_CLOSING));
            m_BusyWindow = null;       // BusyWindow is removed from memory upon close
        }

        // Management failures use the facade-aware dialog; other exceptions show their toString
        // text with the recopy operation message.
        if( ex instanceof ManagementOperationFailedException)
        {
            ManagementOperationFailedException opEx = (ManagementOperationFailedException)ex;
            ExceptionHandler.showDialog(this, opEx, m_Facade, adapter); 
        }
        else
        {
            ExceptionHandler.showDialog(this, ex, ex.toString(), 
                                        Resource.getString("RECOPY_OP_MESSAGE"), 
                                        m_Facade, adapter); 
        }
    }
}
