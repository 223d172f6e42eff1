/*
 * Shows a fixed-layout Swing window with a Search button, a Close button and a three-column table
 * of discovered devices. initialize builds the content pane through lazy getters, and the table
 * model is created inside the table getter, so the model exists only after the frame is built.
 * Pressing Search disables the button, clears the table and starts a progress thread and a result
 * thread, which share the panel, button, table and model.
 */
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class DiscoveryTool extends JFrame {


	private JButton jButton_Search = null;
	private JPanel jFrameContentPane = null;
	private JScrollPane jScrollPane1 = null;
	private JTable jTable = null;
	private String[] columnNames = { "IP Address", "MAC Address", "Model Name" };
	private DefaultTableModel tableModel = null;
	private JButton jButton_Close = null;
	private static ProgressBarUpdateThread m_progressThread = null;
	private static DiscoveryResultUpdateThread m_updateThread = null;

	public DiscoveryTool() {
		initialize();
	}


	private JScrollPane getJScrollPane1() {
		if (jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();
			jScrollPane1.setBounds(new Rectangle(165, 15, 451, 190));
			jScrollPane1.setViewportView(getJTable());
		}
		return jScrollPane1;
	}


	/**
	 * Creates the model with the column headers and no rows; the Search handler relies on
	 * tableModel already being set here before it clears the rows.
	 */
	private JTable getJTable() {
		if (jTable == null) {
			tableModel = new DefaultTableModel(columnNames, 0);
			jTable = new JTable();
			jTable.setModel(tableModel);
		}
		return jTable;
	}


	private JButton getJButton_Close() {
		if (jButton_Close == null) {
			jButton_Close = new JButton();
			jButton_Close.setText("Close");
			jButton_Close.setBounds(new Rectangle(17, 205, 125, 59));
			jButton_Close.setName("JButton1");
			// Ends the whole process, unlike the window's own close control, which only disposes
			// the frame.
			jButton_Close.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dispose();
					System.exit(0);
				}
			});
		}
		return jButton_Close;
	}

	public static void main(String args[]) {
		DiscoveryTool tool = new DiscoveryTool();
		tool.setVisible(true);
	}


	private JButton getJButton_Search() {
		if (jButton_Search == null) {
			jButton_Search = new JButton();
			jButton_Search.setName("Search");
			jButton_Search.setBounds(new Rectangle(15, 15, 125, 55));
			jButton_Search.setText("Search");
			jButton_Search.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The button is disabled first so it cannot start another search while these
					// threads run; the progress thread re-enables it when it finishes or is
					// cancelled.
					DiscoveryUtil.setButtonState(jButton_Search, false); 
					tableModel.setRowCount(0);
					new ProgressBarUpdateThread(jFrameContentPane, jButton_Search).start();
					new DiscoveryResultUpdateThread(jTable, tableModel).start();
				}
			});
		}
		return jButton_Search;
	}


	private JPanel getJFrameContentPane() {
		if (jFrameContentPane == null) {
			jFrameContentPane = new JPanel();
			// With no layout manager, every component needs the explicit bounds set in its getter.
			jFrameContentPane.setLayout(null);
			jFrameContentPane.setName("JFrameContentPane");
			jFrameContentPane.add(getJButton_Search(), null);
			jFrameContentPane.add(getJScrollPane1(), null);
			jFrameContentPane.add(getJButton_Close(), null);
		}
		return jFrameContentPane;
	}

	private void initialize() {
		this.setName("DiscoveryTool");
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		this.setBounds(45, 25, 641, 314);
		this.setTitle("DiscoveryTool_Ver1.0");
		this.setContentPane(getJFrameContentPane());
	}

}
