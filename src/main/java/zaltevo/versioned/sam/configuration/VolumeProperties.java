package zaltevo.versioned.sam.configuration;

import zaltevo.versioned.sam.jal.StorageArrayEvent;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayListener;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.util.DisplayCapacity;
import zaltevo.versioned.shared.HTMLDocumentWrapper;
import zaltevo.versioned.shared.ParentModalDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * The properties of a volume in tabs: the base tab shows its report and, while an operation runs
 * on the volume, a progress bar. It listens to the array and follows the volume's changes.
 * Subclasses build their own tabs and buttons.
 */
public class VolumeProperties extends ParentModalDialog implements StorageArrayListener
{
    private static final Dimension MINIMUM_SIZE = new Dimension(460, 480);

    protected VolumeInfo m_Volume;
    protected StorageArrayFacade m_Array;
    protected JButton m_HelpButton;
    protected JScrollPane m_BaseProperties;
    protected JPanel m_ProgressPanel;
    protected JProgressBar m_ProgressBar;

    private JTabbedPane m_TabbedPane = new JTabbedPane();

    public VolumeProperties(Window parent, StorageArrayFacade array, VolumeInfo volume)
    {
        // Nothing is built here; buildDialog has to be called before the dialog is shown.
        super(parent);
        m_Array = array;
        m_Volume = volume;
    }

    public JTabbedPane getTabbedPane()
    {
        return m_TabbedPane;
    }

    /** The dialog: the base tab and the buttons. */
    protected void buildDialog()
    {
        // The title is the label at build time; notify does not change it.
        setTitle(m_Volume.getUserAssignedLabel());
        getContentPane().setLayout(new BorderLayout());
        m_TabbedPane.addTab(Resource.getString("VOLUME_PROP_BASE_TITLE"), buildBasePanel());
        getContentPane().add(m_TabbedPane, BorderLayout.CENTER);
        getContentPane().add(buildButtonPanel(), BorderLayout.SOUTH);
        adjustDialogSize();
    }

    /** The volume's name, capacity, RAID level and status, and the progress bar. */
    protected JPanel buildBasePanel()
    {
        HTMLDocumentWrapper document = new HTMLDocumentWrapper();
        document.addTextLine(m_Volume.getUserAssignedLabel());
        document.addTextLine(new DisplayCapacity(m_Volume.getCapacity(), true).toString());
        document.addTextLine(m_Volume.getStatusString());
        m_BaseProperties = new JScrollPane(document.getEditorPane());
        m_ProgressPanel = new JPanel(new BorderLayout());
        // The bar only ever runs indeterminate, so the 0–100 range holds no value.
        m_ProgressBar = new JProgressBar(0, 100);
        m_ProgressPanel.add(m_ProgressBar, BorderLayout.NORTH);
        // Has to come after m_ProgressPanel is set, because updateProgressBar does nothing while
        // it is null.
        updateProgressBar();
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(m_BaseProperties, BorderLayout.CENTER);
        panel.add(m_ProgressPanel, BorderLayout.SOUTH);
        return panel;
    }

    /** Close and Help. */
    protected JPanel buildButtonPanel()
    {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 15));
        JButton closeButton = new JButton(Resource.getString("CLOSE"));
        closeButton.setMnemonic(Resource.getChar("CLOSE_MNEMONIC"));
        // Sends WINDOW_CLOSING, so Close takes the same path as closing the window from its frame.
        closeButton.addActionListener(e -> dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING)));
        panel.add(closeButton);
        m_HelpButton = new JButton(Resource.getString("HELP"));
        m_HelpButton.setMnemonic(Resource.getChar("HELP_MNEMONIC"));
        // No action is added here; subclasses wire Help.
        panel.add(m_HelpButton);
        return panel;
    }

    /** At least the dialog's minimum size, larger when its contents want it. */
    public void adjustDialogSize()
    {
        Dimension preferred = getPreferredSize();
        // E.g. a preferred size of 400 x 600 gives 460 x 600.
        setSize(Math.max(preferred.width, MINIMUM_SIZE.width), Math.max(preferred.height, MINIMUM_SIZE.height));
    }

    /** The progress bar is shown while an operation (other than none, 1) runs on the volume. */
    public void updateProgressBar()
    {
        if (m_ProgressPanel == null)
            return;
        // A null action counts as no operation running.
        boolean running = m_Volume.getAction() != null && m_Volume.getAction().getValue() != 1;
        m_ProgressBar.setIndeterminate(running);
        m_ProgressPanel.setVisible(running);
    }

    /** The array was read anew: follows the volume's new state. */
    public void notify(StorageArrayEvent event)
    {
        // Runs on the event thread, since it changes Swing components.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                VolumeInfo[] volumes = m_Array.getStorageArrayInfo().getVolumeInfos();
                for (int i = 0; i < volumes.length; i++)
                {
                    // Volumes match by reference; if the volume is no longer listed, the old info
                    // stays. Only the progress bar follows the change, not the report text.
                    if (volumes[i].getReference().equals(m_Volume.getReference()))
                        m_Volume = volumes[i];
                }
                updateProgressBar();
            }
        });
    }
}
