/*
 * Confirmation card for upgrading a mirror repository, built on the activate-mirroring confirm
 * card. It rewrites the card's intro text whenever the volume candidate or the new-volume-group
 * flag is set.
 */
package zaltevo.versioned.sam.volume;

import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.VolumeCandidateInfo;

import java.awt.Window;
import java.text.MessageFormat;

public class UpgradeMirrorRepConfirmCard extends ActivateRVMConfirmCard {

	public UpgradeMirrorRepConfirmCard(Window parent, StorageArrayFacade saFacade) {
		super(parent, saFacade);
	}
	
	/**
	 * Picks the new-group text or the formatted existing-group text, then inserts it as argument
	 * {0} of the upgrade preview pattern.
	 */
	private void updateText() {
		String strings [] = null;
		
		if (m_IsNewVolumeGroup)
        {
			strings = new String [] { Resource.getString("ACTIVATE_MIRRORING_PREVIEW_NEW_VG_TEXT") } ;
        }
        else
        {
        	Object [] args = null;
        	// With a candidate, its volume group's sequence number is passed as an Integer;
        	// without one, an empty string fills the argument.
        	if(m_VolumeCandidate != null){
        		args = new Object []{new Integer(m_VolumeCandidate.getFreeExtentInfo().getVolumeGroupInfo().getSequenceNum())};                              
        	}else{
        		args = new String []{""};
        	}
        	
            strings = new String [] { MessageFormat.format(Resource.getString("ACTIVATE_MIRRORING_PREVIEW_EXISTING_VG_TEXT"), args) };
		}
		String text = MessageFormat.format(Resource.getString("UPGRADE_MIRROR_REPOSITORY_PREVIEW_TEXT"), strings);
		this.introTextArea.setText(text);
	}

	/**
	 * Both setters store their value and then rebuild the text, so the text reflects both fields
	 * after either call.
	 */
	public void setVolumeCandidate(VolumeCandidateInfo newVolumeCandidate)
    {
    	m_VolumeCandidate = newVolumeCandidate;
    	updateText();
    }

    public void setNewVolumeGroup(boolean isNewVg)
    {
    	m_IsNewVolumeGroup = isNewVg;
    	updateText();
    }
}
