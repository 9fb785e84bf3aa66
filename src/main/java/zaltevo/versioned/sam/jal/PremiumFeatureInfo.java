/*
 * Wraps a PremiumFeature together with the StorageArrayInfo that owns it and a display description
 * fixed at construction. It turns the feature's compliance, limit and enabled flags and its
 * capability value into localized status text and an icon. getStatusString takes the first state
 * that matches in a fixed order and, for enabled features, appends details read from the array,
 * such as partition, snapshot, mirror or volume copy counts. getDescriptionWithStatus joins
 * description and status into one string. For partitioning features, JALUtil's ordering decides
 * which feature shows the counts.
 */
package zaltevo.versioned.sam.jal;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.util.SamUtilities;
import zaltevo.versioned.symbol.PremiumFeature;

import java.text.MessageFormat;

import javax.swing.Icon;

public class PremiumFeatureInfo extends PremiumFeature
{
    //
    // Data members
    //
    private String              m_Description;
    /**
     * The array this feature belongs to. It is read each time status text or an icon is built, so
     * results follow the array's current counts and mirroring state.
     */
    private StorageArrayInfo    m_StorageArrayInfo;

    //
    // Public Methods
    //

    //
    // Constructor
    //
    public PremiumFeatureInfo(PremiumFeature i_PremiumFeature, StorageArrayInfo i_StorageArrayInfo)
    {
        super(i_PremiumFeature);
        this.m_StorageArrayInfo = i_StorageArrayInfo;
        // Computed once from the capability value; getDescription and toString both return this
        // cached text.
        this.m_Description = SamUtilities.getCapabilityDisplayString(getCapability().getValue());
    }

    public String getDescription()
    {
        return this.m_Description;
    }

