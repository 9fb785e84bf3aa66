/*
 * Shows a modal dialog that lets the user pick a new host type for one host port and then applies
 * it on the storage array in a background task. The constructor turns the array's host port types
 * into translated labels. It keeps them both in array order and in a sorted copy, fills the combo
 * from the sorted copy and preselects the port's current type. On OK, actionPerformed maps the
 * chosen label back to its array index through indexInArray. It refuses a non-default type while
 * the array's any-partitions feature is off; otherwise changeHostPortType sends the index to the
 * facade.
 */
package zaltevo.versioned.sam.mapping;

import zaltevo.versioned.sam.jal.HostPortInfo;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.util.HostTypeLabelTranslator;
import zaltevo.versioned.shared.BackgroundTask;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.WorkaroundJLabel;
import zaltevo.versioned.symbol.UserAssignedLabel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

class ChangeHostPortTypeDialog extends MappingModalDialog implements ActionListener{
	StorageArrayFacade m_Facade;
    private JButton m_OkButton;
    private JButton m_CancelButton;
    HostPortInfo m_SelectedPort;
	private JTree	m_OwningTree;
	private TreePath m_CurrentSelectionPath;
    JComboBox m_HostTypeCombo;
    /**
     * Translated labels in array order, so entry i belongs to arrayInfo.getHostPortType()[i];
     * indexes into this array are what the facade and the default-type check use.
     */
    String [] m_HostTypeChoices;
    private Window m_ParentWindow;
    /**
     * The same labels sorted, in exactly the order they are added to the combo, so a combo index
     * is an index into this array and not into m_HostTypeChoices.
     */
    String[] m_SortedHostTypeArray;
	/**
	 * Label of the port's current type, or null when the port's index matches no entry, for
	 * example -1.
	 */
	private String m_HostPortType;
	
