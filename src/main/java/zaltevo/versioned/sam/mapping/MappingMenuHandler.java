package zaltevo.versioned.sam.mapping;

import zaltevo.shared.AbstractActionMenuHandler;
import zaltevo.versioned.sam.hostwizard.CreateHostWizard;
import zaltevo.versioned.sam.jal.ClusterInfo;
import zaltevo.versioned.sam.jal.HostInfo;
import zaltevo.versioned.sam.jal.HostPortInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;

import java.awt.Window;

import javax.help.HelpBroker;

/**
 * Opens the host topology dialogs on the object selected in the mappings view. Its public
 * methods are the menu commands (ActionHandlerRedirector calls them by name).
 */
public class MappingMenuHandler extends AbstractActionMenuHandler
{
    /**
     * These values must stay equal to the names of the public methods below, because the
     * redirector calls the methods by these names.
     */
    public static final String DEFINE_HOST_GROUP = "defineHostGroup";
    public static final String DEFINE_HOST = "defineHost";
    public static final String DEFINE_HOST_WIZARD = "defineHostWizard";
    public static final String RENAME = "rename";
    public static final String MOVE_HOST = "moveHost";
    public static final String MOVE_HOST_PORT = "moveHostPort";
    public static final String CHANGE_HOST_TYPE = "changeHostType";
    public static final String REPLACE_HOST_PORT = "replaceHostPort";

    private Window m_Frame;
    private StorageArrayFacade m_Facade;
    private HelpBroker m_HelpBroker;
    private MappingsView m_View;

    /**
     * @param frame the window the dialogs belong to; the host wizard needs it to be a
     *              PreferenceStoreProvider.
     */
    public MappingMenuHandler(Window frame, StorageArrayFacade facade, HelpBroker helpBroker, MappingsView view)
    {
        m_Frame = frame;
        m_Facade = facade;
        m_HelpBroker = helpBroker;
        m_View = view;
    }

    public void defineHostGroup()
    {
        new CreateClusterDialog(m_Frame, m_Facade, m_HelpBroker).setVisible(true);
    }

    /** Defines a host in the selected host group, or in no group. */
    public void defineHost()
    {
        // The host goes into a group only when a host group is selected. With the array, the
        // Default Group, a host, a port or nothing selected, selectedCluster gives null and the
        // host is in no group.
        new CreateHostDialog(m_Frame, m_Facade, selectedCluster(), m_HelpBroker).setVisible(true);
    }

    /** The host wizard, for the selected host group or for any group. */
    public void defineHostWizard()
    {
        // m_Frame goes to the wizard as is; it must be a PreferenceStoreProvider, as the
        // constructor notes.
        new CreateHostWizard(m_Frame, m_HelpBroker, m_Facade, selectedCluster()).setVisible(true);
    }

    public void rename()
    {
        Object selected = m_View.getSelectedObject();
        // Any other selection does nothing, such as the array or the Default Group. The menu also
        // disables the item for those.
        if (selected instanceof ClusterInfo || selected instanceof HostInfo || selected instanceof HostPortInfo)
            new RenameDialog(m_Frame, m_Facade, selected, m_HelpBroker).setVisible(true);
    }

    public void moveHost()
    {
        Object selected = m_View.getSelectedObject();
        if (selected instanceof HostInfo)
            new MoveHostDialog(m_Frame, m_Facade, m_Facade.getStorageArrayInfo(), m_View.getTree(),
                               (HostInfo) selected, m_HelpBroker).setVisible(true);
    }

    public void moveHostPort()
    {
        Object selected = m_View.getSelectedObject();
        if (selected instanceof HostPortInfo)
            new MoveHostPortDialog(m_Frame, m_Facade, m_Facade.getStorageArrayInfo(), m_View.getTree(),
                                   (HostPortInfo) selected, m_HelpBroker).setVisible(true);
    }

    public void changeHostType()
    {
        Object selected = m_View.getSelectedObject();
        // The host type is changed through a selected host port, not through a host.
        if (selected instanceof HostPortInfo)
            new ChangeHostPortTypeDialog(m_Frame, m_Facade, m_Facade.getStorageArrayInfo(), m_View.getTree(),
                                         (HostPortInfo) selected, m_HelpBroker).setVisible(true);
    }

    public void replaceHostPort()
    {
        Object selected = m_View.getSelectedObject();
        if (selected instanceof HostPortInfo)
            new ReplaceHostPortDialog(m_Frame, m_Facade, (HostPortInfo) selected, m_HelpBroker).setVisible(true);
    }

    private ClusterInfo selectedCluster()
    {
        Object selected = m_View.getSelectedObject();
        return selected instanceof ClusterInfo ? (ClusterInfo) selected : null;
    }
}
