/*
 * Holds flags shared between threads and runs a UDP discovery: searchPrinter sends one request and
 * turns each reply into a PortInfo until a receive times out or the cancel flag is set. The
 * progress thread resets both flags when it starts, sets the cancel flag when the user cancels,
 * and polls the finish flag.
 */
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.swing.JButton;

public class DiscoveryUtil {

	private static Boolean progressBarUpdateThreadCancelFlag = new Boolean(false);

	private static Object buttonStateLock = new Object();

	private static Boolean progressFinishFlag = new Boolean(false);

	protected static void setProgressCancelFlag(boolean cancel) {
		synchronized(progressBarUpdateThreadCancelFlag) {
			if(!cancel) {
				progressBarUpdateThreadCancelFlag = Boolean.FALSE;
			} else {
				progressBarUpdateThreadCancelFlag = Boolean.TRUE;
			}
		}
	}

	protected static boolean getProgressCancelFlag() {
		boolean cancel = false;
		synchronized(progressBarUpdateThreadCancelFlag) {
			cancel = progressBarUpdateThreadCancelFlag;
		}
		return cancel;
	}

	protected static void setButtonState(JButton atn_button, boolean state) {
		synchronized(buttonStateLock) {
			atn_button.setEnabled(state);
		}
	}

	protected static void setProgressFinishFlag(boolean finish) {
		synchronized(progressFinishFlag) {
			if(!finish) {
				progressFinishFlag = Boolean.FALSE;
			} else {
				progressFinishFlag = Boolean.TRUE;
			}
		}
	}

	protected static boolean getProgressFinishFlag() {
		boolean finish = false;
		synchronized(progressFinishFlag) {
			finish = progressFinishFlag;
		}
		return finish;
	}

	public static ArrayList searchPrinter()
	throws SocketException, UnknownHostException, IOException {
		DatagramSocket ds = null;
	    ArrayList listData = new ArrayList();
		int port = 22222;
		
		DatagramPacket rpinfo = null;
		DatagramPacket spinfo = null;

		byte[] RequestData = new byte[]{
				0x53, 0x54, 0x52, 0x5f,
				0x42, 0x43, 0x41, 0x53, 0x54, 0x00,
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
				0x52,
				0x51, 0x31,
				0x2e, 0x30, 0x2e, 0x30,
				0x00,
				0x00, 0x1c,
				0x64, 0x31
		};
		
		String ip = "";

		String mac_tmp = "";
		String mac = "";

		String modelName = "";
		
		try {
			// Binds the same port that the request is sent to, so replies addressed to that port
			// arrive on this socket; the target is the limited broadcast address unless the
			// discovery.target property names another host.
			ds = new DatagramSocket(port);
			InetAddress target = InetAddress.getByName(System.getProperty("discovery.target", "255.255.255.255"));
			spinfo = new DatagramPacket(
					RequestData, RequestData.length, target, port);
			
			ds.send(spinfo);
			// Collect replies until a receive times out or the search is cancelled
			while (!DiscoveryUtil.getProgressCancelFlag()) {
		 		byte[] GetSearchData = new byte[512+512];
				rpinfo = new DatagramPacket(GetSearchData, GetSearchData.length);	
				
				// Each receive waits at most one second, and the resulting SocketTimeoutException
				// is the normal end of the search, so a cancel is noticed only between replies, up
				// to a second late.
				ds.setSoTimeout(1000);
				ds.receive(rpinfo);
				
				// Reply layout: MAC at offset 78, IPv4 address at 88, model name at 204
		 		ip = Integer.toString(GetSearchData[88] & 0xff) + "."
		 		   + Integer.toString(GetSearchData[89] & 0xff) + "."						
		 		   + Integer.toString(GetSearchData[90] & 0xff) + "."
		 		   + Integer.toString(GetSearchData[91] & 0xff);

		 		if (ip.equals("0.0.0.0")) {
		 			continue;
		 		}

				mac_tmp = "";
				mac     = "";
		 		for (int nMacCnt = 0; nMacCnt < 6; nMacCnt++) {
		 			// Each byte becomes two uppercase hex digits (0x0a gives 0A), and colons go
		 			// only between the six pairs.
		 			mac_tmp = Integer.toHexString(GetSearchData[78 + nMacCnt] & 0xff).toUpperCase();
		 			if (mac_tmp.length()==1) {
		 				mac = mac + "0" + mac_tmp;
		 			} else {
		 				mac = mac + mac_tmp;
		 			}
		 			if (nMacCnt < 5) {
		 				mac = mac + ":";
		 			}
		 		}
		 		
				int nCnt;
				// The model name runs to the first zero byte, capped at 64 bytes; with a zero at
				// offset 206, nCnt is 2 and the name is the bytes at 204 and 205.
				for (nCnt = 0; nCnt < 64; nCnt++) {
					if (GetSearchData[204 + nCnt] == 0x00) {
						break;
					}
				}
				modelName = new String(GetSearchData, 204, nCnt);
		 		
		 		PortInfo portInfo = new PortInfo("tcp:" + ip, mac, modelName);
				listData.add(portInfo);
			}
		} catch (SocketTimeoutException ste) {
		} catch (SocketException se) {
			// Other failures are rethrown as new exceptions of the same type that carry only the
			// message; the finally block closes the socket in every case.
			throw new SocketException(se.getMessage());
		} catch (UnknownHostException uhe) {
			throw new UnknownHostException(uhe.getMessage());
		} catch (IOException ie) {
			throw new IOException(ie.getMessage());
		} finally {
			if (ds != null) {
				ds.close();
			}
		}
		return listData;
	}
}
