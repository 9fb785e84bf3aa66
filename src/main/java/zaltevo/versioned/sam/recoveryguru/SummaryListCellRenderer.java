/*
 * Renders each list entry, which must be a FailureTypeEntry, as its failure type's text and icon.
 * The failure type value becomes a name that is the global string key for the label and the base
 * of the icon key. A few volume failure names use shared global volume icons, and any other name
 * looks up the name plus _ICON in the recovery guru bundle.
 */
package zaltevo.versioned.sam.recoveryguru;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.RecoveryUtil;
import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.symbol.FailureTypeEntry;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

class SummaryListCellRenderer extends DefaultListCellRenderer
{

	SummaryListCellRenderer() {}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		// Calling the superclass first sets the selection colours, font and focus border; the text
		// and icon are replaced afterwards.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		FailureTypeEntry ftEntry = (FailureTypeEntry)value;
		String className = RecoveryUtil.failureTypeToString(ftEntry.getRecFailureType().getValue());
		String textKey = className;
		String iconKey = textKey.concat("_ICON");
		Trace.println(14, "Icon resource string is " + iconKey);
		Icon icon;
		if(className.equals("DEGRADED_VOLUME"))
			icon = SamResource.getGlobalIcon("ICON_VOLUME_DEGRADED");
		else
		if(className.equals("FAILED_MODIFYING_VOLUME") || className.equals("FAILED_MODIFYING_MULTI_RAID") || className.equals("FAILED_VOLUME") || className.equals("FAILED_VOLUME_MULTI_RAID") || className.equals("FAILED_VOLUME_AWAITING_INIT"))
			icon = SamResource.getGlobalIcon("ICON_VOLUME_FAILED");
		else
		if(className.equals("GHOST_VOLUME"))
			icon = SamResource.getGlobalIcon("ICON_GHOST_VOLUME");
		else
		if(className.equals("IMPAIRED_VOLUME"))
			icon = SamResource.getGlobalIcon("ICON_VOLUME_IMPAIRED");
		else
			icon = RecGuruResource.getIcon(getClass(), iconKey);
		setText(RecGuruResource.getGlobalString(textKey));
		setIcon(icon);
		return this;
	}
}
