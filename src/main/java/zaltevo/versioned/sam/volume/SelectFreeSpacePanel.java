package zaltevo.versioned.sam.volume;

import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.FreeExtentInfo;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeCandidateInfo;
import zaltevo.versioned.sam.jal.VolumeGroupInfo;
import zaltevo.versioned.sam.util.DisplayCapacity;
import zaltevo.versioned.sam.util.ExceptionHandler;
import zaltevo.versioned.sam.util.SamUtilities;
import zaltevo.versioned.shared.BackgroundTask;
import zaltevo.versioned.shared.BackgroundTaskComplete;
import zaltevo.versioned.shared.BusyWindow;
import zaltevo.versioned.shared.MessageBox;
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
import java.util.Iterator;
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

/*
 * This panel creates and displays the panel on the 'Select Free Capacity Dialog'.
 */

public class SelectFreeSpacePanel extends JPanel implements ActionListener, BackgroundTaskComplete, ListSelectionListener
{
      // Local constants used to indicate an invalid value
      private static final int INVALID_VOLUME_GROUP_NUM = -999;
      private static final int INVALID_DRIVE_TYPE = -1;

      // The currently selected volume candidate
      private VolumeCandidateInfo m_VolumeCandidate;

      // Create a new volume group
      private boolean m_NewVolumeGroup = false;

      // Exclude displaying RAID 0 volume groups
      private boolean m_ExcludeRaidZero = true;

      // When set, set 'Unconfigured Capacity' as the default value in the choice
      private boolean m_DefaultUnconfiguredCapacity = false;

      // Flag avoids firing additional change events while we are changing the list data.
      private boolean m_IsValueAdjusting = false;

      // Flag indicates if unconfigured capacity is present
      private boolean m_IsUnconfiguredCapacityPresent = false;

      // Handle to the parent's Storage Array Facade
      StorageArrayFacade m_Facade;

      // The default volume group in which to create the new volume
      private int m_DefaultVolumeGroupNum;

      // When m_DefaultUnconfiguredCapacity is set, this is the Drive Type for which we want
      // to set the unconfigured capacity to
      private int m_UnconfiguredDriveType;

      // Handle to the parent frame
      Window m_Parent;

      // BusyWindow visible while waiting for our non-GUI thread
      private BusyWindow m_BusyWindow;

      // The radio button for Unconfigured Capacity
      private JRadioButton m_UnconfiguredRadioButton = new JRadioButton();

      // The radio button for Free Capacity
      private JRadioButton m_FreeCapacityRadioButton = new JRadioButton();

      // The radio button for Different Volume Group
      private JRadioButton m_DiffGroupRadioButton = new JRadioButton();

      // The first JList, containing the list of free extents
      private JList m_FreeExtentJList = null;

      // The second JList, containing the list of different volume groups
      private JList m_DiffGroupJList = null;

      // The third and last JList, containing a list of unconfigured raid levels
      private JList m_UnconfiguredJList = null;

      // The free extents to put into the JList
      private DefaultListModel m_FreeExtentsForJList = new DefaultListModel();

      // The free extents of other volume groups to put into the JList
      private DefaultListModel m_DiffGroupForJList = new DefaultListModel();

      // The unconfigured capacity to put into the JList
      private DefaultListModel m_UnconfiguredForJList = new DefaultListModel();

      // The free extent volume candidates which we got back from JAL
      VolumeCandidateInfo[] m_FreeExtentVolumeCandidateInfos = new VolumeCandidateInfo[0];

      // The default free extent in which to create the new volume
      private FreeExtentInfo m_DefaultFreeExtent = null;

      // Minimum size required for a volume.
      private double m_MinimumVolumeSize = 0;

      // We keep a separate list of the ListSelection listeners so that we
      // can redirect all JList events which are fired to all of them.
      private Vector m_ListSelectionListeners = new Vector(1);

      // This is our classless inner class which lets us have different objects
      // in our the FreeCapacity JList, namely FreeCapacity items.
      private class FreeCapacity
      {
           // Three arguments to display in our MessageFormat string
           Object[] mi_ThreeArguments;

           // This points to the associated free extent
           FreeExtentInfo mi_FreeExtent;

           // This points to the associated volume candidate
           VolumeCandidateInfo mi_VolumeCandidate;

           // This is the string which gets displayed in the list of free capacity extents
           String mi_DisplayString;

