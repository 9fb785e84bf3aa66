/*
 * Holds the detailed failure information as a Swing styled document with a normal style and a bold
 * style, and can also render that text as HTML. Each buildInfo call clears the document and then
 * runs the superclass build. insert appends any indent strings, the text in its chosen style and
 * an optional line separator to the end of the document, then calls the superclass insert.
 * buildHTMLDetailedInfo reads the document text back and wraps it between a header from the
 * resource bundle and a closing </P>, with a <BR> in place of each line separator.
 */
package zaltevo.versioned.sam.recoveryguru;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.symbol.FailureTypeEntry;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class StyledDetailedInfo extends DetailedInfo
{

	public StyledDetailedInfo()
	{
		m_StyleDocument = new DefaultStyledDocument();
		createDocumentStyles();
	}

	protected void createDocumentStyles()
	{
		Style style = StyleContext.getDefaultStyleContext().getStyle("default");
		m_NormalStyle = m_StyleDocument.addStyle("normal", style);
		// The bold style takes normal as its parent, so it inherits every normal attribute and
		// only adds bold.
		m_BoldStyle = m_StyleDocument.addStyle("bold", m_NormalStyle);
		StyleConstants.setBold(m_BoldStyle, true);
	}

	public void buildInfo(FailureTypeEntry entry,  StorageArrayFacade facade)
	{
		try
		{
			// Empties the document first, so each build starts with no text instead of adding to
			// the previous build's text.
			m_StyleDocument.remove(0, m_StyleDocument.getLength());
		}
		catch(BadLocationException e)
		{
			Trace.println(79, "Unable to delete detailed info document");
		}
		super.buildInfo(entry, facade);
	}

	void insert(String text, String styleName, int indent, boolean newLine)
	{
		Style textStyle;
		try
		{
			// Each indent level appends one DETAILED_INFO_INDENT string in the normal style before
			// the text.
			for (int i = 0; i < indent; i++)
				m_StyleDocument.insertString(m_StyleDocument.getLength(), (RecGuruResource.getString("DETAILED_INFO_INDENT")),  m_NormalStyle);
			// Only a name that is the same String object as the literal BoldStyle selects bold;
			// any other name gets the normal style.
			if(styleName == "BoldStyle")
				textStyle = m_BoldStyle;
			else
				textStyle = m_NormalStyle;
			m_StyleDocument.insertString(m_StyleDocument.getLength(), text, textStyle);
			if(newLine)
				m_StyleDocument.insertString(m_StyleDocument.getLength(), System.getProperty("line.separator"), m_NormalStyle);
		}
		catch(BadLocationException e)
		{
			Trace.println(14, "Cannot insert text into the detailed info document");
		}
		// The same arguments also go to the superclass insert once the styled document has been
		// updated.
		super.insert(text, styleName, indent, newLine);		
	}

	public String buildHTMLDetailedInfo()
	{
		String htmlDetailedInfo = RecGuruResource.getString("HTML_DETAILS_HEADER");
		int startSearch = 0;

		// The internal document has a line break, but we use an HTML break for the html.
		String documentText;
		try
		{
			documentText = m_StyleDocument.getText(0, m_StyleDocument.getLength());
		}
		catch (BadLocationException e)
		{
			Trace.println(79, "getText method failed. Cannot build HTML formatted detailed info");
			// On this error path the header is left out, and the result is the resource error text
			// closed with </P>.
			return RecGuruResource.getString("DETAILED_INFO_ERROR") + "</P>";
		}
		while(true)
		{
			// Example with a separator of \n and the text a\nb: a separator is found at index 1,
			// so a<BR> is appended and the search resumes at 2; no further separator is found, so
			// b</P> closes the result.
			int foundLinebreak = documentText.indexOf(System.getProperty("line.separator"), startSearch);
			if (foundLinebreak == -1)
				break;
			else
			{
				htmlDetailedInfo = htmlDetailedInfo + documentText.substring(startSearch, foundLinebreak);
				htmlDetailedInfo = htmlDetailedInfo + "<BR>";
				startSearch = foundLinebreak + 1;
			}
		}
		// Text after the last line separator is appended as well, so a last line with no trailing
		// newline is kept.
		return htmlDetailedInfo + documentText.substring(startSearch) + "</P>";
	}

	public DefaultStyledDocument getStyleDocument()
	{
		return m_StyleDocument;
	}
	private DefaultStyledDocument m_StyleDocument;
	private Style m_NormalStyle;
	private Style m_BoldStyle;
}
