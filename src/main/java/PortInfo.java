/**
 * One printer's reply to a search: its port name ("tcp:" and the IP address), MAC address and
 * model name.
 */
public class PortInfo {

	private String portName = null;
	private String macAddress = null;
	private String modelName = null;

	/**
	 * Keeps the three strings as given, with no checks; a null port name later makes
	 * DiscoveryResultUpdateThread's substring throw, which its catch prints, ending that search
	 * early.
	 */
	public PortInfo(String atn_portName, String atn_macAddress, String atn_modelName) {
		this.portName = atn_portName;
		this.macAddress = atn_macAddress;
		this.modelName = atn_modelName;
	}

	public String getPortName() {
		return portName;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public String getModelName() {
		return modelName;
	}
}