    public String getStatusString()
    {
        String l_String = null;
        Object[] l_DescriptionArguments = new Object[2];
        StringBuffer l_StringBuffer = new StringBuffer(128);
        int l_CapabilityValue = getCapability().getValue();

        // The checks run in priority order: noncompliance wins over limits, limits over disabled,
        // and only a feature passing all three gets the ENABLED text with details.
        if (!getIsCompliant())
        {
            //
            // Return noncompliant
            //
            l_String = Resource.getString("NONCOMPLIANT");
        }
        else if (!getIsWithinLimits() &&
                    (   l_CapabilityValue == 17
                     || l_CapabilityValue == 16
                     || l_CapabilityValue == 13
                     || l_CapabilityValue == 12
                     || l_CapabilityValue == 14))
        {
            //
            // Return noncompliant
            //
            l_String = Resource.getString("NONCOMPLIANT");
        }
        else if (!getIsEnabled())
        {
            // A disabled feature of any capability except 13 reports plain DISABLED. For 13 the
            // text also depends on the array's remote mirroring activation.
            if (l_CapabilityValue != 13)
            {
		//
		// Not a mirror problem so just report "disabled"
		//
                l_String = Resource.getString("DISABLED");
            }
	    else
	    {
		//
		// Mirror problem - so return activation status.
		//

                if (m_StorageArrayInfo.getRemoteMirroringActive())
		{
		    l_String = Resource.getString("REMOTE_MIRRORING_DISABLED_ACTIVATED");
		}
		else
		{
		    l_String = Resource.getString("REMOTE_MIRRORING_DISABLED_DEACTIVATED");
		}
	    }
        }
        else
        {
            // All other cases return "enabled" and then include more detailed info below
            l_StringBuffer.append(Resource.getString("ENABLED"));

	    // Each case appends its detail text after ENABLED. The partition and default cases can
	    // instead return early, dropping the ENABLED prefix.
	    switch (l_CapabilityValue)
            {
                // Values 16 and 17 add nothing, so their status is the ENABLED text alone.
                case 16:
                {
                    // Don't do anything
                    break;
                }
                case 2:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                {
                    // Compares the array's defined partition count against the feature parameters'
                    // maximum. For example, 9 defined with a maximum of 8 returns NONCOMPLIANT at
                    // once, without the ENABLED prefix.
                    if (m_StorageArrayInfo.getDefinedPartitionCount() > m_StorageArrayInfo.getFeatureParameters().getMaxPartitionCount())
                    {
                        // More partitions are defined than the feature allows
                        return Resource.getString("NONCOMPLIANT");
                    }
                    else
                    {
                        l_StringBuffer.append(createPartitonFeatureStatusDetails());
                    }
                    break;
                }
                case 12:
                {
                    // A count of exactly 1 picks the singular message and any other count,
                    // including 0, the plural one. Only the first format argument is filled here.
                    int l_SnapshotVolumeCount = m_StorageArrayInfo.getSnapshotVolumeInfos().length;
                    l_DescriptionArguments[0] = new Integer(l_SnapshotVolumeCount);
                    if (l_SnapshotVolumeCount == 1)
                    {
                        l_StringBuffer.append(MessageFormat.format(Resource.getString("PREMIUM_FEATURE_SNAPSHOT_EXISTING"),
                                                                   l_DescriptionArguments));
                    }
                    else
                    {
                        l_StringBuffer.append(MessageFormat.format(Resource.getString("PREMIUM_FEATURE_SNAPSHOTS_EXISTING"),
                                                                   l_DescriptionArguments));
                    }
                    break;
                }
                case 13:
                {
		    //
		    // Return a check for active, or an x for deactivated, and show count.
		    //
                    if (m_StorageArrayInfo.getRemoteMirroringActive())
		    {
                        l_DescriptionArguments[0] = new Integer(m_StorageArrayInfo.getMirrorProxyVolumeInfos().length);
                        l_DescriptionArguments[1] = new Integer(m_StorageArrayInfo.getFeatureParameters().getMaxMirrors());

                        l_StringBuffer.append(MessageFormat.format(Resource.getString("FEATURE_ACTIVATED_X_OF_Y_USED"),
                                                                   l_DescriptionArguments));
		    }
		    else
		    {
			l_StringBuffer.append(Resource.getString("FEATURE_DEACTIVATED"));
		    }
                    break;
                }
                case 14:
                {
                    // Same singular/plural choice as the snapshot case, but both arguments are
                    // set: the copy count and the maximum from the feature parameters.
                    int l_VolumeCopyCount = m_StorageArrayInfo.getVolumeCopyInfos().length;
                    l_DescriptionArguments[0] = new Integer(l_VolumeCopyCount);
                    l_DescriptionArguments[1] = new Integer(m_StorageArrayInfo.getFeatureParameters().getMaxVolCopys());
		    if (l_VolumeCopyCount == 1)
		    {
                        l_StringBuffer.append(MessageFormat.format(Resource.getString("PREMIUM_FEATURE_VOLUME_COPY_EXISTING"),
                                                                   l_DescriptionArguments));
		    }
		    else
		    {
                        l_StringBuffer.append(MessageFormat.format(Resource.getString("PREMIUM_FEATURE_VOLUME_COPIES_EXISTING"),
                                                                   l_DescriptionArguments));
		    }
                    break;
                }
                case 17:
                {
                    break;
                }
                default:
                {
                    // An unrecognized capability is traced at level 0 and reported as UNKNOWN
                    // instead of ENABLED.
                    Trace.println(0, "Unknown Capability value in PremiumFeatureInfo.getStatusString");
                    return Resource.getString("UNKNOWN");
                }
            }
	    //
	    // The feature is enabled, so the buffer holds detailed information about its status (ie. 37 out of 128
	    // partitions used, 2 out of 16 volume copies, etc.).
	    //

            l_String = l_StringBuffer.toString();
        }
        return l_String;
    }

    public String getDescriptionWithStatus()
    {
        // Rebuilds the status text on every call, so the combined string always reflects the
        // array's current state.
        String[] l_DescriptionArguments = new String[2];
        l_DescriptionArguments[0] = getDescription();
        l_DescriptionArguments[1] = getStatusString();
        return MessageFormat.format(Resource.getString("DESCRIPTION_WITH_STATUS"), l_DescriptionArguments);
    }

