/*
 * Background task that creates the host the wizard described. It picks or creates the target
 * cluster, creates the host in it, then creates one host port per selected identifier, refreshing
 * the facade after each change so the new object can be looked up. Each created object is recorded
 * in the wizard's m_Created fields, which the undo task started from handleException reads;
 * success opens the recycle dialog.
 */
package zaltevo.versioned.sam.hostwizard;

import zaltevo.versioned.sam.jal.ClusterInfo;
import zaltevo.versioned.sam.jal.Convert;
import zaltevo.versioned.sam.jal.HostPortInfo;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.util.BackgroundTaskAdapter;

import java.awt.Window;
import java.util.Arrays;

class HostCreationTask extends BackgroundTaskAdapter
{
	int osIndex;
	HbaPortIdentifier[] hostPortNames;
	HostPortInfo[] hostPorts;
	byte[] portNameBytes;
	ClusterInfo[] clusterInfos;
	ClusterInfo clusterToUse;
	private final CreateHostWizard wizard;

	HostCreationTask(CreateHostWizard wizard, Window w, StorageArrayFacade f)
						throws ManagementOperationFailedException
	{
		super(w, f);
		this.wizard = wizard;
	}

    public void performOp() throws Exception
    {
    	// Cleared first so an undo does not see a cluster from an earlier pass.
    	wizard.m_CreatedClusterInfo = null;

    	// create a cluster if necessary
		if (wizard.m_HostGroupSpecified == false && wizard.m_UseStoragePartitions == true
			&& wizard.m_CreateHostGroup == true
			&& wizard.m_HostGroupCard.isNewHostGroupDefined())
		{
			wizard.m_Facade.createCluster(wizard.m_HostGroupCard.getHostGroupName());
			wizard.m_Facade.refresh();
			wizard.m_CreatedClusterInfo =
				wizard.m_Facade.getStorageArrayInfo().getClusterInfoFor(wizard.m_HostGroupCard.getHostGroupName());

			clusterToUse = wizard.m_CreatedClusterInfo;
		}
		else if (wizard.m_HostGroupSpecified == true)
			clusterToUse = wizard.m_ClusterInfo;
		else if (wizard.m_CreateHostGroup == false
			|| wizard.m_HostGroupCard.isNewHostGroupDefined())
		{
			// No need to create a cluster, just find the first one that the
			// storage array controls for the host

			clusterInfos = wizard.m_Facade.getStorageArrayInfo().getClusterInfos();

			for (int i = 0; i < clusterInfos.length; i++)
			{
				if (clusterInfos[i].getIsSAControlled())
				{
					clusterToUse = clusterInfos[i];
					break;
				}
			}
		}
		else
		{
			clusterToUse = wizard.m_Facade.getStorageArrayInfo().getClusterInfoFor(
								wizard.m_HostGroupCard.getHostGroupName());
		}

		if (wizard.m_UseStoragePartitions == true)
			osIndex = wizard.m_HostTypeCard.getHostTypeIndex();
		else
			osIndex = wizard.m_Facade.getStorageArrayInfo().getDefaultHostPortTypeIndex();

		//create the host
		wizard.m_Facade.createHost(wizard.m_FCHostPortCard.getHostName(), clusterToUse);
		wizard.m_Facade.refresh();
		// The host is looked up by name after the refresh, so the ports have a HostInfo to attach
		// to and the undo task has one to delete.
		wizard.m_CreatedHostInfo = wizard.m_Facade.getStorageArrayInfo().getHostInfoFor(
										wizard.m_FCHostPortCard.getHostName());

		hostPortNames = wizard.m_FCHostPortCard.getSelectedIdentifiers();

		//now create the host port(s)
		int i = 0;
		while((hostPortNames != null) && (i<hostPortNames.length))
		{
			// Each identifier name is converted with Convert.toBin, length argument 8, into bytes
			// that are both passed to createHostPort and compared against the refreshed port list.
			portNameBytes = Convert.toBin(hostPortNames[i].getName(),8);
			wizard.m_Facade.createHostPort(portNameBytes, hostPortNames[i].getAlias(),
							osIndex, wizard.m_CreatedHostInfo);
			wizard.m_Facade.refresh();

			hostPorts = wizard.m_Facade.getStorageArrayInfo().getHostPortInfos();

			//see if we can find the newly added host port
			for (int k = 0; k < hostPorts.length; k++)
				if (Arrays.equals(portNameBytes, hostPorts[k].getHostPortName().getValue()))
				{
					wizard.m_CreatedHostPortList.add(hostPorts[k]);
					break;
				}
			i++;
        }
    }

    public void passwordCancel()
    {
    }

    /**
     * If an error is encountered, delete whatever was created.
     */
    public void handleException(Exception ex)
    {
		wizard.removeCreatedObjects();
    }

	public void success()
	{
        wizard.launchRecycleDialog();
	}
}