           /**
            * The display uses the candidate's free extent for capacity, group sequence number and
            * RAID level value. A candidate without a free extent fails here.
            */
           public FreeCapacity(VolumeCandidateInfo inVolumeCandidate)
           {
               // Create the array of Object's which will be used to display the
               // volume group(s) and free extent(s)
               mi_ThreeArguments = new Object[3];

               // Save the pointers
               mi_FreeExtent = inVolumeCandidate.getFreeExtentInfo();
               mi_VolumeCandidate = inVolumeCandidate;

               // Make some temporary variables
               VolumeGroupInfo volumeGroup = mi_FreeExtent.getVolumeGroupInfo();
               // Raw capacity of the extent is shown, not the candidate's usable size.
               long capacity = mi_FreeExtent.getRawCapacity();

               // Convert the bytes into the correct unit
               DisplayCapacity displayCapacity = new DisplayCapacity(capacity, true);

               // Fill in the arguments with the volume group num
               mi_ThreeArguments[0] = displayCapacity.toString();
               mi_ThreeArguments[1] = Integer.toString(volumeGroup.getSequenceNum());
               mi_ThreeArguments[2] = Integer.toString(volumeGroup.getRaidLevel().getValue());

               // Create the MessageFormat string
               mi_DisplayString = MessageFormat.format(Resource.getString("CREATE_VOLUME_FREE_EXTENT"),
                                                       mi_ThreeArguments);
           }
      }

      // Classless inner class which lets the UnconfiguredJList hve different objects
      // for it's list items, namely UnconfiguredCapicity items
      private class UnconfiguredCapacity
      {
          // This is the string which gets displayed in the list of Capacities
          String mi_DisplayString;

          // This is the drive type for the string
          int mi_DriveType;

          /**
           * inDriveType is shown through SamUtilities.driveTypeValueToString and kept for
           * getUnconfiguredDriveType.
           */
          public UnconfiguredCapacity(int inDriveType, long inRawCapacity)
          {
              // Create the array of Object's which will be used to display the
              // unconfigured capacities
              Object[] twoArguments = new Object[2];

              // Save the drive type for future use
              mi_DriveType = inDriveType;

              // Create the capacity object which permits us to display the correct unit
              DisplayCapacity usableCapacity = new DisplayCapacity(inRawCapacity, true);

              // The first arg describes the drive type of the unconfigured capacity.
              twoArguments[0] = SamUtilities.driveTypeValueToString(inDriveType);
              twoArguments[1] = usableCapacity.toString();

              // Create the MessageFormat string
              mi_DisplayString = MessageFormat.format(Resource.getString("CREATE_VOLUME_UNCONFIGURED"),
                                                      twoArguments);
          }
      }

      private static class SelectFreeCapListRenderer extends DefaultListCellRenderer
      {
           // The small icon associated with our system
           private Icon mi_LabelIcon;

           // Just to be cleaner, use a reference to our enclosing class
           private final SelectFreeSpacePanel owner;

           private SelectFreeCapListRenderer(final SelectFreeSpacePanel inOwner)
           {
               // Save off pointer to outer class
               owner = inOwner;

               // Save off the small icon which we will be showing
               mi_LabelIcon = SamResource.getGlobalIcon("ICON_FREE_CAPACITY");
           }

           public Component getListCellRendererComponent(JList list,
                                                         Object value,
                                                         int index,
                                                         boolean isSelected,
                                                         boolean cellHasFocus)
           {
               // Call the base to do some of the work for us
               super.getListCellRendererComponent(list,
                                                  value,
                                                  index,
                                                  isSelected,
                                                  cellHasFocus);
               // Set our icon
               setIcon(mi_LabelIcon);

               // Set the text based on the type of object
               FreeCapacity theFreeCapacity = (FreeCapacity)value;

               // Only FreeCapacity items may be placed in lists that use this renderer.
               setText(theFreeCapacity.mi_DisplayString);

               // Return ourselves
               return this;
           }
      }

      private static class SelectUnconfiguredListRenderer extends DefaultListCellRenderer
      {
           // The small icon associated with our system
           private Icon mi_LabelIcon;

           // Just to be cleaner, use a reference to our enclosing class
           private final SelectFreeSpacePanel owner;

           private SelectUnconfiguredListRenderer(final SelectFreeSpacePanel inOwner)
           {
               // Save off pointer to outer class
               owner = inOwner;

               // Save off the small icon which we will be showing
               mi_LabelIcon = SamResource.getGlobalIcon("ICON_UNCONFIGURED_CAPACITY");
           }

           public Component getListCellRendererComponent(JList list,
                                                         Object value,
                                                         int index,
                                                         boolean isSelected,
                                                         boolean cellHasFocus)
           {
               // Call the base to do some of the work for us
               super.getListCellRendererComponent(list,
                                                  value,
                                                  index,
                                                  isSelected,
                                                  cellHasFocus);
               // Set our icon
               setIcon(mi_LabelIcon);

               // Set the text based on the type of object
               UnconfiguredCapacity theFreeCapacity = (UnconfiguredCapacity)value;

               // Only UnconfiguredCapacity items may be placed in lists that use this renderer.
               setText(theFreeCapacity.mi_DisplayString);

               // Return ourselves
               return this;
           }
      }

