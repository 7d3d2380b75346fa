/*
 * Sends the same three-pair message twice from a client socket over loopback on a free port,
 * closes it, and decodes from the accepted peer. Each decoded message must keep insertion order
 * and every value unchanged, spaces and commas included; a missing key reads as null, and a third
 * read meets end of stream and throws IOException.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

public class MessageLayerTest {

	@Test
	void carriesValuesThroughASocketUnchangedAndEndsWithAnIOException() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket client = new Socket(server.getInetAddress(), server.getLocalPort());
				Socket peer = server.accept()) {
			KeyValueList msg = new KeyValueList();
			msg.addPair("MsgID", "2017");
			msg.addPair("pDate", " 2026-12-17 15:08:25");
			msg.addPair("desc", "Patient: 35.12, Ambient: 21.56");
			new MsgEncoder().sendMsg(msg, client.getOutputStream());
			new MsgEncoder().sendMsg(msg, client.getOutputStream());
			// Both messages were already written, so they stay readable; the close supplies the
			// end of stream that the final read hits.
			client.close();

			MsgDecoder decoder = new MsgDecoder(peer.getInputStream());
			for (int i = 0; i < 2; i++) {
				KeyValueList got = decoder.getMsg();
				assertEquals("{MsgID=2017, pDate= 2026-12-17 15:08:25, desc=Patient: 35.12, Ambient: 21.56}",
						got.toString());
				assertEquals("Patient: 35.12, Ambient: 21.56", got.getValue("desc"));
				assertNull(got.getValue("aDate"));
			}
			assertThrows(IOException.class, decoder::getMsg);
		}
	}
}
