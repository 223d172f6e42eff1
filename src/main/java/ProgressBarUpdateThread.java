/*
 * Shows a progress dialog during a search, polling every 300 ms for a user cancel or for the
 * finish flag, and re-enables the Search button when either ends it.
 */
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.ProgressMonitor;

public class ProgressBarUpdateThread extends Thread {

	private JPanel panel_parent = null;
	private JButton button_search = null;

	public ProgressBarUpdateThread(JPanel atn_parent, JButton atn_search) {
		this.panel_parent = atn_parent;
		this.button_search = atn_search;
	}

	public void run() {
		ProgressMonitor progressMonitor = null;
		int updateNum = 0;

		progressMonitor = new ProgressMonitor(panel_parent, "", "", 0, 100);	

		progressMonitor.setMillisToDecideToPopup(10);
		progressMonitor.setMillisToPopup(10);

		DiscoveryUtil.setProgressFinishFlag(false);
		DiscoveryUtil.setProgressCancelFlag(false);
		while (true) {
			if (progressMonitor.isCanceled()) {
				DiscoveryUtil.setProgressCancelFlag(true);
				progressMonitor.close();
				DiscoveryUtil.setButtonState(button_search, true);
				return;
			}

			if (DiscoveryUtil.getProgressFinishFlag()) {
				break;
			}

			// The bar rises one step per poll and stops at 98 after about 29 seconds (98 × 300
			// ms); 99 is shown only on finish.
			if (updateNum < 99) {
				progressMonitor.setProgress(updateNum);
			}
			updateNum++;	
			try {
				sleep(300);
			} catch (InterruptedException e) {
				DiscoveryUtil.setButtonState(button_search, true); 
			}
		}

		// Resets the flag so the next search starts unfinished, then shows 99 briefly before
		// closing.
		DiscoveryUtil.setProgressFinishFlag(false);
		progressMonitor.setProgress(99);
		try {
			sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		progressMonitor.close();
		DiscoveryUtil.setButtonState(button_search, true);
		return;
	}
}
