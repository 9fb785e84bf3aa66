package zaltevo.versioned.shared;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import zaltevo.trace.Trace;
import zaltevo.trace.TraceConfiguration;

/**
 * A message box (the about box) with a hook for service staff: Ctrl+Shift+T while the box is up
 * turns tracing of every component on, or off again if it is on. Codes and responses are those
 * of {@link MessageBox}.
 */
public class MessageBoxWithTraceHook extends MessageBox
{
    private static final String TRACE_HOOK = "traceHook";

    public MessageBoxWithTraceHook(Window parent, String title, String message, Icon icon,
                                   int buttonSet, int defaultButton)
    {
        super(parent, title, message, icon, buttonSet, defaultButton);

        // With WHEN_IN_FOCUSED_WINDOW the key works whichever component in the box has the focus.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
            KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK),
            TRACE_HOOK);
        getRootPane().getActionMap().put(TRACE_HOOK, new AbstractAction()
        {
            public void actionPerformed(ActionEvent event)
            {
                TraceConfiguration current = Trace.getCurrentSettings();
                // The global flag decides the new state. Every component is then set to that
                // state, whatever it was before.
                boolean tracing = !current.getGlobalTracing();
                // The array has the same length as the current settings, so no component is added
                // or dropped.
                boolean[] components = new boolean[current.getComponentTracing().length];
                java.util.Arrays.fill(components, tracing);
                Trace.setTraceConfiguration(new TraceConfiguration(tracing, components, ""));
            }
        });
    }
}
