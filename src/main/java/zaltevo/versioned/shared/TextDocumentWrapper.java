package zaltevo.versioned.shared;

/**
 * The plain-text twin of HTMLDocumentWrapper: the same lines, lists and indents, kept as text
 * (one line per text line, lists as "- item" lines) for saving to a file.
 */
public class TextDocumentWrapper extends HTMLDocumentWrapper
{
    /** Spaces that each indent() adds in front of a line. */
    private static final String INDENT_STEP = "    ";

    private StringBuffer m_Contents = new StringBuffer();
    private String m_Indent = "";

    public TextDocumentWrapper()
    {
    }

    public void addTextLine(String text)
    {
        // Uses the platform line separator; the current indent goes in front of every text line.
        m_Contents.append(m_Indent).append(text).append(System.getProperty("line.separator"));
    }

    public void addNewLine()
    {
        // A blank line carries no indent.
        m_Contents.append(System.getProperty("line.separator"));
    }

    public void addList(DocumentList list)
    {
        String[] items = list.getItems();
        for (int i = 0; i < items.length; i++)
            addTextLine("- " + items[i]);
    }

    public void indent()
    {
        m_Indent += INDENT_STEP;
    }

    public void unindent()
    {
        // An extra unindent leaves the indent at none.
        if (m_Indent.length() >= INDENT_STEP.length())
            m_Indent = m_Indent.substring(INDENT_STEP.length());
    }

    /** The text as built so far. */
    public StringBuffer getContents()
    {
        // This is the live buffer, so later additions appear in it.
        return m_Contents;
    }
}