      public SelectFreeSpacePanel(Window inParent, StorageArrayFacade inFacade, boolean inExcludeRaidZero)
      {
           // Set the parent
           m_Parent = inParent;

           // Save the facade pointer
           m_Facade = inFacade;

           // Saved for later use
           m_ExcludeRaidZero = inExcludeRaidZero;

           // The group makes the three choices mutually exclusive. Their lists are enabled and
           // disabled by hand in focusOnListForButton.
           ButtonGroup radioButtonGroup = new ButtonGroup();
           radioButtonGroup.add(m_FreeCapacityRadioButton);
           radioButtonGroup.add(m_DiffGroupRadioButton);
           radioButtonGroup.add(m_UnconfiguredRadioButton);

           JScrollPane scrollPane;
           JPanel nestedPanel;

           // Set our layout
           setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

           // 1) Set up the "Free Capacity" radio button
           m_FreeCapacityRadioButton.setText(Resource.getString("FREE_CAPACITY_RADIO_BUTTON"));
           m_FreeCapacityRadioButton.setMnemonic(Resource.getChar("FREE_CAPACITY_RADIO_BUTTON_MNEMONIC"));
           m_FreeCapacityRadioButton.setAlignmentX(LEFT_ALIGNMENT);
           add(m_FreeCapacityRadioButton);
           // Free capacity starts selected, but the lists stay empty until populateFreeExtentList
           // completes.
           m_FreeCapacityRadioButton.setSelected(true);

           // Add ourself as an listener
           m_FreeCapacityRadioButton.addActionListener(this);

           // 2) Set up the "Free Capacity" JList
           m_FreeExtentJList = new JList(m_FreeExtentsForJList);

           // Add our own cell renderer
           m_FreeExtentJList.setCellRenderer(new SelectFreeCapListRenderer(this));

           // Hook ourselves as a listener for these events.
           m_FreeExtentJList.addListSelectionListener(this);

           // The user can only make a single selection in each of the lists.
           m_FreeExtentJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

           // Let the JList grow as tall as the available space allows.
           m_FreeExtentJList.setVisibleRowCount(Short.MAX_VALUE);

           // Wrap our JList in a nice JScrollPane
           scrollPane = new JScrollPane(m_FreeExtentJList);
           scrollPane.setBorder(BorderFactory.createEtchedBorder());

           // Create our panel to hold the extents
           nestedPanel = new JPanel();
           nestedPanel.setLayout(new BoxLayout(nestedPanel, BoxLayout.X_AXIS));
           nestedPanel.add(Box.createHorizontalStrut(20));
           nestedPanel.add(scrollPane);
           nestedPanel.setAlignmentX(LEFT_ALIGNMENT);
           add(nestedPanel);

           // 3) Set up the "Different Volume Group" radio button
           m_DiffGroupRadioButton.setText(Resource.getString("DIFF_GROUP_RADIO_BUTTON"));
           m_DiffGroupRadioButton.setMnemonic(Resource.getChar("DIFF_GROUP_RADIO_BUTTON_MNEMONIC"));
           m_DiffGroupRadioButton.setAlignmentX(LEFT_ALIGNMENT);
           add(m_DiffGroupRadioButton);

           // Add ourself as an listener
           m_DiffGroupRadioButton.addActionListener(this);

           // 4) Set up the "Different Volume Group" JList
           m_DiffGroupJList = new JList(m_DiffGroupForJList);

           // Add our own cell renderer
           m_DiffGroupJList.setCellRenderer(new SelectFreeCapListRenderer(this));

           // Hook ourselves as a listener for these events.
           m_DiffGroupJList.addListSelectionListener(this);

           // The user can only make a single selection in each of the lists.
           m_DiffGroupJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

           // Let the JList grow as tall as the available space allows.
           m_DiffGroupJList.setVisibleRowCount(Short.MAX_VALUE);

           // Wrap our JList in a nice JScrollPane
           scrollPane = new JScrollPane(m_DiffGroupJList);
           scrollPane.setBorder(BorderFactory.createEtchedBorder());

           // Create our panel to hold the extents
           nestedPanel = new JPanel();
           nestedPanel.setLayout(new BoxLayout(nestedPanel, BoxLayout.X_AXIS));
           nestedPanel.add(Box.createHorizontalStrut(20));
           nestedPanel.add(scrollPane);
           nestedPanel.setAlignmentX(LEFT_ALIGNMENT);
           add(nestedPanel);

           // 5) Set up the Unconfigured Capacity radio button
           m_UnconfiguredRadioButton.setText(Resource.getString("UNCONFIGURED_RADIO_BUTTON"));
           m_UnconfiguredRadioButton.setMnemonic(Resource.getChar("UNCONFIGURED_RADIO_BUTTON_MNEMONIC"));
           // Adds a small gap above the third choice.
           add(Box.createVerticalStrut(3));
           m_UnconfiguredRadioButton.setAlignmentX(LEFT_ALIGNMENT);
           add(m_UnconfiguredRadioButton);

           // Add ourself as an listener
           m_UnconfiguredRadioButton.addActionListener(this);

           // 6) Create the Unconfigured Capacity JList
           m_UnconfiguredJList = new JList(m_UnconfiguredForJList);

           // Add our own cell renderer
           m_UnconfiguredJList.setCellRenderer(new SelectUnconfiguredListRenderer(this));

           // Hook ourselves as a listener for these events.
           m_UnconfiguredJList.addListSelectionListener(this);

           // The user can only make a single selection in each of the lists.
           m_UnconfiguredJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

           // Let the JList grow as tall as the available space allows.
           m_UnconfiguredJList.setVisibleRowCount(Short.MAX_VALUE);

           // Wrap our JList in a nice JScrollPane
           scrollPane = new JScrollPane(m_UnconfiguredJList);
           scrollPane.setBorder(BorderFactory.createEtchedBorder());

           // Create our panel to hold the unconfigured capacity
           nestedPanel = new JPanel();
           nestedPanel.setLayout(new BoxLayout(nestedPanel, BoxLayout.X_AXIS));
           nestedPanel.add(Box.createHorizontalStrut(20));
           nestedPanel.add(scrollPane);
           nestedPanel.setAlignmentX(LEFT_ALIGNMENT);
           add(nestedPanel);
      }

