import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the messages MsgEncoder writes.
 */
public class MsgDecoder {
	private final DataInputStream in;

	public MsgDecoder(InputStream in) {
		this.in = new DataInputStream(in);
	}

	/**
	 * Blocks until a whole message has arrived; at the end of the stream it throws EOFException.
	 */
	public KeyValueList getMsg() throws IOException {
		KeyValueList kvList = new KeyValueList();
		for (int n = in.readInt(); n > 0; n--) {
			kvList.addPair(in.readUTF(), in.readUTF());
		}
		return kvList;
	}
}
