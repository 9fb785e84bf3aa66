package zaltevo.versioned.sam.volumecopy;

import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.StorageArrayEvent;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.StorageArrayListener;
import zaltevo.versioned.sam.jal.VolumeCopyInfo;
import zaltevo.versioned.sam.util.SamUtilities;
import zaltevo.versioned.shared.SortEnabledJTable;
import zaltevo.versioned.symbol.VolumeActionProgress;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * The Copy Manager: a window listing the array's volume copy pairs (source, target, status,
 * completion time, priority), with the Copy and Change menus and the table's popup menu acting
 * on the selected pairs. While a copy is in progress the window reads the array every few
 * seconds and shows each running copy's progress in its status cell.
 */
public class CopyManagerJFrame extends JFrame implements StorageArrayListener
{
    /** How often the array is read while a copy is in progress, in milliseconds. */
    static final int POLL_INTERVAL = 2000;

    private StorageArrayFacade m_Facade;
    private CopyManagerJTableModel m_TableModel;
    private SortEnabledJTable m_CopyTable;
    private CopyManagerPopupMenu m_PopupMenu;
    private Timer m_PollTimer;
    private boolean m_Polling = false;

    public CopyManagerJFrame(StorageArrayFacade facade, HelpBroker helpBroker)
    {
        super(Resource.getString("COPY_MANAGER_TITLE"));
        m_Facade = facade;
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        m_TableModel = new CopyManagerJTableModel(new VolumeCopyJTableRow[0]);
        m_TableModel.setCopyManagerFrame(this);
        m_CopyTable = new SortEnabledJTable(m_TableModel);
        m_CopyTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // The renderers are set on column model indexes, the same indexes the table model defines.
        m_CopyTable.getColumnModel().getColumn(CopyManagerJTableModel.COLUMN_STATUS).setCellRenderer(new StatusRenderer());
        TableCellRenderer labelRenderer = new LabelRenderer();
        m_CopyTable.getColumnModel().getColumn(CopyManagerJTableModel.COLUMN_SOURCE_LABEL).setCellRenderer(labelRenderer);
        m_CopyTable.getColumnModel().getColumn(CopyManagerJTableModel.COLUMN_TARGET_LABEL).setCellRenderer(labelRenderer);

        ActionHandlerRedirector redirector = new ActionHandlerRedirector();
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(new CopyMenu(redirector, m_CopyTable, this, facade, helpBroker));
        menuBar.add(new ChangeMenu(redirector, m_CopyTable, this, facade, helpBroker));
        setJMenuBar(menuBar);
        m_PopupMenu = new CopyManagerPopupMenu(redirector, m_CopyTable, this, facade, helpBroker);
        m_CopyTable.addMouseListener(new MouseAdapter()
        {
            // The popup trigger is checked on both press and release, because platforms differ on
            // which of the two events is the trigger.
            public void mousePressed(MouseEvent e)
            {
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e)
            {
                showPopup(e);
            }
        });

        JScrollPane scrollPane = new JScrollPane(m_CopyTable);
        scrollPane.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        setSize(700, 300);

        // The table is filled and sorted before the listener is added and polling starts.
        update(facade.getStorageArrayInfo());
        m_CopyTable.setSortOnColumn(CopyManagerJTableModel.COLUMN_SOURCE_LABEL, true);
        facade.addStorageArrayListener(this);

        // The timer fires on the event thread, the same thread that sets and clears m_Polling.
        m_PollTimer = new Timer(POLL_INTERVAL, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                pollActiveCopies();
            }
        });
        m_PollTimer.start();
        // Polls at once instead of waiting one full interval for the first tick.
        pollActiveCopies();
    }

    /** Has the table show the row's new progress. */
    void updateProgress(VolumeCopyJTableRow row)
    {
        // A row no longer in the table (index below 0) is ignored.
        int index = m_TableModel.getRowForObject(row);
        if (index >= 0)
            m_TableModel.fireTableRowsUpdated(index, index);
    }

    /** The array was read anew: the table follows it. */
    public void notify(StorageArrayEvent event)
    {
        // Only data-refresh events change the table; all others are ignored.
        if (event.getEventType() != StorageArrayEvent.DATA_REFRESHED)
            return;
        // The table is changed on the event thread, whatever thread sends the event.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // Once disposed, the frame is no longer displayable, so a refresh queued late
                // leaves the table alone.
                if (isDisplayable())
                    update(m_Facade.getStorageArrayInfo());
            }
        });
    }

    public void dispose()
    {
        // Without this, the timer would keep firing after the window closes.
        m_PollTimer.stop();
        super.dispose();
    }

    /** The table: a row per copy pair of the array, each holding the pair as last read. */
    private void update(StorageArrayInfo info)
    {
        VolumeCopyInfo[] copies = info.getVolumeCopyInfos();
        List current = new ArrayList();
        for (int i = 0; i < copies.length; i++)
        {
            current.add(copies[i]);
            // null from updateCopy means the pair has no row yet, so a row is added with no
            // progress.
            if (m_TableModel.updateCopy(copies[i]) == null)
                m_TableModel.addCopy(copies[i], null);
        }
        Object[] rows = (Object[]) m_TableModel.getData();
        for (int i = 0; rows != null && i < rows.length; i++)
        {
            VolumeCopyInfo shown = ((VolumeCopyJTableRow) rows[i]).getVolumeCopyInfo();
            // Rows whose pair is no longer among the array's copies are removed. The match uses
            // equals on the copy info.
            if (!current.contains(shown))
                m_TableModel.removeCopy(shown);
        }
    }

    /**
     * While any copy is in progress or pending: reads the array and each running copy's progress
     * off the event thread, then shows them. One poll at a time.
     */
    private void pollActiveCopies()
    {
        // At most one poll thread runs at a time; a tick that comes during a poll is skipped.
        if (m_Polling)
            return;
        final List active = new ArrayList();
        Object[] rows = (Object[]) m_TableModel.getData();
        for (int i = 0; rows != null && i < rows.length; i++)
        {
            if (isActive(((VolumeCopyJTableRow) rows[i]).getVolumeCopyInfo()))
                active.add(rows[i]);
        }
        // With no active copy, no thread starts. Later ticks check again, so a copy that starts
        // later is picked up.
        if (active.isEmpty())
            return;
        m_Polling = true;
        new Thread("CopyManagerPoll")
        {
            public void run()
            {
                final VolumeActionProgress[] progress = new VolumeActionProgress[active.size()];
                try
                {
                    // A failure stops the reading part-way. Progress already read is still shown;
                    // the remaining entries stay null and those rows keep their last progress.
                    for (int i = 0; i < progress.length; i++)
                        progress[i] = m_Facade.getVolumeCopyProgress(((VolumeCopyJTableRow) active.get(i)).getVolumeCopyInfo());
                    m_Facade.refresh();
                }
                catch (RuntimeException e)
                {
                    Trace.println(72, "CopyManagerJFrame: reading the copies failed: " + e);
                }
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        // Cleared on the event thread even after a failure, so the next tick can
                        // poll again.
                        m_Polling = false;
                        for (int i = 0; i < progress.length; i++)
                            if (progress[i] != null)
                                ((VolumeCopyJTableRow) active.get(i)).setProgress(progress[i]);
                    }
                });
            }
        }.start();
    }

    /** In progress (1) or pending (5). */
    static boolean isActive(VolumeCopyInfo copy)
    {
        int status = copy.getStatus().getValue();
        return status == 1 || status == 5;
    }

    /** Right-click: selects the row under the mouse unless it is selected, then shows the popup menu. */
    private void showPopup(MouseEvent e)
    {
        if (!e.isPopupTrigger())
            return;
        int row = m_CopyTable.rowAtPoint(e.getPoint());
        // A right-click on a selected row keeps a multi-row selection, so the popup acts on all of
        // those rows. A click on an unselected row replaces the selection.
        if (row >= 0 && !m_CopyTable.isRowSelected(row))
            m_CopyTable.setRowSelectionInterval(row, row);
        m_PopupMenu.getPopupMenu().show(m_CopyTable, e.getX(), e.getY());
    }

    /** Shows the text of the label cells (the model gives JLabels so they sort by label). */
    private static class LabelRenderer extends DefaultTableCellRenderer
    {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean selected,
                                                       boolean focus, int row, int column)
        {
            // Values that are not labels pass through unchanged.
            Object text = (value instanceof javax.swing.JLabel) ? ((javax.swing.JLabel) value).getText() : value;
            return super.getTableCellRendererComponent(table, text, selected, focus, row, column);
        }
    }

    /** A copy in progress shows a progress bar with its status and percentage; others their status. */
    private class StatusRenderer extends DefaultTableCellRenderer
    {
        /**
         * One bar serves every cell, so each call sets its value and text before returning it.
         */
        private final JProgressBar m_Bar = new JProgressBar(0, 100);

        StatusRenderer()
        {
            m_Bar.setStringPainted(true);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean selected,
                                                       boolean focus, int row, int column)
        {
            // The view row is converted to the model row; without this, a sorted table would show
            // another pair's status.
            VolumeCopyJTableRow copyRow = (VolumeCopyJTableRow) m_TableModel.getObjectAtRow(table.convertRowIndexToModel(row));
            VolumeCopyInfo copy = copyRow.getVolumeCopyInfo();
            // The bar appears only for status 1 with progress already read. Pending copies and
            // copies not yet polled show their plain status.
            if (copy.getStatus().getValue() == 1 && copyRow.getProgress() != null)
            {
                int percent = copyRow.getProgress().getPercentComplete();
                m_Bar.setValue(percent);
                m_Bar.setString(SamUtilities.getVolumeCopyManagerCopyStatus(1) + " " + percent + "%");
                return m_Bar;
            }
            return super.getTableCellRendererComponent(table, value, selected, focus, row, column);
        }
    }
}
