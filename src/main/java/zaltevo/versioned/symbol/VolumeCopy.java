package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * A volume copy pair: a source volume copied to a target volume.
 */
public class VolumeCopy implements Serializable
{
    private VolumeCopyRef copyRef;
    private AbstractVolRef sourceVolume;
    private AbstractVolRef targetVolume;
    private VolumeCopyStatus status;
    private VolumeCopyPriority copyPriority;
    private long copyCompleteTime;
    private boolean idleTargetWriteProt;

    /**
     * Fields start null, 0 and false, so a fresh object reads as not complete.
     */
    public VolumeCopy()
    {
    }

    /**
     * Shallow copy: the refs, status and priority objects are shared with other.
     */
    public VolumeCopy(VolumeCopy other)
    {
        copyRef = other.copyRef;
        sourceVolume = other.sourceVolume;
        targetVolume = other.targetVolume;
        status = other.status;
        copyPriority = other.copyPriority;
        copyCompleteTime = other.copyCompleteTime;
        idleTargetWriteProt = other.idleTargetWriteProt;
    }

    public VolumeCopyRef getCopyRef()
    {
        return copyRef;
    }

    public void setCopyRef(VolumeCopyRef copyRef)
    {
        this.copyRef = copyRef;
    }

    public AbstractVolRef getSourceVolume()
    {
        return sourceVolume;
    }

    public void setSourceVolume(AbstractVolRef sourceVolume)
    {
        this.sourceVolume = sourceVolume;
    }

    public AbstractVolRef getTargetVolume()
    {
        return targetVolume;
    }

    public void setTargetVolume(AbstractVolRef targetVolume)
    {
        this.targetVolume = targetVolume;
    }

    public VolumeCopyStatus getStatus()
    {
        return status;
    }

    public void setStatus(VolumeCopyStatus status)
    {
        this.status = status;
    }

    public VolumeCopyPriority getCopyPriority()
    {
        return copyPriority;
    }

    /**
     * The priority runs from 0 to 4 and is not checked here.
     */
    public void setCopyPriority(VolumeCopyPriority copyPriority)
    {
        this.copyPriority = copyPriority;
    }

    /** When the copy completed, in seconds since 1970; 0 while it has not. */
    public long getCopyCompleteTime()
    {
        return copyCompleteTime;
    }

    /**
     * Keep 0 until the copy completes; a 0 read back means not complete, not the epoch.
     */
    public void setCopyCompleteTime(long copyCompleteTime)
    {
        this.copyCompleteTime = copyCompleteTime;
    }

    public boolean getIdleTargetWriteProt()
    {
        return idleTargetWriteProt;
    }

    public void setIdleTargetWriteProt(boolean idleTargetWriteProt)
    {
        this.idleTargetWriteProt = idleTargetWriteProt;
    }
}
