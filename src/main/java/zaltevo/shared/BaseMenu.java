/*
 * A JMenu base that builds items from text and mnemonic keys and registers each item, with its
 * handler and command name, on the shared ActionHandlerRedirector. Subclasses fill in
 * initializeMenuHandlers, createMenuItems and enableDisableMenuItems, then call initMenus. The
 * menu listens to its own popup, so opening it refreshes item states through enableDisableMenu.
 * selectionEventOccured passes a new selection to every added handler and refreshes the items at
 * once while the menu is visible. A second BaseMenu can be built lazily to act as a context popup.
 */
package zaltevo.shared;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class BaseMenu extends JMenu implements PopupMenuListener
{
    /**
     * The no-argument constructor leaves this null, so such a menu needs
     * setActionHandlerRedirector before any item is added or inserted.
     */
    private ActionHandlerRedirector m_ActionHandlerRedirector;
    /**
     * Filled only by addMenuHandler; these handlers alone get selection events and dispose calls,
     * and passing a handler to an add method does not put it here.
     */
    private ArrayList               m_Handlers = new ArrayList();
    /**
     * Built on the first getMyPopupMenu call and reused after that.
     */
    private BaseMenu                m_PopupMenu = null;
    private boolean                 m_IsPopup = false;

    public BaseMenu(ActionHandlerRedirector actionHandlerRedirector, String name, char mnemonic)
    {
          super(name);
          setMnemonic(mnemonic);
          // Listening to its own popup lets popupMenuWillBecomeVisible refresh the items each time
          // this menu opens.
          getPopupMenu().addPopupMenuListener(this);
          m_ActionHandlerRedirector = actionHandlerRedirector;
    }

    public BaseMenu(ActionHandlerRedirector actionHandlerRedirector)
    {
        super();
        m_ActionHandlerRedirector = actionHandlerRedirector;
        getPopupMenu().addPopupMenuListener(this);
    }

    public BaseMenu()
    {
        super();
        getPopupMenu().addPopupMenuListener(this);
    }

    protected void initMenus()
    {
        // Handlers are made before the items, so createMenuItems can hand them to the add methods.
        initializeMenuHandlers();
        createMenuItems();
    }
    protected String getString(String key)
    {
        // Item text is empty and mnemonics are a space unless a subclass overrides getString and
        // getChar to look keys up.
        return "";
    }
    protected char getChar(String key)
    {
        return ' ';
    }
    protected void addMenuHandler(AbstractActionMenuHandler handler)
    {
        m_Handlers.add(handler);
    }

    protected JMenuItem addMenuItem(String textKey, String mnemonicKey, String commandName, AbstractActionMenuHandler handler)
    {
        String text = getString(textKey);
        char mnemonicCh = getChar(mnemonicKey);

        JMenuItem menuItem = new JMenuItem(text, mnemonicCh);
        add(menuItem);
        // The redirector, not this menu, ties the item's action to the handler and command name.
        m_ActionHandlerRedirector.registerMenuItemHandler(menuItem, handler, commandName);
        return menuItem;
    }

    protected JRadioButtonMenuItem addRadioMenuItem(String textKey, String mnemonicKey, String commandName, AbstractActionMenuHandler handler)
    {
        String text = getString(textKey);
        char mnemonicCh = getChar(mnemonicKey);

        JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(text);
        menuItem.setMnemonic(mnemonicCh);
        add(menuItem);
        m_ActionHandlerRedirector.registerMenuItemHandler(menuItem, handler, commandName);
        return menuItem;
    }
    public JMenu addSubMenu(String textKey, String mnemonicKey)
    {
        JMenu submenu = new JMenu();
        submenu.setLabel(getString(textKey));
        submenu.setMnemonic(getChar(mnemonicKey));
        add(submenu);
        return submenu;
    }
    public BaseMenu addBaseSubMenu(String textKey, String mnemonicKey, BaseMenu parentMenu)
    {
        // The new submenu has no redirector, and its label and mnemonic come from parentMenu's
        // lookups, not this menu's.
        BaseMenu submenu = new BaseMenu();
        submenu.setLabel(parentMenu.getString(textKey));
        submenu.setMnemonic(parentMenu.getChar(mnemonicKey));
        add(submenu);
        return submenu;
    }
    protected JMenuItem addSubMenuItem(JMenu subMenu, String textKey, String mnemonicKey, String commandName, AbstractActionMenuHandler handler)
    {
        String text = getString(textKey);
        char mnemonicCh = getChar(mnemonicKey);
        JMenuItem menuItem = new JMenuItem(text, mnemonicCh);
        subMenu.add(menuItem);
        m_ActionHandlerRedirector.registerMenuItemHandler(menuItem, handler, commandName);
        return menuItem;
    }
    protected JRadioButtonMenuItem addRadioSubMenuItem(JMenu subMenu, String textKey, String mnemonicKey, String commandName, AbstractActionMenuHandler handler)
    {
        String text = getString(textKey);
        char mnemonicCh = getChar(mnemonicKey);

        JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(text);
        menuItem.setMnemonic(mnemonicCh);
        subMenu.add(menuItem);
        m_ActionHandlerRedirector.registerMenuItemHandler(menuItem, handler, commandName);
        return menuItem;
    }

    protected void createMenuItems()
    {
    }

    protected void enableDisableMenu()
    {
        enableDisableMenuItems();
    }
    protected void enableDisableMenuItems()
    {
    }

    public ActionHandlerRedirector getActionHandlerRedirector()
    {
        return m_ActionHandlerRedirector;
    }

    protected AbstractActionMenuHandler[] getHandlers()
    {
        // Returns a new array each call, so changing it does not change the handler list.
        return (AbstractActionMenuHandler[]) m_Handlers.toArray(new AbstractActionMenuHandler[0]);
    }

    public JPopupMenu getMyPopupMenu()
    {
        if (m_PopupMenu == null)
        {
            // On the first call this builds the popup through initializePopupMenu and marks it as
            // a popup; later calls return the same popup.
            setPopupMenu(initializePopupMenu());
            m_PopupMenu.setIsPopup();
        }
        return m_PopupMenu.getPopupMenu();
    }

    public void setIsPopup()
    {
        m_IsPopup = true;
    }

    public boolean isPopupMenu()
    {
        return m_IsPopup;
    }

    protected void initializeMenuHandlers()
    {
    }

    protected BaseMenu initializePopupMenu()
    {
        return new BaseMenu();
    }
    /**
     * Unlike addMenuItem, handler comes before commandName here; index is a position among this
     * menu's components, and later ones shift down.
     */
    protected JMenuItem insertMenuItem(String textKey, String mnemonicKey,
            AbstractActionMenuHandler handler, String commandName, int index)
    {
        String text = getString(textKey);
        char mnemonicCh = getChar(mnemonicKey);
        JMenuItem menuItem = new JMenuItem(text);
        menuItem.setMnemonic(mnemonicCh);

        add(menuItem, index);
        m_ActionHandlerRedirector.registerMenuItemHandler(menuItem, handler, commandName);
        return menuItem;
    }
    protected JMenu insertSubMenu(String textKey, String mnemonicKey, int index)
    {
        JMenu submenu = new JMenu();
        submenu.setLabel(getString(textKey));
        submenu.setMnemonic(getChar(mnemonicKey));
        add(submenu, index);
        return submenu;
    }
    public void removeMenuItems(JComponent menuItem)
    {
        removeMenuItems(new JComponent[]{menuItem});
    }
    public void removeMenuItems(JComponent menuItem1, JComponent menuItem2)
    {
        removeMenuItems(new JComponent[]{menuItem1, menuItem2});
    }
    public void removeMenuItems(JComponent menuItem1, JComponent menuItem2, JComponent menuItem3)
    {
        removeMenuItems(new JComponent[]{menuItem1, menuItem2, menuItem3});
    }
    public void removeMenuItems(JComponent menuItem1, JComponent menuItem2, JComponent menuItem3, JComponent menuItem4)
    {
        removeMenuItems(new JComponent[]{menuItem1, menuItem2, menuItem3, menuItem4});
    }
    public void removeMenuItems(JComponent[] menuItems)
    {
        // The fixed-count overloads above wrap their arguments in an array for this loop.
        for (int i = 0; i < menuItems.length; i++)
        {
            remove(menuItems[i]);
        }
    }
    public JSeparator addMenuSeparator()
    {
        JSeparator separator = new JSeparator();
        this.add(separator);
        return separator;
    }

    /**
     * Pop up menus should not grab window focus because the menu may reference
     * a different object than the current selection
     */
    public boolean isFocusTraversable()
    {
        return false;
    }

    public void selectionEventOccured(EventObject inEvent)
    {
        // Every added handler gets the same event as its current selection; while hidden, the
        // items are refreshed on the next opening.
        for (Iterator iter = m_Handlers.iterator(); iter.hasNext();)
        {
            AbstractActionMenuHandler handler = (AbstractActionMenuHandler) iter.next();
            handler.setCurrentSelectionEvent(inEvent);
        }
        if (isVisible())
            enableDisableMenuItems();
    }


    protected void setActionHandlerRedirector(ActionHandlerRedirector value)
    {
        m_ActionHandlerRedirector = value;
    }

    protected void setHandlers(AbstractActionMenuHandler[] value)
    {
    }
    protected void setPopupMenu(BaseMenu value)
    {
        m_PopupMenu = value;
    }
    public void dispose()
    {
        // Disposes each added handler but keeps them in the list.
        for (Iterator iter = m_Handlers.iterator(); iter.hasNext();)
        {
            AbstractActionMenuHandler handler = (AbstractActionMenuHandler) iter.next();
            handler.dispose();
        }
    }
    /* ****************************************************
     * Implementation of PopupMenuListener
     */
    public void popupMenuWillBecomeVisible(PopupMenuEvent event)
    {
        // Runs before the popup shows, so item states match the current selection when the user
        // sees them.
        enableDisableMenu();
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent event)
    {
    }

    public void popupMenuCanceled(PopupMenuEvent event)
    {
    }
}
