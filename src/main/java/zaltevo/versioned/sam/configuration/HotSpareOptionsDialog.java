package zaltevo.versioned.sam.configuration;

import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.util.SelectionEvent;

import javax.help.HelpBroker;
import javax.swing.JFrame;

/**
 * The hot spare coverage dialog as the drive menu opens it: the drives of the selection are the
 * ones the assign dialog preselects.
 */
public class HotSpareOptionsDialog extends HotSpareCoverageDialog
{
    public HotSpareOptionsDialog(JFrame parent, StorageArrayFacade facade, SelectionEvent selection,
                                 HelpBroker helpBroker)
    {
        // A null selection means nothing is preselected.
        super(parent, facade, selection == null ? null : selection.getDrives(), helpBroker);
    }
}
