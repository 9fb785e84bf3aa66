package zaltevo.versioned.shared;

import javax.swing.JEditorPane;

/**
 * Builds a read-only HTML document line by line (text lines, blank lines, bulleted lists,
 * indented sections) and shows it in a JEditorPane. Text is escaped, so it is shown as given.
 */
public class HTMLDocumentWrapper
{
    /** Pixels that each indent() adds to the left margin. */
    private static final int INDENT_STEP = 20;

    private StringBuffer m_Body = new StringBuffer();

    private int m_Indent;

    public HTMLDocumentWrapper()
    {
    }

    public void addTextLine(String text)
    {
        // Each line carries the indent in force when it was added; a later indent() does not move
        // it.
        m_Body.append("<div style=\"margin-left: ").append(m_Indent).append("px\">");
        m_Body.append(escape(text)).append("</div>");
    }

    public void addNewLine()
    {
        m_Body.append("<br>");
    }

    public void addList(DocumentList list)
    {
        // The list margin adds to the indent. For example, one indent (20) and a list margin of 10
        // give 30 pixels.
        int margin = m_Indent + (list.getLeftMargin() == null ? 0 : list.getLeftMargin().intValue());
        m_Body.append("<ul style=\"margin-left: ").append(margin).append("px");
        if (list.getBulletIcon() != null)
            m_Body.append("; list-style-image: url(").append(list.getBulletIcon().toExternalForm()).append(")");
        m_Body.append("\">");
        String[] items = list.getItems();
        for (int i = 0; i < items.length; i++)
            m_Body.append("<li>").append(escape(items[i])).append("</li>");
        m_Body.append("</ul>");
    }

    /** Indents the lines and lists added after this call one step further. */
    public void indent()
    {
        m_Indent += INDENT_STEP;
    }

    /** Undoes one indent(). */
    public void unindent()
    {
        // The indent never goes below zero, so an extra unindent() does nothing.
        if (m_Indent >= INDENT_STEP)
            m_Indent -= INDENT_STEP;
    }

    /** A new read-only pane that shows the document as built so far. */
    public EditorPaneForHTMLWithButtons getEditorPane()
    {
        EditorPaneForHTMLWithButtons pane = new EditorPaneForHTMLWithButtons("<html><body>" + m_Body + "</body></html>");
        // Opens the pane at the top of the document.
        pane.setCaretPosition(0);
        return pane;
    }

    private static String escape(String text)
    {
        StringBuffer out = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                // A line break in the text becomes an HTML line break, so multi-line text keeps
                // its lines.
                case '\n': out.append("<br>"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
