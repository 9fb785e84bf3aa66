/*
 * Modal dialog that lets the user pick one target volume from a set of volume copies. The
 * constructor builds an instruction text, a label with mnemonic, a sorted list of the copies'
 * target display labels with the first one preselected, and OK and Cancel buttons. It then sizes
 * itself to at least 250 by 350. Either button closes the window, and OK first maps the selected
 * label back to its copy and stores that copy's target volume. getSelectedTarget returns that
 * volume, or null after Cancel.
 */
package zaltevo.versioned.sam.volume;

import zaltevo.versioned.sam.jal.VolumeCopyInfo;
import zaltevo.versioned.sam.jal.VolumeInterface;
import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.shared.TextAreaNoFocus;
import zaltevo.versioned.shared.WorkaroundJLabel;
import zaltevo.versioned.symbol.AbstractVolRef;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

public class SelectTargetVolume extends ParentModalDialog
                                  implements ActionListener
{
    private JButton m_OkButton;
    private JButton m_CancelButton;
    private JPanel  m_TargetPanel;
    private JPanel  m_TargetPanelBox;
    private JScrollPane m_TargetListScrollPane;
    /**
     * Labels in sorted order, so positions here do not line up with m_VolumeCopies.
     */
    private Object[] m_TargetListData;
    private JList m_TargetList;
    private TextAreaNoFocus m_TargetText;
    private JLabel m_TargetListLabel;
    /**
     * Remains null unless OK was pressed with a selection matching a copy's label.
     */
    private AbstractVolRef m_SelectedTarget = null;
    private VolumeCopyInfo[] m_VolumeCopies;

    public SelectTargetVolume(Window parent, VolumeCopyInfo[] volumeCopies)
  {
	super(parent);

	final int MIN_WIDTH  = 250;
	final int MIN_HEIGHT = 350;
	
	m_VolumeCopies = volumeCopies;
	
        getContentPane().setLayout(new BorderLayout());
        m_TargetPanel = new JPanel();
        m_TargetPanel.setLayout(new BoxLayout(m_TargetPanel, BoxLayout.Y_AXIS));
        m_TargetPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        getContentPane().add ("Center", m_TargetPanel);
        
        m_TargetText = new TextAreaNoFocus(getContentPane().getBackground(),Resource.getString("SELECT_TARGET_VOLUME_SELECTION_MSG"));
        m_TargetPanel.add(m_TargetText);
        m_TargetListLabel = new WorkaroundJLabel(Resource.getString("SELECT_TARGET_VOLUME_SELECTION_TITLE"));
        m_TargetListLabel.setDisplayedMnemonic
                             (Resource.getChar("SELECT_TARGET_VOLUME_SELECTION_TITLE_MNEMONIC"));	
    	m_TargetPanelBox = new JPanel();
        m_TargetPanelBox.setLayout(new BoxLayout(m_TargetPanelBox, BoxLayout.X_AXIS));
        m_TargetPanelBox.add(m_TargetListLabel);
        m_TargetPanelBox.add(Box.createHorizontalGlue());
        m_TargetPanel.add(m_TargetPanelBox);
        
        // Must run before setLabelFor and the add below, since it creates m_TargetList and
        // m_TargetListScrollPane.
        buildTargetListData();
        // Ties the label's mnemonic to the list, so the mnemonic key moves focus to the list.
        m_TargetListLabel.setLabelFor(m_TargetList);
        m_TargetPanel.add(m_TargetListScrollPane);

        //
        // Setup the button panel
        //
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

        //
        // Setup and add the persistent buttons
        //
        m_OkButton = new JButton();
        m_OkButton.setText(Resource.getString("OK_BUTTON_TEXT"));
        buttonPanel.add(m_OkButton);
        m_OkButton.addActionListener(this);

        setInitialFocusTo(m_OkButton);
	
        m_CancelButton = new JButton();
        m_CancelButton.setText(Resource.getString("CANCEL_BUTTON_TEXT"));
        buttonPanel.add(m_CancelButton);
        m_CancelButton.addActionListener(this);

        getContentPane().add("South", buttonPanel);

        // Sizes to the preferred size first, then raises each dimension on its own to its minimum.
        // For example, a preferred 300 by 200 becomes 300 by 350.
        setSize(getPreferredSize());
	    int width = MIN_WIDTH;
	    int height = MIN_HEIGHT;
	    
	    if (getPreferredSize().width > MIN_WIDTH)
	    {
	    	width = getPreferredSize().width;
	    }
	    if (getPreferredSize().height > MIN_HEIGHT)
	    {
	    	height = getPreferredSize().height;
	    }
	    
	    setSize(width, height);
        //
        // set frame label
        //
        setTitle(Resource.getString("SELECT_TARGET_VOLUME_SELECTION_HDR"));
  }

    /**
     * Only OK resolves a selection; both buttons then post WINDOW_CLOSING so the window closes
     * through its window-closing handling.
     */
    public void actionPerformed(ActionEvent e)
  {
	Object source = e.getSource();
	
	// The list is sorted, so list positions differ from m_VolumeCopies positions. The selection is
	// matched back by label, and with duplicate labels the first copy in array order wins. If
	// nothing is selected, no copy matches and no target is chosen.
	if (source == m_OkButton) {
		// The bound is m_TargetListData.length, which equals m_VolumeCopies.length because the
		// list holds one label per copy.
		for (int i = 0; i < m_TargetListData.length; i++) {
			String volumeLabel = ((VolumeInterface)m_VolumeCopies[i].getTargetObjectInfo()).getDisplayLabel();
			if (volumeLabel.equals(m_TargetList.getSelectedValue())) {
				m_SelectedTarget = m_VolumeCopies[i].getTargetVolume();
				break;
			}
		}
	}
        dispatchEvent(new WindowEvent(this,WindowEvent.WINDOW_CLOSING));
  }
 
    /**
     * Collects each copy's target display label, copies them into an array and sorts it in natural
     * String order. Duplicates stay as separate entries; for example, labels B, A, B show as A, B,
     * B.
     */
    private void buildTargetListData()
  {
	String volumeLabel = "";
        
        int i;
        
		Vector dataVector = new Vector();

        for (i = 0; i < m_VolumeCopies.length; i++) {
			volumeLabel = ((VolumeInterface)m_VolumeCopies[i].getTargetObjectInfo()).getDisplayLabel(); 
			dataVector.addElement(volumeLabel);
		}
		           
        m_TargetListData = new Object[dataVector.size()]; 
        dataVector.copyInto(m_TargetListData);
         
        Arrays.sort(m_TargetListData);

        // Create the list
        m_TargetList = new JList(m_TargetListData);
        m_TargetList.setBackground(UIManager.getColor("window"));
        // Preselects the first sorted label, so OK picks a target unless the user changes the
        // selection.
        m_TargetList.setSelectedIndex(0);
        // The vertical scrollbar is always shown; the horizontal one appears only when a label is
        // too wide.
        m_TargetListScrollPane = new JScrollPane(m_TargetList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
        		                             JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);  
 
  }
 	public AbstractVolRef getSelectedTarget() {
 		return m_SelectedTarget;
 	}
}
