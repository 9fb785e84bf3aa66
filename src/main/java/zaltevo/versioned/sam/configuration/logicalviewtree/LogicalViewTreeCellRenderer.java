package zaltevo.versioned.sam.configuration.logicalviewtree;

import zaltevo.versioned.sam.jal.StorageArrayFacade;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws a logical view node with its own icon and label; a node that is not active (its volume
 * is being changed) is drawn disabled.
 */
public class LogicalViewTreeCellRenderer extends DefaultTreeCellRenderer
{
    /** @param facade the array the tree shows */
    public LogicalViewTreeCellRenderer(StorageArrayFacade facade)
    {
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus)
    {
        // The superclass sets the selection colours first; the text, icon and enabled state are
        // then overridden here.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        if (value instanceof AbstractLogicalViewTreeNode)
        {
            AbstractLogicalViewTreeNode node = (AbstractLogicalViewTreeNode) value;
            setText(node.getLabel());
            setIcon(node.getIcon());
            // A node is drawn disabled when it is inactive, and also whenever the tree itself is
            // disabled.
            setEnabled(tree.isEnabled() && node.isActive());
            // Using the node's own icon as the disabled icon keeps an inactive node's picture
            // instead of a greyed copy.
            setDisabledIcon(node.getIcon());
            if (!node.isActive())
                setForeground(UIManager.getColor("textInactiveText"));
        }
        return this;
    }
}
