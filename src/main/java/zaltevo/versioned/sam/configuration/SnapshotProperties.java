/*
 * Presents a read-only, non-resizable properties window for one snapshot volume. Its main content
 * is an HTML report that SnapshotProfile writes into an editor pane. When the snapshot's base is
 * the source of any volume copies, the report goes into a tab beside a VolumeCopyPropertiesPanel,
 * and otherwise it fills the centre alone. The size is computed last: the height depends on the
 * number of copies and the width has a role-dependent floor. Close, the only wired action, posts a
 * window-closing event.
 */
package zaltevo.versioned.sam.configuration;

import zaltevo.versioned.sam.jal.SnapshotVolumeInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.VolumeCopyInfo;
import zaltevo.versioned.sam.jal.VolumeInterface;
import zaltevo.versioned.sam.profile.SnapshotProfile;
import zaltevo.versioned.shared.HTMLDocumentWrapper;
import zaltevo.versioned.shared.ParentModalDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;

public class SnapshotProperties extends ParentModalDialog implements ActionListener {

  /**
   * Height used when at most one volume copy exists. It applies even when the tabbed view with a
   * single copy is shown.
   */
  private final static int DEFAULT_HEIGHT = 380;
  private final static int MAXIMUM_HEIGHT = 500;
  private final static int DEFAULT_WIDTH = 430;
  /**
   * Wider floor used when the base or repository volume has role 7.
   */
  private final static int DEFAULT_MISSING_WIDTH = 465;

  // ********************************************************************************

  JButton m_CloseButton;

  public SnapshotProperties(Window owner, StorageArrayFacade facade,
      SnapshotVolumeInfo volumeInfo, HelpBroker helpBroker) {
    super(owner);

    int requiredWidth = DEFAULT_WIDTH;

    JButton helpButton = null;

    // Fetched first, because the copy count decides both the tabbed or plain layout and the dialog
    // height.
    VolumeCopyInfo[] volumeCopyInfos =
        facade.getStorageArrayInfo().getVolumeCopyInfosFor(volumeInfo.getSnapshotRef());

    getContentPane().setLayout(new BorderLayout());
    setVisible(false);
    setResizable(false);

    setTitle(Resource.getString("SNAPSHOT_PROPERTIES_TITLE"));

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 12));
    getContentPane().add(BorderLayout.SOUTH, buttonPanel);
    // Struts pad the north, east and west edges by 20 pixels, and the button panel sits on the
    // south edge.
    getContentPane().add(BorderLayout.NORTH, Box.createVerticalStrut(20));
    getContentPane().add(BorderLayout.EAST, Box.createHorizontalStrut(20));
    getContentPane().add(BorderLayout.WEST, Box.createHorizontalStrut(20));

    // Construct the help buton
    if (helpBroker != null) {
      helpButton = new JButton(Resource.getString("HELP"));
      helpButton.setMnemonic(Resource.getChar("HELP_MNEMONIC"));
      helpBroker.enableHelpKey(getRootPane(), "snap_vol_properties", null);
      helpBroker.enableHelpOnButton(helpButton, "snap_vol_properties", null);
    }

    // Construct the "Close" button
    m_CloseButton = new JButton();
    m_CloseButton.setText(Resource.getString("CLOSE"));
    m_CloseButton.setMnemonic(Resource.getChar("CLOSE_MNEMONIC"));
    m_CloseButton.addActionListener(this);
    // Close is added before Help, so it sits to Help's left in the centred flow.
    buttonPanel.add(m_CloseButton);

    if (helpButton != null)
      buttonPanel.add(helpButton);

    // Construct the report panel
    SnapshotProfile profile = new SnapshotProfile(facade);
    HTMLDocumentWrapper editorPaneWrapper = new HTMLDocumentWrapper();
    profile.addSnapshotReportFor(editorPaneWrapper, volumeInfo);
    JScrollPane snapshotInfoScrollPane = new JScrollPane(editorPaneWrapper.getEditorPane());

    if (volumeCopyInfos.length > 0) {
      JTabbedPane tabbedPane = new JTabbedPane();
      tabbedPane.add(Resource.getString("BASE_TAB_LABEL"), snapshotInfoScrollPane);

      VolumeCopyPropertiesPanel volumeCopyPropertiesPanel =
          new VolumeCopyPropertiesPanel(this, facade, volumeInfo);
      JScrollPane volCopyScrollPane =
          new JScrollPane(volumeCopyPropertiesPanel,
              ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
              ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      volCopyScrollPane.setBorder(BorderFactory.createEmptyBorder());

      // Sets the vertical scroll step for the copy panel to 9 pixels per arrow click.
      volCopyScrollPane.getVerticalScrollBar().setUnitIncrement(9);

      tabbedPane.add(Resource.getString("VOL_COPY_COPYING"), volCopyScrollPane);

      getContentPane().add(BorderLayout.CENTER, tabbedPane);
    }
    else
      getContentPane().add(BorderLayout.CENTER, snapshotInfoScrollPane);

    VolumeInterface baseVolumeInfo = (VolumeInterface) volumeInfo.getBaseVolumeInfo();
    VolumeInterface repositoryVolumeInfo = (VolumeInterface) volumeInfo.getRepositoryVolumeInfo();

    // Volume role 7 needs the wider dialog
    if (baseVolumeInfo.hasVolumeRole(7)
        || repositoryVolumeInfo.hasVolumeRole(7))
      requiredWidth = DEFAULT_MISSING_WIDTH;

    // Set the height based on whether or not there are volume copies involved.
    // If there is more than one, then it uses the "maximum height", otherwise it uses the
    // default height.
    Dimension prefferedSize = getPreferredSize();
    int prefferedWidth = prefferedSize.width;
    int prefferedHeight;
    // Only more than one copy gives the 500 height. For example, one copy gives 380 and three
    // copies give 500.
    if (volumeCopyInfos.length > 1)
      prefferedHeight = MAXIMUM_HEIGHT;
    else
      prefferedHeight = DEFAULT_HEIGHT;

    // Width is the larger of the preferred width and the floor. For example, a preferred 410 with
    // role 7 gives 465, and a preferred 480 stays 480.
    if (prefferedWidth < requiredWidth)
      prefferedWidth = requiredWidth;

    setSize(prefferedWidth, prefferedHeight);

    super.setInitialFocusTo(m_CloseButton);

  }

  // ********************************************************************************

  public void actionPerformed(ActionEvent e) {
    // Close is the only component registered with this listener, so any action closes the dialog
    // through the normal window-closing path.
    dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
  }

  // ********************************************************************************
}
