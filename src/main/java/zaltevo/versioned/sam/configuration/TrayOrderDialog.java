/*
 * Lets the user reorder a storage array's trays in a modal dialog and, on OK, writes the new order
 * back through the facade. The constructor copies the array's tray positions and fills a
 * single-selection list with one label for each position that matches a tray id. It wires Up/Down
 * (or Left/Right) buttons that swap the same two indices in both the list model and the position
 * array. OK starts a background task only after a move has been made and shows a busy window
 * meanwhile. The task then calls back done() to close both windows, or handleException() to report
 * the failure while the dialog stays open.
 */
package zaltevo.versioned.sam.configuration;

import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.TrayInfo;
import zaltevo.versioned.sam.util.ExceptionHandler;
import zaltevo.versioned.shared.BackgroundTask;
import zaltevo.versioned.shared.BackgroundTaskComplete;
import zaltevo.versioned.shared.BusyWindow;
import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.shared.WorkaroundJLabel;
import zaltevo.versioned.symbol.TrayPosition;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TrayOrderDialog extends ParentModalDialog implements ActionListener, BackgroundTaskComplete
{
  //UI Fields
  JButton m_OkButton;
  JButton m_CancelButton;
  JButton m_HelpButton;
  JButton m_UpButton = new JButton();
  JButton m_DownButton = new JButton();
  JLabel m_RaidLevel;
  StorageArrayFacade m_StorageArrayFacade;
  DefaultListModel m_TrayListModel = new DefaultListModel();
  JList m_TrayJList;
  /**
   * Set by any Up/Down move and never cleared, so moving a tray back to where it started still
   * counts as a change and OK still sends the order.
   */
  boolean m_ListChanged = false;
  /**
   * Working copy of the tray order; entry i is treated as the position of list row i, and this
   * whole array is what OK sends to the facade.
   */
  TrayPosition[] m_TrayPositions;
  /**
   * Created only when OK starts a write; done() and handleException() close it when the task
   * finishes.
   */
  BusyWindow m_BusyWindow = null;

  public TrayOrderDialog(Window parent, StorageArrayFacade storageArrayFacade, HelpBroker helpBroker)
  {
    super(parent);

    //UI components
    JPanel changeTrayOrderPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    JPanel rightPanel = new JPanel();

    m_StorageArrayFacade = storageArrayFacade;
    StorageArrayInfo saInfo = m_StorageArrayFacade.getStorageArrayInfo();

    getContentPane().setLayout(new BorderLayout());
    // This runs the overridden setVisible while m_TrayJList is still null; passing false skips its
    // requestFocus call.
    setVisible(false);
    setSize(350,200);
    setResizable(false);

    changeTrayOrderPanel.setLayout(new BorderLayout());
    changeTrayOrderPanel.setBorder(new EmptyBorder(10,20,0,12));
    getContentPane().add("Center", changeTrayOrderPanel);

    if (null != helpBroker)
    {
      helpBroker.enableHelpKey(getRootPane(), "change_tray_order", null);
    }

    TrayPosition[] trayPositions = saInfo.getTrayPositionList().getTrayPosition();
    // A new array, so the swaps below reorder only this dialog's copy and leave the array returned
    // by the tray position list in its original order.
    m_TrayPositions = new TrayPosition[trayPositions.length];

    for (int i = 0; i < trayPositions.length; i++)
    {
      m_TrayPositions[i] = trayPositions[i];
    }

    //Get the list of trays
    TrayInfo[] trayInfos = saInfo.getTrayInfos();

    //Add them to the dialog in order
    for (int posnIx = 0; posnIx < m_TrayPositions.length; posnIx++)
    {
      // Rows are added in position order by matching tray ids. The break keeps only the first
      // matching tray, and a position with no matching tray adds no row, so row i lines up with
      // m_TrayPositions[i] only when every position has a tray.
      for (int trayIx = 0; trayIx < trayInfos.length; trayIx++)
      {
        if (m_TrayPositions[posnIx].getTrayId() == trayInfos[trayIx].getTrayId())
        {
          addTray(trayInfos[trayIx]);
          break;
        }
      }
    }

    m_TrayJList = new JList(m_TrayListModel);
    m_TrayJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    m_TrayJList.addListSelectionListener(new TrayListListener());
    m_TrayJList.setBackground(UIManager.getColor("window"));

    JLabel trayListLabel = new WorkaroundJLabel(Resource.getString("TRAY_ORDER_TRAYS"));
    trayListLabel.setDisplayedMnemonic(Resource.getChar("TRAY_ORDER_TRAYS_MNEMONIC"));
    trayListLabel.setLabelFor(m_TrayJList);
    changeTrayOrderPanel.add("North", trayListLabel);

    //Set up the list scroll panel
    JScrollPane tJListScrollPane = new JScrollPane(m_TrayJList);
    tJListScrollPane.setPreferredSize(new Dimension(200, 100));
    changeTrayOrderPanel.add("Center", tJListScrollPane);


    //Set up the right panel
    rightPanel.setLayout(new GridBagLayout());
    getContentPane().add("East", rightPanel);

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets = new Insets(20, 0, 10, 10);
    ((GridBagLayout) rightPanel.getLayout()).setConstraints(m_UpButton, gbc);
    rightPanel.add(m_UpButton);

    gbc = new GridBagConstraints();
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets = new Insets(10, 0, 50, 10);
    ((GridBagLayout) rightPanel.getLayout()).setConstraints(m_DownButton, gbc);
    rightPanel.add(m_DownButton);


    // Orientation value 2 selects left/right buttons instead of up/down
    if ( (trayInfos.length > 0) && (2 == trayInfos[0].getOrientation().getValue()))
    {
      //Put in the left and right buttons
      m_UpButton.setText(Resource.getString("TRAY_ORDER_LEFT"));
      m_UpButton.setMnemonic(Resource.getChar("TRAY_ORDER_LEFT_MNEMONIC"));
      m_UpButton.setIcon(Resource.getIcon(getClass(), "ICON_TRAY_ORDER_LEFT"));

      m_DownButton.setText(Resource.getString("TRAY_ORDER_RIGHT"));
      m_DownButton.setMnemonic(Resource.getChar("TRAY_ORDER_RIGHT_MNEMONIC"));
      m_DownButton.setIcon(Resource.getIcon(getClass(), "ICON_TRAY_ORDER_RIGHT"));
    }
    else
    {
      //Put in the up and down buttons
      m_UpButton.setText(Resource.getString("TRAY_ORDER_UP"));
      m_UpButton.setMnemonic(Resource.getChar("TRAY_ORDER_UP_MNEMONIC"));
      m_UpButton.setIcon(Resource.getIcon(getClass(), "ICON_TRAY_ORDER_UP"));

      m_DownButton.setText(Resource.getString("TRAY_ORDER_DOWN"));
      m_DownButton.setMnemonic(Resource.getChar("TRAY_ORDER_DOWN_MNEMONIC"));
      m_DownButton.setIcon(Resource.getIcon(getClass(), "ICON_TRAY_ORDER_DOWN"));
    }

    // Button pane
    buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 12));
    changeTrayOrderPanel.add("South", buttonPanel);
    m_OkButton = new JButton();
    m_OkButton.setText(Resource.getString("OK"));
    buttonPanel.add(m_OkButton);
    m_CancelButton = new JButton();
    m_CancelButton.setText(Resource.getString("CANCEL"));
    buttonPanel.add(m_CancelButton);
    m_HelpButton = new JButton();
    m_HelpButton.setText(Resource.getString("HELP"));
    m_HelpButton.setMnemonic(Resource.getChar("HELP_MNEMONIC"));
    buttonPanel.add(m_HelpButton);

    if (helpBroker != null)
    {
      helpBroker.enableHelpOnButton(m_HelpButton, "change_tray_order", null);
    }
    // The help ID is set on the button whether or not a broker was given.
    CSH.setHelpIDString(m_HelpButton, "change_tray_order");

    // Focus moves from the list to OK, and from Help through Down and Up back to the list.
    m_TrayJList.setNextFocusableComponent(m_OkButton);
    m_HelpButton.setNextFocusableComponent(m_DownButton);
    m_DownButton.setNextFocusableComponent(m_UpButton);
    m_UpButton.setNextFocusableComponent(m_TrayJList);

    m_OkButton.addActionListener(this);
    m_CancelButton.addActionListener(this);
    m_UpButton.addActionListener(this);
    m_DownButton.addActionListener(this);

    setTitle(Resource.getString("TRAY_ORDER_TITLE"));
    // Selecting the first row fires TrayListListener, which disables Up before the dialog is
    // shown.
    m_TrayJList.setSelectedIndex(0);
    // Resizes to fit all the added components, replacing the earlier 350x200 size.
    setSize(getPreferredSize());
  }

  public void setVisible(boolean visible)
  {
    super.setVisible(visible);
    if (visible == true)
    {
      // Gives the list keyboard focus each time the dialog is shown, so arrow-key selection works
      // right away.
      m_TrayJList.requestFocus();
    }
  }

  void addTray(TrayInfo trayInfo)
  {
    // Builds one display row; a tray id of -1 leaves the {0} argument of the label pattern as an
    // empty string.
    String trayLabel = "";
    Object args[] = {""};
    if (trayInfo.getTrayId() != -1)
    {
      args[0] = Integer.toString(trayInfo.getTrayId());
    }

    // A tray with only controller slots is labelled a controller tray and one with only drive
    // slots a drive tray; one with both kinds, or with neither, gets the generic label.
    if (trayInfo.getNumDriveSlots() == 0 && trayInfo.getNumControllerSlots() > 0)
    {
      //Controller Tray
      trayLabel = MessageFormat.format(Resource.getString("TRAY_ORDER_CONTROLLER_TRAY"), args);
    }
    else if (trayInfo.getNumDriveSlots() > 0 && trayInfo.getNumControllerSlots() == 0)
    {
      //Drive Tray
      trayLabel = MessageFormat.format(Resource.getString("TRAY_ORDER_DRIVE_TRAY"), args);
    }
    else
    {
      //Generic tray
      trayLabel = MessageFormat.format(Resource.getString("TRAY_ORDER_GENERIC_TRAY"), args);
    }

    m_TrayListModel.addElement(trayLabel);
  }

  protected void closeWindow()
  {
    super.closeWindow();
  }

  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();

    try
    {
      if(source == m_UpButton)
      {
        int selIndex = m_TrayJList.getSelectedIndex();

        // Returns when nothing is selected (-1) or the top row is selected, since there is no row
        // above to swap with.
        if (selIndex < 1)
          return;

        // Clearing first means the selection is set only by the explicit setSelectedIndex below,
        // which also re-runs TrayListListener to update the buttons.
        m_TrayJList.clearSelection();
        // Moves the row above down rather than the selected row up. For rows [A,B,C] with B at 1,
        // removing A gives [B,C], and inserting it at 1 gives [B,A,C], the same result as a swap.
        Object selectedValue = m_TrayListModel.remove(selIndex-1);

        m_TrayListModel.insertElementAt(selectedValue, selIndex);
        // The same two indices are swapped in m_TrayPositions so that it keeps matching the list
        // rows.
        TrayPosition aboveTP = m_TrayPositions[selIndex-1];
        TrayPosition currentTP = m_TrayPositions[selIndex];
        m_TrayPositions[selIndex] = aboveTP;
        m_TrayPositions[selIndex-1] = currentTP;
        m_TrayJList.setSelectedIndex(selIndex - 1);
        m_TrayJList.ensureIndexIsVisible(selIndex -2);
        m_ListChanged = true;
      }
      else if(source == m_DownButton)
      {
        int selIndex = m_TrayJList.getSelectedIndex();

        // Returns when nothing is selected or the last row is selected; with 3 rows, index 2 gives
        // 2 + 2 > 3 and stops, while index 1 moves to 2.
        if (selIndex < 0 || selIndex + 2 > m_TrayListModel.getSize())
          return;

        m_TrayJList.clearSelection();
        Object selectedValue = m_TrayListModel.remove(selIndex);

        m_TrayListModel.insertElementAt(selectedValue, selIndex+1);
        m_TrayJList.setSelectedIndex(selIndex+1);
        m_TrayJList.ensureIndexIsVisible(selIndex + 2);
        TrayPosition currentTP = m_TrayPositions[selIndex];
        TrayPosition belowTP = m_TrayPositions[selIndex+1];
        m_TrayPositions[selIndex+1] = currentTP;
        m_TrayPositions[selIndex] = belowTP;
        m_ListChanged = true;
      }
      else if(source == m_CancelButton)
      {
        closeWindow();
      }
      else if(source == m_OkButton)
      {
        // Nothing is sent to the array when no move was made; the dialog just closes.
        if (m_ListChanged)
        {
          // Background the array task so that window manager calls don't
          // block the thread.
          m_BusyWindow = new BusyWindow(this);
          m_BusyWindow.setVisible(true);
          m_BusyWindow.toFront();

          // The dialog is passed as the completion target, so the task calls done() on success or
          // handleException() on failure.
          BackgroundTask opThread = new BackgroundTask(TrayOrderDialog.this)
          {
            public void performOp() throws ManagementOperationFailedException
            {
              // Sends the whole reordered array in one call, not just the entries that moved.
              m_StorageArrayFacade.setSATrayPositions(m_TrayPositions);
            }
          };
          opThread.start();
        }
        else
        {
          closeWindow();
        }
      }
    }
    catch (Exception ex)
    {
      // Passes any caught exception on unchanged; the throw keyword only satisfies the compiler,
      // since rethrowUnchecked never returns normally.
      throw rethrowUnchecked(ex);
    }
  }

  public void done()
  {
    if (m_BusyWindow != null)
    {
      // Closes the busy window by sending it a window-closing event, then closes the dialog
      // itself.
      m_BusyWindow.dispatchEvent(new WindowEvent(m_BusyWindow, WindowEvent.WINDOW_CLOSING));
    }
    closeWindow();
  }

  public void handleException(Exception ex)
  {
    // Closes the busy window before reporting; the tray dialog stays open with its current order,
    // so OK can be pressed again or the dialog cancelled.
    m_BusyWindow.dispatchEvent(new WindowEvent(m_BusyWindow, WindowEvent.WINDOW_CLOSING));
    if (ex instanceof ManagementOperationFailedException)
    {
      // Management failures go to the overload that takes the exception and facade; any other
      // exception is shown with its text and the operation name.
      ExceptionHandler.showDialog(TrayOrderDialog.this, (ManagementOperationFailedException) ex, m_StorageArrayFacade);
    }
    else
    {
      ExceptionHandler.showDialog(TrayOrderDialog.this, ex, ex.toString(), Resource.getString("OPERATION_SET_STORAGE_ARRAY_TRAY_POSITION"), m_StorageArrayFacade);
    }
  }

  // Passes a checked exception on unchanged without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
  {
    // T is inferred as RuntimeException at the call site and the cast is unchecked, so the
    // compiler accepts throwing any Throwable without a throws clause on actionPerformed.
    throw (T) thrown;
  }


  /**
   * Keeps Up and Down enabled only where a move is possible from the selected row.
   */
  class TrayListListener implements ListSelectionListener
  {
    public void valueChanged(ListSelectionEvent e)
    {
      // The top row disables Up and the bottom row disables Down. In a one-row list index 0 takes
      // the first branch, so Down stays enabled and the Down handler's bounds check ignores the
      // press. A cleared selection (-1) enables both buttons.
      if (m_TrayJList.getSelectedIndex() == 0)
      {
        m_UpButton.setEnabled(false);
        m_DownButton.setEnabled(true);
      }
      else if (m_TrayJList.getSelectedIndex() == m_TrayListModel.getSize() - 1)
      {
        m_UpButton.setEnabled(true);
        m_DownButton.setEnabled(false);
      }
      else
      {
        m_UpButton.setEnabled(true);
        m_DownButton.setEnabled(true);
      }
    }
  }
}
