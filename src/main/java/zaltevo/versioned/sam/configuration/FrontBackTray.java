/*
 * Lays out one tray as a titled front row of drives above a back row with one icon per controller
 * slot. The constructor treats the tray as simplex when the array's redundancy mode value is 2.
 * buildTray then fills the front row through the inherited addDrives and the back row through
 * addControllers. In simplex mode only the first controller slot is built, placed and registered;
 * the other slots stay null in m_PhysicalControllers.
 */
package zaltevo.versioned.sam.configuration;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.ControllerInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.TrayInfo;
import zaltevo.versioned.symbol.Location;

import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class FrontBackTray extends GenericTray {
    protected static final int HORIZONTAL_GAP = 25;

	private boolean m_IsSimplex = false;

	public FrontBackTray(
		Window                parent,
		StorageArrayFacade    facade,
		TrayInfo              trayInfo
	) {
		super( parent, facade, trayInfo );
		if ((facade.getStorageArrayInfo ()).getFeatureParameters ().getRedundancyMode().getValue() == 2) {
			m_IsSimplex = true;
		} else {
			m_IsSimplex = false;
		}
	}

	protected void buildTray( JPanel panel ) {
		JLabel backLabel = new JLabel( Resource.getString("TRAY_BACK_LABEL") );
		JLabel frontLabel = new JLabel( Resource.getString("TRAY_FRONT_LABEL") );
		StorageArrayInfo arrayInfo = m_ArrayFacade.getStorageArrayInfo();

		JLabel trayTitle = new JLabel();

		JPanel infoPanel = new JPanel();
		JPanel frontPanel = new JPanel();
		JPanel backPanel = new JPanel();

		int numSlots = m_TrayInfo.getNumDriveSlots();

		panel.setOpaque( false );
		infoPanel.setOpaque( false );
		frontPanel.setOpaque( false );
		backPanel.setOpaque( false );

		panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );

		// A tray type value of 3 is kept; any other value becomes 8. The result is passed to every
		// PhysicalController built below.
		if( getTrayType().getValue() == 3 ) {
			m_TrayType = 3;
		} else {
			m_TrayType = 8;
		}

		String title = Resource.getString("FRONT_BACK_TRAY_TITLE");

		// A tray id of -1 leaves the number off the title.
		if( m_TrayInfo.getTrayId() != -1 ) {
			title += " " + Integer.toString( m_TrayInfo.getTrayId() );
		}

		if( (getDriveTypeString() != "") && (numSlots > 0) ) {
			title += " - " + getDriveTypeString();
		}
		trayTitle.setText( title );

        // The technology icon is shown only when the tray has drive slots, and the text sits to
        // its left.
        if ( numSlots > 0 ) {
            trayTitle.setIcon( getTrayTechnologyTypeIcon() );
        }
        trayTitle.setHorizontalTextPosition(SwingConstants.LEFT);

		panel.add( infoPanel );
		infoPanel.setLayout( new BoxLayout( infoPanel, BoxLayout.Y_AXIS ) );

		// An X alignment of 0 makes the vertical BoxLayout left-align every child, including the
		// panels.
		trayTitle.setAlignmentX (0.0f);
		frontLabel.setAlignmentX (0.0f);
		frontPanel.setAlignmentX (0.0f);
		backLabel.setAlignmentX (0.0f);
		backPanel.setAlignmentX (0.0f);
		
		// The front panel gets a 1-pixel bottom line in the text colour, wrapped inside a 10-pixel
		// left inset. The back panel gets only the inset, so the line separates the two rows.
		frontPanel.setBorder( BorderFactory.createMatteBorder( 0, 0, 1, 0, UIManager.getColor("textText") ) );
		frontPanel.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createEmptyBorder( 0, 10, 0, 0 ), frontPanel.getBorder() ) );
		backPanel.setBorder( BorderFactory.createEmptyBorder( 0, 10, 0, 0 ) );

		infoPanel.add( trayTitle );
		infoPanel.add( frontLabel );
		infoPanel.add( frontPanel );
		infoPanel.add( backLabel );
		infoPanel.add( backPanel );
		
		addDrives( frontPanel, arrayInfo.getDriveInfos() );
		addControllers( backPanel, arrayInfo.getControllerInfos() );
	}

	protected void addControllers( JPanel panel, ControllerInfo[] controllers ) {
		char id = 'A';

		int numSlots = m_TrayInfo.getNumControllerSlots();

		// Sized to the tray's slot count, not to the controller count. Entries for skipped slots
		// stay null.
		m_PhysicalControllers = new PhysicalController[numSlots];

		panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );
		panel.add( Box.createHorizontalStrut( 3 ));
		// With no slots, the array is empty and the panel holds only the leading strut.
		if( numSlots < 1 ) {
			return;
		}

		// a simplex array only shows the first slot
		for( int i = 0; i < numSlots; i++ ) {
			// The test reduces to i == 0 || !m_IsSimplex. For example, a simplex tray with two
			// slots builds only index 0.
			if( !( i == 0 || (i > 0 && !m_IsSimplex) ) ){
				continue;
			}
			ControllerInfo controllerInfo;

			if( i > 0 ) {
				panel.add( Box.createHorizontalStrut( HORIZONTAL_GAP ) );
			}
			JLabel slotIDLabel = new JLabel();
			slotIDLabel.setText( new String( new char[] { id } ) );
			panel.add( slotIDLabel );

			panel.add( Box.createHorizontalStrut( 4 ));
			// The letter advances only for built slots, giving A, B and so on in order.
			id++;

			// A slot index past the end of controllers gets null. For example, two slots and one
			// controller leave slot B empty.
			if( (controllers.length - 1) < i ) {
				controllerInfo = null;
			} else {
				controllerInfo = controllers[i];
			}

			PhysicalController physicalController = new PhysicalController(
				controllerInfo,
				m_TrayType,
				false
			);
			// Each controller icon reacts to the mouse and, while focused, to the space bar,
			// through PhysicalTray's helper classes.
			physicalController.m_ControllerIconButton.addMouseListener( new PhysicalTray.ControllerMouseListener( this, physicalController ) );
			physicalController.m_ControllerIconButton.registerKeyboardAction(
				new PhysicalTray.KeyListenerControllerSpacebar(physicalController),
				KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, false), JComponent.WHEN_FOCUSED);

			panel.add( physicalController );
			m_PhysicalControllers[i] = physicalController;
		}
		panel.add( Box.createHorizontalGlue() );

		// A second pass moves each controller into the slot given by its physical location. That
		// slot is 1-based, so slot 1 goes to index 0. Out-of-range or hidden slots are traced and skipped.
		for( int i = 0; i < controllers.length; i++ ) {
			// The same filter applies here, so in simplex mode only controllers[0] is placed by
			// location.
			if( !( i == 0 || (i > 0 && !m_IsSimplex) ) ){
				continue;
			}
			
			ControllerInfo info = controllers[i];

			Location controllerLocation = info
					.getPhysicalLocation();

			if( controllerLocation != null ) {
				int controllerSlot = controllerLocation.getSlot() - 1;
				if( controllerSlot > (m_PhysicalControllers.length - 1) || controllerSlot < 0
						|| m_PhysicalControllers[controllerSlot] == null ) {
					Trace.println(9,
						"Invalid controller slot number "
						+ controllerLocation.getSlot()
					);
				} else {
				    // Only slots that were created in the first pass reach this point.
				    m_PhysicalControllers[controllerSlot].updateObject( info );
				}
			}
		}
		// Only the built controllers are added to m_PhysicalObjects, in slot order.
		for( int i = 0; i < m_PhysicalControllers.length; i++ ){
			if( !( i == 0 || (i > 0 && !m_IsSimplex) ) ){
				continue;
			}
			m_PhysicalObjects.addElement( m_PhysicalControllers[i] );
		}
	}
}
