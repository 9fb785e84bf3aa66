package zaltevo.versioned.sam.main;

import static org.junit.Assert.assertEquals;
import static zaltevo.standin.SwingFixture.disposeAllWindows;
import static zaltevo.standin.SwingFixture.find;
import static zaltevo.standin.SwingFixture.findAll;
import static zaltevo.standin.SwingFixture.onEdt;
import static zaltevo.standin.SwingFixture.waitForWindow;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.Test;

import zaltevo.standin.StandInArray;
import zaltevo.standin.StandInFixture;
import zaltevo.versioned.sam.jal.StorageArrayFacade;

/**
 * The upgrade program's Save Data button (SHOW_SAVE_BUTTON, on in the tests' default.cfg) on an
 * array's row.
 */
public class SaveDataTest
{
    /** A plain file where the array's data directory would go: the save scripts cannot write. */
    @Test
    public void failedSaveShowsTheErrorInsteadOfTheSavedMessage() throws Exception
    {
        StandInArray array = new StandInArray(null, "SaveDataBlocked");
        array.setAddresses(new String[] {"127.0.29.1", "127.0.29.2"});
        array.start();
        File blocker = new File("SaveDataBlocked");
        blocker.createNewFile();
        try
        {
            StorageArrayFacade facade = StandInFixture.facade("127.0.29.1");
            CFWUpgradeUtilFrame frame = new CFWUpgradeUtilFrame();
            onEdt(() -> {
                frame.setVisible(true);
                frame.m_ArrayTableModel.addRow(ArrayTableRow.createArrayTableRow(facade, frame.m_ArrayTableModel));
                find(frame, JTable.class).setRowSelectionInterval(0, 0);
                for (JButton button : findAll(frame, JButton.class))
                    if (Resource.getString("BUTTON_SAVE_DATA_TOOLTIP").equals(button.getToolTipText()))
                        button.doClick();
            });
            JDialog message = waitForWindow(JDialog.class);
            assertEquals(Resource.getString("SAVE_DATA_ERROR_TITLE"), onEdt(() -> message.getTitle()));
        }
        finally
        {
            disposeAllWindows();
            blocker.delete();
            array.stop();
        }
    }
}
