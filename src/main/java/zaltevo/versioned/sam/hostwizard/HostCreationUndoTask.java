/*
 * Background task that deletes what HostCreationTask recorded, in reverse order of creation: host
 * ports first, then the host, then the cluster.
 */
package zaltevo.versioned.sam.hostwizard;

import zaltevo.versioned.sam.jal.HostPortInfo;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.util.BackgroundTaskAdapter;

import java.awt.Window;

class HostCreationUndoTask extends BackgroundTaskAdapter
{
	private final CreateHostWizard wizard;

	HostCreationUndoTask(CreateHostWizard wizard, Window w, StorageArrayFacade f)
							throws ManagementOperationFailedException
	{
		super(w, f);
		this.wizard = wizard;
	}

	public void performOp() throws Exception
	{
		for (int i = 0; i < wizard.m_CreatedHostPortList.size(); i++)
			wizard.m_Facade.deleteHostPort((HostPortInfo) wizard.m_CreatedHostPortList.get(i));

		if (wizard.m_CreatedHostInfo != null)
			wizard.m_Facade.deleteHost(wizard.m_CreatedHostInfo);

		// delete the cluster that would have been created
		if (wizard.m_CreateHostGroup == true
			&& wizard.m_HostGroupCard.isNewHostGroupDefined())
		{
			wizard.m_Facade.deleteCluster(wizard.m_CreatedClusterInfo);
		}
	}

	public void passwordCancel()
	{
	}
}
