/*
 * Renders each row of the mapping tree as one panel holding two labels: a west label with an icon
 * for the node's type, and a center label with the node text and, for partition nodes, a partition
 * icon. The same panel is reconfigured and returned for every row, so each call sets the font,
 * border, colours and text before picking icons. The root node's icon reflects the storage array
 * status, which is read through the facade passed to the constructor. getPreferredSize then sizes
 * the panel from the icons left by the most recent call.
 */
package zaltevo.versioned.sam.mapping;

import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.shared.DoubleIcons;
import zaltevo.versioned.shared.WorkaroundJLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.tree.TreeCellRenderer;

public class MappingTreeCellRenderer extends JPanel implements TreeCellRenderer {

	final Icon m_PartitionIcon = Resource.getIcon(this.getClass(), "ICON_PARTITION");
	final Icon m_RootNodeIcon = SamResource.getGlobalIcon("ICON_STORAGE_ARRAY_OPTIMAL");
	/**
	 * Drawn on top of the root status icon when the array reports a valid staged area.
	 */
	final Icon m_FWReadyIcon = SamResource.getGlobalIcon("ICON_STORAGE_ARRAY_FW_READY");
	final Icon m_HostNodeIcon = Resource.getIcon(this.getClass(), "ICON_HOST_NODE");
	final Icon m_HostPortNodeIcon = Resource.getIcon(this.getClass(), "ICON_HOST_PORT_NODE");
	final Icon m_ClusterNodeIcon = Resource.getIcon(this.getClass(), "ICON_CLUSTER_NODE");
	final Icon m_DefaultClusterNodeIcon = Resource.getIcon(this.getClass(), "ICON_DEFAULT_CLUSTER_NODE");
	final Icon m_UndefinedMappingsIcon = Resource.getIcon(this.getClass(), "ICON_UNDEFINED_MAPPINGS_NODE");
	final Icon m_MappableVolumeIcon = Resource.getIcon(this.getClass(), "ICON_MAPPABLE_VOLUME_NODE");

	/**
	 * Built once from the look-and-feel colour "Tree.selectionBorderColor" and applied only to the
	 * row that has focus.
	 */
	private Border m_FocusBorder;

	boolean m_Selected;

	JTree m_Tree = null;


	JLabel m_WestLabel;
	JLabel m_CenterLabel;

	/**
	 * Read each time a NODE_ROOT row is rendered, so it must be non-null before the root row is
	 * painted.
	 */
	StorageArrayFacade m_Facade = null;



	/**
	 * Creates a new CellRenderer that uses the given facade to pick the
	 * storage array icon of the root node.
	 */
	public MappingTreeCellRenderer(StorageArrayFacade facade) {
		super();

		m_FocusBorder = BorderFactory.createLineBorder(UIManager.getColor("Tree.selectionBorderColor"));

		this.m_Facade = facade;

		setSize(10, 10);
		setBackground(UIManager.getColor("window"));
		// The horizontal gap of 3 separates the icon label from the text label.
		setLayout(new BorderLayout(3, 0));

		m_WestLabel = new WorkaroundJLabel();
		add("West", m_WestLabel);
		m_CenterLabel = new WorkaroundJLabel();
		add("Center", m_CenterLabel);
	}

