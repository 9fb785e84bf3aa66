package zaltevo.versioned.sam.util;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.GhostVolumeInfo;
import zaltevo.versioned.sam.jal.SnapshotVolumeInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.jal.VolumeInterface;

import java.awt.Window;
import java.text.MessageFormat;
import java.util.Vector;

import javax.help.HelpBroker;

/**
 * Deletes volumes, snapshots and ghost volumes one after the other with a progress dialog;
 * snapshots go first, since deleting a base volume deletes its snapshots too. At the end the
 * array is read anew.
 */
public class DeleteVolumeTaskSequencer extends AMWGuiTaskSequencer
{
    public DeleteVolumeTaskSequencer(StorageArrayFacade facade, Object[] volumes, Window parent, String title,
                                     HelpBroker helpBroker)
    {
        super(facade, snapshotsFirst(volumes));
        new SequencerVolumeProgressDialog(parent, this, title);
    }

    public Object performOp(Object volume) throws Exception
    {
        if (volume instanceof SnapshotVolumeInfo)
            m_Facade.deleteSnapshot(((SnapshotVolumeInfo) volume).getSnapshotRef());
        else if (volume instanceof GhostVolumeInfo)
            m_Facade.deleteVolume(((GhostVolumeInfo) volume).getVolumeRef());
        else
            m_Facade.deleteVolume(((VolumeInfo) volume).getVolumeRef());
        return null;
    }

    public String getOperationStringForError(Exception ex, Object volume)
    {
        return MessageFormat.format(Resource.getString("DELETE_VOLUME_OPERATION"),
                                    new Object[] {((VolumeInterface) volume).getDisplayLabel()});
    }

    /** Reads the array anew, so its views show what is left, then reports. */
    protected void runFinished(int completed, Exception[] exceptions, Object[] failedArguments)
    {
        try
        {
            m_Facade.refresh();
        }
        catch (RuntimeException e)
        {
            Trace.println(79, "DeleteVolumeTaskSequencer: refresh failed: " + e);
        }
        super.runFinished(completed, exceptions, failedArguments);
    }

    private static Object[] snapshotsFirst(Object[] volumes)
    {
        Vector ordered = new Vector();
        for (int i = 0; i < volumes.length; i++)
            if (volumes[i] instanceof SnapshotVolumeInfo)
                ordered.add(volumes[i]);
        for (int i = 0; i < volumes.length; i++)
            if (!(volumes[i] instanceof SnapshotVolumeInfo))
                ordered.add(volumes[i]);
        return ordered.toArray();
    }
}
