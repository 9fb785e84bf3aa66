package zaltevo.versioned.shared;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * A tree whose subclasses give a tooltip per node (they override getToolTipText(MouseEvent) and
 * register with the tooltip manager).
 */
public class ToolTipJTree extends JTree
{
    /**
     * Adds nothing to JTree; per-node tooltips come only from subclasses.
     */
    public ToolTipJTree(TreeModel model)
    {
        super(model);
    }
}
