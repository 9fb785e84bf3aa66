package zaltevo.versioned.sam;

import zaltevo.shared.AbstractActionMenuHandler;
import zaltevo.versioned.sam.configuration.ControllerHostInterfacesDialog;
import zaltevo.versioned.sam.configuration.SelectTray;
import zaltevo.versioned.sam.configuration.TrayOrderDialog;
import zaltevo.versioned.sam.configuration.logicalviewtree.AbstractLogicalViewTreeNode;
import zaltevo.versioned.sam.configuration.logicalviewtree.LogicalViewTree;
import zaltevo.versioned.sam.jal.PremiumFeatureInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.TrayInfo;
import zaltevo.versioned.sam.util.DefaultHostTypeDialog;
import zaltevo.versioned.sam.util.SelectionEvent;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.MessageBoxWithMixedContents;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.help.HelpBroker;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

/**
 * Handles the array window's storage array, volume group and controller menus: locating the
 * array, a tray, a volume group or a controller and stopping the indications, the tray order,
 * the default host type, the premium features, and finding volumes in the logical view. Each
 * public command method is named by a menu item (see the command constants).
 */
public class StorageArrayMenuHandler extends AbstractActionMenuHandler
{
    /**
     * Each value is the name of the method its item invokes. SHOW_PREMIUM_FEATURES and
     * SHOW_HOST_INTERFACES hold showPremiumFeatures and showHostInterfaces, so renaming a method
     * means changing the value, not the field.
     */
    public static final String LOCATE_STORAGE_ARRAY = "locateStorageArray";
    public static final String LOCATE_TRAY = "locateTray";
    public static final String STOP_ALL_INDICATIONS = "stopAllIndications";
    public static final String CHANGE_TRAY_ORDER = "changeTrayOrder";
    public static final String CHANGE_DEFAULT_HOST_TYPE = "changeDefaultHostType";
    public static final String SHOW_PREMIUM_FEATURES = "showPremiumFeatures";
    public static final String FIND = "find";
    public static final String LOCATE_VOLUME_GROUP = "locateVolumeGroup";
    public static final String LOCATE_CONTROLLER = "locateController";
    public static final String SHOW_HOST_INTERFACES = "showHostInterfaces";

    private JFrame m_Parent;
    private StorageArrayFacade m_Facade;
    private HelpBroker m_HelpBroker;
    private LogicalViewTree m_Tree;

    public StorageArrayMenuHandler(JFrame parent, StorageArrayFacade facade, HelpBroker helpBroker, LogicalViewTree tree)
    {
        m_Parent = parent;
        m_Facade = facade;
        m_HelpBroker = helpBroker;
        m_Tree = tree;
    }

    public void locateStorageArray()
    {
        new Locate(m_Parent, m_Facade).locateStorageArray();
    }

    /** Lets the user pick a tray, then locates it. */
    public void locateTray()
    {
        // The dialog gets a copy of the tray array, so changes to it leave the array info's own
        // array alone. The TrayInfo objects themselves are shared.
        final SelectTray dialog = new SelectTray(m_Parent, m_Facade.getStorageArrayInfo().getTrayInfos().clone());
        dialog.addWindowListener(new WindowAdapter()
        {
            public void windowClosed(WindowEvent e)
            {
                // Runs once the dialog has closed. With no tray chosen, nothing is located.
                if (dialog.getSelectedTray() != null)
                    new Locate(m_Parent, m_Facade).locateTray(new TrayInfo[] {dialog.getSelectedTray()});
            }
        });
        dialog.setVisible(true);
    }

    public void stopAllIndications()
    {
        new Locate(m_Parent, m_Facade).stopAllIndications();
    }

    public void changeTrayOrder()
    {
        new TrayOrderDialog(m_Parent, m_Facade, m_HelpBroker).setVisible(true);
    }

    public void changeDefaultHostType()
    {
        new DefaultHostTypeDialog(m_Parent, m_Facade, m_Facade.getStorageArrayInfo(), m_HelpBroker).setVisible(true);
    }

    /** The handler of the automatic configuration command, for this window and array. */
    public zaltevo.versioned.sam.mixeddrive.AutoConfigMenuHandler createAutoConfigMenuHandler()
    {
        return new zaltevo.versioned.sam.mixeddrive.AutoConfigMenuHandler(m_Parent, m_Facade, m_HelpBroker);
    }

    /** The handler of the Recovery Guru command, for this window and array. */
    public zaltevo.versioned.sam.recoveryguru.RecoveryGuruMenuHandler createRecoveryGuruMenuHandler()
    {
        return new zaltevo.versioned.sam.recoveryguru.RecoveryGuruMenuHandler(m_Parent, m_Facade);
    }

