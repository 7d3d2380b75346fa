/*
 * Deletes both CSV files and their folders, runs the simulator's main under a German default
 * locale, and reads the files after 2.5 s. The first two rows of each must be numbered 0 and 1,
 * use a point decimal that parseDouble accepts, keep patient within 33..43 and ambient within
 * 20..30, and carry identical timestamps.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

public class TemperatureSimulatorTest {

	@Test
	void appendsARowToBothFilesEachSecondInAFolderThatHadNone() throws Exception {
		File patient = new File("C:\\Users\\jdoe\\Desktop\\Temp\\Patient\\", "patient.csv");
		File ambient = new File("C:\\Users\\jdoe\\Desktop\\Temp\\Ambient\\", "ambient.csv");
		for (File file : new File[] { patient, ambient }) {
			// File.delete removes a folder only when empty, so a folder holding other files stays.
			file.delete();
			file.getParentFile().delete();
		}

		// A locale with a decimal comma must not change the rows
		Locale.setDefault(Locale.GERMANY);
		TemperatureSimulator.main(new String[0]);
		Thread.sleep(2500);

		List<String> prows = Files.readAllLines(patient.toPath());
		List<String> arows = Files.readAllLines(ambient.toPath());
		// Rows appear about once a second, so 2.5 s allows from two up to four.
		assertTrue(prows.size() >= 2 && prows.size() <= 4, prows.toString());
		for (int i = 0; i < 2; i++) {
			String[] p = prows.get(i).split(", ");
			String[] a = arows.get(i).split(", ");
			assertEquals(String.valueOf(i), p[0]);
			assertEquals(String.valueOf(i), a[0]);
			double pt = Double.parseDouble(p[1]);
			double at = Double.parseDouble(a[1]);
			assertTrue(pt >= 33 && pt <= 43, p[1]);
			assertTrue(at >= 20 && at <= 30, a[1]);
			assertTrue(p[2].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"), p[2]);
			assertEquals(p[2], a[2]);
		}
	}
}
