/*
 * Fills the result table from a background thread: the list from DiscoveryUtil.searchPrinter is
 * read once, each PortInfo becomes one row of address, MAC and model, and any exception is printed
 * and leaves the rows added so far in place.
 */
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Runs one search and adds a row per printer found to the table's model (the table itself is not
 * needed). It always ends by setting the finish flag, which lets ProgressBarUpdateThread close
 * the dialog.
 */
public class DiscoveryResultUpdateThread extends Thread {

	private DefaultTableModel model_result = null;

	public DiscoveryResultUpdateThread(JTable atn_table, DefaultTableModel atn_model) {
		this.model_result = atn_model;
	}

	public void run() {
		try {
			// The list is raw, so each element is cast to PortInfo; an element of another type
			// throws ClassCastException, which the catch below prints.
			ArrayList listData = DiscoveryUtil.searchPrinter();
			for (int nCnt = 0; nCnt < listData.size(); nCnt++) {
				PortInfo portInfo = (PortInfo) listData.get(nCnt);
				// The port name is "tcp:" and the IP address; the table shows the address alone.
				String ip = portInfo.getPortName().substring("tcp:".length());
				model_result.addRow(new Object[] { ip, portInfo.getMacAddress(), portInfo.getModelName() });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DiscoveryUtil.setProgressFinishFlag(true);
		}
	}
}