    /** The handler of the advanced commands (ESM download, support data, reservations, state capture). */
    public zaltevo.versioned.sam.advanced.AdvancedMenuHandler createAdvancedMenuHandler()
    {
        return new zaltevo.versioned.sam.advanced.AdvancedMenuHandler(m_Parent, m_Facade, m_HelpBroker);
    }

    /** Lists the array's premium features with their status text and icon. */
    public void showPremiumFeatures()
    {
        // The list holds the feature infos themselves. The renderer below casts each value, so
        // every element must be a PremiumFeatureInfo.
        JList list = new JList(m_Facade.getStorageArrayInfo().getPremiumFeatureInfos());
        list.setCellRenderer(new DefaultListCellRenderer()
        {
            public Component getListCellRendererComponent(JList l, Object value, int index, boolean selected, boolean focus)
            {
                // The super call sets the selection colours, font and border; the text and icon
                // are then replaced.
                super.getListCellRendererComponent(l, value, index, selected, focus);
                setText(((PremiumFeatureInfo) value).getDescriptionWithStatus());
                setIcon(((PremiumFeatureInfo) value).getStatusIcon());
                return this;
            }
        });
        // Six rows show at once, and the scroll pane takes the rest.
        list.setVisibleRowCount(6);
        MessageBoxWithMixedContents box = new MessageBoxWithMixedContents(m_Parent,
            SamResource.getString("PREMIUM_FEATURES_TITLE"), SamResource.getString("PREMIUM_FEATURES_TEXT"), 3, 4, 10);
        box.addMessageComponent(new JScrollPane(list));
        box.pack();
        box.setVisible(true);
    }

    /** Asks for a volume name and selects the first node of the logical view whose name has it. */
    public void find()
    {
        final JTextField nameField = new JTextField(20);
        final MessageBoxWithMixedContents box = new MessageBoxWithMixedContents(m_Parent,
            SamResource.getString("FIND_TITLE"), SamResource.getString("FIND_TEXT"), 0, 7, 10);
        box.addMessageComponent(nameField);
        box.setInitialFocusTo(nameField);
        box.addWindowListener(new WindowAdapter()
        {
            public void windowClosed(WindowEvent e)
            {
                // Any other response, or an empty name, closes without searching and without the
                // not-found message.
                if (box.getResponse() != 13 || nameField.getText().length() == 0)
                    return;
                FindCriteria criteria = new FindCriteria();
                criteria.setUserLabel(nameField.getText());
                // This calls the package-private overload that takes criteria, not the public
                // no-argument command.
                if (!find(criteria))
                    new MessageBox(m_Parent, SamResource.getString("FIND_TITLE"), SamResource.getString("FIND_NOT_FOUND"), 3, 4, 10)
                        .setVisible(true);
            }
        });
        box.pack();
        box.setVisible(true);
    }

    /** Selects the first node of the logical view that matches; false when none does. */
    boolean find(FindCriteria criteria)
    {
        AbstractLogicalViewTreeNode root = (AbstractLogicalViewTreeNode) m_Tree.getModel().getRoot();
        // Preorder visits the root first and each parent before its children. The match nearest
        // the top of the tree wins, and later matches are never looked at.
        for (Enumeration e = root.preorderEnumeration(); e.hasMoreElements();)
        {
            AbstractLogicalViewTreeNode node = (AbstractLogicalViewTreeNode) e.nextElement();
            if (node.matchesCriteria(criteria))
            {
                TreePath path = new TreePath(node.getPath());
                m_Tree.setSelectionPath(path);
                // Selection alone can leave the node outside the visible part of the tree, so the
                // path is also scrolled into view.
                m_Tree.scrollPathToVisible(path);
                return true;
            }
        }
        return false;
    }

    public void locateVolumeGroup()
    {
        // The cast assumes the saved event is a SelectionEvent. VolumeGroupMenu enables this
        // command only while a volume group is selected.
        new Locate(m_Parent, m_Facade).locateVolumeGroup(((SelectionEvent) getSavedSelectionEvent()).getVolumeGroup());
    }

    public void locateController()
    {
        new Locate(m_Parent, m_Facade).locateController(((SelectionEvent) getSavedSelectionEvent()).getController());
    }

    /** The selected controller's Fibre Channel host interfaces; the dialog shows itself once read. */
    public void showHostInterfaces()
    {
        new ControllerHostInterfacesDialog(m_Parent, m_Facade, ((SelectionEvent) getSavedSelectionEvent()).getController(),
                                           m_HelpBroker);
    }
}
