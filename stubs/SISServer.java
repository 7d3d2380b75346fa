/*
 * Stand-in for the SIS server, the host that CreatePatientAmbient is a component of; the real server
 * is not part of this project. It listens on 127.0.0.1:7999, prints every message it receives,
 * answers message 23 with message 26, and sends the connected component a message whose MsgID is
 * each number typed on its console, one a line.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class SISServer {

	static MsgEncoder mEncoder = new MsgEncoder();
	static volatile OutputStream component;

	public static void main(String[] args) throws Exception {
		final ServerSocket server = new ServerSocket(7999, 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("SIS server stand-in listening on 127.0.0.1:7999");
		Thread listener = new Thread() {
			@Override
			public void run() {
				while (true) {
					try (Socket socket = server.accept()) {
						component = socket.getOutputStream();
						MsgDecoder mDecoder = new MsgDecoder(socket.getInputStream());
						while (true) {
							KeyValueList kvList = mDecoder.getMsg();
							System.out.println("Received: " + kvList);
							if ("23".equals(kvList.getValue("MsgID"))) {
								KeyValueList msg26 = new KeyValueList();
								msg26.addPair("MsgID", "26");
								mEncoder.sendMsg(msg26, component);
							}
						}
					} catch (IOException e) {
						component = null;
						System.out.println("Component disconnected");
					}
				}
			}
		};
		listener.setDaemon(true);
		listener.start();

		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = console.readLine()) != null) {
			if (line.trim().isEmpty()) {
				continue;
			}
			if (component == null) {
				System.out.println("No component connected");
				continue;
			}
			KeyValueList msg = new KeyValueList();
			msg.addPair("MsgID", line.trim());
			mEncoder.sendMsg(msg, component);
		}
	}
}