    public Icon getStatusIcon()
    {
        Icon l_Icon = null;
        // Each known capability picks an enabled or disabled icon key. An unknown value is traced
        // and returns null. Resource caches icons by key, so repeated calls reuse the same Icon.
        switch (getCapability().getValue())
        {
            case 17:
	    {
                if (getIsEnabled())
                {
                    l_Icon = Resource.getIcon(getClass(),
                                    "GOLD_KEY_LICENSE_ENABLED_ICON");
                }
                else
                {
                    l_Icon = Resource.getIcon(getClass(),
                                    "GOLD_KEY_LICENSE_DISABLED_ICON");
                }
                break;
	    }
            case 16:
            {
                if (getIsEnabled())
                {
                    l_Icon = Resource.getIcon(getClass(),
                                    "MIXED_DRIVE_TYPES_LICENSE_ENABLED_ICON");
                }
                else
                {
                    l_Icon = Resource.getIcon(getClass(),
                                    "MIXED_DRIVE_TYPES_LICENSE_DISABLED_ICON");
                }
                break;
            }
            //
            // All partitioning features show the storage partition license icon
            //
            case 2:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            {
                if (getIsEnabled())
                {
                    l_Icon = Resource.getIcon(getClass(),
                                    "STOR_PART_LICENSE_ENABLED_ICON");
                }
                else
                {
                    l_Icon = Resource.getIcon(getClass(),
                                    "STOR_PART_LICENSE_DISABLED_ICON");
                }
                break;
            }

            case 13:
	    {
		boolean l_FeatureEnabled = getIsEnabled();
		boolean l_RemoteMirroringActivated = m_StorageArrayInfo.getRemoteMirroringActive();

		// Capability 13 combines the enabled flag and the array's mirroring activation into four
		// distinct icon keys.
		if ((l_FeatureEnabled) && (l_RemoteMirroringActivated))
		{
		    l_Icon = Resource.getIcon(getClass(),
			    		      "REMOTE_MIRRORING_LICENSE_ENABLED_ACTIVATED_ICON");
		}
		else if ((l_FeatureEnabled) && (!l_RemoteMirroringActivated))
		{
		    l_Icon = Resource.getIcon(getClass(),
			    		      "REMOTE_MIRRORING_LICENSE_ENABLED_DEACTIVATED_ICON");
		}
		else if ((!l_FeatureEnabled) && (l_RemoteMirroringActivated))
		{
		    l_Icon = Resource.getIcon(getClass(),
			    		      "REMOTE_MIRRORING_LICENSE_DISABLED_ACTIVATED_ICON");
		}
		else
		{
		    l_Icon = Resource.getIcon(getClass(),
			    		      "REMOTE_MIRRORING_LICENSE_DISABLED_DEACTIVATED_ICON");
		}
                break;
            }

            case 14:
            {
                if (getIsEnabled())
                {
                    l_Icon = Resource.getIcon(getClass(), "VOLUMECOPY_LICENSE_ENABLED_ICON");
                }
                else
                {
                    l_Icon = Resource.getIcon(getClass(), "VOLUMECOPY_LICENSE_DISABLED_ICON");
                }

                break;
            }
            case 12:
            {
                if (getIsEnabled())
                {
                    l_Icon = Resource.getIcon(getClass(), "SNAPSHOT_LICENSE_ENABLED_ICON");
                }
                else
                {
                    l_Icon = Resource.getIcon(getClass(), "SNAPSHOT_LICENSE_DISABLED_ICON");
                }
                break;
            }
            default:
            {
                Trace.println(0,  "Unknown Capability for PremiumFeatureInfo.getStatusIcon");
                break;
            }
        }
        return l_Icon;
    }

    public String toString()
    {
        return m_Description;
    }

    //
    // Private Methods
    //
    private String createPartitonFeatureStatusDetails()
    {
        //
        // Show the total number of defined partitions and the max number of partitions
        //

        String l_PartitionFeatureDescription = null;
        Object[] l_DescriptionArguments = new Object[2];

        // The defined and maximum partition counts are read from the array here, before it is
        // known whether this feature is the leading one.
        l_DescriptionArguments[0] = new Integer(m_StorageArrayInfo.getDefinedPartitionCount());
        l_DescriptionArguments[1] = new Integer(m_StorageArrayInfo.getFeatureParameters().getMaxPartitionCount());

        //
        // Only the leading partitioning feature reports the partition counts; if this one is not
        // the leading feature it is superceded, so show a message saying so
        //
        PremiumFeature[] l_PartitionFeatures = JALUtil.getPartitionFeatures(m_StorageArrayInfo, true);
        // Matches on capability value only, so this works whichever PremiumFeature instance
        // JALUtil returns. The returned array must be non-empty, or indexing element 0 throws.
        if (l_PartitionFeatures[0].getCapability().getValue() == getCapability().getValue())
        {
            l_PartitionFeatureDescription = MessageFormat.format(Resource.getString("FEATURE_X_OF_Y_USED"), l_DescriptionArguments);
        }
        else
        {
            l_PartitionFeatureDescription = Resource.getString("SUPERCEDED_IN_PARENTHESIS");
        }
        return (l_PartitionFeatureDescription);
    }
}
