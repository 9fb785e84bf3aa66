/*
 * On the recycle dialog closing, response 14 marks later passes as not the first, turns Finish
 * back into Next and advances, starting another host; any other response cancels the wizard.
 */
package zaltevo.versioned.sam.hostwizard;

import zaltevo.versioned.shared.MessageBox;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class RecycleDialogWindowListener extends WindowAdapter
{
	private final CreateHostWizard wizard;

	RecycleDialogWindowListener(CreateHostWizard wizard)
	{
		this.wizard = wizard;
	}

	public void windowClosed(WindowEvent we)
	{
		MessageBox mb = (MessageBox) we.getSource();

		if (mb.getResponse() == 14)
		{
			wizard.m_FirstTimeThrough = false;
			wizard.changeFinishToNext();
			wizard.onNextFinish();
		}
		else
		{
			wizard.onCancel();
		}
	}
}
