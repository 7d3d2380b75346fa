import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One message: key/value pairs kept in the order they were added.
 */
public class KeyValueList {
	final Map<String, String> pairs = new LinkedHashMap<String, String>();

	public void addPair(String key, String value) {
		pairs.put(key, value);
	}

	/**
	 * Null for a key the message lacks.
	 */
	public String getValue(String key) {
		return pairs.get(key);
	}

	@Override
	public String toString() {
		return pairs.toString();
	}
}
