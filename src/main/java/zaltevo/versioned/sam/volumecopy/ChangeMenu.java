/*
 * Builds the copy manager's Change menu: a change-priority item, a separator, and a
 * target-permissions submenu holding enable and disable read-only items. Each item is bound by
 * action name to one CopyManagerMenuHandler, which receives the frame, facade, help broker and
 * copy table. enableDisableMenuItems asks CopyManagerEnableDisableLogic for a bit set computed
 * from the table's current selection and turns each item on or off from its bit. Menu text and
 * mnemonics come from this package's Resource lookups through getString and getChar.
 */
package zaltevo.versioned.sam.volumecopy;

import zaltevo.shared.AbstractActionMenuHandler;
import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.shared.BaseMenu;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.shared.SortEnabledJTable;

import java.util.BitSet;

import javax.help.HelpBroker;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public class ChangeMenu extends BaseMenu
{

	/**
	 * Member reference to the parent frame.
	 */
	private JFrame  m_Parent;
	/*
	 * Handle to the StorageArrayFacade 
	 */
	private StorageArrayFacade m_Facade;		

	/*
	 * Member reference to the help broker
	 */

	private HelpBroker m_HelpBroker;

	/*
	 * Handle to JTable
	 */
	private SortEnabledJTable m_CopyTable;	

	/**
	 * Shared by every item, so all menu actions go to the same handler instance.
	 */
	private AbstractActionMenuHandler m_MenuHandler;
	/**
	 * Recomputes the bit set from the table selection each time enableDisableMenuItems runs.
	 */
	private CopyManagerEnableDisableLogic m_EnableLogic = 
		new CopyManagerEnableDisableLogic();
	private JMenuItem m_ChangeCopyPriorityMenuItem;		
	private JMenu m_TargetVolumePermissions;
	private JMenuItem m_EnableTargetReadOnlyMenuItem;
	private JMenuItem m_DisableTargetReadOnlyMenuItem;
	/**
	 * Constructor
	 */
	public ChangeMenu( ActionHandlerRedirector parentActionHandlerRedirector, 
					   SortEnabledJTable copyTable,
					   JFrame			 parent,
                       StorageArrayFacade facade,
                       HelpBroker helpBroker)
	{
        // The title and mnemonic keys are looked up through Resource.
        super( parentActionHandlerRedirector,
               Resource.getString( "MENU_CHANGE" ),
               Resource.getChar( "MENU_CHANGE_MNEMONIC" ) );

		// Save parameters. 
		m_Facade     = facade;
		m_Parent     = parent;
		m_HelpBroker		 = helpBroker;
		m_CopyTable = copyTable;
				
		// The handler built in initializeMenuHandlers reads the four fields assigned above, so
		// those assignments must stay ahead of this call if it leads there.
		initMenus();
	}  // end constructor
	
    protected void initializeMenuHandlers()
    {
		// Must run before createMenuItems, since every item is bound to m_MenuHandler; a null
		// handler would reach addMenuItem otherwise.
		m_MenuHandler = new CopyManagerMenuHandler(m_Parent, m_Facade, m_HelpBroker, m_CopyTable);
		addMenuHandler( m_MenuHandler );
  	}  // end initializeMenuHandlers

	/**
	 * createMenuItems, sets up the menu items.
	 */
   protected void createMenuItems()
    {
		// Change Copy Priority
		m_ChangeCopyPriorityMenuItem = addMenuItem( "MENU_ITEM_CHANGE_PRIORITY",
													"MENU_ITEM_CHANGE_PRIORITY_MNEMONIC",
													"showChangeCopyPriorityDialog",
													m_MenuHandler );
		
		
		// separator...
		this.add( new JSeparator() );
		
        // Target read only sub menu
        m_TargetVolumePermissions = addSubMenu(
            "MENU_TARGET_VOLUME_PERMS",
            "MENU_TARGET_VOLUME_PERMS_MNEMONIC" );
            
        // The fourth argument names the handler action this item triggers; the enable and disable
        // items name different actions.
        m_EnableTargetReadOnlyMenuItem = addSubMenuItem( 
            m_TargetVolumePermissions,
            "MENU_ITEM_ENABLE_READ_ONLY",
            "MENU_ITEM_ENABLE_READ_ONLY_MNEMONIC",
            "enableTargetWriteProtect",
            m_MenuHandler );
        m_DisableTargetReadOnlyMenuItem = addSubMenuItem( 
            m_TargetVolumePermissions,
            "MENU_ITEM_DISABLE_READ_ONLY",
            "MENU_ITEM_DISABLE_READ_ONLY_MNEMONIC",
            "disableTargetWriteProtect",
            m_MenuHandler );	
    }

	/**
	 * Enable or Disable menu items based on selections made in the JTable
	 */
	 protected void enableDisableMenuItems()
	{
		// With no rows selected the logic clears every bit, so all three items end up disabled.
		BitSet bitSet = m_EnableLogic.getBitSet(m_CopyTable);
		// Each item reads its own index constant from the logic class, so the items stay correct
		// if the bit order changes there.
		m_ChangeCopyPriorityMenuItem.setEnabled(bitSet.get(CopyManagerEnableDisableLogic.ITEM_PRIORITY));
		m_EnableTargetReadOnlyMenuItem.setEnabled(bitSet.get( CopyManagerEnableDisableLogic.ITEM_ENABLE_READ_ONLY));
		m_DisableTargetReadOnlyMenuItem.setEnabled(bitSet.get(CopyManagerEnableDisableLogic.ITEM_DISABLE_READ_ONLY));
	}  // end enableDisableMenuItems
    
    /**
     * Overrides let the base menu resolve keys such as MENU_ITEM_CHANGE_PRIORITY against this
     * package's resources.
     */
    protected String getString( String key )
    {
        return Resource.getString( key );
    }
    
    protected char getChar( String key )
    {
        return Resource.getChar( key );
    }

}
