package zaltevo.versioned.sam.mixeddrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zaltevo.standin.SwingFixture.button;
import static zaltevo.standin.SwingFixture.disposeAllWindows;
import static zaltevo.standin.SwingFixture.find;
import static zaltevo.standin.SwingFixture.findAll;
import static zaltevo.standin.SwingFixture.onEdt;
import static zaltevo.standin.SwingFixture.waitFor;
import static zaltevo.standin.SwingFixture.waitForWindow;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import zaltevo.standin.StandInArray;
import zaltevo.standin.StandInFixture;
import zaltevo.versioned.sam.SpinBox;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.symbol.Drive;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeGroup;

/**
 * The automatic configuration wizard against a stand-in array of its own (at 127.0.9.1 and
 * 127.0.9.2, so that the drives it configures are no other test's): the default and the custom
 * configuration through the wizard's finish path, and the read-ahead limit of the I/O type dialog.
 */
public class AutoConfigWizardTest
{
    private static final String[] ADDRESSES = {"127.0.9.1", "127.0.9.2"};

    private StandInArray m_Array;
    private StorageArrayFacade m_Facade;
    private AutoConfigWizard m_Wizard;

    @Before
    public void startArray() throws Exception
    {
        m_Array = StandInFixture.privateArray(ADDRESSES[0], ADDRESSES[1]);
        m_Facade = StandInFixture.facade(ADDRESSES[0]);
    }

    @After
    public void stopArray() throws Exception
    {
        disposeAllWindows();
        m_Array.stop();
    }

    @Test
    public void defaultRaid5ConfigurationCreatesAGroupOfAllUnassignedDrives() throws Exception
    {
        int groupsBefore = m_Facade.getBundle().getVolumeGroup().length;
        openWizard();
        onEdt(() -> m_Wizard.onNextFinish());
        onEdt(() -> {
            assertTrue(m_Wizard.m_ChooseTypeCard.m_DefaultRadioButton.isSelected());
            assertTrue(m_Wizard.m_ChooseTypeCard.m_RAID5RadioButton.isSelected());
            m_Wizard.onNextFinish();
        });
        assertEquals(AutoConfigWizard.PREVIEW_CARD, onEdt(() -> m_Wizard.getCurrentCard()));
        onEdt(() -> m_Wizard.onNextFinish());
        waitFor("the configuration made and the wizard closed",
                () -> m_Facade.getBundle().getVolumeGroup().length > groupsBefore && !m_Wizard.isDisplayable());

        ObjectBundle bundle = m_Facade.getBundle();
        assertEquals(groupsBefore + 1, bundle.getVolumeGroup().length);
        VolumeGroup created = bundle.getVolumeGroup()[groupsBefore];
        assertEquals(5, created.getRaidLevel().getValue());
        assertEquals(5, drivesIn(bundle, created).size());
        assertEquals(1, volumesIn(bundle, created).size());
        assertEquals(64, volumesIn(bundle, created).get(0).getSegmentSize());
        assertEquals(0, unassignedDrives(bundle));
    }

