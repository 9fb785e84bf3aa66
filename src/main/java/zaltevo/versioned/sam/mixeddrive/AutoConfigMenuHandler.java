package zaltevo.versioned.sam.mixeddrive;

import zaltevo.shared.AbstractActionMenuHandler;
import zaltevo.versioned.sam.jal.StorageArrayFacade;

import java.awt.Window;

import javax.help.HelpBroker;

/**
 * Handles the array menu's automatic configuration command; the constant names its public
 * no-argument method, which the ActionHandlerRedirector calls.
 */
public class AutoConfigMenuHandler extends AbstractActionMenuHandler
{
    /**
     * The value must stay equal to the name of the method below, since the redirector calls that
     * method by this name. Renaming either one breaks the menu command.
     */
    public static final String CONFIGURE_AUTOMATICALLY = "showAutoConfigWizard";

    private Window m_Parent;
    private StorageArrayFacade m_Facade;
    private HelpBroker m_HelpBroker;

    public AutoConfigMenuHandler(Window parent, StorageArrayFacade facade, HelpBroker helpBroker)
    {
        m_Parent = parent;
        m_Facade = facade;
        m_HelpBroker = helpBroker;
    }

    /** Opens the wizard; it shows itself once the array's default candidates are read. */
    public void showAutoConfigWizard()
    {
        // Each call creates a new wizard, and none is kept.
        new AutoConfigWizard(m_Parent, m_Facade, m_HelpBroker).setVisible(true);
    }
}
