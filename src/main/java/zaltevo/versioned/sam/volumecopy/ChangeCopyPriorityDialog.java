/*
 * Runs a modal dialog where the user picks one copy priority on a slider and applies it to every
 * volume copy passed in. The constructor stores the facade and copies, builds OK, Cancel and Help
 * buttons, and sets the slider's starting value from the single copy's current priority, or from
 * DEFAULT_PRIORITY otherwise. It sizes the window to at least 300 by 280. Pressing OK builds the
 * inner sequencer over the copies, attaches it to a progress dialog owned by the parent window,
 * starts it, and closes this dialog. The sequencer's performOp reads the outer dialog's slider for
 * each copy and calls the facade only where the priority differs.
 */
package zaltevo.versioned.sam.volumecopy;

import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.VolumeCopyInfo;
import zaltevo.versioned.sam.util.AMWGuiTaskSequencer;
import zaltevo.versioned.sam.util.JSliderPanel;
import zaltevo.versioned.sam.util.SequencerVolumeProgressDialog;
import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.shared.TextAreaNoFocus;
import zaltevo.versioned.symbol.VolumeCopyPriority;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 *
 * Dialog to change the copy priority
 *
 */
final class ChangeCopyPriorityDialog
    extends ParentModalDialog
    implements ActionListener
{
    /**
     * Starting slider value whenever the copy array does not hold exactly one entry, including an
     * empty array.
     */
    private static final int DEFAULT_PRIORITY = 2;
    private static final int STRUT_SPACING_FOR_COMPONENTS = 10;
    
    /**
     * The parent
     */
    private Window m_Parent;
    
    /**
     * The facade
     */
    private StorageArrayFacade m_Facade;
    
    /**
     * The VolumeCopyInfos
     */
    private VolumeCopyInfo[] m_VolumeCopyInfos;
    
    /**
     * The JSlider panel
     */
    private JSliderPanel m_PrioritySliderPanel;
    
    /**
     * The JButtons
     */
    private JButton m_OkButton;
    private JButton m_CancelButton;

    /**
     *
     * Constructor
     */
    public ChangeCopyPriorityDialog( 
        Window parent, 
        HelpBroker helpBroker, 
        StorageArrayFacade facade,
        VolumeCopyInfo[] volumeCopyInfos )
    {
        super( parent );
        JPanel buttonPanel, mainPanel;
        buttonPanel = new JPanel();
        mainPanel = new JPanel();
        
        // Minimum window size; the end of the constructor raises each dimension to the preferred
        // size when that is larger.
        final int DEFAULT_WIDTH = 300, DEFAULT_HEIGHT = 280;
        int width = DEFAULT_WIDTH;
        int height = DEFAULT_HEIGHT;
        
        // Store stuff
        m_Parent = parent;
        m_Facade = facade;
        m_VolumeCopyInfos = volumeCopyInfos;
        
        // Panel buttons
        m_OkButton = new JButton( SamResource.getGlobalString( "OK" ) );
        m_OkButton.addActionListener( this );
        m_CancelButton = new JButton( SamResource.getGlobalString( "CANCEL" ) );
        m_CancelButton.addActionListener( this );
        JButton helpButton = new JButton( SamResource.getGlobalString( "HELP" ) );
        helpButton.setMnemonic( SamResource.getGlobalChar( "HELP_MNEMONIC" ) );
        // Turn help on only when a help broker is given
        if ( helpBroker != null )
        {
            // F1 on the root pane and a click on the help button open the same help ID. With no
            // broker the Help button is still shown but has no action attached.
            helpBroker.enableHelpKey( 
                getRootPane(), 
                "change_copy_priority", 
                null );
            helpBroker.enableHelpOnButton( 
                helpButton, 
                "change_copy_priority", 
                null );
            CSH.setHelpIDString( helpButton, "change_copy_priority" );
        }
        buttonPanel.add( m_OkButton );
        buttonPanel.add( m_CancelButton );
        buttonPanel.add( helpButton );
        
        // Default copy priority
        int maxPriority = DEFAULT_PRIORITY;
        // With one copy, the slider starts at that copy's priority, so for a copy at priority 4
        // the slider opens on 4. With several copies it starts at 2.
        if ( m_VolumeCopyInfos.length == 1 )
        {
            maxPriority = m_VolumeCopyInfos[0].getCopyPriority().getValue();
        }
        TextAreaNoFocus topLabel = new TextAreaNoFocus( 
            getContentPane().getBackground(),
            Resource.getString( "CHANGE_COPY_PRIORITY_TEXT" ) );
       // The slider is kept in a field because the inner sequencer reads its value later, when
       // each copy is processed.
       m_PrioritySliderPanel = new JSliderPanel( 
           maxPriority, 
           Resource.getString( "COPY_PRIORITY_SLIDER_TITLE" ),
           getContentPane().getBackground() );

        
              
        mainPanel.setLayout( new BoxLayout( mainPanel, 
            BoxLayout.Y_AXIS ) );
        mainPanel.add( Box.createVerticalStrut( STRUT_SPACING_FOR_COMPONENTS ) );
        mainPanel.add( topLabel );
        mainPanel.add( Box.createVerticalStrut( STRUT_SPACING_FOR_COMPONENTS ) );
        mainPanel.add( m_PrioritySliderPanel );
        mainPanel.add( buttonPanel );
        
        getContentPane().setLayout( new BorderLayout() );
        getContentPane().add( Box.createHorizontalStrut( STRUT_SPACING_FOR_COMPONENTS ), 
            BorderLayout.WEST );
        getContentPane().add( mainPanel, BorderLayout.CENTER );
        getContentPane().add( Box.createHorizontalStrut( STRUT_SPACING_FOR_COMPONENTS ), 
            BorderLayout.EAST );
        
        setInitialFocusTo( m_PrioritySliderPanel.getSlider() );
        // Example: a preferred width of 340 gives a width of 340, while a preferred height of 250
        // leaves the height at 280.
        if ( width < getPreferredSize().width )
        {
            width = getPreferredSize().width;
        }
        if ( height < getPreferredSize().height )
        {
            height = getPreferredSize().height;
        }
        setSize( width, height );
        setTitle( Resource.getString( "CHANGE_COPY_TITLE" ) );
        
    }
    
    /**
     *
     * handles button clicks
     */
    public void actionPerformed( ActionEvent e )
    {
        Object source = e.getSource();
        if ( source == m_OkButton )
        {
            ChangeCopyPriorityTaskSequencer changeCopyPrioritySequencer = 
                new ChangeCopyPriorityTaskSequencer( 
                m_Facade, m_VolumeCopyInfos );
            // The progress dialog is owned by m_Parent rather than by this dialog, and it is
            // handed the sequencer before start() runs.
            new SequencerVolumeProgressDialog( m_Parent,
                changeCopyPrioritySequencer,
                Resource.getString( "CHANGE_COPY_TITLE" ) );
            changeCopyPrioritySequencer.start();    
            // Dispatching WINDOW_CLOSING sends the close through the dialog's window listeners and
            // close operation, the same path as the title-bar close box. Cancel uses the same
            // path.
            dispatchEvent( new WindowEvent( this, WindowEvent.WINDOW_CLOSING ) );

        }
        else if ( source == m_CancelButton )
        {
             dispatchEvent( new WindowEvent( this, WindowEvent.WINDOW_CLOSING ) );
        }
    }
    
    /**
     *
     * AMW GUI Task Seqeuncer task for change copy priority
     */
    class ChangeCopyPriorityTaskSequencer extends AMWGuiTaskSequencer
    {
        public ChangeCopyPriorityTaskSequencer( 
            StorageArrayFacade facade, 
            Object[] objects )
        {
            super( facade, objects );
        }
        
        /**
         * Called with one element of the array given to the constructor. Copies already at the
         * chosen priority cause no facade call. The result is always null.
         */
        public Object performOp( Object o )
            throws Exception
        {
            VolumeCopyInfo volumeCopyInfo = (VolumeCopyInfo)o;
                // The slider is read on every call, not captured when OK is pressed.
                int newPriority = m_PrioritySliderPanel.getValue();
                if ( volumeCopyInfo.getCopyPriority().getValue() != newPriority )
                {
                    // Keep the current target write protection
                    m_Facade.setVolumeCopyParams( 
                        volumeCopyInfo, 
                        new VolumeCopyPriority( newPriority ),
                        volumeCopyInfo.getIdleTargetWriteProt() );
                }
            return null;
        }
    }
}