      public void setDefaultTextDiffGroupRadioButtonLabel()
      {
          m_DiffGroupRadioButton.setText(Resource.getString("DIFF_GROUP_RADIO_BUTTON"));
          m_DiffGroupRadioButton.setMnemonic(Resource.getChar("DIFF_GROUP_RADIO_BUTTON_MNEMONIC"));

      }

      // Lets callers replace the text and mnemonic of the Different Volume Group radio button.
      public void setDiffGroupRadioButtonLabel(String textValue, char mnemonic)
      {
          m_DiffGroupRadioButton.setText(textValue);
          m_DiffGroupRadioButton.setMnemonic(mnemonic);
      }

      public void addListSelectionListener(ListSelectionListener listener)
      {
          // Duplicates are ignored, so each listener gets one call per event.
          if ( !m_ListSelectionListeners.contains(listener) )
              m_ListSelectionListeners.addElement(listener);
      }

      public void removeListSelectionListener(ListSelectionListener listener)
      {
          m_ListSelectionListeners.removeElement(listener);
      }

      private void fireListSelectionEvent()
      {
          // The indexes 0,0 carry no meaning. Listeners should query getVolumeCandidate,
          // isNewVolumeGroup and getUnconfiguredDriveType instead.
          ListSelectionEvent event =
              new ListSelectionEvent(this, 0, 0, m_IsValueAdjusting);
          for ( int i = 0; i < m_ListSelectionListeners.size(); i++ )
          {
              ListSelectionListener listener =
                  (ListSelectionListener)m_ListSelectionListeners.elementAt(i);
              listener.valueChanged(event);
          }
      }

      /**
       * Notifies listeners even when the value has not changed.
       */
      public void setNewVolumeGroup(boolean newVolumeGroup)
      {
           m_NewVolumeGroup = newVolumeGroup;

           fireListSelectionEvent();
      }

      public boolean isNewVolumeGroup()
      {
           return m_NewVolumeGroup;
      }

      /**
       * A null candidate means unconfigured capacity is chosen.
       */
      public void setVolumeCandidate(VolumeCandidateInfo volumeCandidate)
      {
           m_VolumeCandidate = volumeCandidate;

           fireListSelectionEvent();
      }

      public VolumeCandidateInfo getVolumeCandidate()
      {
           return m_VolumeCandidate;
      }

      public int getUnconfiguredDriveType()
      {
           return m_UnconfiguredDriveType;
      }

      public void setDefaultFreeExtent(FreeExtentInfo freeExtent)
      {
           m_DefaultFreeExtent = freeExtent;
      }

      /**
       * Resets the wanted drive type to 0. Use the two-argument form to request a specific type.
       */
      public void setDefaultUnconfiguredCapacity(boolean defaultUnconfiguredCapacity)
      {
           m_DefaultUnconfiguredCapacity = defaultUnconfiguredCapacity;

           // Default drive type
           m_UnconfiguredDriveType = 0;
      }

      public void setDefaultUnconfiguredCapacity(boolean defaultUnconfiguredCapacity,
                                                 int defaultDriveType)
      {
           m_DefaultUnconfiguredCapacity = defaultUnconfiguredCapacity;
           m_UnconfiguredDriveType = defaultDriveType;
      }

