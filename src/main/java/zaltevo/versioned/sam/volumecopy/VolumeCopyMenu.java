package zaltevo.versioned.sam.volumecopy;

import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.shared.BaseMenu;
import zaltevo.versioned.sam.jal.StorageArrayFacade;

import javax.help.HelpBroker;
import javax.swing.JFrame;
import javax.swing.JMenuItem;

/**
 * The array window's volume copy menu: create a copy of the selected volume, and open the Copy
 * Manager. Both need the volume copy premium feature; Create also needs a standard volume
 * selected.
 */
public class VolumeCopyMenu extends BaseMenu
{
    private VolumeCopyMenuHandler m_MenuHandler;
    private JMenuItem m_CreateMenuItem;
    private JMenuItem m_CopyManagerMenuItem;

    public VolumeCopyMenu(ActionHandlerRedirector redirector, JFrame parent, StorageArrayFacade facade, HelpBroker helpBroker)
    {
        super(redirector, Resource.getString("MENU_VOLUME_COPY"), Resource.getChar("MENU_VOLUME_COPY_MNEMONIC"));
        m_MenuHandler = new VolumeCopyMenuHandler(parent, facade, helpBroker);
        // The handler is created before initMenus, because the item and handler setup methods pass
        // m_MenuHandler on.
        initMenus();
        // Items start in the right enabled state for the current selection and feature, rather
        // than waiting for the next update.
        enableDisableMenuItems();
    }

    protected void initializeMenuHandlers()
    {
        addMenuHandler(m_MenuHandler);
    }

    protected void createMenuItems()
    {
        m_CreateMenuItem = addMenuItem("MENU_ITEM_CREATE_COPY", "MENU_ITEM_CREATE_COPY_MNEMONIC",
                                       VolumeCopyMenuHandler.CREATE_COPY, m_MenuHandler);
        m_CopyManagerMenuItem = addMenuItem("MENU_ITEM_COPY_MANAGER", "MENU_ITEM_COPY_MANAGER_MNEMONIC",
                                            VolumeCopyMenuHandler.COPY_MANAGER, m_MenuHandler);
    }

    protected void enableDisableMenuItems()
    {
        // Create also needs a standard volume selected; Copy Manager needs only the feature.
        m_CreateMenuItem.setEnabled(m_MenuHandler.canCreateCopy());
        m_CopyManagerMenuItem.setEnabled(m_MenuHandler.isFeatureEnabled());
    }

    /**
     * Item keys such as MENU_ITEM_CREATE_COPY are looked up in this package's bundle.
     */
    protected String getString(String key)
    {
        return Resource.getString(key);
    }

    protected char getChar(String key)
    {
        return Resource.getChar(key);
    }
}