	/**
	 * This is the only method defined by TreeCellRenderer.
	 */
	public Component getTreeCellRendererComponent(
		JTree tree,
		Object value,
		boolean sel,
		boolean expanded,
		boolean leaf,
		int row,
		boolean hasFocus) {

		m_Tree = tree;
		m_Selected = sel;
		m_WestLabel.setFont(tree.getFont());
		m_CenterLabel.setFont(tree.getFont());

		// The text comes from value.toString(), so value must not be null.
		m_CenterLabel.setText(value.toString());
		// Cleared on every call because the renderer is shared; otherwise a partition icon from an
		// earlier row would stay on this one.
		m_CenterLabel.setIcon(null);

		if (hasFocus) {
			setBorder(m_FocusBorder);
		} else {
			setBorder(null);
		}

		// Colours come from UIManager keys: "textText" for normal rows and
		// "textHighlight"/"textHighlightText" for selected rows.
		if (m_Selected == false) {
			setBackground(tree.getBackground());
			m_CenterLabel.setForeground(UIManager.getColor("textText"));
			m_WestLabel.setForeground(UIManager.getColor("textText"));
		} else {
			setBackground(UIManager.getColor("textHighlight"));
			m_CenterLabel.setForeground(UIManager.getColor("textHighlightText"));
			m_WestLabel.setForeground(UIManager.getColor("textHighlightText"));
		}

		if (value instanceof MappingTreeNode) {
			MappingTreeNode node = (MappingTreeNode)value;
			Icon icon;
			switch (node.getType()) {
				case MappingTreeNode.NODE_ROOT:
					// The root status is checked in priority order: fixing, then needs-attention,
					// then optimal. An array that is both fixing and needs attention gets the
					// fixing icon.
					if(m_Facade.getStorageArrayInfo().getSaData().getFixing()){
						icon = SamResource.getGlobalIcon("ICON_STORAGE_ARRAY_FIXING");
					}else{
						if(m_Facade.getStorageArrayInfo().getSaData().getNeedsAttention()){
							icon = SamResource.getGlobalIcon("ICON_STORAGE_ARRAY_NEEDS_ATTENTION");
						}else{
							icon = SamResource.getGlobalIcon("ICON_STORAGE_ARRAY_OPTIMAL");
						}
					}
					// The status icon and the firmware-ready icon are combined into one
					// DoubleIcons for the west label.
					if(m_Facade.getStorageArrayInfo().isStagedAreaValid()){
						icon = new DoubleIcons(icon, m_FWReadyIcon, 0);
					}
					m_WestLabel.setIcon(icon);
					break;
				case MappingTreeNode.NODE_HOST_GROUP://ClusterInfo
					m_WestLabel.setIcon(m_ClusterNodeIcon);
					break;
				case MappingTreeNode.NODE_HOST://HostInfo
					m_WestLabel.setIcon(m_HostNodeIcon);
					break;
				case MappingTreeNode.NODE_HOST_PORT://HostPortInfo
					m_WestLabel.setIcon(m_HostPortNodeIcon);
					break;
				case MappingTreeNode.NODE_DEFAULT_GROUP:
					m_WestLabel.setIcon(m_DefaultClusterNodeIcon);
					break;
				case MappingTreeNode.NODE_MAPPABLE_VOLUMES:
					m_WestLabel.setIcon(m_UndefinedMappingsIcon);
					break;
				// Host port groups reuse the host port icon.
				case MappingTreeNode.NODE_HOST_PORT_GROUP:
					m_WestLabel.setIcon(m_HostPortNodeIcon);
					break;
				case MappingTreeNode.NODE_MAPPABLE_VOLUME:
				case MappingTreeNode.NODE_MAPPABLE_SNAPSHOT:
				case MappingTreeNode.NODE_MAPPABLE_ACCESS_VOLUME:
					m_WestLabel.setIcon(m_MappableVolumeIcon);
					break;
				// Types without a case here, such as NODE_SHARED_VOLUMES and NODE_GHOST_VOLUME,
				// show no west icon.
				default:
					m_WestLabel.setIcon(null);
					break;
			}
			if (node.isPartitionNode()) {
				m_CenterLabel.setIcon(m_PartitionIcon);
			}
		}
		// Gives the panel the center label's accessible name and description, so assistive tools
		// read the row text.
		getAccessibleContext().setAccessibleName(m_CenterLabel.getAccessibleContext().getAccessibleName());
		getAccessibleContext().setAccessibleDescription(m_CenterLabel.getAccessibleContext().getAccessibleDescription());
		return this;
	}

	/**
	 * Return a Dimension large enough for both the IconRenderer and the
	 * TextRenderer.
	 */
	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();
		Dimension westSize = new Dimension(0, 0);
		// The west label's width is counted only when it holds an icon.
		if (m_WestLabel.getIcon() != null) {
			westSize = m_WestLabel.getPreferredSize();
		}

		if (dim != null) {
			if (m_CenterLabel.getIcon() == null) {
				// For example, with a layout width of 120 and a 16-wide west label, the result is
				// 16+120+30=166 without a center icon, or 16+120+3=139 with one.
				dim =
					new Dimension(
						westSize.width + dim.width + 30,
						dim.height);
			} else {
				dim =
					new Dimension(westSize.width + dim.width + 3, dim.height);
			}
		}

		return dim;
	}

}
