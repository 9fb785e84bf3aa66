package zaltevo.versioned.sam;

import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.shared.BaseMenu;
import zaltevo.versioned.sam.util.SelectionEvent;

import javax.swing.JMenuItem;

/**
 * The array window's volume group menu; its items are enabled while a volume group is selected.
 */
public class VolumeGroupMenu extends BaseMenu
{
    private StorageArrayMenuHandler m_MenuHandler;
    private JMenuItem m_LocateMenuItem;

    public VolumeGroupMenu(ActionHandlerRedirector redirector, StorageArrayMenuHandler handler)
    {
        super(redirector, SamResource.getString("MENU_VOLUME_GROUP"), SamResource.getGlobalChar("MENU_VOLUME_GROUP_MNEMONIC"));
        // Set before initMenus, which registers the handler and creates the item with it.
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
        m_LocateMenuItem = addMenuItem("MENU_ITEM_LOCATE", "MENU_ITEM_LOCATE_MNEMONIC", StorageArrayMenuHandler.LOCATE_VOLUME_GROUP, m_MenuHandler);
    }

    protected void enableDisableMenuItems()
    {
        SelectionEvent event = (SelectionEvent) m_MenuHandler.getCurrentSelectionEvent();
        // With no selection event yet, the item is disabled. Any selection other than a volume
        // group disables it too.
        m_LocateMenuItem.setEnabled(event != null && event.getSelectionType() == SelectionEvent.SELECTION_VOLUME_GROUP);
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
