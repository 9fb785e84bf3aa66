/*
 * Shows a modal dialog for creating clusters by name, one after another, with intro text, a name
 * field and Add, Close and Help buttons. A document listener turns Add on only while the field
 * holds a non-space character. Add, or Enter in the field, starts a BackgroundTask that validates
 * the trimmed name and calls createCluster on the facade. An invalid name throws
 * InvalidNameException, which handleException turns into a message box. The dialog keeps its close
 * flag false and clears the field after each creation, so it stays ready for the next name.
 */
package zaltevo.versioned.sam.mapping;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.shared.BackgroundTask;
import zaltevo.versioned.shared.BackgroundTaskComplete;
import zaltevo.versioned.shared.FixedLengthDocument;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.SharedResource;
import zaltevo.versioned.shared.TextAreaNoFocus;
import zaltevo.versioned.shared.Utilities;
import zaltevo.versioned.shared.WorkaroundJLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;

class CreateClusterDialog extends MappingModalDialog
                     implements BackgroundTaskComplete,
                                ActionListener
{
    /**
     * Used as the text area's top inset, as half of it (5) above the name field, and as extra
     * width when sizing the dialog.
     */
    private static final int WIDTH_PADDING = 10;
    /**
     * Used as the left and right inset of every row, as the label's top inset and as extra height
     * when sizing the dialog.
     */
    private static final int HEIGHT_PADDING = 15; 

    private static final int TEXTAREA_WIDTH = 325;
    private static final int TEXTAREA_HEIGHT = 70;

    StorageArrayFacade m_Facade;
    JTextField m_NameField;
    TextAreaNoFocus m_TextArea;
    JButton m_AddButton;
    JButton m_CloseButton;
    JButton m_HelpButton;
    JLabel m_Label;

    public CreateClusterDialog(Window parent, StorageArrayFacade Facade,
                               HelpBroker hb)
    {	
        super(parent, Facade);
        GridBagConstraints gbc = new GridBagConstraints();
        JPanel panel = new JPanel(new GridBagLayout());
        JPanel buttonPanel = new JPanel(new FlowLayout());

        setTitle( Resource.getString("CREATE_CLUSTER_DIALOG_TITLE") );
        getContentPane().setLayout(new BorderLayout());

        if (hb != null) {
            hb.enableHelpKey(super.getRootPane(), "spool_def_cluster", null);
        }
        
        // we need a text area for the help text. 
        m_TextArea = new TextAreaNoFocus(getContentPane().getBackground(),
            Resource.getString("CREATE_CLUSTER_INTRO"));
        m_TextArea.setFont(new Font("SansSerif", Font.PLAIN, 12));
        m_TextArea.setSize(new Dimension(TEXTAREA_WIDTH, TEXTAREA_HEIGHT));

        // Universal settings for the text area.
        gbc.gridx = GridBagConstraints.RELATIVE;
        // Weight 1 and BOTH fill let the intro text take spare space, while REMAINDER puts each
        // component on its own row.
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(WIDTH_PADDING, HEIGHT_PADDING, 0,
                                 HEIGHT_PADDING);

        ((GridBagLayout)panel.getLayout()).setConstraints(m_TextArea, gbc);
        panel.add(m_TextArea);

        // Set the label properties for the title.
        m_Label = new WorkaroundJLabel(Resource.getString("CREATE_CLUSTER_CLUSTER_LABEL"));
        m_Label.setDisplayedMnemonic(Resource.getChar("CREATE_CLUSTER_CLUSTER_LABEL_MNEMONIC"));

        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.weightx = 1;
        // The label gets no vertical weight, so spare height goes to the text area and the name
        // field rather than to the label.
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(HEIGHT_PADDING, HEIGHT_PADDING, 0, HEIGHT_PADDING);

        ((GridBagLayout)panel.getLayout()).setConstraints(m_Label, gbc);
        panel.add(m_Label);

        m_NameField = new JTextField();
        m_NameField.setMargin(new Insets(0, 5, 0, 5));
        m_NameField.addKeyListener(new EnterKeyListener(this));
        // The document is replaced before the listener is attached, so getDocument on the next
        // line returns the new document; a listener added earlier would stay on the discarded one.
        m_NameField.setDocument(new FixedLengthDocument(30));
        m_NameField.getDocument().addDocumentListener(new NameDocumentListener());
        m_Label.setLabelFor(m_NameField);
        setInitialFocus(m_NameField);

        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(WIDTH_PADDING / 2, HEIGHT_PADDING, 0, HEIGHT_PADDING);

        ((GridBagLayout)panel.getLayout()).setConstraints(m_NameField, gbc);
        panel.add(m_NameField);

        // Where the buttons are created.
        m_AddButton = new JButton( Resource.getString("ADD") );
        m_AddButton.addActionListener(this);
        m_AddButton.setMnemonic(Resource.getChar("ADD_MNEMONIC"));
        // Add starts disabled because the field is empty; only checkLength enables it.
        m_AddButton.setEnabled(false);
        buttonPanel.add(m_AddButton);

        m_CloseButton = new JButton( Resource.getString("CLOSE") );
        m_CloseButton.setMnemonic(Resource.getChar("CLOSE_MNEMONIC"));
        m_CloseButton.addActionListener(this);
        buttonPanel.add(m_CloseButton);

        // The help button.
        m_HelpButton = new JButton(Resource.getString("HELP"));
        m_HelpButton.setMnemonic(Resource.getChar("HELP_MNEMONIC"));
        if(hb != null){
            hb.enableHelpOnButton(m_HelpButton, "spool_def_cluster", null);
        }
        CSH.setHelpIDString(m_HelpButton,"spool_def_cluster");
        m_HelpButton.addActionListener(this);
        buttonPanel.add(m_HelpButton);

        getContentPane().add(panel, BorderLayout.NORTH);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        
        //Clean up the dialog size, padding the height and width and
        //letting the GridBagLayout do the rest.
        getInsets();
        // The dialog is sized to its preferred size plus padding: a preferred 340 by 200 becomes
        // 350 by 215.
        Dimension dSize = getPreferredSize();
        setSize(WIDTH_PADDING + dSize.width, HEIGHT_PADDING + dSize.height);

        // The close flag is false here and again on each Add, unlike ChangeHostPortTypeDialog,
        // which sets it true.
        m_CloseAfterOperation = false;
        m_Facade = Facade;
        
        m_NameField.requestFocus();
        setResizable(false);
    }

    // Set the text for the label
    public void setLabelText(String text){
        m_Label.setText(text);
    }

    //Set the text for the text area
    public void setTextAreaText(String text){
        m_TextArea.setText(text);
    }

    public String getNameFieldText(){
        // Surrounding whitespace is removed, so "  web " becomes "web" and an all-blank entry
        // becomes the empty string before validation.
        return m_NameField.getText().trim();
    }

    /**
     * Creates a new cluster on the storage array with the name in the text field
     */
    public void createClient() {
        // The name is read and checked inside the task, so a failed check surfaces through the
        // task's exception path instead of the button handler.
        new BackgroundTask(this) {
            public void performOp() throws Exception {
                String name = getNameFieldText();
                if (Utilities.isNameValid(name) == false) {
                    throw new InvalidNameException(CreateClusterDialog.this);
                }

                m_Facade.createCluster(name);
                // Clearing the field fires removeUpdate, which disables Add until a new name is
                // typed.
                m_NameField.setText("");
            }
        }.start();
    }

    public void actionPerformed(ActionEvent e){
        Object source = e.getSource();

        // The flag is reset, the busy window opened, the task started and the busy window closed,
        // then the dialog is brought forward and the field refocused for the next name.
        if (source == m_AddButton) {
            m_CloseAfterOperation = false;
            showBusyWindow();
            createClient();
            closeBusyWindow();
            this.toFront();
            m_NameField.requestFocus();
        }
        else if (source == m_HelpButton) {
            //Always push this dialog to the front and set focus to the text field.
            this.toFront();
            m_NameField.requestFocus();
        }
        else if (source == m_CloseButton) {
            WindowEvent we =  new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
            dispatchEvent(we);
        }
    }
           
	protected String getOperationString()
	{
		return Resource.getString("CREATE_CLUSTER_DIALOG_OP_MESG");
	}

	public void handleException(Exception e)
	{
		
	    MessageBox popup = null;
	    // Only the invalid-name case gets its own message box; every other exception goes to the
	    // inherited handler.
	    if(e instanceof InvalidNameException)
        {
            popup = new MessageBox(this, SharedResource.getString("INVALID_NAME_ERROR"),
                SharedResource.getString("INVALID_NAME"), 18,
                4, 11);
            
            popup.setVisible(true);
            popup.requestFocus();
        }
        else
            super.handleException(e);
	}

    private static class InvalidNameException extends Exception {
        private final CreateClusterDialog dialog;

        InvalidNameException(CreateClusterDialog dialog) {
            this.dialog = dialog;
        }
    }

    // Handle the enter and escape keystrokes
    private static class EnterKeyListener extends KeyAdapter {    	
        private final CreateClusterDialog dialog;

        private EnterKeyListener(CreateClusterDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void keyPressed(KeyEvent e) {
            int code = e.getKeyCode();
            if(KeyEvent.VK_ENTER == code){
                // Enter is ignored while Add is disabled, so a blank field never starts a task
                // from the keyboard.
                if(!dialog.m_AddButton.isEnabled()){
                    return;
                }
                dialog.m_CloseAfterOperation = false;
                dialog.showBusyWindow();
                dialog.createClient();
                dialog.closeBusyWindow();
                dialog.toFront();
                dialog.m_NameField.requestFocus();
            }
            else if(KeyEvent.VK_ESCAPE == code){
                // Escape closes the dialog the same way as the Close button, by posting
                // WINDOW_CLOSING to the dialog.
                WindowEvent we =  new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING);
                dialog.dispatchEvent(we);
            }
        }
    }

    /**
     * Keeps the Add button in step with the field contents on every insert and remove.
     */
    class NameDocumentListener implements javax.swing.event.DocumentListener{
        public void insertUpdate(DocumentEvent e){
            checkLength();
        }

        public void removeUpdate(DocumentEvent e){
            checkLength();
        }

        /**
         * Plain documents report no attribute changes, so only insertions and removals matter.
         */
        public void changedUpdate(DocumentEvent e){
            // do nothing for plain text components...
        }

        /**
         * Reads the whole document and checks it character by character for any character other
         * than a space.
         */
        private void checkLength(){
            int len = 0;
            int i;
            String txt = null;
            boolean empty = true;

            len = m_NameField.getDocument().getLength();
            try {
                txt = m_NameField.getDocument().getText(0, len);
            } catch(BadLocationException e) {
                Trace.println(79, "CreateClusterDialog: checkLength - bad location excep.");
                Trace.printStackTrace(79, e);
            }

            for(i = 0; i < txt.length(); i++){
                // Only ' ' counts as blank: "   " leaves Add disabled, while " a" or a tab enables
                // it; the trimmed name is then left to Utilities.isNameValid.
                if(txt.charAt(i) != ' '){
                    empty = false;
                }
            }

            if(empty){
                m_AddButton.setEnabled(false);
            }
            else{
                m_AddButton.setEnabled(true);
            }
        }
    }
}