    @Test
    public void customRaid1DatabaseConfigurationShowsItsSummaryAndCreatesIt() throws Exception
    {
        int groupsBefore = m_Facade.getBundle().getVolumeGroup().length;
        int sparesBefore = hotSpares(m_Facade.getBundle());
        openWizard();
        onEdt(() -> {
            m_Wizard.onNextFinish();
            button(m_Wizard.m_ChooseTypeCard, Resource.getString("CUSTOMIZE_RADIO_BUTTON")).doClick();
            m_Wizard.onNextFinish();
        });
        assertEquals(AutoConfigWizard.CUSTOMIZE_CARD, onEdt(() -> m_Wizard.getCurrentCard()));
        final AutoConfigCustomizePanel panel = onEdt(() -> m_Wizard.m_CustomizeCard.m_AutoConfigCustomizeDriveTypes[0]);
        onEdt(() -> {
            // RAID 1: two groups of two drives, one hot spare, two volumes per group
            find(panel.m_CustomizeComponentsPanel, JComboBox.class).setSelectedItem(Resource.getString("RAID_LEVEL_1"));
            List<SpinBox> spinBoxes = findAll(panel.m_CustomizeComponentsPanel, SpinBox.class);
            spinBoxes.get(0).setPosition(2);
            spinBoxes.get(1).setPosition(2);
            spinBoxes.get(2).setPosition(1);
            spinBoxes.get(3).setPosition(2);
            button(panel.m_CustomizeComponentsPanel, Resource.getString("CHANGE_IO_TYPE_BUTTON")).doClick();
        });
        final ChangeVolumeUsageDialog usageDialog = waitForWindow(ChangeVolumeUsageDialog.class);
        onEdt(() -> {
            usageDialog.m_VolumeUsagePanel.m_DatabaseRadioButton.doClick();
            usageDialog.m_OKButton.doClick();
        });
        assertEquals(Resource.getString("DATABASE"), onEdt(() -> panel.m_CharacteristicType));

        onEdt(() -> button(panel.m_CustomizeComponentsPanel, Resource.getString("SHOW_SUMMARY_BUTTON")).doClick());
        ShowSummaryDialog summaryDialog = waitForWindow(ShowSummaryDialog.class);
        String summary = onEdt(() -> find(summaryDialog, JTextArea.class).getText());
        assertTrue(summary, summary.contains(Resource.getString("RAID_LEVEL_1")));
        assertTrue(summary, summary.contains(Resource.getString("RAID1_PROTECTION_DESCRIPTION")));
        assertTrue(summary, summary.matches("(?s).*" + Resource.getString("SUMMARY_TOTAL_VOLUME_GROUPS") + " +2\n.*"));
        assertTrue(summary, summary.matches("(?s).*" + Resource.getString("SUMMARY_TOTAL_VOLUMES") + " +4\n.*"));
        onEdt(() -> {
            summaryDialog.dispose();
            m_Wizard.onNextFinish();
        });
        waitFor("the preview card", () -> AutoConfigWizard.PREVIEW_CARD.equals(m_Wizard.getCurrentCard()));
        onEdt(() -> m_Wizard.onNextFinish());
        waitFor("the configuration made and the wizard closed",
                () -> m_Facade.getBundle().getVolumeGroup().length > groupsBefore && !m_Wizard.isDisplayable());

        ObjectBundle bundle = m_Facade.getBundle();
        VolumeGroup[] groups = bundle.getVolumeGroup();
        assertEquals(groupsBefore + 2, groups.length);
        for (int i = groupsBefore; i < groups.length; i++)
        {
            assertEquals(1, groups[i].getRaidLevel().getValue());
            assertEquals(2, drivesIn(bundle, groups[i]).size());
            assertEquals(2, volumesIn(bundle, groups[i]).size());
        }
        assertEquals(sparesBefore + 1, hotSpares(bundle));
        assertEquals(0, unassignedDrives(bundle));
    }

    /** Candidates of no counted drive type leave no RAID level to choose: the card shows Customize chosen. */
    @Test
    public void withNoConfigurableLevelTheChooseCardFallsBackToCustomize() throws Exception
    {
        openWizard();
        AutoConfigChooseTypeCard card = onEdt(() -> {
            m_Wizard.m_AreAllRAIDLevelsConfigurable = false;
            m_Wizard.m_IsRAID1Configurable = false;
            m_Wizard.m_IsRAID0Configurable = false;
            AutoConfigChooseTypeCard chooseCard = new AutoConfigChooseTypeCard(m_Wizard);
            chooseCard.populateChooseCardPanel();
            return chooseCard;
        });
        assertFalse(onEdt(() -> m_Wizard.m_IsThisDefaultConfiguration));
        assertFalse(onEdt(() -> card.m_DefaultRadioButton.isSelected()));
    }

    @Test
    public void withoutUnassignedDrivesTheWizardShowsItsErrorInstead() throws Exception
    {
        m_Facade.createAutoConfig(new zaltevo.versioned.symbol.AutoConfigCandidate[] {
            m_Facade.getAutoConfigCandidates(null).getAutoConfigCandidate()[0]});
        assertEquals(0, unassignedDrives(m_Facade.getBundle()));

        onEdt(() -> new AutoConfigMenuHandler(null, m_Facade, null).showAutoConfigWizard());
        MessageBox error = waitForWindow(MessageBox.class);
        assertEquals(Resource.getString("WIZARD_ERROR"), onEdt(() -> error.getTitle()));
        Thread.sleep(500);
        assertFalse(onEdt(() -> {
            for (Window window : Window.getWindows())
                if (window instanceof AutoConfigWizard && window.isShowing())
                    return true;
            return false;
        }));
    }

