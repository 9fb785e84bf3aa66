/*
 * Builds the copy table's popup menu with recopy, stop, remove, change priority, and a
 * target-permissions submenu holding enable and disable read-only. Every item is routed through a
 * CopyManagerMenuHandler created here. Item enablement comes from a bit set computed from the
 * table's selection, one bit per item. The constructor assigns the fields that the hook methods
 * read before it calls initMenus.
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

/**
 * Popup menu for the copy manager table.
 */
public class CopyManagerPopupMenu extends BaseMenu {
   private JFrame m_Parent;
   private StorageArrayFacade m_Facade;
   private HelpBroker m_HelpBroker;

   private JMenuItem m_ReCopyMenuItem;
   private JMenuItem m_StopCopyMenuItem;
   private JMenuItem m_RemoveCopiesMenuItem;
   private JMenuItem m_ChangeCopyPriorityMenuItem;
   private JMenu m_TargetVolumePermissions;
   private JMenuItem m_EnableTargetReadOnlyMenuItem;
   private JMenuItem m_DisableTargetReadOnlyMenuItem;
   private SortEnabledJTable   m_CopyTable;
   private AbstractActionMenuHandler m_MenuHandler;
   /**
    * Computes the enablement bits from the current table selection; the same kind of object is
    * used by the menu bar's copy menu.
    */
   private CopyManagerEnableDisableLogic  m_EnableLogic = new CopyManagerEnableDisableLogic();

   public CopyManagerPopupMenu(ActionHandlerRedirector manager, SortEnabledJTable copyTable, JFrame mainFrame, StorageArrayFacade facade, HelpBroker helpBroker) {
      super(manager);
      m_Facade = facade;
      m_Parent = mainFrame;
      m_HelpBroker = helpBroker;
      m_CopyTable = copyTable;
      initMenus();
   }

   /**
    * Creates this menu's own handler, so its busy-window and selection state is separate from any
    * other menu's handler.
    */
   protected void initializeMenuHandlers() {
      m_MenuHandler = new CopyManagerMenuHandler(m_Parent, m_Facade, m_HelpBroker, m_CopyTable);
      addMenuHandler(m_MenuHandler);
   }

   /**
    * Each item links a label key and a mnemonic key, resolved by getString and getChar, to an
    * action string and the handler. Separators split the items into copy control, removal,
    * priority and permissions groups.
    */
   protected void createMenuItems() {

      m_ReCopyMenuItem = addMenuItem("MENU_ITEM_RECOPY", "MENU_ITEM_RECOPY_MNEMONIC",
            CopyManagerMenuHandler.RECOPY, m_MenuHandler);
      m_StopCopyMenuItem = addMenuItem("MENU_ITEM_STOP", "MENU_ITEM_STOP_MNEMONIC",
            CopyManagerMenuHandler.STOP_COPY, m_MenuHandler);
      addSeparator();
      m_RemoveCopiesMenuItem = addMenuItem("MENU_ITEM_REMOVE", "MENU_ITEM_REMOVE_MNEMONIC",
            CopyManagerMenuHandler.REMOVE_COPY, m_MenuHandler);
      addSeparator();
      m_ChangeCopyPriorityMenuItem = addMenuItem("MENU_ITEM_CHANGE_PRIORITY", "MENU_ITEM_CHANGE_PRIORITY_MNEMONIC",
            CopyManagerMenuHandler.CHANGE_COPY_PRIORITY, m_MenuHandler);

      addSeparator();
      
      // The two read-only items go into this submenu rather than the top level.
      m_TargetVolumePermissions = addSubMenu("MENU_TARGET_VOLUME_PERMS", "MENU_TARGET_VOLUME_PERMS_MNEMONIC");
      m_EnableTargetReadOnlyMenuItem = addSubMenuItem(
            m_TargetVolumePermissions,
            "MENU_ITEM_ENABLE_READ_ONLY",
            "MENU_ITEM_ENABLE_READ_ONLY_MNEMONIC",
            CopyManagerMenuHandler.ENABLE_TARGET_WRITE_PROTECT, m_MenuHandler);
      m_DisableTargetReadOnlyMenuItem = addSubMenuItem(
            m_TargetVolumePermissions,
            "MENU_ITEM_DISABLE_READ_ONLY",
            "MENU_ITEM_DISABLE_READ_ONLY_MNEMONIC",
            CopyManagerMenuHandler.DISABLE_TARGET_WRITE_PROTECT, m_MenuHandler);
   }

   /**
    * Bits 0 to 5 follow the handler's task codes 1 to 6, offset by one. For example, bit 2
    * controls Remove, whose task code is 3.
    */
   protected void enableDisableMenuItems() {
      BitSet bs = m_EnableLogic.getBitSet(m_CopyTable);
      m_ReCopyMenuItem.setEnabled(bs.get(0));
      m_StopCopyMenuItem.setEnabled(bs.get(1));
      m_RemoveCopiesMenuItem.setEnabled(bs.get(2));
      m_ChangeCopyPriorityMenuItem.setEnabled(bs.get(3));
      m_EnableTargetReadOnlyMenuItem.setEnabled(bs.get(4));
      m_DisableTargetReadOnlyMenuItem.setEnabled(bs.get(5));
   }

   /**
    * Menu text keys are resolved from this package's Resource bundle.
    */
   protected String getString(String key) {
      return Resource.getString(key);
   }

   /**
    * Mnemonic keys are resolved from the same Resource bundle.
    */
   protected char getChar(String key) {
      return Resource.getChar(key);
   }

}
