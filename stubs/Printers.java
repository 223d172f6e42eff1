/*
 * Stand-in for the network printers that answer DiscoveryTool's search; these machines have none.
 * Run by the JDK's source launcher, inside the namespace that printers.sh makes:
 *   java Printers.java "IP MAC MODEL" ...
 * Each argument is one printer (the model is the rest of the argument). It listens on UDP port
 * 22222 and answers each datagram that begins with the tool's request (STR_BCAST) with one reply
 * per printer, back to the sender: MAC at offset 78, IPv4 address at 88, model name at 204.
 */
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Printers {

	public static void main(String[] args) throws Exception {
		List<byte[]> replies = new ArrayList<>();
		for (String printer : args) {
			String[] parts = printer.split(" ", 3);
			byte[] reply = new byte[512];
			String[] mac = parts[1].split(":");
			for (int i = 0; i < 6; i++) {
				reply[78 + i] = (byte) Integer.parseInt(mac[i], 16);
			}
			System.arraycopy(InetAddress.getByName(parts[0]).getAddress(), 0, reply, 88, 4);
			byte[] model = parts[2].getBytes(StandardCharsets.UTF_8);
			System.arraycopy(model, 0, reply, 204, Math.min(model.length, 64));
			replies.add(reply);
		}
		byte[] request = "STR_BCAST".getBytes(StandardCharsets.US_ASCII);
		try (DatagramSocket socket = new DatagramSocket(22222)) {
			System.out.println("printers listening on UDP port 22222");
			byte[] buffer = new byte[2048];
			while (true) {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				if (packet.getLength() < request.length
						|| !Arrays.equals(Arrays.copyOf(buffer, request.length), request)) {
					continue;
				}
				for (byte[] reply : replies) {
					socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
				}
			}
		}
	}
}