      /**
       * Compared against usable size for candidates and against raw unconfigured bytes. It must be
       * set before populateFreeExtentList to take effect.
       */
      public void setMinimumVolumeSize(double theVolumeSize)
      {
          m_MinimumVolumeSize = theVolumeSize;
      }

      public void actionPerformed(ActionEvent e)
      {
			// Every radio button click reselects the first entry of its list.
			focusOnListForButton(e.getSource());
      }
      
		// This method lets us focus on the correct JList based on the button which was clicked on
		public void focusOnListForButton(Object selectedButton)
		{
			 if (selectedButton == m_FreeCapacityRadioButton)
			 {
				  m_NewVolumeGroup = false;
				  // Marks that no unconfigured drive type is chosen while free capacity in an
				  // existing group is selected.
				  m_UnconfiguredDriveType = INVALID_DRIVE_TYPE;

				  // Enable the list
				  m_FreeExtentJList.setEnabled(true);

				  // Disable the other list and deselect the selection
				  m_DiffGroupJList.clearSelection();
				  m_DiffGroupJList.setEnabled(false);
				  m_UnconfiguredJList.clearSelection();
				  m_UnconfiguredJList.setEnabled(false);

				  // Shift the focus to this list
				  m_FreeExtentJList.requestFocus();

				  // Make the first element selected
				  m_FreeExtentJList.setSelectedIndex(0);
			 }

			 else if (selectedButton == m_DiffGroupRadioButton)
			 {
				  m_NewVolumeGroup = false;
				  m_UnconfiguredDriveType = INVALID_DRIVE_TYPE;
				  // Enable the list
				  m_DiffGroupJList.setEnabled(true);

				  // Disable the other list and deselect the selection
				  m_FreeExtentJList.clearSelection();
				  m_FreeExtentJList.setEnabled(false);
				  m_UnconfiguredJList.clearSelection();
				  m_UnconfiguredJList.setEnabled(false);

				  // Shift the focus to this list
				  m_DiffGroupJList.requestFocus();

				  // Make the first element selected
				  m_DiffGroupJList.setSelectedIndex(0);
			 }

			 else if (selectedButton == m_UnconfiguredRadioButton)
			 {
				  // The drive type is left as it was here. The following setSelectedIndex(0)
				  // triggers valueChanged, which sets it from the selected entry.
				  m_NewVolumeGroup = true;
				  // Enable the list
				  m_UnconfiguredJList.setEnabled(true);

				  // Disable the other list and deselect the selection
				  m_FreeExtentJList.clearSelection();
				  m_FreeExtentJList.setEnabled(false);
				  m_DiffGroupJList.clearSelection();
				  m_DiffGroupJList.setEnabled(false);

				  // Shift the focus to this list
				  m_UnconfiguredJList.requestFocus();

				  // Make the first element selected
				  m_UnconfiguredJList.setSelectedIndex(0);

				  // Unconfigured capacity has no volume candidate
				  m_VolumeCandidate = null;
			 }

			 // Update the the appropriate variables
			 if (!m_IsValueAdjusting)
			     fireListSelectionEvent();
		}

      /**
       * Events from all three lists arrive here. The panel turns them into its own events through
       * setVolumeCandidate.
       */
      public void valueChanged(ListSelectionEvent e)
      {
          Object eventSource = e.getSource();

          // Ignore extra messages
          if ( e.getValueIsAdjusting() )
              return;

          if ( eventSource == m_FreeExtentJList )
          {
               // The empty-list check guards elementAt when the model has been emptied while a
               // stale index remains.
               if ( m_FreeExtentJList.getSelectedIndex() == -1 ||
                    m_FreeExtentsForJList.getSize() == 0 )
                  return;

               FreeCapacity selectedFreeCapacity =
                      (FreeCapacity)m_FreeExtentsForJList.
                                        elementAt(m_FreeExtentJList.getSelectedIndex());

               setVolumeCandidate(selectedFreeCapacity.mi_VolumeCandidate);
          }

          else if ( eventSource == m_DiffGroupJList )
          {
               if ( m_DiffGroupJList.getSelectedIndex() == -1 || m_DiffGroupForJList.getSize() == 0 )
                  return;
               FreeCapacity selectedFreeCapacity =
                       (FreeCapacity)m_DiffGroupForJList.
                                        elementAt(m_DiffGroupJList.getSelectedIndex());

               setVolumeCandidate(selectedFreeCapacity.mi_VolumeCandidate);
          }

          else if ( eventSource == m_UnconfiguredJList )
          {
               // The drive type is recorded before setVolumeCandidate(null), so listeners notified
               // by that call already see the new type.
               if ( m_UnconfiguredJList.getSelectedIndex() != -1 && m_UnconfiguredForJList.getSize() != 0 )
               {
                    UnconfiguredCapacity selectedUnconfCapacity =
                          (UnconfiguredCapacity)m_UnconfiguredForJList.
                                              elementAt(m_UnconfiguredJList.getSelectedIndex());

                    m_UnconfiguredDriveType = selectedUnconfCapacity.mi_DriveType;
                    // Unconfigured capacity has no volume candidate. Callers read
                    // getUnconfiguredDriveType together with isNewVolumeGroup instead.
                    setVolumeCandidate(null);
               }
          }
      }

