/*
 * Builds the copy menu for the menu bar with only recopy, stop and remove. It uses the same
 * CopyManagerMenuHandler actions and the same selection-based bit set as the popup menu. Its title
 * and mnemonic come from resources passed to the base constructor. The constructor assigns the
 * fields that the hook methods read before it calls initMenus.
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
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public class CopyMenu extends BaseMenu {
   private JFrame m_Parent;
   private StorageArrayFacade m_Facade;
   private HelpBroker m_HelpBroker;
   private SortEnabledJTable m_CopyTable;
   private AbstractActionMenuHandler m_MenuHandler;
   private CopyManagerEnableDisableLogic m_EnableLogic = new CopyManagerEnableDisableLogic();

   private JMenuItem m_ReCopyMenuItem;
   private JMenuItem m_StopCopyMenuItem;
   private JMenuItem m_RemoveCopiesMenuItem;

   public CopyMenu(ActionHandlerRedirector manager, SortEnabledJTable copyTable, JFrame mainFrame, StorageArrayFacade facade, HelpBroker helpBroker) {
      // The title and mnemonic keys are resolved here, before the fields are assigned.
      super(manager, Resource.getString("MENU_COPY"), Resource.getChar("MENU_COPY_MNEMONIC"));
      m_Facade = facade;
      m_Parent = mainFrame;
      m_HelpBroker = helpBroker;
      m_CopyTable = copyTable;
      initMenus();
   }

   protected void initializeMenuHandlers() {
	  // A separate handler from the popup menu's, so each menu tracks its own busy window and task
	  // description.
	  m_MenuHandler = new CopyManagerMenuHandler(m_Parent, m_Facade, m_HelpBroker, m_CopyTable);
      addMenuHandler(m_MenuHandler);
   }

   protected void createMenuItems() {
      m_ReCopyMenuItem = addMenuItem("MENU_ITEM_RECOPY", "MENU_ITEM_RECOPY_MNEMONIC", CopyManagerMenuHandler.RECOPY, m_MenuHandler);
      m_StopCopyMenuItem = addMenuItem("MENU_ITEM_STOP", "MENU_ITEM_STOP_MNEMONIC", CopyManagerMenuHandler.STOP_COPY, m_MenuHandler);
      // A separator between stop and remove, matching the popup's grouping.
      add(new JSeparator());
      m_RemoveCopiesMenuItem = addMenuItem("MENU_ITEM_REMOVE", "MENU_ITEM_REMOVE_MNEMONIC", CopyManagerMenuHandler.REMOVE_COPY, m_MenuHandler);
   }

   /**
    * Only bits 0 to 2 are read, because this menu has just the first three items. The remaining
    * bits are computed but unused here.
    */
   protected void enableDisableMenuItems() {
      BitSet bs = m_EnableLogic.getBitSet(m_CopyTable);
      m_ReCopyMenuItem.setEnabled(bs.get(0));
      m_StopCopyMenuItem.setEnabled(bs.get(1));
      m_RemoveCopiesMenuItem.setEnabled(bs.get(2));
   }

   /**
    * Menu text and mnemonics are resolved from this package's Resource bundle, as in the popup
    * menu.
    */
   protected String getString(String key) {
      return Resource.getString(key);
   }

   protected char getChar(String key) {
      return Resource.getChar(key);
   }
}
