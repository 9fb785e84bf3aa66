package zaltevo.versioned.sam.recoveryguru;

import zaltevo.shared.AbstractActionMenuHandler;
import zaltevo.versioned.sam.jal.StorageArrayFacade;

import java.awt.Window;

/**
 * Handles the array menu's Recovery Guru command; the constant names its public no-argument
 * method, which the ActionHandlerRedirector calls.
 */
public class RecoveryGuruMenuHandler extends AbstractActionMenuHandler
{
    /**
     * Must stay equal to the name of showRecoveryGuru, because the handler is found by this
     * string.
     */
    public static final String RECOVERY_GURU = "showRecoveryGuru";

    private Window m_Parent;
    private StorageArrayFacade m_Facade;

    public RecoveryGuruMenuHandler(Window parent, StorageArrayFacade facade)
    {
        m_Parent = parent;
        m_Facade = facade;
    }

    /** Opens the Recovery Guru; it reads the array's failures once shown. */
    public void showRecoveryGuru()
    {
        // Each command builds a new dialog, which reads the failures afresh once shown.
        new RecoveryGuruDialog(m_Parent, m_Facade).setVisible(true);
    }
}
