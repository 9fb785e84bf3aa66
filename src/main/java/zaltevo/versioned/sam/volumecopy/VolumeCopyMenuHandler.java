package zaltevo.versioned.sam.volumecopy;

import zaltevo.shared.AbstractActionMenuHandler;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.util.SelectionEvent;

import javax.help.HelpBroker;
import javax.swing.JFrame;

/**
 * Handles the array window's volume copy commands; the constants name its public no-argument
 * methods, which the ActionHandlerRedirector calls.
 */
public class VolumeCopyMenuHandler extends AbstractActionMenuHandler
{
    /**
     * These are method names, not labels. Renaming showCreateCopyWizard or showCopyManager without
     * changing them breaks the menu items.
     */
    public static final String CREATE_COPY = "showCreateCopyWizard";
    public static final String COPY_MANAGER = "showCopyManager";

    /** The premium feature capability of volume copy. */
    static final int VOLUME_COPY_FEATURE = 14;

    private JFrame m_Parent;
    private StorageArrayFacade m_Facade;
    private HelpBroker m_HelpBroker;
    private CopyManagerJFrame m_CopyManager;

    public VolumeCopyMenuHandler(JFrame parent, StorageArrayFacade facade, HelpBroker helpBroker)
    {
        m_Parent = parent;
        m_Facade = facade;
        m_HelpBroker = helpBroker;
    }

    /** Opens the create copy wizard on the selected volume; it checks the volume's reservations first. */
    public void showCreateCopyWizard()
    {
        // Uses the saved selection event. canCreateCopy enables this item only for a volume
        // selection, so the event is expected to carry a volume.
        SelectionEvent event = (SelectionEvent) getSavedSelectionEvent();
        new CreateCopyWizard(m_Parent, m_Facade, event.getVolume(), m_HelpBroker).setVisible(true);
    }

    /** Shows the Copy Manager, or brings the open one to the front. */
    public void showCopyManager()
    {
        // A disposed frame is not displayable, so a closed manager is replaced by a new one. A
        // handler never has more than one live manager.
        if (m_CopyManager == null || !m_CopyManager.isDisplayable())
        {
            m_CopyManager = new CopyManagerJFrame(m_Facade, m_HelpBroker);
            m_CopyManager.setLocationRelativeTo(m_Parent);
        }
        m_CopyManager.setVisible(true);
        // toFront after setVisible raises a manager that is already open but hidden behind other
        // windows.
        m_CopyManager.toFront();
    }

    /** Create Copy: the volume copy feature is enabled and a standard volume (not a repository) is selected. */
    boolean canCreateCopy()
    {
        SelectionEvent event = (SelectionEvent) getCurrentSelectionEvent();
        return isFeatureEnabled() && event != null && event.getSelectionType() == SelectionEvent.SELECTION_VOLUME
               && event.getVolume() != null && !event.getVolume().isRepository();
    }

    /** The Copy Manager: the volume copy feature is enabled. */
    boolean isFeatureEnabled()
    {
        // Read from the array info on every call, so a change in the feature shows the next time
        // the items are enabled or disabled.
        return m_Facade.getStorageArrayInfo().isPremiumFeatureEnabled(VOLUME_COPY_FEATURE);
    }
}