    @Test
    public void readAheadAboveTheLimitIsRefusedWithItsError() throws Exception
    {
        openWizard();
        onEdt(() -> {
            m_Wizard.onNextFinish();
            button(m_Wizard.m_ChooseTypeCard, Resource.getString("CUSTOMIZE_RADIO_BUTTON")).doClick();
            m_Wizard.onNextFinish();
        });
        final AutoConfigCustomizePanel panel = onEdt(() -> m_Wizard.m_CustomizeCard.m_AutoConfigCustomizeDriveTypes[0]);
        onEdt(() -> button(panel.m_CustomizeComponentsPanel, Resource.getString("CHANGE_IO_TYPE_BUTTON")).doClick());
        final ChangeVolumeUsageDialog usageDialog = waitForWindow(ChangeVolumeUsageDialog.class);
        // the panel's file system type opens the dialog with the file system preset
        assertEquals(64 * 1024, (int) onEdt(() -> usageDialog.m_VolumeUsagePanel.getSegmentSize()));
        assertEquals("1", onEdt(() -> usageDialog.m_VolumeUsagePanel.m_ReadAheadSpinBox.getTextValue()));
        onEdt(() -> {
            usageDialog.m_VolumeUsagePanel.m_CustomRadioButton.doClick();
            find(usageDialog.m_VolumeUsagePanel.m_ReadAheadSpinBox, JTextField.class).setText("65536");
            usageDialog.m_OKButton.doClick();
        });
        MessageBox error = waitForWindow(MessageBox.class);
        assertEquals(Resource.getString("MAXIMUM_VALUE_EXCEEDED_TITLE"), onEdt(() -> error.getTitle()));
        assertTrue(onEdt(() -> usageDialog.isDisplayable()));
        assertEquals(1, (int) onEdt(() -> panel.m_ReadAhead));

        onEdt(() -> {
            error.dispose();
            find(usageDialog.m_VolumeUsagePanel.m_ReadAheadSpinBox, JTextField.class).setText("65535");
            usageDialog.m_OKButton.doClick();
        });
        assertFalse(onEdt(() -> usageDialog.isDisplayable()));
        assertEquals(65535, (int) onEdt(() -> panel.m_ReadAhead));
        assertEquals(Resource.getString("CUSTOM"), onEdt(() -> panel.m_CharacteristicType));
    }

    /** Opens the wizard as the menu does and waits until it shows (after its candidates are read). */
    private void openWizard() throws Exception
    {
        onEdt(() -> new AutoConfigMenuHandler(null, m_Facade, null).showAutoConfigWizard());
        m_Wizard = waitForWindow(AutoConfigWizard.class);
    }

    private static List<Drive> drivesIn(ObjectBundle bundle, VolumeGroup group)
    {
        List<Drive> drives = new ArrayList<Drive>();
        for (Drive drive : bundle.getDrive())
            if (Arrays.equals(drive.getCurrentVolumeGroupRef().getRefToken(), group.getVolumeGroupRef().getRefToken()))
                drives.add(drive);
        return drives;
    }

    private static List<Volume> volumesIn(ObjectBundle bundle, VolumeGroup group)
    {
        List<Volume> volumes = new ArrayList<Volume>();
        for (Volume volume : bundle.getVolume())
            if (Arrays.equals(volume.getVolumeGroupRef().getRefToken(), group.getVolumeGroupRef().getRefToken()))
                volumes.add(volume);
        return volumes;
    }

    private static int unassignedDrives(ObjectBundle bundle)
    {
        int count = 0;
        for (Drive drive : bundle.getDrive())
            if (drive.getAvailable() && !drive.getHotSpare())
                count++;
        return count;
    }

    private static int hotSpares(ObjectBundle bundle)
    {
        int count = 0;
        for (Drive drive : bundle.getDrive())
            if (drive.getHotSpare())
                count++;
        return count;
    }
}
