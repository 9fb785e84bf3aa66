package zaltevo.services.sa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import zaltevo.standin.StandInArray;
import zaltevo.standin.StandInFixture;
import zaltevo.standin.StandInVolumes;
import zaltevo.versioned.sam.jal.StorageArrayFacade;

/**
 * The facade's service broker against a private stand-in array: it hands out each service, the
 * mirror state service answers from the array's premium feature state, the configuration
 * generation service tells the last read generation from the array's current one, and the support
 * bundle service writes the support data file.
 */
public class ServiceBrokerTest
{
    /** Remote mirroring's premium feature capability. */
    private static final int MIRRORING = 13;

    private StandInArray m_Array;
    private StorageArrayFacade m_Facade;

    @Before
    public void start() throws Exception
    {
        // Each test gets a fresh array, so enabled features and generation changes do not carry
        // over between tests.
        m_Array = StandInFixture.privateArray("127.0.15.1", "127.0.15.2");
        m_Facade = StandInFixture.facade("127.0.15.1");
    }

    @After
    public void stop()
    {
        m_Array.stop();
    }

    @Test
    public void mirrorStateFollowsThePremiumFeature()
    {
        MirrorStateService mirrorState = m_Facade.getServiceBroker().getMirrorStateService();
        // A fresh array has mirroring neither enabled nor active.
        assertFalse(mirrorState.isMirroringEnabled());
        assertFalse(mirrorState.isMirroringActive());

        StandInVolumes.enablePremiumFeature(m_Array, MIRRORING);
        // The facade shows the enabled feature only after a refresh.
        m_Facade.refresh();
        assertTrue(m_Facade.getServiceBroker().getMirrorStateService().isMirroringEnabled());
        assertFalse(m_Facade.getServiceBroker().getMirrorStateService().isMirroringActive());
    }

    @Test
    public void configGenerationAsksTheArrayOnlyWhenTold()
    {
        ConfigGenerationService generation = m_Facade.getServiceBroker().getConfigGenerationService();
        // false gives the generation the facade last read; true asks the array.
        long known = generation.getCurrentGeneration(false);
        assertEquals(known, generation.getCurrentGeneration(true));

        // A change on the array raises its generation; the facade has not read it yet.
        StandInVolumes.enablePremiumFeature(m_Array, MIRRORING);
        assertEquals(known, generation.getCurrentGeneration(false));
        // Enabling one feature raises the array's generation by exactly one.
        assertEquals(known + 1, generation.getCurrentGeneration(true));

        m_Facade.refresh();
        assertEquals(known + 1, generation.getCurrentGeneration(false));
    }

    @Test
    public void supportBundleIsWrittenToTheFile() throws Exception
    {
        File file = File.createTempFile("support", ".zip");
        try
        {
            // 0 means the bundle was written.
            assertEquals(0, m_Facade.getServiceBroker().getSupportBundleCollectionService().createSupportBundle(file));
            try (ZipFile zip = new ZipFile(file))
            {
                assertTrue(zip.size() > 0);
            }
            // The temp file exists as a regular file, so a path below it cannot be created and the
            // service returns 1.
            assertEquals(1, m_Facade.getServiceBroker().getSupportBundleCollectionService()
                                    .createSupportBundle(new File(file, "not-a-directory/support.zip")));
        }
        finally
        {
            // Runs even when an assertion fails.
            file.delete();
        }
    }
}
