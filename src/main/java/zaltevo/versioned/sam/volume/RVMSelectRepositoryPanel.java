/*
 * A Swing panel where the user picks the source of capacity for a repository volume. It offers
 * either a free extent of an existing volume group, shown in a list, or unconfigured capacity that
 * would form a new volume group. populateFreeExtentList shows a busy window and fetches
 * free-extent volume candidates on a BackgroundTask. Afterwards done() filters the candidates into
 * the list, picks a default and sets the radio buttons, while handleException reports a failed
 * fetch. The chosen candidate and the new-group flag live in fields, and each change is announced
 * to registered ListSelectionListeners through a synthetic event. The default setters and
 * setMinimumVolumeSize are read by done(), so they take effect only when set before it runs.
 */
package zaltevo.versioned.sam.volume;

import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.jal.FreeExtentInfo;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.VolumeCandidateInfo;
import zaltevo.versioned.sam.jal.VolumeGroupInfo;
import zaltevo.versioned.sam.util.DisplayCapacity;
import zaltevo.versioned.sam.util.ExceptionHandler;
import zaltevo.versioned.sam.util.SamUtilities;
import zaltevo.versioned.shared.BackgroundTask;
import zaltevo.versioned.shared.BackgroundTaskComplete;
import zaltevo.versioned.shared.BusyWindow;
import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.symbol.RAIDLevel;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RVMSelectRepositoryPanel extends JPanel implements ActionListener,
                                                                BackgroundTaskComplete,ListSelectionListener
{
  /**
   * Candidate picked from the free-extent list; null when the unconfigured option is chosen or no
   * row is selected.
   */
  private VolumeCandidateInfo  m_VolumeCandidate;

  /**
   * True when unconfigured capacity is the active choice; set by actionPerformed and recomputed at
   * the end of done().
   */
  private boolean m_NewVolumeGroup;
  
  /**
   * When true, done() drops candidates whose volume group RAID level value is 0, and the flag is
   * also passed to the unconfigured-capacity check.
   */
  private boolean m_ExcludeRaidZero = true;
  
  /**
   * When true and unconfigured capacity exists, done() selects the unconfigured option instead of
   * a free extent.
   */
  private boolean m_DefaultUnconfiguredCapacity = true;
  
  /**
   * Sent as the isAdjusting flag of fired events; it is true while done() rebuilds the list, so
   * listeners can wait for the final event.
   */
  private boolean m_IsValueAdjusting = false;
  
  /**
   * Result of the unconfigured-capacity check in done(); false until done() has run.
   */
  private boolean m_IsUnconfiguredCapacityPresent = false;

  StorageArrayFacade  m_Facade;
  Window              m_Parent;
  /**
   * Created on first show by showBusyWindow and dropped again when hidden.
   */
  private BusyWindow  m_BusyWindow;

  private JRadioButton m_UnConfiguredRadioButton = new JRadioButton();
  private JRadioButton m_FreeCapacityRadioButton = new JRadioButton();
  private JList        m_FreeExtentJList    = null;

  /**
   * Holds only FreeCapacity entries; valueChanged, done() and the renderer cast elements to that
   * type.
   */
  private DefaultListModel m_FreeExtentsForJList = new DefaultListModel();
  /**
   * Replaced by the background fetch and read by done(); empty until the first fetch returns.
   */
  VolumeCandidateInfo[] m_FreeExtentVolumeCandidateInfos = new VolumeCandidateInfo[0];
  /**
   * Free extent to preselect; done() may replace it with the largest extent of the default volume
   * group, and valueChanged sets it to the user's pick.
   */
  private FreeExtentInfo  m_DefaultFreeExtent;
  private VolumeGroupInfo m_DefaultVolumeGroup;

  /**
   * Candidates whose usable size is below this are left out of the list; the value is also used
   * for the unconfigured-capacity check.
   */
  private double m_MinimumVolumeSize = 0.0;
  
  private Vector m_ListSelectionListeners = new Vector(1);

  /**
   * Lays out, top to bottom, the free-capacity button, the indented scrolling list and the
   * unconfigured button. Both buttons share one ButtonGroup, so selecting one deselects the other;
   * free capacity starts selected until done() decides.
   */
  public RVMSelectRepositoryPanel(Window frame,StorageArrayFacade facade,boolean excludeRaidZero)
  {
    JPanel panel = new JPanel();
    ButtonGroup gp = new ButtonGroup();
    m_Parent = frame;
    m_Facade = facade;
    m_ExcludeRaidZero = excludeRaidZero;

    // Add both buttons to the group
    gp.add(m_FreeCapacityRadioButton);
    gp.add(m_UnConfiguredRadioButton);

    setLayout( new BoxLayout(this, BoxLayout.Y_AXIS) );

    m_FreeCapacityRadioButton.setText(Resource.getString("RVM_FREE_CAPACITY_RADIO_BUTTON"));
    m_FreeCapacityRadioButton.setMnemonic(Resource.getChar("RVM_FREE_CAPACITY_RADIO_BUTTON_MNEMONIC"));
    m_FreeCapacityRadioButton.setAlignmentX(JRadioButton.LEFT_ALIGNMENT);
    add(m_FreeCapacityRadioButton);
    m_FreeCapacityRadioButton.setSelected(true);
    m_FreeCapacityRadioButton.addActionListener(this);

    m_FreeExtentJList = new JList(m_FreeExtentsForJList);
    m_FreeExtentJList.setCellRenderer(new SelectFreeCapListRenderer());
    m_FreeExtentJList.addListSelectionListener(this);
    m_FreeExtentJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // A huge visible row count keeps the scroll pane's preferred height from being limited to a
    // few rows; the enclosing layout sets the real height.
    m_FreeExtentJList.setVisibleRowCount(Short.MAX_VALUE);

    JScrollPane sp = new JScrollPane(m_FreeExtentJList);
    sp.setBorder(BorderFactory.createEtchedBorder());

    panel.setLayout( new BoxLayout(panel,BoxLayout.X_AXIS) );
    // The 20-pixel strut indents the list under the free-capacity button.
    panel.add( Box.createHorizontalStrut(20) );
    panel.add( sp );
    panel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    add(panel);

    m_UnConfiguredRadioButton.setText(Resource.getString("UNCONFIGURED_RADIO_BUTTON"));
    m_UnConfiguredRadioButton.setMnemonic(Resource.getChar("UNCONFIGURED_RADIO_BUTTON_MNEMONIC"));
    add(Box.createVerticalStrut(3));
    m_UnConfiguredRadioButton.setAlignmentX(JRadioButton.LEFT_ALIGNMENT);
    add(m_UnConfiguredRadioButton);

    m_UnConfiguredRadioButton.addActionListener(this);
  }

  public void addListSelectionListener(ListSelectionListener l)
  {
    // Duplicate registrations are ignored, so each listener gets one call per event.
    if ( ! m_ListSelectionListeners.contains(l) )
      m_ListSelectionListeners.addElement(l);
  }

  public void removeListSelectionListener(ListSelectionListener l)
  {
    m_ListSelectionListeners.removeElement(l);
  }

  /**
   * Sends one event to each listener in registration order, with this panel as source and both
   * indexes 0; the indexes mean nothing, so listeners should read getVolumeCandidate and
   * isNewVolumeGroup.
   */
  private void fireListSelectionEvent()
  {
    ListSelectionEvent lee =
      new ListSelectionEvent(
           this,0,
           0,
           m_IsValueAdjusting);

    for (int i=0; i<m_ListSelectionListeners.size(); i++)
    {
      ListSelectionListener l = (ListSelectionListener)m_ListSelectionListeners.elementAt(i);
      l.valueChanged(lee);
    }
   
  }
  
  public void setNewVolumeGroup(boolean value)
  {
    // Fires even when the value does not change.
    m_NewVolumeGroup = value;
    fireListSelectionEvent();
  }
  
  public boolean isNewVolumeGroup()
  {
    return m_NewVolumeGroup;
  }
  
  public void setVolumeCandidate(VolumeCandidateInfo info)
  {
    m_VolumeCandidate = info;
    fireListSelectionEvent();
  }
  
  public VolumeCandidateInfo getVolumeCandidate()
  {
    return m_VolumeCandidate;
  }
  
  public void setDefaultFreeExtent(FreeExtentInfo info)
  {
    m_DefaultFreeExtent = info;
  }
  
  public void setDefaultUnconfiguredCapacity(boolean value)
  {
    m_DefaultUnconfiguredCapacity = value;
  }
  
  public void setDefaultVolumeGroup(VolumeGroupInfo drive)
  {
    m_DefaultVolumeGroup = drive;
  }
  
  public void setMinimumVolumeSize(double size)
  {
    m_MinimumVolumeSize = size;
  }
  
  public void actionPerformed(ActionEvent ae)
  {
    Object src = ae.getSource();
    // Free capacity enables the list and selects its first row, which runs valueChanged and sets
    // the candidate; on an empty list JList ignores index 0 and the candidate stays as it was.
    if (src == m_FreeCapacityRadioButton)
    {
      m_FreeExtentJList.setEnabled(true);
      m_FreeExtentJList.requestFocus();
      m_FreeExtentJList.setSelectedIndex( 0 );
      setNewVolumeGroup(false);
    }
    else if (src == m_UnConfiguredRadioButton)
    {
      m_FreeExtentJList.setEnabled( false );
      // Assigned directly rather than through setNewVolumeGroup, so only the setVolumeCandidate
      // call below fires, with the new flag already set.
      m_NewVolumeGroup = true;
      setVolumeCandidate(null);
      // If a row was selected, clearing it runs valueChanged, which sets the candidate to null
      // again and fires once more.
      m_FreeExtentJList.clearSelection(); // deselect the value in the list
    }
  }

   /**
    * Updates the selected volume candidate once the list selection has
    * stopped adjusting.
    */
  public void valueChanged(ListSelectionEvent e)
  {
    // Events during a mouse drag are skipped; only the settled selection is used.
    if ( !e.getValueIsAdjusting() )
    {
      // Guards against the -1 index left by clearSelection and against an empty model.
      if ((m_FreeExtentJList.getSelectedIndex() != -1) &&
        (m_FreeExtentsForJList.getSize() != 0))
      {
        Object selectedEntry = m_FreeExtentsForJList.elementAt( m_FreeExtentJList.
                                                     getSelectedIndex() );
        setVolumeCandidate(((FreeCapacity)selectedEntry).mi_VolumeCandidate);
        // Storing the pick as the default lets a later done() reselect it, unless the
        // default-volume-group search below replaces it.
        setDefaultFreeExtent(((FreeCapacity)selectedEntry).mi_FreeExtent);
      }
      else
      {
        setVolumeCandidate(null);
      }
    }
  }

  public void populateFreeExtentList()
  {
    BackgroundTask loadParity;

    // The busy window is shown on the calling thread before the fetch starts, and it is hidden
    // again in done() or handleException.
    showBusyWindow( true );

    loadParity = new BackgroundTask(this)
    {
      public void performOp()
                throws ManagementOperationFailedException
      {
        m_FreeExtentVolumeCandidateInfos =
          m_Facade.getFreeExtentVolumeCandidates(new RAIDLevel(-1),
                                                 m_Facade.getStorageArrayInfo());
      }
    };
    loadParity.start();
  }

  private void showBusyWindow(boolean show)
  {
    if( show )
    {
      // Repeated show calls reuse the open window and bring it to the front.
      if( m_BusyWindow == null )
        m_BusyWindow = new BusyWindow( m_Parent );
      m_BusyWindow.setVisible(true);
      m_BusyWindow.toFront();
    }
    else
    {
      if( m_BusyWindow != null )
      {
        // Closing is done by sending WINDOW_CLOSING; the reference is then cleared, so the next
        // show builds a new window.
        m_BusyWindow.dispatchEvent( new WindowEvent(m_BusyWindow,WindowEvent.WINDOW_CLOSING ) );
        m_BusyWindow = null;
      }
    }
  }

  public void handleException(Exception ex)
  {
    Object messageArgument[] = new Object[1];
    // Handed to ExceptionHandler.showDialog; when that window is closed it sends WINDOW_CLOSING to
    // the parent window.
    WindowAdapter closeListener = new WindowAdapter() 
    {
      public void windowClosed(WindowEvent e)
      {
        m_Parent.dispatchEvent(new WindowEvent(m_Parent,WindowEvent.WINDOW_CLOSING));
      }
    };

    showBusyWindow( false );

    if ( ex instanceof ManagementOperationFailedException )
    {
      ManagementOperationFailedException mofe = (ManagementOperationFailedException) ex;
      // A management failure is shown as the error string for its return code, and any other
      // exception as its toString.
      messageArgument[0] = SamResource.getErrorString(mofe.getJALReturnCode());
    }
    else
    {
      messageArgument[0] = ex.toString();
    }
    ExceptionHandler.showDialog(m_Parent,ex,
                                MessageFormat.format(Resource.getString("CANNOT_CREATE_VOLUME_MESSAGE"),messageArgument),
                                Resource.getString("SELECT_FREE_SPACE_PANEL_POP_FE_LIST_OP_MESSAGE"),
                                m_Facade,closeListener);
  }

  public boolean getUnconfiguredCapacityPresent()
  {
    return m_IsUnconfiguredCapacityPresent;
  }

  public void done()
  {
    long           maxUsableCapacity = 0;

    // Rebuilds the list, then takes one of three paths: prefer unconfigured capacity, select a
    // free extent, or fall back to unconfigured when the list is empty.
    showBusyWindow(false);

    // Add the free extent candidtes to the jlist
     m_IsValueAdjusting = true;

    // Clearing the model can drop the list selection; the resulting setVolumeCandidate(null) fires
    // with the adjusting flag already set.
    m_FreeExtentsForJList.removeAllElements();
    for( int i=0; i<m_FreeExtentVolumeCandidateInfos.length; i++ )
    {
      // An entry is kept when RAID 0 is allowed or its RAID value is not 0, and its usable size is
      // at least the minimum; with a minimum of 10, a size of 10 is kept and 9.9 dropped.
      if( ( ! m_ExcludeRaidZero || m_FreeExtentVolumeCandidateInfos[i].getFreeExtentInfo().getVolumeGroupInfo().getRaidLevel().getValue()!=0 ) &&
            m_FreeExtentVolumeCandidateInfos[i].getUsableSize() >= m_MinimumVolumeSize )
      {
        m_FreeExtentsForJList.addElement( new FreeCapacity(
                                                m_FreeExtentVolumeCandidateInfos[i] ) );
      }
    }

    // Try to find the default free extent if the default volume group exists
    if (  (m_DefaultVolumeGroup != null) &&
          (m_DefaultVolumeGroup != null) &&
          (m_DefaultVolumeGroup.getContainsFreeExtents()) )
    {
      // Enumerate free extents and mark the largest one of the default vol. group
      for ( int i=0; i<m_FreeExtentsForJList.getSize(); i++)
      {
        FreeCapacity fc = (FreeCapacity)(m_FreeExtentsForJList.elementAt(i));

        // Largest extent of the default group wins: with usable sizes 5 then 8, the first sets the
        // default and max to 5, then 8 > 5 replaces it. With strict > the first of equal sizes
        // wins, and size 0 never qualifies.
        if (( m_DefaultVolumeGroup.getSequenceNum() ==
                fc.mi_FreeExtent.getVolumeGroupInfo().getSequenceNum() ) &&
              (fc.mi_VolumeCandidate.getUsableSize() >
                maxUsableCapacity ) )
        {
          m_DefaultFreeExtent = fc.mi_FreeExtent;
          maxUsableCapacity = fc.mi_VolumeCandidate.getUsableSize();
        }
      }
    }

    // Prefer the Unconfigured Space option when it is the default and
    // unconfigured capacity is available
    HashMap capacityMap = SamUtilities.buildDriveCountHashMap(m_Facade.getStorageArrayInfo().getDriveInfos());
    // Reads the array's drive infos, so the facade must have storage array info at this point.
    m_IsUnconfiguredCapacityPresent = SamUtilities.isUnconfiguredCapacityPresent(m_Facade,capacityMap,m_MinimumVolumeSize,m_ExcludeRaidZero);
    m_UnConfiguredRadioButton.setEnabled( m_IsUnconfiguredCapacityPresent );
    // With the unconfigured option preferred, the free-capacity button stays usable only if the
    // list has entries.
    if( m_DefaultUnconfiguredCapacity && m_UnConfiguredRadioButton.isEnabled() )
    {
      // Select unconfigured radio button.
      if (m_FreeExtentsForJList.getSize() > 0)
        m_FreeCapacityRadioButton.setEnabled(true);
      else
      {
        m_FreeCapacityRadioButton.setEnabled(false);
        m_FreeExtentJList.setEnabled(false);
      }

      m_FreeExtentJList.setEnabled( false );
      m_FreeExtentJList.clearSelection(); // deselect the value in the list
      // The parent must be a ParentModalDialog; focus then moves to its initial focus component
      // because the list is disabled.
      m_UnConfiguredRadioButton.setSelected(true);

      ((ParentModalDialog)m_Parent).getInitialFocusComponent().requestFocus();
    } // if enabled
    else if ((m_FreeExtentsForJList.getSize() > 0) )
    {
      // Select the default free extent in the list
      if (m_DefaultFreeExtent != null)
      {
        // Matches by reference; if no listed extent matches, nothing is selected and the radio
        // buttons keep their current state.
        for (int fe=0;fe<m_FreeExtentsForJList.size();fe++)
        {
          FreeExtentInfo freeExtent =
            ((FreeCapacity) m_FreeExtentsForJList.elementAt( fe )).mi_FreeExtent;

          // Test if this is the default free extent
          if ( m_DefaultFreeExtent.getReference().equals(freeExtent.getReference()) )
          {
            m_FreeCapacityRadioButton.setSelected(true);
            m_UnConfiguredRadioButton.setSelected(false);
            m_FreeExtentJList.setSelectedIndex( fe );
            m_FreeExtentJList.ensureIndexIsVisible( fe );
            break;
          }
        }
      }
      else
      {
        // No default free extent: select the first one and activate the
        // free capacity radio button
        m_FreeExtentJList.setSelectedIndex( 0 );
        // With no default extent, the first row is selected, which sets the candidate through
        // valueChanged.
        m_FreeCapacityRadioButton.setSelected(true);
        m_FreeCapacityRadioButton.setEnabled(true);
      }

      m_FreeExtentJList.setEnabled( true );
      m_FreeExtentJList.requestFocus();
    }
    else
    {
      // Disable the free capacity radio button and its list
      m_FreeCapacityRadioButton.setEnabled(false);
      // Reached only when the list is empty; unconfigured is selected even when its button is
      // disabled.
      m_FreeExtentJList.setEnabled(false);
      m_FreeExtentJList.clearSelection(); // deselect the value in the list
      m_UnConfiguredRadioButton.setSelected(true);

      ((ParentModalDialog)m_Parent).getInitialFocusComponent().requestFocus();
    }
    
    // The flag is true only when the unconfigured button is both enabled and selected, so with no
    // capacity anywhere the flag is false and the candidate null.
    setNewVolumeGroup ( ((m_UnConfiguredRadioButton.isEnabled()) && (m_UnConfiguredRadioButton.isSelected())) );

    // The adjusting flag is cleared before the final event, so listeners see one non-adjusting
    // event with the settled choice.
    m_IsValueAdjusting = false;
    fireListSelectionEvent();
  }

  /**
   * List entry that pairs a candidate with its free extent and preformats the row text from the
   * extent's capacity, the volume group sequence number and its RAID level value.
   */
  private class FreeCapacity
  {
    FreeExtentInfo  mi_FreeExtent;
    VolumeCandidateInfo  mi_VolumeCandidate;
    String          mi_DisplayString;

    static final int ONE_GIGA_BYTE = 1073741824;
    Object[]        mi_ThreeArguments = new Object[3];

    public FreeCapacity( VolumeCandidateInfo candidate )
    {
      VolumeGroupInfo    vg;      
      
      mi_FreeExtent = candidate.getFreeExtentInfo();
      mi_VolumeCandidate = candidate;
      vg = mi_FreeExtent.getVolumeGroupInfo();

      // The text shows the extent's raw capacity, while filtering and default choice in done() use
      // the candidate's usable size.
      long capacity = mi_FreeExtent.getRawCapacity();

      DisplayCapacity dc =
      new DisplayCapacity(capacity,true);

      mi_ThreeArguments[0] = dc.toString();
      mi_ThreeArguments[1] = Integer.toString(vg.getSequenceNum());
      mi_ThreeArguments[2] = Integer.toString(vg.getRaidLevel().getValue());
      mi_DisplayString = MessageFormat.format(Resource.getString("CREATE_VOLUME_FREE_EXTENT"),mi_ThreeArguments);
    }
  }

  /**
   * Draws each row with the free-capacity icon and the entry's display string, read from the
   * panel's model by index rather than from the value argument.
   */
  private class SelectFreeCapListRenderer extends DefaultListCellRenderer
  {
    private Icon mi_LabelIcon;
    
    private SelectFreeCapListRenderer()
    {
      mi_LabelIcon = SamResource.getGlobalIcon("ICON_FREE_CAPACITY");
    }

    public Component getListCellRendererComponent(JList list, Object value,
                                                   int index, boolean isSelected,
                                                   boolean cellHasFocus)
    {
      super.getListCellRendererComponent(list,value,index, isSelected, cellHasFocus);

      setIcon(mi_LabelIcon);

      // For an index outside the model, the text set by the superclass from the value is kept.
      if( index > -1 && index < m_FreeExtentsForJList.size() )
      {
        FreeCapacity freeCapacity = (FreeCapacity) m_FreeExtentsForJList.elementAt(index);
        setText(freeCapacity.mi_DisplayString);
      }

      return this;
    }
  }
}
