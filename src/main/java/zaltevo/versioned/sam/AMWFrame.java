package zaltevo.versioned.sam;

import zaltevo.dmv.internal.CFWDeviceFactory;
import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.shared.BaseMenu;
import zaltevo.trace.Trace;
import zaltevo.versioned.sam.configuration.DriveMenu;
import zaltevo.versioned.sam.configuration.PhysicalTray;
import zaltevo.versioned.sam.configuration.logicalviewtree.AbstractLogicalViewTreeNode;
import zaltevo.versioned.sam.configuration.logicalviewtree.LogicalViewTree;
import zaltevo.versioned.sam.configuration.logicalviewtree.LogicalViewTreeModel;
import zaltevo.versioned.sam.jal.StorageArrayEvent;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayListener;
import zaltevo.versioned.sam.util.SelectionEvent;
import zaltevo.versioned.sam.util.SelectionListener;

import java.awt.Dimension;
import java.net.InetAddress;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * The array management window of one storage array: the logical view (volume groups, volumes,
 * free and unconfigured capacity) beside the physical view (the trays with their drives and
 * controllers), and a menu bar whose menus act on the object selected in either view.
 *
 * Start: java zaltevo.versioned.sam.AMWFrame CONTROLLER_A_ADDRESS [CONTROLLER_B_ADDRESS]
 */
public class AMWFrame extends JFrame implements PreferenceStoreProvider, StorageArrayListener
{
    /** The help set of the window's dialogs. */
    private static final String HELP_SET = "help/AMWHelp.hs";

    private StorageArrayFacade m_Facade;
    private HelpBroker m_HelpBroker;
    private PreferenceStore m_PreferenceStore;
    private LogicalViewTreeModel m_TreeModel;
    private LogicalViewTree m_Tree;
    private PhysicalTray m_PhysicalTray;
    /**
     * Every menu added through addMenu, told of each selection in the order it was added.
     */
    private List m_Menus = new ArrayList();
    private DriveMenu m_DriveMenu;

