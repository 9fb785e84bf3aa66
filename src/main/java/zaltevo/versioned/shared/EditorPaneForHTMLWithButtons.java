package zaltevo.versioned.shared;

import javax.swing.JEditorPane;

/**
 * A read-only editor pane that shows an HTML document, as HTMLDocumentWrapper builds it.
 */
public class EditorPaneForHTMLWithButtons extends JEditorPane
{
    public EditorPaneForHTMLWithButtons(String html)
    {
        super("text/html", html);
        // The pane is read-only, so the user cannot change the shown document.
        setEditable(false);
    }
}
