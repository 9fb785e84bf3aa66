package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * A premium feature of the array and its state: enabled, compliant (the array holds a key for
 * it) and within its limits.
 */
public class PremiumFeature implements Serializable
{
    private FeatureCapability capability;
    private boolean isEnabled;
    private boolean isCompliant;
    private boolean isWithinLimits;

    /**
     * All three flags start false and capability starts null.
     */
    public PremiumFeature()
    {
    }

    /**
     * Shares the capability object with the source; the three flags are copied.
     */
    public PremiumFeature(PremiumFeature other)
    {
        capability = other.capability;
        isEnabled = other.isEnabled;
        isCompliant = other.isCompliant;
        isWithinLimits = other.isWithinLimits;
    }

    public FeatureCapability getCapability()
    {
        return capability;
    }

    public void setCapability(FeatureCapability capability)
    {
        this.capability = capability;
    }

    /**
     * Enabled and compliant are separate flags, so nothing here stops a feature from being enabled
     * but not compliant.
     */
    public boolean getIsEnabled()
    {
        return isEnabled;
    }

    public void setIsEnabled(boolean isEnabled)
    {
        this.isEnabled = isEnabled;
    }

    public boolean getIsCompliant()
    {
        return isCompliant;
    }

    public void setIsCompliant(boolean isCompliant)
    {
        this.isCompliant = isCompliant;
    }

    public boolean getIsWithinLimits()
    {
        return isWithinLimits;
    }

    public void setIsWithinLimits(boolean isWithinLimits)
    {
        this.isWithinLimits = isWithinLimits;
    }
}