      public void populateFreeExtentList()
      {
          populateFreeExtentList(INVALID_VOLUME_GROUP_NUM);
      }

      /**
       * defaultVolumeGroupNum picks which group's extents fill the first list. All other groups
       * fill the "different volume group" list.
       */
      public void populateFreeExtentList(int defaultVolumeGroupNum)
      {
           // Make a note of our current selection
           m_DefaultVolumeGroupNum = defaultVolumeGroupNum;

           // Show the busy window while the list is being built
           showBusyWindow(true);

           // Start a background thread to fetch the free extent candidates
           new BackgroundTask(this)
           {
                public void performOp() throws ManagementOperationFailedException
                {
                      // Get all the free extents at one time
                      m_FreeExtentVolumeCandidateInfos = m_Facade
                              .getFreeExtentVolumeCandidates(new RAIDLevel(-1),
                                                             m_Facade.getStorageArrayInfo());
                }
           }.start();
      }
      
	   private void showBusyWindow(boolean inShow)
      {
          if ( inShow )
          {
              // One busy window is reused across repeated show calls until it is hidden.
              if ( m_BusyWindow == null )
                  m_BusyWindow = new BusyWindow(m_Parent);

              m_BusyWindow.setVisible(true);
              m_BusyWindow.toFront();
          }

          else
          {
			     if (m_BusyWindow != null)
                {
                  // The window is closed by a WINDOW_CLOSING event rather than hidden directly, so
                  // its own close handling runs. The reference is then dropped, and the next show
                  // creates a new window.
                  m_BusyWindow.dispatchEvent(new WindowEvent(m_BusyWindow,
                                      WindowEvent.WINDOW_CLOSING));
                m_BusyWindow = null;
                }
          }
      }
      
		/**
		 * Failure while fetching candidates: an error dialog is shown, and closing it also closes
		 * the parent window, so the dialog cannot go on without data.
		 */
		public void handleException(Exception e)
	    {
	        // Be sure the busy window is down, so they can see the error dialog.
	        showBusyWindow(false);
	        Object messageArgs[] = new Object[1];
	        // Describe the error in the message argument
	        if ( e instanceof ManagementOperationFailedException )
	        {
	            ManagementOperationFailedException opEx = (ManagementOperationFailedException)e;
	            // A management failure is described by its JAL return code. Any other exception is
	            // described by its own toString.
	            messageArgs[0] = SamResource.getErrorString(opEx.getJALReturnCode());
	        }
	        else
	            messageArgs[0] = e.toString();
	
	
	        ExceptionHandler.showDialog(m_Parent,
	                                    e,
	                                    MessageFormat.format(Resource.getString("CANNOT_CREATE_VOLUME_MESSAGE"),
	                                                         messageArgs),
	                                    Resource.getString("SELECT_FREE_SPACE_PANEL_POP_FE_LIST_OP_MESSAGE"),
	                                    m_Facade,
	                                    new WindowAdapter() {
	                                        public void windowClosed(WindowEvent e)
	                                        {
	                                            // Closing the error dialog closes the parent dialog
	                                            // too.
	                                            m_Parent.dispatchEvent(new WindowEvent(m_Parent, WindowEvent.WINDOW_CLOSING));
	
	                                        }
	                                    });
	    }

