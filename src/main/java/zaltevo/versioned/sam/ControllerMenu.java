package zaltevo.versioned.sam;

import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.shared.BaseMenu;
import zaltevo.versioned.sam.util.SelectionEvent;

import javax.swing.JMenuItem;

/**
 * The array window's controller menu; its items are enabled while a controller is selected.
 */
public class ControllerMenu extends BaseMenu
{
    private StorageArrayMenuHandler m_MenuHandler;
    private JMenuItem m_LocateMenuItem;
    private JMenuItem m_HostInterfacesMenuItem;

    public ControllerMenu(ActionHandlerRedirector redirector, StorageArrayMenuHandler handler)
    {
        super(redirector, SamResource.getString("MENU_CONTROLLER"), SamResource.getGlobalChar("MENU_CONTROLLER_MNEMONIC"));
        m_MenuHandler = handler;
        // The items must exist before enableDisableMenuItems reads them.
        initMenus();
        enableDisableMenuItems();
    }

    protected void initializeMenuHandlers()
    {
        addMenuHandler(m_MenuHandler);
    }

    protected void createMenuItems()
    {
        m_LocateMenuItem = addMenuItem("MENU_ITEM_LOCATE", "MENU_ITEM_LOCATE_MNEMONIC", StorageArrayMenuHandler.LOCATE_CONTROLLER, m_MenuHandler);
        m_HostInterfacesMenuItem = addMenuItem("MENU_ITEM_HOST_INTERFACES", "MENU_ITEM_HOST_INTERFACES_MNEMONIC", StorageArrayMenuHandler.SHOW_HOST_INTERFACES, m_MenuHandler);
    }

    protected void enableDisableMenuItems()
    {
        // With no selection yet the event is null and both items stay disabled.
        SelectionEvent event = (SelectionEvent) m_MenuHandler.getCurrentSelectionEvent();
        m_LocateMenuItem.setEnabled(event != null && event.getSelectionType() == SelectionEvent.SELECTION_CONTROLLER);
        // Enabled exactly when Locate is, i.e. only for a selected controller.
        m_HostInterfacesMenuItem.setEnabled(m_LocateMenuItem.isEnabled());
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
