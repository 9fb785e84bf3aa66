package zaltevo.versioned.sam.volume;

import zaltevo.services.sa.MirrorStateService;
import zaltevo.shared.AbstractActionMenuHandler;
import zaltevo.versioned.sam.configuration.GlobalVolumeDeleteDialog;
import zaltevo.versioned.sam.configuration.RepositoryVolumeProperties;
import zaltevo.versioned.sam.configuration.ResumeMirrorRelationshipDialog;
import zaltevo.versioned.sam.configuration.SnapshotProperties;
import zaltevo.versioned.sam.configuration.SuspendMirrorRelationshipDialog;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.util.SelectionEvent;

import javax.help.HelpBroker;
import javax.swing.JFrame;

/**
 * Handles the array window's volume menu: creating a volume or a snapshot, increasing a volume's
 * or a repository's capacity, deleting volumes, the properties of a snapshot (with its copies) or a
 * repository, and remote volume
 * mirroring (activating it, upgrading its repository volumes; removing, suspending and resuming
 * mirror relationships). Each public
 * command method is named by a menu item (see the command constants) and acts on the selection
 * saved when the item was chosen.
 */
public class VolumeMenuHandler extends AbstractActionMenuHandler
{
    public static final String CREATE_VOLUME = "createVolume";
    public static final String CREATE_SNAPSHOT = "createSnapshot";
    public static final String INCREASE_CAPACITY = "increaseCapacity";
    public static final String DELETE_VOLUME = "deleteVolume";
    public static final String REPOSITORY_PROPERTIES = "repositoryProperties";
    public static final String SNAPSHOT_PROPERTIES = "snapshotProperties";
    public static final String ACTIVATE_MIRRORING = "activateMirroring";
    public static final String UPGRADE_MIRROR_REPOSITORY = "upgradeMirrorRepository";
    public static final String REMOVE_MIRROR = "removeMirror";
    public static final String SUSPEND_MIRROR = "suspendMirror";
    public static final String RESUME_MIRROR = "resumeMirror";

    /** Premium feature capability: snapshot. */
    public static final int SNAPSHOT_FEATURE = 12;

    private JFrame m_Parent;
    private StorageArrayFacade m_Facade;
    private HelpBroker m_HelpBroker;

    public VolumeMenuHandler(JFrame parent, StorageArrayFacade facade, HelpBroker helpBroker)
    {
        m_Parent = parent;
        m_Facade = facade;
        m_HelpBroker = helpBroker;
    }

    /** Creates a volume, proposing the selected volume group or unconfigured capacity. */
    public void createVolume()
    {
        // The whole selection is passed so the wizard can propose the selected volume group or
        // unconfigured capacity.
        new CreateVolumeWizard(m_Parent, m_Facade, m_HelpBroker, selection()).setVisible(true);
    }

    /** Creates a snapshot of the selected standard volume. */
    public void createSnapshot()
    {
        new CreateSnapshotWizard(m_Parent, m_Facade, selection().getVolume(), m_HelpBroker).setVisible(true);
    }

    /** Increases the capacity of the selected volume, or of the selected snapshot repository. */
    public void increaseCapacity()
    {
        VolumeInfo volume = selection().getVolume();
        // A volume with role 6 gets the repository dialog; every other volume gets the standard
        // volume dialog.
        if (volume.hasVolumeRole(6))
            new RepositoryIncreaseCapacityDialog(m_Parent, m_Facade, volume, m_HelpBroker).setVisible(true);
        else
            new VolumeIncreaseCapacityDialog(m_Parent, m_Facade, volume, m_HelpBroker).setVisible(true);
    }

    /** Lists the volumes to delete, with the selected one selected. */
    public void deleteVolume()
    {
        // Passes the snapshot, ghost or standard volume chosen by selectedVolume.
        new GlobalVolumeDeleteDialog(m_Parent, m_Facade, selectedVolume(selection()), m_HelpBroker).setVisible(true);
    }

    /** The properties and settings of the selected snapshot repository volume. */
    public void repositoryProperties()
    {
        new RepositoryVolumeProperties(m_Parent, m_Facade, selection().getVolume(), m_HelpBroker).setVisible(true);
    }

    /** The properties of the selected snapshot volume, and its volume copies if it has any. */
    public void snapshotProperties()
    {
        new SnapshotProperties(m_Parent, m_Facade, selection().getSnapshot(), m_HelpBroker).setVisible(true);
    }

    public void activateMirroring()
    {
        new ActivateRVMWizard(m_Parent, m_Facade, m_HelpBroker).setVisible(true);
    }

    public void upgradeMirrorRepository()
    {
        new UpgradeMirrorRepWizard(m_Parent, m_Facade, m_HelpBroker).setVisible(true);
    }

    public void removeMirror()
    {
        // The three mirror commands act on the selection's mirror proxy volume info.
        new RemoveMirrorRelationshipDialog(m_Parent, m_Facade, m_HelpBroker, selection().getMirrorProxyVolumeInfo()).setVisible(true);
    }

    public void suspendMirror()
    {
        new SuspendMirrorRelationshipDialog(m_Parent, m_Facade, m_HelpBroker, selection().getMirrorProxyVolumeInfo()).setVisible(true);
    }

    public void resumeMirror()
    {
        new ResumeMirrorRelationshipDialog(m_Parent, m_Facade, m_HelpBroker, selection().getMirrorProxyVolumeInfo()).setVisible(true);
    }

    /** Whether the array has the premium feature enabled. */
    public boolean isFeatureEnabled(int capability)
    {
        return m_Facade.getStorageArrayInfo().isPremiumFeatureEnabled(capability);
    }

    /** Whether remote volume mirroring is enabled and active on the array: its mirror state service. */
    public MirrorStateService getMirrorStateService()
    {
        return m_Facade.getServiceBroker().getMirrorStateService();
    }

    /** The volume object of a volume selection: a snapshot, a ghost volume, or a standard volume. */
    static Object selectedVolume(SelectionEvent event)
    {
        // A snapshot comes before anything else. A ghost volume is returned only when the
        // selection has no mirror proxy; with a proxy it falls through to the standard volume.
        if (event.getSnapshot() != null)
            return event.getSnapshot();
        if (event.getGhostVolume() != null && event.getMirrorProxyVolumeInfo() == null)
            return event.getGhostVolume();
        return event.getVolume();
    }

    private SelectionEvent selection()
    {
        // This is the selection saved when the menu item was chosen, not the table's current one.
        // The cast requires that saved event to be a SelectionEvent.
        return (SelectionEvent) getSavedSelectionEvent();
    }
}
