package zaltevo.versioned.sam.configuration.logicalviewtree;

import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.shared.ToolTipJTree;

import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * The subclass of a jtree.
 *
 */
public class LogicalViewTree extends ToolTipJTree {


    private StorageArrayFacade m_SAFacade;

    /**
     * Constructor.
     *
     * @param model The tree model.
     * @param saFacade The storage array facade.
     */
    public LogicalViewTree(LogicalViewTreeModel model, StorageArrayFacade saFacade) {
        super(model);
        
        // Registering an empty tooltip enables the tooltip manager, so the per-location
        // getToolTipText override is called.
        setToolTipText("");
        setSelectionModel(new DefaultTreeSelectionModel());
        // Only one node can be selected at a time.
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setCellRenderer(new LogicalViewTreeCellRenderer(saFacade));

        m_SAFacade = saFacade;
    }

    
    /**
     * {@inheritDoc}
     */
    public String getToolTipText(MouseEvent event) {
      AbstractLogicalViewTreeNode node;
      
      // If we don't click on a row we don't want a tooltip.
      if (-1 == getRowForLocation(event.getX(), event.getY())) {
          return null;
      }
      
      node = (AbstractLogicalViewTreeNode) getPathForLocation(event.getX(), event.getY())
              .getLastPathComponent();

      return node.getToolTipText();
    }
}
