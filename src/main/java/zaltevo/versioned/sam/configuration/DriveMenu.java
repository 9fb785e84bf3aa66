package zaltevo.versioned.sam.configuration;

import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.shared.BaseMenu;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.util.SelectionEvent;

import javax.help.HelpBroker;
import javax.swing.JFrame;
import javax.swing.JMenuItem;

/**
 * The array window's drive menu, handled by DriveMenuHandler. The items that act on the
 * selected drives (locate, locate tray, properties, fail, revive, reconstruct, initialize) are
 * enabled while drives are selected; the items for all drives are always enabled.
 */
public class DriveMenu extends BaseMenu
{
    private JFrame m_Parent;
    private StorageArrayFacade m_Facade;
    private HelpBroker m_HelpBroker;
    private DriveMenuHandler m_MenuHandler;

    private JMenuItem[] m_SelectedDriveItems;

    public DriveMenu(ActionHandlerRedirector redirector, JFrame parent, StorageArrayFacade facade, HelpBroker helpBroker)
    {
        super(redirector, Resource.getString("MENU_DRIVE"), Resource.getChar("MENU_DRIVE_MNEMONIC"));
        m_Parent = parent;
        m_Facade = facade;
        m_HelpBroker = helpBroker;
        initMenus();
        enableDisableMenuItems();
    }

    protected void initializeMenuHandlers()
    {
        m_MenuHandler = new DriveMenuHandler(m_Parent, m_Facade, m_HelpBroker);
        addMenuHandler(m_MenuHandler);
    }

    protected void createMenuItems()
    {
        JMenuItem locate = addMenuItem("MENU_ITEM_LOCATE_DRIVE", "MENU_ITEM_LOCATE_DRIVE_MNEMONIC", DriveMenuHandler.LOCATE_DRIVE, m_MenuHandler);
        JMenuItem locateTray = addMenuItem("MENU_ITEM_LOCATE_DRIVE_TRAY", "MENU_ITEM_LOCATE_DRIVE_TRAY_MNEMONIC", DriveMenuHandler.LOCATE_DRIVE_TRAY, m_MenuHandler);
        addMenuSeparator();
        addMenuItem("MENU_ITEM_HOT_SPARE_COVERAGE", "MENU_ITEM_HOT_SPARE_COVERAGE_MNEMONIC", DriveMenuHandler.HOT_SPARE_COVERAGE, m_MenuHandler);
        JMenuItem properties = addMenuItem("MENU_ITEM_DRIVE_PROPERTIES", "MENU_ITEM_DRIVE_PROPERTIES_MNEMONIC", DriveMenuHandler.DRIVE_PROPERTIES, m_MenuHandler);
        addMenuSeparator();
        JMenuItem fail = addMenuItem("MENU_ITEM_FAIL_DRIVE", "MENU_ITEM_FAIL_DRIVE_MNEMONIC", DriveMenuHandler.FAIL_DRIVE, m_MenuHandler);
        JMenuItem revive = addMenuItem("MENU_ITEM_REVIVE_DRIVE", "MENU_ITEM_REVIVE_DRIVE_MNEMONIC", DriveMenuHandler.REVIVE_DRIVE, m_MenuHandler);
        JMenuItem reconstruct = addMenuItem("MENU_ITEM_RECONSTRUCT_DRIVE", "MENU_ITEM_RECONSTRUCT_DRIVE_MNEMONIC", DriveMenuHandler.RECONSTRUCT_DRIVE, m_MenuHandler);
        JMenuItem initialize = addMenuItem("MENU_ITEM_INITIALIZE_DRIVE", "MENU_ITEM_INITIALIZE_DRIVE_MNEMONIC", DriveMenuHandler.INITIALIZE_DRIVE, m_MenuHandler);
        addMenuSeparator();
        addMenuItem("MENU_ITEM_DOWNLOAD_DRIVE_FIRMWARE", "MENU_ITEM_DOWNLOAD_DRIVE_FIRMWARE_MNEMONIC", DriveMenuHandler.DOWNLOAD_FIRMWARE, m_MenuHandler);
        addMenuItem("MENU_ITEM_DRIVE_CHANNELS", "MENU_ITEM_DRIVE_CHANNELS_MNEMONIC", DriveMenuHandler.DRIVE_CHANNELS, m_MenuHandler);
        addMenuItem("MENU_ITEM_DRIVE_DIAGNOSTICS", "MENU_ITEM_DRIVE_DIAGNOSTICS_MNEMONIC", DriveMenuHandler.RUN_DRIVE_DIAGNOSTICS, m_MenuHandler);
        addMenuItem("MENU_ITEM_UNREADABLE_SECTORS", "MENU_ITEM_UNREADABLE_SECTORS_MNEMONIC", DriveMenuHandler.UNREADABLE_SECTORS, m_MenuHandler);
        m_SelectedDriveItems = new JMenuItem[] {locate, locateTray, properties, fail, revive, reconstruct, initialize};
    }

    /** The items that act on the selected drives need at least one (the handler reads the first). */
    protected void enableDisableMenuItems()
    {
        // The items in m_SelectedDriveItems' order: locate, locate tray, properties, fail, revive,
        // reconstruct, initialize; DriveEnableDisableLogic decides each from the drives' states.
        int[] bits = {DriveEnableDisableLogic.ITEM_LOCATE_DRIVE, DriveEnableDisableLogic.ITEM_LOCATE_DRIVE_TRAY,
                      DriveEnableDisableLogic.ITEM_PROPERTIES, DriveEnableDisableLogic.ITEM_FAIL,
                      DriveEnableDisableLogic.ITEM_REVIVE, DriveEnableDisableLogic.ITEM_RECONSTRUCT,
                      DriveEnableDisableLogic.ITEM_INITIALIZE};
        java.util.BitSet enabled = new DriveEnableDisableLogic().getBitSet(m_MenuHandler.getCurrentSelectionEvent());
        for (int i = 0; i < m_SelectedDriveItems.length; i++)
            m_SelectedDriveItems[i].setEnabled(enabled.get(bits[i]));
    }

    protected String getString(String key)
    {
        return Resource.getString(key);
    }

    protected char getChar(String key)
    {
        return Resource.getChar(key);
    }
}
