/*
 * Shows a modal picker listing the given trays, sorted, and records the one the user confirms. The
 * constructor reads the first tray to choose the wording and mnemonic, builds a description, a
 * single-selection list drawn by an inner renderer, and OK/Cancel buttons, then sizes the dialog.
 * Both buttons close the window through actionPerformed, but only OK stores the list's selection.
 * Callers read getSelectedTray after the dialog closes, and a null result means Cancel or a window
 * close.
 */
package zaltevo.versioned.sam.configuration;

import zaltevo.versioned.sam.jal.TrayInfo;
import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.shared.TextAreaNoFocus;
import zaltevo.versioned.shared.WorkaroundJLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class SelectTray extends ParentModalDialog implements ActionListener {

  //********************************************************************

  private Border m_FocusBorder = BorderFactory.createLineBorder(UIManager.getColor("Tree.selectionBorderColor"));
  /**
   * Empty 1-pixel border of the same thickness as the focus line border, so a row's text does not
   * shift when focus moves onto or off it.
   */
  private Border m_NoFocusBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);

  //********************************************************************

  private JButton m_OkButton;
  private JButton m_CancelButton;
  private JList m_TrayList;
  /**
   * Stays null unless OK is pressed.
   */
  private TrayInfo m_SelectedTray = null;
  private TrayInfo[] m_Trays;

  //********************************************************************

  /** Creates new form SelectTray */
  public SelectTray(Window parent, TrayInfo[] trays) {

    super(parent);

    m_Trays = trays;
    // Sorts the caller's array in place, because m_Trays is the same reference, so the JList built
    // from trays below also shows the sorted order. TrayInfo must be comparable.
    Arrays.sort(m_Trays);

    getContentPane().setLayout(new BorderLayout());

    // Construct the description that appears at the top of the dialog
    int minWidth = 320;
    int minHeight = 350;
    Object[] headerArgs = new Object[1];
    Object[] selectionMessageArgs = new Object[3];

    // getTrayTypeString reads m_Trays[0], so the array must hold at least one tray. It must run
    // after the sort so the wording follows the first tray in sorted order.
    selectionMessageArgs[0] = getTrayTypeString();
    selectionMessageArgs[1] = selectionMessageArgs[0];
    selectionMessageArgs[2] = selectionMessageArgs[0];

    TextAreaNoFocus description = new TextAreaNoFocus(getContentPane().getBackground(), MessageFormat.format(Resource.getString("SELECT_TRAY_SELECTION_MSG"), selectionMessageArgs));
    description.setBorder(new EmptyBorder(10, 10, 10, 10));
    getContentPane().add(description, BorderLayout.NORTH);

    headerArgs[0] = getTrayTypeString();
    // Construct the heading for the list
    WorkaroundJLabel trayListHeaderLabel = new WorkaroundJLabel(MessageFormat.format(Resource.getString("SELECT_TRAY_HEADER"), headerArgs));
    trayListHeaderLabel.setDisplayedMnemonic(getListHeaderMnemonic());

    JPanel trayListPanel = new JPanel();
    trayListPanel.setLayout(new BorderLayout());
    trayListPanel.setBorder(new EmptyBorder(10, 10, 10, 10));

    trayListPanel.add(trayListHeaderLabel, BorderLayout.NORTH);

    // Construct the list box that displays the trays
    m_TrayList = new JList<>(trays);
    m_TrayList.setCellRenderer(new TrayListCellRenderer());
    m_TrayList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Preselects the first row so that pressing OK straight away returns a tray rather than null.
    m_TrayList.setSelectedIndex(0);

    trayListHeaderLabel.setLabelFor(m_TrayList);

    JScrollPane trayListScrollPane =
      new JScrollPane(
        m_TrayList,
        ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    trayListPanel.add(trayListScrollPane, BorderLayout.CENTER);

    getContentPane().add(trayListPanel, BorderLayout.CENTER);

    // Construct the box at the bottom of the dialog that
    // contains the OK and Cancel buttons
    JPanel trayListButtonPanel = new JPanel();
    trayListButtonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

    m_OkButton = new JButton();
    m_OkButton.setText(Resource.getString("OK"));
    trayListButtonPanel.add(m_OkButton);
    m_OkButton.addActionListener(this);
    // Focus starts on OK rather than on the list, so Enter or Space confirms the preselected first
    // tray.
    setInitialFocusTo(m_OkButton);

    m_CancelButton = new JButton();
    m_CancelButton.setText(Resource.getString("CANCEL"));

    trayListButtonPanel.add(m_CancelButton);
    m_CancelButton.addActionListener(this);

    getContentPane().add(trayListButtonPanel, BorderLayout.SOUTH);

    // Size the dialog
    setSize(getPreferredSize());

    // The pack-free sizing treats 320x350 as a floor and grows to the preferred size. For example,
    // a preferred 400x300 gives 400x350.
    if (getPreferredSize().width > minWidth)
      minWidth = getPreferredSize().width;
    if (getPreferredSize().height > minHeight)
      minHeight = getPreferredSize().height;

    setSize(minWidth, minHeight);

    setTitle(MessageFormat.format(Resource.getString("SELECT_TRAY_HEADER"), headerArgs));
  }

  /**
   * Draws every row with a single shared JLabel that is updated and returned on each call. It is
   * not the renderer itself.
   */
  private class TrayListCellRenderer extends JLabel implements ListCellRenderer {

    //********************************************************************

    TrayInfo m_TrayInfo;
    JLabel m_Label;

    Object[] m_Argument;

    //********************************************************************

    private TrayListCellRenderer() {

      m_Label = new JLabel();

      m_Argument = new Object[1];

    }
    /**
     * Called by Swing when the list needs a renderer for an item.
     */
    @Override
    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
      if (value instanceof TrayInfo) {
        m_TrayInfo = (TrayInfo) value;
        // A negative tray id marks an invalid tray, whose type is wrapped in the
        // SELECT_TRAY_INVALID_ID message instead of shown bare.
        if (m_TrayInfo.getTrayId() < 0) {
          m_Argument[0] = m_TrayInfo.getTypeString();
          m_Label.setText(MessageFormat.format(Resource.getString("SELECT_TRAY_INVALID_ID"), m_Argument));
        }
        else
          m_Label.setText(m_TrayInfo.getTypeString());
      }

      // Swaps between two borders of equal size, so only the line shows focus and the text stays
      // in place.
      if (cellHasFocus)
        m_Label.setBorder(m_FocusBorder);
      else
        m_Label.setBorder(m_NoFocusBorder);

      if (isSelected) {
        m_Label.setBackground(UIManager.getColor("textHighlight"));
        m_Label.setForeground(UIManager.getColor("textHighlightText"));
        m_Label.setOpaque(true);
      }
      else {
        m_Label.setBackground(list.getBackground());
        m_Label.setForeground(UIManager.getColor("textText"));
        // Unselected rows are transparent, so the list background shows through. The background
        // set just above therefore has no visible effect.
        m_Label.setOpaque(false);
      }

      return m_Label;
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Cancel skips this and leaves m_SelectedTray null. OK stores the current list selection,
    // which is null only if the user cleared it.
    if (e.getSource() == m_OkButton)
      m_SelectedTray = (TrayInfo) m_TrayList.getSelectedValue();

    // Both buttons close by posting WINDOW_CLOSING, so closing runs the same path as the window's
    // own close control.
    dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
  }

  public TrayInfo getSelectedTray() {
    return m_SelectedTray;
  }

  public String getTrayTypeString() {
    // Decides from the first tray alone. It returns the combo wording if there are both controller
    // and drive slots, the controller wording if there are only controller slots, and the drive
    // wording whenever there are no controller slots.
    if (m_Trays[0].getNumControllerSlots() > 0) {
      if (m_Trays[0].getNumDriveSlots() > 0) {
        return Resource.getString("SELECT_TRAY_TYPE_COMBO");
      }
      else
        return Resource.getString("SELECT_TRAY_TYPE_CONTROLLER");
    }
    else {
      return Resource.getString("SELECT_TRAY_TYPE_DRIVE");
    }
  }

  public char getListHeaderMnemonic() {
    // Uses the same three-way test as getTrayTypeString, so the mnemonic matches the header text
    // that was built from it.
    if (m_Trays[0].getNumControllerSlots() > 0) {
      if (m_Trays[0].getNumDriveSlots() > 0) {
        return Resource.getChar("SELECT_TRAY_COMBO_TRAYS_MNEMONIC");
      }
      else
        return Resource.getChar("SELECT_TRAY_CONTROLLER_TRAYS_MNEMONIC");
    }
    else {
      return Resource.getChar("SELECT_TRAY_DRIVE_TRAYS_MNEMONIC");
    }
  }
}
