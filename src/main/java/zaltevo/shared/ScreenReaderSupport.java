package zaltevo.shared;

import zaltevo.dmv.SalsaResource;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleHypertext;
import javax.accessibility.AccessibleText;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * A class which will read aloud the appropriate components on a screen to any screen reader that's registered via JAB.
 * This needs to be a singleton class because of the way we set up the Timer.
 */

public class ScreenReaderSupport
{
	private ArrayList m_StringsToRead = new ArrayList();
	
	private Timer m_Timer;
	
	private static ScreenReaderSupport m_ScreenReaderSupport = null;
	private TimerTask [] m_Tasks;
	
	private static final int MAX_SPEAKABLE_CHARACTERS = 256;	
	
	// Prohibit direct instantiation of class
	
	private ScreenReaderSupport()
	{
		return;
	}
//end of ScreenReaderSupport()

/**
 * Reads the given <TT>text</TT> through the accessible context of <TT>component</TT>.
 */
public static void read(String text, Component component)
{
	// Only the presence of the assistive technologies property is checked, not its value.
	if (!isAccessBridgeInstalled())
		return;
		
	// init replaces the timer, which discards every task still queued from an earlier read or
	// readContainer call.
	init();
	// Delay 0 runs the task on the timer thread at once, not on the event dispatch thread.
	m_ScreenReaderSupport.m_Timer.schedule(m_ScreenReaderSupport.new ReadTask(component, text), 0);
}//end of read(String, Component)

/**
 * This method will read the visible accessible text and accessible names of the components
 * within <TT>container</TT>, one string at a time.
 * @param container The visible root Object to traverse
 * @param useRootPane <code>true</code> if the root pane of <code>container</code> is to be used instead
 */
public static void readContainer(Container container, boolean useRootPane)
{
	Container originalContainer = container;
	// The start time is taken before the tree is walked, so gathering time counts against the
	// first delays. Tasks already due run at once.
	Date currentDate = new Date();
	long delay = 0;

	if (!isAccessBridgeInstalled())
		return;
		
	init();
	
	// Gap in milliseconds between spoken strings. With 500, three strings are scheduled at 0, 500
	// and 1000 ms. A non-numeric value throws NumberFormatException.
	long delayStep = Long.parseLong(SalsaResource.getString("READER_EVENT_PUMP_DELAY"));
	
	m_ScreenReaderSupport.m_StringsToRead.clear();
	m_ScreenReaderSupport.m_StringsToRead.trimToSize();

	if (useRootPane && container instanceof JComponent)
		container = ((JComponent)container).getRootPane();

	GatherStringsToRead(container);
	m_ScreenReaderSupport.m_Tasks = null;
	m_ScreenReaderSupport.m_Tasks = new TimerTask[m_ScreenReaderSupport.m_StringsToRead.size()];
	// Events fire on the component passed in, even when the strings came from its root pane.
	for (int a = 0; a < m_ScreenReaderSupport.m_Tasks.length; a++)		
		m_ScreenReaderSupport.m_Tasks[a] = m_ScreenReaderSupport.new ReadTask(originalContainer,
			(String)m_ScreenReaderSupport.m_StringsToRead.get(a));

	long startTime = currentDate.getTime();

	for (int a = 0; a < m_ScreenReaderSupport.m_Tasks.length; a++)
	{
		m_ScreenReaderSupport.m_Timer.schedule(m_ScreenReaderSupport.m_Tasks[a], new Date(startTime + delay));
		delay += delayStep;
	}
}//end of readContainer(Container, boolean)

public static boolean isAccessBridgeInstalled()
{
	String assistiveTechnologies = System.getProperty("javax.accessibility.assistive_technologies");

	if (assistiveTechnologies != null)
		return true;
	else
		return false;
//end of isAccessBridgeInstalled()
}

/**
 * Depth-first walk, and the order strings are added is the order they are read. Invisible
 * components are skipped along with their children. Text components give one string per sentence;
 * others give their role, a comma and their name.
 */
private static void GatherStringsToRead(Container container)
{
	Component [] components = container.getComponents();
	String sentence = "";
	int [] linkStarts = new int[0];
	
	for (int a = 0; a < components.length; a++)
	{
		// Check for AccessibleText
		
		if (components[a] != null)
		{
			if (components[a] instanceof JTextComponent && components[a].isVisible())
			{
				// If it's a Text component, put it into the queue.  If there's
				// AccessibleHypertext with it, make the hit regions be read
				
				if (components[a].getAccessibleContext().getAccessibleText() != null)
				{
					AccessibleText accText = components[a].getAccessibleContext().getAccessibleText();

					if (accText instanceof AccessibleHypertext)
					{
						linkStarts = new int[((AccessibleHypertext)accText).getLinkCount()];
						
						// Record where each link starts
						for (int b = 0; b < linkStarts.length; b++)
						{
							linkStarts[b] = ((AccessibleHypertext)accText).getLink(b).getStartIndex();
						}
					}

					for (int c = 0; c < accText.getCharCount();)
					{
						sentence = accText.getAtIndex(AccessibleText.SENTENCE, c);
						c += sentence.length();
						// A sentence that starts exactly where a link starts gets the hyperlink
						// text appended.
						for (int d = 0; d < linkStarts.length; d++)
							if (linkStarts[d] == c - sentence.length())
							{
								sentence += SalsaResource.getString("READER_HYPERLINK_TEXT");
								break;
							}// end of if
							
						prepAndAddString(sentence);
					}//end of for
				}//end of if
			}//end of if	
			// If it's not a text component, check for AccessibleName
			else
				if (components[a].getAccessibleContext() != null)
					if (components[a].getAccessibleContext().getAccessibleName() != null)
						if (components[a].getAccessibleContext().getAccessibleName().length() > 0)
							if (components[a].isVisible())
							prepAndAddString(components[a].getAccessibleContext().getAccessibleRole().toDisplayString() + 
								SalsaResource.getString("READER_COMMA_SPACE") + 
								components[a].getAccessibleContext().getAccessibleName());
				
			// if it's a container and is visible, then recurse through it
                   		
			if (components[a] instanceof Container && components[a].isVisible())
				if (((Container)components[a]).getComponents().length > 0)
					GatherStringsToRead((Container)components[a]);
		}
	}
}//end of GatherStringsToRead(Container)

private static void prepAndAddString(String text)
{
	// Trimmed before the length check, so whitespace-only text adds nothing.
	text = text.trim().replaceAll("\n", "");
	// If the string has a valid size, add it
	
	if (text.length() > 0)
	{
		// If the string is too long, chop it on the nearest word up to 256 characters at a time
		if (text.length() > MAX_SPEAKABLE_CHARACTERS)
		{
			// Example: 600 characters whose first window has its last space at 250 give a
			// 250-character piece, and the next window starts at that space. With no space past a
			// window's first character, the cut falls at exactly 256.
			int start = 0;
			int stop = 0;
			while (start < text.length())
			{
				if (start + MAX_SPEAKABLE_CHARACTERS > text.length())
					stop = text.length();
				else
					stop = start + MAX_SPEAKABLE_CHARACTERS;
				// Break at the last space before stop, if there is one
				
				String piece = "";
				
				if (stop != text.length())
					if (text.substring(start, stop).lastIndexOf(SalsaResource.getChar("READER_SPACE")) > 0)
						piece = text.substring(start, text.substring(start, stop).lastIndexOf(SalsaResource.getChar("READER_SPACE")) + start);
					else
						piece = text.substring(start, stop);
				else
					piece = text.substring(start, stop);
	
				start += piece.length();
				m_ScreenReaderSupport.m_StringsToRead.add(piece);
			}//end of while
		}
		// If the string has a valid size but it's not too large, add it
		else
			m_ScreenReaderSupport.m_StringsToRead.add(text);
	}//end of if		
}//end of prepAndAddString(String)

/**
 * Always creates a fresh timer. Cancelling the old one stops its thread and drops its pending
 * tasks.
 */
private static void init()
{
	if (m_ScreenReaderSupport == null)
		m_ScreenReaderSupport = new ScreenReaderSupport();
		
	if (m_ScreenReaderSupport.m_Timer != null)
	{
		m_ScreenReaderSupport.m_Timer.cancel();
		m_ScreenReaderSupport.m_Timer = null;
		m_ScreenReaderSupport.m_Timer = new Timer();
	}
	else
		m_ScreenReaderSupport.m_Timer = new Timer();
}//end of init();

/**
 * The class to read a single String from the queue.
 */
private class ReadTask extends TimerTask
{
	ReadTask(Component component, String text)
	{
		mi_Component = component;
		mi_String = text;
		return;
	}

	/**
	 * The name change from an empty string carries the text to the screen reader. Gathered strings
	 * are never empty, so old and new values always differ.
	 */
	public void run()
	{
		mi_Component.getAccessibleContext().firePropertyChange(AccessibleContext.ACCESSIBLE_NAME_PROPERTY, "", mi_String);
		return;
	}//end of run()

	private String mi_String;
	private Component mi_Component;
}//end of class ReadTask		
}
