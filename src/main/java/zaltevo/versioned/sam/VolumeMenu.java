package zaltevo.versioned.sam;

import zaltevo.services.sa.MirrorStateService;
import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.shared.BaseMenu;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.util.SelectionEvent;
import zaltevo.versioned.sam.volume.VolumeMenuHandler;

import javax.swing.JMenuItem;

/**
 * The array window's volume menu: the volume, snapshot and mirror jobs of the volume package's
 * handler, each enabled for the selection it acts on (premium jobs only with their feature).
 */
public class VolumeMenu extends BaseMenu
{
    private VolumeMenuHandler m_MenuHandler;
    private JMenuItem m_CreateVolumeItem;
    private JMenuItem m_CreateSnapshotItem;
    private JMenuItem m_IncreaseCapacityItem;
    private JMenuItem m_DeleteItem;
    private JMenuItem m_RepositoryPropertiesItem;
    private JMenuItem m_SnapshotPropertiesItem;
    private JMenuItem m_ActivateMirroringItem;
    private JMenuItem m_UpgradeMirrorRepositoryItem;
    private JMenuItem m_RemoveMirrorItem;
    private JMenuItem m_SuspendMirrorItem;
    private JMenuItem m_ResumeMirrorItem;

    public VolumeMenu(ActionHandlerRedirector redirector, VolumeMenuHandler handler)
    {
        super(redirector, SamResource.getString("MENU_VOLUME"), SamResource.getGlobalChar("MENU_VOLUME_MNEMONIC"));
        m_MenuHandler = handler;
        initMenus();
        enableDisableMenuItems();
    }

    protected void initializeMenuHandlers()
    {
        addMenuHandler(m_MenuHandler);
    }

    protected void createMenuItems()
    {
        m_CreateVolumeItem = addMenuItem("MENU_ITEM_CREATE_VOLUME", "MENU_ITEM_CREATE_VOLUME_MNEMONIC", VolumeMenuHandler.CREATE_VOLUME, m_MenuHandler);
        m_CreateSnapshotItem = addMenuItem("MENU_ITEM_CREATE_SNAPSHOT", "MENU_ITEM_CREATE_SNAPSHOT_MNEMONIC", VolumeMenuHandler.CREATE_SNAPSHOT, m_MenuHandler);
        m_IncreaseCapacityItem = addMenuItem("MENU_ITEM_INCREASE_CAPACITY", "MENU_ITEM_INCREASE_CAPACITY_MNEMONIC", VolumeMenuHandler.INCREASE_CAPACITY, m_MenuHandler);
        m_DeleteItem = addMenuItem("MENU_ITEM_DELETE_VOLUME", "MENU_ITEM_DELETE_VOLUME_MNEMONIC", VolumeMenuHandler.DELETE_VOLUME, m_MenuHandler);
        m_RepositoryPropertiesItem = addMenuItem("MENU_ITEM_REPOSITORY_PROPERTIES", "MENU_ITEM_REPOSITORY_PROPERTIES_MNEMONIC", VolumeMenuHandler.REPOSITORY_PROPERTIES, m_MenuHandler);
        m_SnapshotPropertiesItem = addMenuItem("MENU_ITEM_SNAPSHOT_PROPERTIES", "MENU_ITEM_SNAPSHOT_PROPERTIES_MNEMONIC", VolumeMenuHandler.SNAPSHOT_PROPERTIES, m_MenuHandler);
        addMenuSeparator();
        m_ActivateMirroringItem = addMenuItem("MENU_ITEM_ACTIVATE_MIRRORING", "MENU_ITEM_ACTIVATE_MIRRORING_MNEMONIC", VolumeMenuHandler.ACTIVATE_MIRRORING, m_MenuHandler);
        m_UpgradeMirrorRepositoryItem = addMenuItem("MENU_ITEM_UPGRADE_MIRROR_REPOSITORY", "MENU_ITEM_UPGRADE_MIRROR_REPOSITORY_MNEMONIC", VolumeMenuHandler.UPGRADE_MIRROR_REPOSITORY, m_MenuHandler);
        m_RemoveMirrorItem = addMenuItem("MENU_ITEM_REMOVE_MIRROR", "MENU_ITEM_REMOVE_MIRROR_MNEMONIC", VolumeMenuHandler.REMOVE_MIRROR, m_MenuHandler);
        m_SuspendMirrorItem = addMenuItem("MENU_ITEM_SUSPEND_MIRROR", "MENU_ITEM_SUSPEND_MIRROR_MNEMONIC", VolumeMenuHandler.SUSPEND_MIRROR, m_MenuHandler);
        m_ResumeMirrorItem = addMenuItem("MENU_ITEM_RESUME_MIRROR", "MENU_ITEM_RESUME_MIRROR_MNEMONIC", VolumeMenuHandler.RESUME_MIRROR, m_MenuHandler);
    }