    /** Builds the window of the array that the facade manages. */
    public AMWFrame(StorageArrayFacade facade)
    {
        m_Facade = facade;
        setTitle(MessageFormat.format(SamResource.getString("AMW_TITLE"),
            new Object[] {facade.getStorageArrayInfo().getUserAssignedLabel()}));
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Null when the help set cannot be loaded; the menus and handlers below still get that
        // null.
        m_HelpBroker = createHelpBroker();

        m_TreeModel = new LogicalViewTreeModel(facade);
        m_Tree = new LogicalViewTree(m_TreeModel, facade);
        m_PhysicalTray = new PhysicalTray(this, facade);

        // One redirector shared by every menu of the bar.
        ActionHandlerRedirector redirector = new ActionHandlerRedirector();
        // One handler shared by the storage array, volume group and controller menus, which read
        // the current selection from it.
        StorageArrayMenuHandler handler = new StorageArrayMenuHandler(this, facade, m_HelpBroker, m_Tree);
        JMenuBar menuBar = new JMenuBar();
        addMenu(menuBar, new StorageArrayMenu(redirector, handler));
        addMenu(menuBar, new VolumeGroupMenu(redirector, handler));
        addMenu(menuBar, new VolumeMenu(redirector, new zaltevo.versioned.sam.volume.VolumeMenuHandler(this, facade, m_HelpBroker)));
        addMenu(menuBar, new zaltevo.versioned.sam.volumecopy.VolumeCopyMenu(redirector, this, facade, m_HelpBroker));
        // Kept in a field for getDriveMenu.
        m_DriveMenu = new DriveMenu(redirector, this, facade, m_HelpBroker);
        addMenu(menuBar, m_DriveMenu);
        addMenu(menuBar, new ControllerMenu(redirector, handler));
        // A single view instance serves both as the mappings tab and as the target of the mappings
        // menu.
        zaltevo.versioned.sam.mapping.MappingsView mappingsView = new zaltevo.versioned.sam.mapping.MappingsView(facade);
        addMenu(menuBar, new zaltevo.versioned.sam.mapping.MappingsMenu(redirector, mappingsView, this, facade, m_HelpBroker));
        setJMenuBar(menuBar);

        m_Tree.addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent e)
            {
                // The path is null after a clearSelection (by the tray listener or by notify);
                // there is then nothing to report.
                if (m_Tree.getSelectionPath() == null)
                    return;
                AbstractLogicalViewTreeNode node = (AbstractLogicalViewTreeNode) m_Tree.getSelectionPath().getLastPathComponent();
                // Only one view holds a selection at a time; the menus follow the latest event
                // from either view.
                m_PhysicalTray.clearSelections();
                selectionChanged(node.createSelectionEvent(m_Tree));
            }
        });
        m_PhysicalTray.addSelectionListener(new SelectionListener()
        {
            public void actionPerformed(SelectionEvent event)
            {
                m_Tree.clearSelection();
                selectionChanged(event);
            }
        });

        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(m_Tree), new JScrollPane(m_PhysicalTray));
        split.setDividerLocation(260);
        javax.swing.JTabbedPane views = new javax.swing.JTabbedPane();
        views.addTab(SamResource.getString("AMW_TAB_LOGICAL_PHYSICAL"), split);
        views.addTab(SamResource.getString("AMW_TAB_MAPPINGS"), mappingsView);
        getContentPane().add(views);
        setSize(new Dimension(1000, 600));
        // Expanded only after the tree is built and sized.
        expandTree();

        // Registered last, so notify cannot reach views or menus that are not yet built.
        facade.addStorageArrayListener(this);
    }

    private void addMenu(JMenuBar menuBar, BaseMenu menu)
    {
        menuBar.add(menu);
        m_Menus.add(menu);
    }

    /** Tells every menu what is selected now. */
    void selectionChanged(SelectionEvent event)
    {
        for (int i = 0; i < m_Menus.size(); i++)
            ((BaseMenu) m_Menus.get(i)).selectionEventOccured(event);
    }

    /** The array changed: both views show its new state. */
    public void notify(StorageArrayEvent event)
    {
        // The event may arrive off the event dispatch thread; the views and menus are updated on
        // it.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                m_TreeModel.update(m_Facade.getStorageArrayInfo());
                m_PhysicalTray.update();
                // The menus start again from no selection, so the tree shows none either: a click on
                // the node that was selected then selects it anew.
                m_Tree.clearSelection();
                selectionChanged(new SelectionEvent(AMWFrame.this, SelectionEvent.SELECTION_NOTHING_SELECTED,
                                                    SelectionEvent.SELECTION_VIEW_CONFIGURATION));
                expandTree();
            }
        });
    }

    private void expandTree()
    {
        // getRowCount is read on every pass: each expanded row adds its children as rows, so
        // nested nodes are expanded too.
        for (int row = 0; row < m_Tree.getRowCount(); row++)
            m_Tree.expandRow(row);
    }

    /** The window's preferences, over the application's preference store. */
    public PreferenceStore getPreferenceStore()
    {
        // Built on the first call and then reused.
        if (m_PreferenceStore == null)
        {
            Hashtable preferences = new Hashtable();
            zaltevo.shared.PreferenceStore applicationPreferences = zaltevo.shared.PreferenceStore.getInstance();
            // Without an application store the map lacks the key.
            if (applicationPreferences != null)
                preferences.put(PreferenceStore.APPLICATION_PREFERENCES_KEY, applicationPreferences);
            m_PreferenceStore = new PreferenceStore(preferences);
        }
        return m_PreferenceStore;
    }

    LogicalViewTree getLogicalViewTree()
    {
        return m_Tree;
    }

    PhysicalTray getPhysicalTray()
    {
        return m_PhysicalTray;
    }

    DriveMenu getDriveMenu()
    {
        return m_DriveMenu;
    }

    private static HelpBroker createHelpBroker()
    {
        try
        {
            // Resolved against the package of AMWFrame.
            URL url = AMWFrame.class.getResource(HELP_SET);
            return new HelpSet(AMWFrame.class.getClassLoader(), url).createHelpBroker();
        }
        catch (Exception e)
        {
            // Any failure leaves the window without help instead of failing its construction.
            Trace.println(79, "AMWFrame: no help set " + HELP_SET + ": " + e);
            return null;
        }
    }

    /**
     * Finds the array at the controller address (and the second controller's, if given) and
     * returns its facade, or null when no array answers there.
     */
    public static StorageArrayFacade discover(String addressA, String addressB) throws Exception
    {
        // Controller B is asked only when controller A was found.
        StorageArrayFacade facade = discover(CFWDeviceFactory.CONTROLLER_A, addressA);
        if (facade != null && addressB != null)
        {
            StorageArrayFacade other = discover(CFWDeviceFactory.CONTROLLER_B, addressB);
            // B is merged only when it reports the same WWN. Otherwise A's facade is returned
            // alone.
            if (other != null && facade.isWWNMatch(other))
                facade.mergeFacades(other);
        }
        return facade;
    }

    private static StorageArrayFacade discover(int controller, String address) throws Exception
    {
        final List results = new ArrayList();
        CFWDeviceFactory factory = new CFWDeviceFactory();
        // Only responses fired before discoverDevices returns are in results when it is read
        // below.
        factory.addPropertyChangeListener(CFWDeviceFactory.DISC_ARRAY_MANUAL_DISCOVERED,
            event -> results.addAll((Vector) event.getOldValue()));
        factory.discoverDevices(controller, InetAddress.getByName(address), true);
        for (int i = 0; i < results.size(); i++)
        {
            CFWDeviceFactory.ManualDisResponseAttributes found = (CFWDeviceFactory.ManualDisResponseAttributes) results.get(i);
            // The first successful response wins.
            if (found.getIsDiscoverySuccessful())
                return (StorageArrayFacade) found.getStorageArrayFacade();
        }
        return null;
    }

    public static void main(String[] args) throws Exception
    {
        if (args.length < 1)
        {
            System.err.println("usage: AMWFrame CONTROLLER_A_ADDRESS [CONTROLLER_B_ADDRESS]");
            // Exit code 2 means bad usage; 1 means no array was found.
            System.exit(2);
        }
        final StorageArrayFacade facade = discover(args[0], args.length > 1 ? args[1] : null);
        if (facade == null)
        {
            System.err.println("no storage array answers at " + args[0]);
            System.exit(1);
        }
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                AMWFrame frame = new AMWFrame(facade);
                // The standalone window ends the program on close, replacing DISPOSE_ON_CLOSE set
                // by the constructor.
                frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
                frame.setVisible(true);
            }
        });
    }
}
