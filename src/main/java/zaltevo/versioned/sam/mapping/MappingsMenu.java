package zaltevo.versioned.sam.mapping;

import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.shared.BaseMenu;
import zaltevo.versioned.sam.jal.StorageArrayFacade;

import java.awt.Window;

import javax.help.HelpBroker;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/**
 * The window's Mappings menu: defines host groups and hosts, and renames, moves, retypes and
 * replaces the host group, host or host port selected in the mappings view.
 */
public class MappingsMenu extends BaseMenu
{
    private Window m_Frame;
    private StorageArrayFacade m_Facade;
    private HelpBroker m_HelpBroker;
    private MappingsView m_View;
    private MappingMenuHandler m_MenuHandler;

    private JMenuItem m_DefineHostItem;
    private JMenuItem m_RenameItem;
    private JMenuItem m_MoveHostItem;
    private JMenuItem m_MoveHostPortItem;
    private JMenuItem m_ChangeHostTypeItem;
    private JMenuItem m_ReplaceHostPortItem;

    public MappingsMenu(ActionHandlerRedirector manager, MappingsView view, Window frame,
                        StorageArrayFacade facade, HelpBroker helpBroker)
    {
        super(manager, Resource.getString("MENU_MAPPINGS"), Resource.getChar("MENU_MAPPINGS_MNEMONIC"));
        m_Frame = frame;
        m_Facade = facade;
        m_HelpBroker = helpBroker;
        m_View = view;
        // initializeMenuHandlers reads the fields set above, so they must be assigned before any
        // menu is built.
        initMenus();
    }

    protected void initializeMenuHandlers()
    {
        m_MenuHandler = new MappingMenuHandler(m_Frame, m_Facade, m_HelpBroker, m_View);
        // createMenuItems passes m_MenuHandler to every item, so the handler must exist before the
        // items are made.
        addMenuHandler(m_MenuHandler);
    }

    protected void createMenuItems()
    {
        // The three define items are not tied to a selection except Define Host; only its item is
        // kept for enabling.
        addMenuItem("MENU_ITEM_DEFINE_HOST_GROUP", "MENU_ITEM_DEFINE_HOST_GROUP_MNEMONIC",
                    MappingMenuHandler.DEFINE_HOST_GROUP, m_MenuHandler);
        m_DefineHostItem = addMenuItem("MENU_ITEM_DEFINE_HOST", "MENU_ITEM_DEFINE_HOST_MNEMONIC",
                                       MappingMenuHandler.DEFINE_HOST, m_MenuHandler);
        addMenuItem("MENU_ITEM_DEFINE_HOST_WIZARD", "MENU_ITEM_DEFINE_HOST_WIZARD_MNEMONIC",
                    MappingMenuHandler.DEFINE_HOST_WIZARD, m_MenuHandler);
        add(new JSeparator());
        // Each action string must match a MappingMenuHandler method name.
        m_RenameItem = addMenuItem("MENU_ITEM_RENAME", "MENU_ITEM_RENAME_MNEMONIC", MappingMenuHandler.RENAME, m_MenuHandler);
        m_MoveHostItem = addMenuItem("MENU_ITEM_MOVE_HOST", "MENU_ITEM_MOVE_HOST_MNEMONIC",
                                     MappingMenuHandler.MOVE_HOST, m_MenuHandler);
        m_MoveHostPortItem = addMenuItem("MENU_ITEM_MOVE_HOST_PORT", "MENU_ITEM_MOVE_HOST_PORT_MNEMONIC",
                                         MappingMenuHandler.MOVE_HOST_PORT, m_MenuHandler);
        m_ChangeHostTypeItem = addMenuItem("MENU_ITEM_CHANGE_HOST_TYPE", "MENU_ITEM_CHANGE_HOST_TYPE_MNEMONIC",
                                           MappingMenuHandler.CHANGE_HOST_TYPE, m_MenuHandler);
        m_ReplaceHostPortItem = addMenuItem("MENU_ITEM_REPLACE_HOST_PORT", "MENU_ITEM_REPLACE_HOST_PORT_MNEMONIC",
                                            MappingMenuHandler.REPLACE_HOST_PORT, m_MenuHandler);
    }

    /** The items act on the selection in the mappings view. */
    protected void enableDisableMenuItems()
    {
        // -1 when nothing is selected; none of the checks below treats it specially.
        int type = m_View.getSelectedType();
        boolean port = type == MappingTreeNode.NODE_HOST_PORT;
        // Enabled with nothing selected, or with the array, the Default Group or a host group
        // selected; a host or a host port disables it.
        m_DefineHostItem.setEnabled(type != MappingTreeNode.NODE_HOST && !port);
        // The Default Group cannot be renamed: only a host group, a host or a port enables Rename.
        m_RenameItem.setEnabled(type == MappingTreeNode.NODE_HOST_GROUP || type == MappingTreeNode.NODE_HOST || port);
        m_MoveHostItem.setEnabled(type == MappingTreeNode.NODE_HOST);
        m_MoveHostPortItem.setEnabled(port);
        // The host type is changed through a port, so a host selection leaves this item disabled.
        m_ChangeHostTypeItem.setEnabled(port);
        m_ReplaceHostPortItem.setEnabled(port);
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