    protected void enableDisableMenuItems()
    {
        SelectionEvent event = (SelectionEvent) m_MenuHandler.getCurrentSelectionEvent();
        // A null event counts as nothing selected, so only the two mirroring-state items below can
        // then be enabled.
        int type = event == null ? SelectionEvent.SELECTION_NOTHING_SELECTED : event.getSelectionType();
        boolean volumeSelected = type == SelectionEvent.SELECTION_VOLUME;
        // volume stays null for a mirror proxy, so snapshot creation, capacity increase and
        // repository properties are all off for one.
        VolumeInfo volume = volumeSelected && event.getMirrorProxyVolumeInfo() == null ? event.getVolume() : null;
        boolean repository = volume != null && volume.hasVolumeRole(6);
        boolean standard = volume != null && !volume.isRepository();
        m_CreateVolumeItem.setEnabled(type == SelectionEvent.SELECTION_VOLUME_GROUP || type == SelectionEvent.SELECTION_FREE_EXTENT
            || type == SelectionEvent.SELECTION_UNCONFIGURED_ORGANIZER || type == SelectionEvent.SELECTION_UNCONFIGURED_FC
            || type == SelectionEvent.SELECTION_UNCONFIGURED_SATA || type == SelectionEvent.SELECTION_UNCONFIGURED_PATA
            || type == SelectionEvent.SELECTION_CONFIG_STORAGE_ARRAY);
        // Snapshots need the snapshot premium feature and a volume that is not a repository.
        m_CreateSnapshotItem.setEnabled(standard && m_MenuHandler.isFeatureEnabled(VolumeMenuHandler.SNAPSHOT_FEATURE));
        // A repository without role 6 is neither standard nor repository here, so its capacity
        // cannot be increased.
        m_IncreaseCapacityItem.setEnabled(standard || repository);
        // A volume, snapshot or ghost volume can be deleted only when the selection carries no
        // mapping and is not a mirror proxy.
        m_DeleteItem.setEnabled(volumeSelected && event.getMirrorProxyVolumeInfo() == null && event.getMapping() == null
            && (volume != null || event.getSnapshot() != null || event.getGhostVolume() != null));
        m_RepositoryPropertiesItem.setEnabled(repository);
        m_SnapshotPropertiesItem.setEnabled(volumeSelected && event.getSnapshot() != null);
        // The service is dereferenced without a check, so the handler must always return one.
        // Activate and upgrade depend only on mirroring state, never on the selection, and are
        // never enabled together.
        MirrorStateService mirroring = m_MenuHandler.getMirrorStateService();
        m_ActivateMirroringItem.setEnabled(mirroring.isMirroringEnabled() && !mirroring.isMirroringActive());
        m_UpgradeMirrorRepositoryItem.setEnabled(mirroring.isMirroringEnabled() && mirroring.isMirroringActive());
        // Remove, suspend and resume share one test: they are enabled for any mirror proxy,
        // whatever its mirror state.
        boolean mirror = volumeSelected && event.getMirrorProxyVolumeInfo() != null;
        m_RemoveMirrorItem.setEnabled(mirror);
        m_SuspendMirrorItem.setEnabled(mirror);
        m_ResumeMirrorItem.setEnabled(mirror);
    }

    protected String getString(String key)
    {
        return SamResource.getString(key);
    }

    protected char getChar(String key)
    {
        return SamResource.getGlobalChar(key);
    }
}
