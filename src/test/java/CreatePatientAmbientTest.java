/*
 * Starts CreatePatientAmbient's main on a daemon thread against a loopback server socket on port
 * 7999, takes its single connection, and then drives it with one-pair MsgID messages while reading
 * back what it sends under a timeout. Seed CSV files with known rows are written before main
 * starts, so readings can be checked against exact values. All tests share the static socket,
 * decoder, sliders and checkbox, and resetWindow restores the window after each one. Tests that
 * start periodic sending end with 2018, after which no message arrives within 6 s.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import slider.RangeSlider;

/**
 * Plays the SIS server on 127.0.0.1:7999 to CreatePatientAmbient's main, over the data folders
 * in the working directory.
 */
public class CreatePatientAmbientTest {
	/**
	 * The accepted connection to the component; send writes to it and next reads from it through
	 * decoder.
	 */
	static Socket component;
	static MsgDecoder decoder;
	static KeyValueList registration;
	static RangeSlider patientSlider, ambientSlider;
	static JCheckBox checkbox;

	@BeforeAll
	static void connect() throws Exception {
		write("C:\\Users\\jdoe\\Desktop\\Temp\\Patient\\", "patient.csv", "36.10", "37.25");
		write("C:\\Users\\jdoe\\Desktop\\Temp\\Ambient\\", "ambient.csv", "22.00", "21.56");
		// The server must exist before main runs so the component's connect finds it listening;
		// backlog 1 suits the single connection taken.
		ServerSocket server = new ServerSocket(7999, 1, InetAddress.getByName("127.0.0.1"));
		// main runs on its own thread because accept blocks this one; as a daemon it doesn't keep
		// the JVM alive after the tests.
		Thread main = new Thread(() -> {
			try {
				CreatePatientAmbient.main(new String[0]);
			} catch (Exception e) {
				// The connection closed at the end of the tests
			}
		});
		main.setDaemon(true);
		main.start();
		component = server.accept();
		server.close();
		decoder = new MsgDecoder(component.getInputStream());
		// Waits up to 5 s for the first message, which the registration test expects to be MsgID
		// 23; by then main has built gui, which find reads.
		registration = next(5000);
		// Sliders are taken in content-pane order, first patient then ambient, which the label
		// test confirms by their offsets.
		patientSlider = find(RangeSlider.class).get(0);
		ambientSlider = find(RangeSlider.class).get(1);
		checkbox = find(JCheckBox.class).get(0);
	}

	static void write(String dir, String name, String... temps) throws IOException {
		new File(dir).mkdirs();
		try (FileWriter out = new FileWriter(new File(dir, name))) {
			for (int i = 0; i < temps.length; i++) {
				// Each row is "index, temperature, timestamp" with the timestamp's last seconds
				// digit equal to the index; called with no temperatures it leaves the file empty.
				out.write(i + ", " + temps[i] + ", 2026-12-17 15:08:2" + i + "\n");
			}
		}
	}

	static <T> List<T> find(Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Only direct children of the content pane are checked; components inside nested
		// containers aren't found.
		for (Component c : CreatePatientAmbient.gui.frmPatientAmbientGui.getContentPane().getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
		}
		return found;
	}

	static void send(String id) throws IOException {
		KeyValueList msg = new KeyValueList();
		msg.addPair("MsgID", id);
		new MsgEncoder().sendMsg(msg, component.getOutputStream());
	}

	/** The next message from the component, or null when none comes within the time. */
	static KeyValueList next(int millis) throws IOException {
		// The timeout applies to each read, so a quiet component ends getMsg with
		// SocketTimeoutException, turned into null below.
		component.setSoTimeout(millis);
		try {
			return decoder.getMsg();
		} catch (SocketTimeoutException e) {
			return null;
		}
	}

	static String id(KeyValueList msg) {
		assertNotNull(msg, "no message came");
		return msg.getValue("MsgID");
	}

	@AfterEach
	void resetWindow() {
		// Thumbs go back to 0..10 and the box is unticked so ranges and alerts-only mode don't
		// carry into the next test.
		patientSlider.setValue(0);
		patientSlider.setUpperValue(10);
		ambientSlider.setValue(0);
		ambientSlider.setUpperValue(10);
		checkbox.setSelected(false);
	}

	@Test
	void registersThenSendsTheLastRowsOn2016() throws Exception {
		assertEquals("23", id(registration));
		assertEquals("PatientAmbientTemp", registration.getValue("Name"));

		send("2016");
		KeyValueList reading = next(2000);
		assertEquals("2017", id(reading));
		// Expected values keep the space that follows each comma in the seeded rows.
		assertEquals(" 37.25", reading.getValue("pTemp"));
		assertEquals(" 2026-12-17 15:08:21", reading.getValue("pDate"));
		assertEquals(" 21.56", reading.getValue("aTemp"));
		assertEquals(" 2026-12-17 15:08:21", reading.getValue("aDate"));
		assertNull(next(1000));
	}

