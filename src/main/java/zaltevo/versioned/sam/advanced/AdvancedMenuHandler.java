package zaltevo.versioned.sam.advanced;

import zaltevo.shared.AbstractActionMenuHandler;
import zaltevo.versioned.sam.advanced.gathersupportdata.GatherSupportDataUI;
import zaltevo.versioned.sam.advanced.persistentreservations.PersistentReservationsDialog;
import zaltevo.versioned.sam.advanced.statecapture.StateCaptureUI;
import zaltevo.versioned.sam.controllerdownload.ActivateOrClearStagedFWDialog;
import zaltevo.versioned.sam.jal.StorageArrayFacade;

import java.awt.Window;

import javax.help.HelpBroker;

/**
 * Handles the array menu's advanced commands: ESM firmware download, activating or clearing the
 * staged controller firmware, gathering support data, persistent reservations and state capture.
 * The constants name its public no-argument methods, which the ActionHandlerRedirector calls.
 * The parent window must provide the preference store.
 */
public class AdvancedMenuHandler extends AbstractActionMenuHandler
{
    /**
     * Each value must equal its method's name. PERSISTENT_RESERVATIONS holds
     * showPersistentReservations, so renaming a method means changing the value, not the field.
     */
    public static final String DOWNLOAD_ESM_FIRMWARE = "downloadESMFirmware";
    public static final String ACTIVATE_STAGED_FIRMWARE = "activateStagedFirmware";
    public static final String CLEAR_STAGED_FIRMWARE = "clearStagedFirmware";
    public static final String GATHER_SUPPORT_DATA = "gatherSupportData";
    public static final String PERSISTENT_RESERVATIONS = "showPersistentReservations";
    public static final String CAPTURE_STATE = "captureState";

    private Window m_Parent;
    private StorageArrayFacade m_Facade;
    private HelpBroker m_HelpBroker;

    public AdvancedMenuHandler(Window parent, StorageArrayFacade facade, HelpBroker helpBroker)
    {
        m_Parent = parent;
        m_Facade = facade;
        m_HelpBroker = helpBroker;
    }

    public void downloadESMFirmware()
    {
        new ESMDownloadDialog(m_Parent, m_Facade, m_HelpBroker).setVisible(true);
    }

    /** True when the array holds staged firmware, which the activate and clear dialogs act on. */
    public boolean isFirmwareStaged()
    {
        // Reads the array info on every call, so each menu refresh sees the current staged state.
        return m_Facade.getStorageArrayInfo().isStagedAreaValid();
    }

    public void activateStagedFirmware()
    {
        // Activate and clear open the same dialog; only the mode constant passed to it differs.
        new ActivateOrClearStagedFWDialog(m_Parent, m_Facade, ActivateOrClearStagedFWDialog.ACTIVATE_STAGED_FIRMWARE).setVisible(true);
    }

    public void clearStagedFirmware()
    {
        new ActivateOrClearStagedFWDialog(m_Parent, m_Facade, ActivateOrClearStagedFWDialog.CLEAR_STAGED_FIRMWARE).setVisible(true);
    }

    public void gatherSupportData()
    {
        new GatherSupportDataUI(m_Parent, m_Facade, m_HelpBroker).setVisible(true);
    }

    /** Opens the reservations dialog; it shows itself once the array's registrations are read. */
    public void showPersistentReservations()
    {
        new PersistentReservationsDialog(m_Parent, m_Facade, m_HelpBroker).setVisible(true);
    }

    public void captureState()
    {
        new StateCaptureUI(m_Parent, m_Facade, m_HelpBroker).setVisible(true);
    }
}