      // This is called in the event dispatch thread, when the work has been completed.
      public void done()
      {
          // Place to hold the raw capacity of the unconfigured capacity
          long unconfiguredRaid2 = 0;
          long unconfiguredRaid3 = 0;
          long unconfiguredRaid4 = 0;

          int numberRaid2Drives = 0;
          int numberRaid3Drives = 0;
          int numberRaid4Drives = 0;

          // We need a handle to the Storage Array Information structure
          StorageArrayInfo storageArrayInfo = m_Facade.getStorageArrayInfo();

          // Hide our BusyWindow
          showBusyWindow(false);

          // Suppress selection events while the lists are rebuilt.
          // This is set here because some calls can spawn a fireListSelectionEvent
          m_IsValueAdjusting = true;

          // Clear out the JLists first
          m_FreeExtentsForJList.removeAllElements();
          m_DiffGroupForJList.removeAllElements();

          // Add the free extent volume candidates
          for ( int i = 0; i < m_FreeExtentVolumeCandidateInfos.length; i++ )
          {
              // With m_ExcludeRaidZero set, candidates whose volume group has RAID level value 0
              // are skipped. Without it, every level is kept.
              if (!m_ExcludeRaidZero || m_FreeExtentVolumeCandidateInfos[i].getFreeExtentInfo().getVolumeGroupInfo().getRaidLevel().getValue() != 0)
              {
                  // Candidates smaller than m_MinimumVolumeSize are dropped. With the default
                  // minimum of 0, every candidate passes.
                  if(m_FreeExtentVolumeCandidateInfos[i].getUsableSize() >= m_MinimumVolumeSize)
                  {
                        // Get the free extent for this volume candidate
                        FreeExtentInfo freeExtent = storageArrayInfo.getFreeExtentInfoFor(m_FreeExtentVolumeCandidateInfos[i].getFreeExtentRef());

                        // Create a free capacity object, that contains all of our info
                        FreeCapacity freeCapacity = new FreeCapacity(m_FreeExtentVolumeCandidateInfos[i]);

                        // Check for volume group equality
                        if (freeExtent.getVolumeGroupInfo().getSequenceNum() == m_DefaultVolumeGroupNum)
                            m_FreeExtentsForJList.addElement(freeCapacity);
                        else
                            m_DiffGroupForJList.addElement(freeCapacity);
                  }
             }
          }

          DriveInfo[] theDrives = storageArrayInfo.getDriveInfos();

          HashMap driveCountMap = SamUtilities.buildDriveCountHashMap(theDrives);

          // Set to true if theres unconfigured capacity available
          m_IsUnconfiguredCapacityPresent = SamUtilities.isUnconfiguredCapacityPresent(m_Facade, driveCountMap, m_MinimumVolumeSize, m_ExcludeRaidZero);

          // Enable or disable the radio buttons based on volume group size and unconfigured capacity
          m_FreeCapacityRadioButton.setEnabled(m_FreeExtentsForJList.getSize() > 0);
          m_DiffGroupRadioButton.setEnabled(m_DiffGroupForJList.getSize() > 0);
          m_UnconfiguredRadioButton.setEnabled(m_IsUnconfiguredCapacityPresent);

           // We only add the following list items if the radio button is enabled, which
           // it is only enabled if there is unconfigured capacity
          if ( m_IsUnconfiguredCapacityPresent )
          {
               // Figure out how much unconfigured capacity of each type we have to start with
               unconfiguredRaid2 = SamUtilities.getUnconfiguredBytes(theDrives, 2);
               unconfiguredRaid3 = SamUtilities.getUnconfiguredBytes(theDrives, 3);
               unconfiguredRaid4 = SamUtilities.getUnconfiguredBytes(theDrives, 4);

               // Count the drives of each type from the drive count map
               if(m_ExcludeRaidZero)
               {
                  for(Iterator keysIter = driveCountMap.keySet().iterator(); keysIter.hasNext();)
                  {
                     Object keyObject = keysIter.next();
                     int key = ((Integer)keyObject).intValue();

                     // The keys 2, 3 and 4 are the same type values passed to getUnconfiguredBytes
                     // above. Keys that are not Integer would throw ClassCastException on the cast
                     // above.
                     if(key == 2)
                        numberRaid2Drives = ((Integer)(driveCountMap.get(keyObject))).intValue();

                     else if(key == 3)
                        numberRaid3Drives = ((Integer)(driveCountMap.get(keyObject))).intValue();

                     else if(key == 4)
                        numberRaid4Drives = ((Integer)(driveCountMap.get(keyObject))).intValue();
                  }
               }
  
               // Clear out the m_UnconfiguredForJList
               m_UnconfiguredForJList.removeAllElements();

               // Add type 2 unconfigured capacity to the list, if it meets the minimum volume size requirement.
               if (((unconfiguredRaid2 >= m_MinimumVolumeSize) && (unconfiguredRaid2 > 0)) && (!m_ExcludeRaidZero || numberRaid2Drives > 1))
                    m_UnconfiguredForJList.addElement(new UnconfiguredCapacity(2,
                                                                               unconfiguredRaid2));

               // Do the same for type 3
               if (((unconfiguredRaid3 >= m_MinimumVolumeSize) && (unconfiguredRaid3 > 0)) && (!m_ExcludeRaidZero || numberRaid3Drives > 1))
                    m_UnconfiguredForJList.addElement(new UnconfiguredCapacity(3,
                                                                               unconfiguredRaid3));

               // Do the same for type 4
               if (((unconfiguredRaid4 >= m_MinimumVolumeSize) && (unconfiguredRaid4 > 0)) && (!m_ExcludeRaidZero || numberRaid4Drives > 1))
                    m_UnconfiguredForJList.addElement(new UnconfiguredCapacity(4,
                                                                               unconfiguredRaid4));
          }

          // Defaulting to unconfigured capacity takes priority over the free-extent default, but
          // only when unconfigured capacity exists. Otherwise the chain falls through to the
          // free-extent branches.
          if ( m_DefaultUnconfiguredCapacity && m_UnconfiguredRadioButton.isEnabled() )
          {
               UnconfiguredCapacity selectedUnconfCapacity = null;

               // Keep the requested drive type, since selecting the first entry replaces it
               int wantedDriveType = m_UnconfiguredDriveType;

               // Select the appropriate capacity
               m_UnconfiguredRadioButton.setSelected(true);

               // Find the first volume group in the list and select it
               focusOnListForButton(m_UnconfiguredRadioButton);

               // Select the entry matching the requested drive type
               for (int itemIndex = 0; itemIndex < m_UnconfiguredForJList.size(); itemIndex++)
               {
                    selectedUnconfCapacity = (UnconfiguredCapacity)m_UnconfiguredForJList.
                                                           elementAt(itemIndex);

                    // Only an exact drive-type match is selected. If none matches, the first entry
                    // selected by focusOnListForButton stays selected. The one-argument
                    // setDefaultUnconfiguredCapacity sets the type to 0.
                    if (wantedDriveType == selectedUnconfCapacity.mi_DriveType)
                    {
                        m_UnconfiguredJList.setSelectedIndex(itemIndex);

                        // Make sure the element is visible
                        m_UnconfiguredJList.ensureIndexIsVisible(itemIndex);
                        break;
                    }
               }
          }

          else if (m_FreeExtentsForJList.getSize() > 0)
          {
               // Select the appropriate capacity
               m_FreeCapacityRadioButton.setSelected(true);

               // Find the first volume group in the list and select it
               focusOnListForButton(m_FreeCapacityRadioButton);

               // Every entry is checked against the default free extent
               if (m_DefaultFreeExtent != null)
               {
                    int itemIndex = 0;
                    for (; itemIndex < m_FreeExtentsForJList.size(); itemIndex++)
                    {
                         FreeCapacity selectedFreeCapacity = (FreeCapacity)m_FreeExtentsForJList.
                                            elementAt(itemIndex);

                         // The matching entry is selected and the loop breaks. If no entry
                         // matches the default extent, the dialog reports an incomplete
                         // operation and returns.
                         if (m_DefaultFreeExtent.getReference().equals(
                              selectedFreeCapacity.mi_FreeExtent.getReference()))
                         {
                              m_FreeExtentJList.setSelectedIndex(itemIndex);

                              // Make sure the element is visible
                              m_FreeExtentJList.ensureIndexIsVisible(itemIndex);
                              break;
                         }
                    }

                    if (itemIndex == m_FreeExtentsForJList.size())
                    {
                         // The default free extent is not available; tell the user.
                         displayOperationIncompleteMessage();

                         // Must return here
                         return;
                    }
               }
          }

          else if (m_FreeExtentsForJList.getSize() == 0 && m_DefaultFreeExtent != null)
          {
               // The default free extent is not available; tell the user.
               displayOperationIncompleteMessage();

               // Must return here
               return;
          }

          // Try to find something reasonable to display
          else if (m_DiffGroupForJList.getSize() > 0)
          {
               // Select the appropriate capacity
               m_DiffGroupRadioButton.setSelected(true);

               // Find the first volume group in the list and select it
               focusOnListForButton(m_DiffGroupRadioButton);
          }

          else if (m_UnconfiguredForJList.getSize() > 0)
          {
               // Select the appropriate capacity
               m_UnconfiguredRadioButton.setSelected(true);

               // Find the first volume group in the list and select it
               focusOnListForButton(m_UnconfiguredRadioButton);
          }
          // Done setting up our list, let our people know
          m_IsValueAdjusting = false;

          // This is the single notification for the whole rebuild. The focusOnListForButton calls
          // above skip firing while m_IsValueAdjusting is true, so listeners see only the final
          // state here.
          fireListSelectionEvent();

          // Set our focus on desired component.
          ((ParentModalDialog)m_Parent).getInitialFocusComponent().requestFocus();
      }

      public boolean getUnconfiguredCapacityPresent()
      {
           return m_IsUnconfiguredCapacityPresent;
      }

     private void displayOperationIncompleteMessage()
     {
          // An error dialog; closing it closes the parent as well
          MessageBox theMessage = new MessageBox(
                                      m_Parent,
                                      SamResource.getGlobalString("ERROR"),
                                      Resource.getString("CREATE_VOLUME_PREVIOUS_OPERATION_INCOMPLETE"),
                                      18,
                                      4,
                                      10);

          // Close the parent once the message has been dismissed
          theMessage.addWindowListener(new WindowAdapter()
          {
               public void windowClosed(WindowEvent we)
               {
                    // Closing the message closes the parent dialog too, since the requested
                    // default cannot be shown.
                    m_Parent.dispatchEvent(new WindowEvent(m_Parent, WindowEvent.WINDOW_CLOSING));
               }
          });

          theMessage.setVisible(true);
     }
}