	@Test
	void showsTheWindowAndSendsEvery5sOn2015UntilHiddenOn2018() throws Exception {
		send("2015");
		assertEquals("2017", id(next(2000)));
		// The gap between the first and second readings after 2015 must fall between 4 and 6 s.
		long first = System.currentTimeMillis();
		assertEquals("2017", id(next(6000)));
		long period = System.currentTimeMillis() - first;
		assertTrue(period > 4000 && period < 6000, period + " ms");
		assertTrue(CreatePatientAmbient.gui.frmPatientAmbientGui.isVisible());

		send("2018");
		assertNull(next(6000));
		assertFalse(CreatePatientAmbient.gui.frmPatientAmbientGui.isVisible());
	}

	@Test
	void keepsSendingAfterARefreshFoundThePatientFileEmpty() throws Exception {
		// Empties the patient file before periodic sending starts, then restores its rows; a later
		// 2015 must still produce a reading.
		write("C:\\Users\\jdoe\\Desktop\\Temp\\Patient\\", "patient.csv");
		send("2015");
		Thread.sleep(1000);
		write("C:\\Users\\jdoe\\Desktop\\Temp\\Patient\\", "patient.csv", "36.10", "37.25");
		send("2015");
		assertEquals("2017", id(next(2000)));
		send("2018");
	}

	@Test
	void alertsOnAPatientReadingOutsideTheRangeAndSendsOnlyAlertsWhenTicked() throws Exception {
		// With patient offset 33 (3 shows 36), a low thumb of 5 means 38, so 37.25 is out of range
		// and alert 38 precedes reading 2017.
		patientSlider.setValue(5);
		send("2016");
		KeyValueList alert = next(2000);
		assertEquals("38", id(alert));
		assertEquals("Patient: 37.25, Ambient: 21.56", alert.getValue("desc"));
		assertEquals("2017", id(next(2000)));

		// Once ticked, 2016 yields only the alert; no reading follows within 1.5 s.
		checkbox.setSelected(true);
		send("2016");
		assertEquals("38", id(next(2000)));
		assertNull(next(1500));
	}

	@Test
	void alertsOnAnAmbientReadingOutsideTheRange() throws Exception {
		// Ambient offset is 20: a low of 1 means 21, which 21.56 clears, so only a reading comes;
		// a low of 2 means 22, so alert 25 comes first.
		ambientSlider.setValue(1);
		send("2016");
		assertEquals("2017", id(next(2000)));

		ambientSlider.setValue(2);
		send("2016");
		assertEquals("25", id(next(2000)));
		assertEquals("2017", id(next(2000)));
	}

	@Test
	void slidersSetTheRangeLabelsAndBounds() {
		patientSlider.setValue(3);
		patientSlider.setUpperValue(8);
		ambientSlider.setValue(2);
		ambientSlider.setUpperValue(7);
		PatientAmbientTemperatureGUI gui = CreatePatientAmbient.gui;
		// Labels show thumb plus offset, 3 and 8 becoming 36 and 41, 2 and 7 becoming 22 and 27,
		// while the raw thumbs land in pl, ph, al and ah.
		assertEquals("36 41 22 27", gui.rangeSliderLabel1.getText() + " " + gui.rangeSliderValue1.getText() + " "
				+ gui.rangeSliderLabel2.getText() + " " + gui.rangeSliderValue2.getText());
		assertEquals("3 8 2 7", CreatePatientAmbient.pl + " " + CreatePatientAmbient.ph + " "
				+ CreatePatientAmbient.al + " " + CreatePatientAmbient.ah);
	}

	@Test
	void theRateListChangesThePeriod() throws Exception {
		// Choosing index 1 sends a reading at once and sets a period longer than the 5 s waited
		// below.
		find(JComboBox.class).get(0).setSelectedIndex(1);
		assertEquals("2017", id(next(2000)));
		// The list fires twice for one change, so a second immediate reading may follow
		while (next(1000) != null) {
		}
		// At 5 s a reading would be due; at 30 s none is
		assertNull(next(5000));
		// Stops periodic sending so it doesn't reach later tests.
		send("2018");
	}

	@Test
	void theCheckboxAndItsLabelSetAlertsOnly() {
		checkbox.doClick();
		assertTrue(CreatePatientAmbient.alerts_only);
		JLabel label = find(JLabel.class).stream().filter(l -> l.getText().equals("Send Alerts Only")).findFirst().get();
		// One synthetic click on the label flips alerts_only back, so the label toggles the
		// setting as the checkbox does.
		label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		assertFalse(CreatePatientAmbient.alerts_only);
	}
}
