import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * Writes a message as the number of its pairs, then each key and value in modified UTF-8, the
 * framing MsgDecoder reads.
 */
public class MsgEncoder {

	/**
	 * The whole message goes out in one write, so messages sent from several threads don't mix.
	 */
	public void sendMsg(KeyValueList kvList, OutputStream out) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(bytes);
		data.writeInt(kvList.pairs.size());
		for (Map.Entry<String, String> pair : kvList.pairs.entrySet()) {
			data.writeUTF(pair.getKey());
			data.writeUTF(pair.getValue());
		}
		out.write(bytes.toByteArray());
		out.flush();
	}
}
