package zaltevo.versioned.sam;

import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.shared.BaseMenu;

import javax.swing.JMenuItem;

/**
 * The array window's storage array menu: locate the array or a tray, stop the indications,
 * change the tray order and the default host type, the premium features, the advanced jobs, and find. Its items
 * act on the whole array, so they are always enabled, except activating and clearing the staged firmware: those
 * only while the array holds staged firmware.
 */
public class StorageArrayMenu extends BaseMenu
{
    private StorageArrayMenuHandler m_MenuHandler;
    private zaltevo.versioned.sam.advanced.AdvancedMenuHandler m_AdvancedMenuHandler;
    private JMenuItem m_ActivateFirmwareItem;
    private JMenuItem m_ClearFirmwareItem;

    public StorageArrayMenu(ActionHandlerRedirector redirector, StorageArrayMenuHandler handler)
    {
        super(redirector, SamResource.getString("MENU_STORAGE_ARRAY"), SamResource.getGlobalChar("MENU_STORAGE_ARRAY_MNEMONIC"));
        // m_MenuHandler is set before initMenus, because registering the handler and creating the
        // items both read it.
        m_MenuHandler = handler;
        initMenus();
        // Must follow initMenus: it dereferences the two firmware items and m_AdvancedMenuHandler,
        // which only createMenuItems assigns.
        enableDisableMenuItems();
    }

    protected void initializeMenuHandlers()
    {
        addMenuHandler(m_MenuHandler);
    }

    protected void createMenuItems()
    {
        addMenuItem("MENU_ITEM_LOCATE_STORAGE_ARRAY", "MENU_ITEM_LOCATE_STORAGE_ARRAY_MNEMONIC", StorageArrayMenuHandler.LOCATE_STORAGE_ARRAY, m_MenuHandler);
        addMenuItem("MENU_ITEM_LOCATE_TRAY", "MENU_ITEM_LOCATE_TRAY_MNEMONIC", StorageArrayMenuHandler.LOCATE_TRAY, m_MenuHandler);
        addMenuItem("MENU_ITEM_STOP_ALL_INDICATIONS", "MENU_ITEM_STOP_ALL_INDICATIONS_MNEMONIC", StorageArrayMenuHandler.STOP_ALL_INDICATIONS, m_MenuHandler);
        addMenuSeparator();
        addMenuItem("MENU_ITEM_CHANGE_TRAY_ORDER", "MENU_ITEM_CHANGE_TRAY_ORDER_MNEMONIC", StorageArrayMenuHandler.CHANGE_TRAY_ORDER, m_MenuHandler);
        addMenuItem("MENU_ITEM_CHANGE_DEFAULT_HOST_TYPE", "MENU_ITEM_CHANGE_DEFAULT_HOST_TYPE_MNEMONIC", StorageArrayMenuHandler.CHANGE_DEFAULT_HOST_TYPE, m_MenuHandler);
        addMenuItem("MENU_ITEM_PREMIUM_FEATURES", "MENU_ITEM_PREMIUM_FEATURES_MNEMONIC", StorageArrayMenuHandler.SHOW_PREMIUM_FEATURES, m_MenuHandler);
        addMenuItem("MENU_ITEM_CONFIGURE_AUTOMATICALLY", "MENU_ITEM_CONFIGURE_AUTOMATICALLY_MNEMONIC",
                    zaltevo.versioned.sam.mixeddrive.AutoConfigMenuHandler.CONFIGURE_AUTOMATICALLY, m_MenuHandler.createAutoConfigMenuHandler());
        addMenuItem("MENU_ITEM_RECOVERY_GURU", "MENU_ITEM_RECOVERY_GURU_MNEMONIC",
                    zaltevo.versioned.sam.recoveryguru.RecoveryGuruMenuHandler.RECOVERY_GURU, m_MenuHandler.createRecoveryGuruMenuHandler());
        // One handler serves every advanced item. It is kept in m_AdvancedMenuHandler so the
        // enable check asks the same instance the items invoke.
        zaltevo.versioned.sam.advanced.AdvancedMenuHandler advanced = m_MenuHandler.createAdvancedMenuHandler();
        m_AdvancedMenuHandler = advanced;
        javax.swing.JMenu advancedMenu = addSubMenu("MENU_ADVANCED", "MENU_ADVANCED_MNEMONIC");
        addSubMenuItem(advancedMenu, "MENU_ITEM_DOWNLOAD_ESM_FIRMWARE", "MENU_ITEM_DOWNLOAD_ESM_FIRMWARE_MNEMONIC",
                       zaltevo.versioned.sam.advanced.AdvancedMenuHandler.DOWNLOAD_ESM_FIRMWARE, advanced);
        // This item and the clear item are kept because they are the only ones whose state changes
        // after creation.
        m_ActivateFirmwareItem = addSubMenuItem(advancedMenu, "MENU_ITEM_ACTIVATE_STAGED_FIRMWARE", "MENU_ITEM_ACTIVATE_STAGED_FIRMWARE_MNEMONIC",
                       zaltevo.versioned.sam.advanced.AdvancedMenuHandler.ACTIVATE_STAGED_FIRMWARE, advanced);
        m_ClearFirmwareItem = addSubMenuItem(advancedMenu, "MENU_ITEM_CLEAR_STAGED_FIRMWARE", "MENU_ITEM_CLEAR_STAGED_FIRMWARE_MNEMONIC",
                       zaltevo.versioned.sam.advanced.AdvancedMenuHandler.CLEAR_STAGED_FIRMWARE, advanced);
        addSubMenuItem(advancedMenu, "MENU_ITEM_GATHER_SUPPORT_DATA", "MENU_ITEM_GATHER_SUPPORT_DATA_MNEMONIC",
                       zaltevo.versioned.sam.advanced.AdvancedMenuHandler.GATHER_SUPPORT_DATA, advanced);
        addSubMenuItem(advancedMenu, "MENU_ITEM_PERSISTENT_RESERVATIONS", "MENU_ITEM_PERSISTENT_RESERVATIONS_MNEMONIC",
                       zaltevo.versioned.sam.advanced.AdvancedMenuHandler.PERSISTENT_RESERVATIONS, advanced);
        addSubMenuItem(advancedMenu, "MENU_ITEM_CAPTURE_STATE", "MENU_ITEM_CAPTURE_STATE_MNEMONIC",
                       zaltevo.versioned.sam.advanced.AdvancedMenuHandler.CAPTURE_STATE, advanced);
        addMenuSeparator();
        addMenuItem("MENU_ITEM_FIND", "MENU_ITEM_FIND_MNEMONIC", StorageArrayMenuHandler.FIND, m_MenuHandler);
    }

    protected void enableDisableMenuItems()
    {
        // Asks the array on every refresh, so the items follow firmware staged or cleared since
        // the last refresh.
        m_ActivateFirmwareItem.setEnabled(m_AdvancedMenuHandler.isFirmwareStaged());
        // Clear copies activate's state instead of asking again, so both are enabled or both
        // disabled, from a single read.
        m_ClearFirmwareItem.setEnabled(m_ActivateFirmwareItem.isEnabled());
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