    /*
	 * constructor
	 */
	public ChangeHostPortTypeDialog(Window parent, StorageArrayFacade Facade, 
									StorageArrayInfo arrayInfo,
									JTree owningTree, 
									HostPortInfo selectedPort,
									HelpBroker hb)
	{   
        super(parent, Facade);
		
		final int banner_width = 370, banner_height = 200;
		// Stays true unless some translated label is non-empty, which includes the case of an
		// array that reports no host types at all.
		boolean none_exist = true;	          
        Object[] args = new Object[1];
        
        m_ParentWindow = parent;

        // Both arrays are sized to the host type count; the sorted copy is sorted only after the
        // loop, so m_HostTypeChoices keeps the array order.
        m_HostTypeChoices = new String[arrayInfo.getHostPortType().length];
        m_SortedHostTypeArray = new String[arrayInfo.getHostPortType().length];
        for(int i=0; i<arrayInfo.getHostPortType().length; i++) {
            m_HostTypeChoices[i] = HostTypeLabelTranslator.getTranslatedLabel(arrayInfo.getHostPortType()[i].getValue());
            // Create a copy of the host type array for sorting
            m_SortedHostTypeArray[i] = new String(m_HostTypeChoices[i]);
            // Only the entry whose position equals the port's type index is remembered; the combo
            // loop later preselects by comparing against this label.
            if (i == selectedPort.getHostPortTypeIndex())
            	m_HostPortType = m_HostTypeChoices[i];
            if(m_HostTypeChoices[i].length() > 0) {
                      none_exist = false;
            }
        }
        
        // Sort the array of host types
        StringSorter.sortStringArray(m_SortedHostTypeArray);

		setTitle( Resource.getString("CHANGE_HOST_PORT_TYPE_TITLE") );

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.X_AXIS));
		getContentPane().add(Box.createHorizontalStrut(20));
		
        if(null != hb)
            hb.enableHelpKey(getRootPane(), "change_hostport_type", null);
		
		Box vpanel = Box.createVerticalBox();
		vpanel.add(Box.createVerticalStrut(15));
    
		//  port label
		Box hpanel = Box.createHorizontalBox();
		// The single-element args array is reused for each MessageFormat call below, so each label
		// overwrites args[0] before formatting.
		args[0] = selectedPort.getHostPortLabel();
		hpanel.add(new WorkaroundJLabel(
                java.text.MessageFormat.format(
                    Resource.getString("CHANGE_HOST_PORT_TYPE_PORT_LABEL"),
                    args)
            )
		);

		hpanel.add(Box.createHorizontalGlue());
		vpanel.add(hpanel);
		vpanel.add(Box.createVerticalStrut(2));

		// port identifier
		hpanel = Box.createHorizontalBox();		 
        args[0] = selectedPort.getHostPortIdentifier();
		hpanel.add(new WorkaroundJLabel(
                java.text.MessageFormat.format(
                    Resource.getString("CHANGE_HOST_PORT_TYPE_PORT_ID"),
                    args)
            )
		);

		hpanel.add(Box.createHorizontalGlue());
		vpanel.add(hpanel);
		vpanel.add(Box.createVerticalStrut(2));
	
		//  port type label
		hpanel = Box.createHorizontalBox();
        // Three cases: with no labels at all the current type shows as empty; an index inside
        // 0..length-1 shows that label; an out-of-range index, such as -1 or length, shows the
        // not-available text.
        if (none_exist) {
            args[0] = "";
        } else if((selectedPort.getHostPortTypeIndex() >= 0) &&
                (selectedPort.getHostPortTypeIndex() < m_HostTypeChoices.length) ) {
            args[0] = m_HostTypeChoices[selectedPort.getHostPortTypeIndex()];
        } else {
            args[0] = Resource.getString("CHANGE_HOST_PORT_TYPE_NOT_AVAILABLE");
        }

		hpanel.add(new WorkaroundJLabel(
                java.text.MessageFormat.format(
                    Resource.getString("CHANGE_HOST_PORT_TYPE_CURRENT_PORT_TYPE"),
                    args)
            )
		);
		hpanel.add(Box.createHorizontalGlue());
		vpanel.add(hpanel);
		vpanel.add(Box.createVerticalStrut(10));

		JLabel m_HostTypes_label = new WorkaroundJLabel(
                Resource.getString("CHANGE_HOST_PORT_TYPE_PORT_TYPE")
        );
		
        m_HostTypes_label.setDisplayedMnemonic(
                Resource.getChar("CHANGE_HOST_PORT_TYPE_PORT_TYPE_MNEMONIC")
        );
		hpanel = Box.createHorizontalBox();
		hpanel.add(m_HostTypes_label);
		hpanel.add(Box.createHorizontalGlue());
		vpanel.add(hpanel);
		vpanel.add(Box.createVerticalStrut(2));

		hpanel = Box.createHorizontalBox();
	    m_HostTypeCombo = new JComboBox();
        // Pins the maximum size to the preferred size so the horizontal Box does not stretch the
        // combo to the full width.
        m_HostTypeCombo.setMaximumSize(new Dimension( m_HostTypeCombo.getPreferredSize()));
		m_HostTypes_label.setLabelFor(m_HostTypeCombo);

        // With only empty labels the combo gets a single default host type entry instead of the
        // blank choices, and the row limit below is not applied.
        if(none_exist) {
             m_HostTypeCombo.addItem(
                    Resource.getString("CREATE_HOST_PORT_DEFAULT_HOST_TYPE")
            );
        }
        else {
            for(int i = 0; i < m_SortedHostTypeArray.length;  i++) {
                m_HostTypeCombo.addItem(m_SortedHostTypeArray[i]);
                // Index i is valid for setSelectedIndex because item i was added just before; when
                // m_HostPortType is null no item matches and the combo keeps its default
                // selection.
                if ( m_SortedHostTypeArray[i].equals(m_HostPortType))
                	m_HostTypeCombo.setSelectedIndex(i);
            }
            m_HostTypeCombo.setMaximumRowCount(3);
        }
		hpanel.add(m_HostTypeCombo);
		
		setInitialFocus(m_HostTypeCombo);
		
        hpanel.add(Box.createHorizontalStrut(100));
		hpanel.add(Box.createHorizontalGlue());		
		vpanel.add(hpanel);
		vpanel.add(Box.createVerticalStrut(10));
		
		//	Buttons for create or cancel
		hpanel = Box.createHorizontalBox();		
        m_OkButton = new JButton( Resource.getString("OK") );
        m_OkButton.addActionListener(this);
        hpanel.add(m_OkButton);
        hpanel.add(Box.createHorizontalStrut(10));
		
        m_CancelButton = new JButton( Resource.getString("CANCEL") );
        m_CancelButton.addActionListener(this);
        hpanel.add(m_CancelButton);
		hpanel.add(Box.createHorizontalStrut(10));

        JButton excelcuse_button = new JButton( Resource.getString("HELP") );
		excelcuse_button.setMnemonic(Resource.getChar("HELP_MNEMONIC"));
        hpanel.add(excelcuse_button);
        if(null != hb)
            hb.enableHelpOnButton(
                excelcuse_button,
                "change_hostport_type", null);
          // The help ID is set on the button even when no HelpBroker was passed, so only the
          // broker wiring depends on hb.
          CSH.setHelpIDString(excelcuse_button,"change_hostport_type");
		
        vpanel.add(hpanel);
		vpanel.add(Box.createVerticalStrut(10));
		getContentPane().add(vpanel);

		getContentPane().add(Box.createHorizontalStrut(20));
		createEscapeListener(m_HostTypeCombo);
		// The dialog has a fixed 370 by 200 size and cannot be resized, so the layout above must
		// fit inside it.
		setSize(banner_width, banner_height);
        setResizable(false);
    
        this.m_Facade = Facade;
        this.m_SelectedPort  =  selectedPort;
		this.m_OwningTree = owningTree;
        // The tree's selection path is captured once, at construction time, and is not refreshed
        // later.
        m_CurrentSelectionPath =  m_OwningTree.getSelectionPath();
    }
	
	/**
     * Sets the selected host port to the chosen host type in the background
     */
    public void changeHostPortType() {
        new BackgroundTask(this) {
            public void performOp() throws ManagementOperationFailedException {
                // The combo index is turned back into an array index: with labels [B, A, C] the
                // sorted array is [A, B, C], so combo index 0 gives A, which indexInArray finds at
                // position 1.
                m_Facade.setHostPortType(m_SelectedPort, 
                    indexInArray(m_SortedHostTypeArray[m_HostTypeCombo.getSelectedIndex()], m_HostTypeChoices));
            }
        }.start();
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        if (source == m_OkButton) {
        	// If the user is trying to assign mixed host types (host port type is not the default) and the
        	// "any partitions" feature is disabled then we must prompt with a message box and disallow this operation.
        	int defaultHostTypeIndex = m_Facade.getStorageArrayInfo().getDefaultHostPortTypeIndex();
        	// The selected label is looked up in the unsorted labels, so the result is an array
        	// index that can be compared directly with the array's default index.
        	int selectedHostTypeIndex = indexInArray(m_HostTypeCombo.getSelectedItem(), m_HostTypeChoices);
        	if ((selectedHostTypeIndex != defaultHostTypeIndex) &&
        		 !(m_Facade.getStorageArrayInfo().isAnyPartitionsFeatureEnabled())) {
        		MessageBox popup = new MessageBox(this, Resource.getString("OPERATION_NOT_ALLOWED"), Resource.getString("CHANGE_HOST_PORT_HET_HOSTS_DISABLED"), 
            			18, 4, 10);
            	popup.setVisible(true);
            	//reset the selected item to the default host port type.
            	m_HostTypeCombo.setSelectedItem(m_HostTypeChoices[defaultHostTypeIndex]);
        	} else {
        		// The inherited close flag is set before the busy window opens and the task
        		// starts, unlike CreateClusterDialog, which keeps it false.
        		m_CloseAfterOperation = true;
        		showBusyWindow();
        		changeHostPortType();
        	}
        }
        else if (source == this.m_CancelButton) {
                // Cancel posts a WINDOW_CLOSING event to the dialog itself, so it goes through the
                // same close handling as the window's close box.
                WindowEvent we =  new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
                dispatchEvent(we);
        }
    }
    public void done()
    {
        super.done();
    }

	/**
	 * Linear scan using equals, so with duplicate labels the last match wins; for [A, B, A] and A
	 * it returns 2, and it returns -1 when nothing matches.
	 */
	final int indexInArray(Object value, Object[] array)
	{
		int index = -1;
		for(int i = 0; i < array.length; i++)
			if(array[i].equals(value))
				index = i;
		
		return index;
	}

	
	/**
	 * List renderer that shows each value as a translated label; each value must be a
	 * UserAssignedLabel, or the cast throws ClassCastException.
	 */
	static class HostTypeComboRenderer extends javax.swing.DefaultListCellRenderer
	{
		private final ChangeHostPortTypeDialog dialog;

		HostTypeComboRenderer(ChangeHostPortTypeDialog dialog)
		{
			this.dialog = dialog;
		}

		public Component getListCellRendererComponent( JList list,
													   Object value,
													   int index,
													   boolean isSelected,
													   boolean cellHasFocus)
		{
			// The superclass call sets colors, border and focus for the selection state; only the
			// text is replaced afterwards.
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			setText(HostTypeLabelTranslator.getTranslatedLabel(((UserAssignedLabel)value).getValue()));

			return this;
		} 
	}

	protected String getOperationString()
	{
        return Resource.getString("CHANGE_HOST_PORT_TYPE_OP_MESG");
	}
	
}
