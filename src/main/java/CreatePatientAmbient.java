/*
 * Connects to a local server over a socket, sends a registration message 23, then loops reading
 * key-value messages and acting on their MsgID. Some IDs show or hide the shared GUI frame, send
 * one reading, or start and stop a repeating Timer task. Each run of that task reads the last row
 * of the last-listed patient and ambient CSV files. It sends an alert when a reading is outside
 * the slider bounds and, unless alerts_only is set, a 2017 message with both readings. The GUI
 * feeds the bounds through update(), the period through rate() and the alerts_only flag directly.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;

public class CreatePatientAmbient {

	static OutputStream outstream;
	static MsgEncoder mEncoder;
	static Socket universal;
	/**
	 * Serves both as the centre of the ambient range, where bounds are centre minus POINTS/2 plus
	 * slider position, and as the MsgID of ambient alerts.
	 */
	final static int AmbientTemperatureID = 25;
	final static int PatientTemperatureID = 38;

	/**
	 * Built during class initialisation, so the hidden frame and its listeners exist before main
	 * connects.
	 */
	static PatientAmbientTemperatureGUI gui = new PatientAmbientTemperatureGUI();

	private final static String PATIENT_DIR = "C:\\Users\\jdoe\\Desktop\\Temp\\Patient\\";
	private final static String AMBIENT_DIR = "C:\\Users\\jdoe\\Desktop\\Temp\\Ambient\\";
	private static File patientdir = new File(PATIENT_DIR);
	private static File ambientdir = new File(AMBIENT_DIR);
	static Timer global_timer = new Timer();
	// Only one refresh task is scheduled at a time
	static TimerTask refresh_task;
	static boolean alerts_only = false;
	
	/**
	 * Raw slider positions in 0..POINTS, set by update(); sendToGui adds the centre offset to turn
	 * them into degrees.
	 */
	static int pl, ph, al, ah;

	/**
	 * Refresh periods in seconds, indexed by the GUI combo box's selected index, so order and
	 * length must match its labels.
	 */
	public static final int[] REFRESH_RATES = { 5, 30, 60, 300, 1800 };

	public static void main(String[] args) throws Exception {

		universal = new Socket("127.0.0.1", 7999);
		mEncoder = new MsgEncoder();
		MsgDecoder mDecoder = new MsgDecoder(universal.getInputStream());

		KeyValueList msg23 = new KeyValueList();
		msg23.addPair("MsgID", "23");
		msg23.addPair("Description", "Connect to SISServer");
		msg23.addPair("Name", "PatientAmbientTemp");
		mEncoder.sendMsg(msg23, universal.getOutputStream());
		outstream = universal.getOutputStream();
		// The loop has no exit of its own; only message 22 ends the process.
		while (true) {
			KeyValueList kvList = mDecoder.getMsg();
			if (kvList != null) {
				ProcessMsg(kvList);
			}
		}

	}

	static void ProcessMsg(KeyValueList kvList) throws Exception {
		int MsgID = Integer.parseInt(kvList.getValue("MsgID"));
		switch (MsgID) {
		case 23:
		default:
			break;
		case 24:
			System.out.println("Algorithm Activated");
			break;
		case 25:
			System.out.println("Algorithm Deactivated");
			break;
		case 26:
			System.out.println("Connect to SISServer successful.");
			break;
		case 22:
			System.exit(0);
			break;
		// Starts periodic sending at index 0 (5 s), then shows the frame; restoring to NORMAL
		// after iconifying un-minimises it.
		case 2015:
			rate(0);
			gui.frmPatientAmbientGui.setVisible(true);
			gui.frmPatientAmbientGui.toFront();
			gui.frmPatientAmbientGui.setExtendedState(JFrame.ICONIFIED);
			gui.frmPatientAmbientGui.setExtendedState(JFrame.NORMAL);
			break;
		case 2016:
			// A one-shot send on a separate Timer thread keeps file reading out of the message
			// loop; the task cancels its own timer so that thread ends.
			Timer timer1 = new Timer();
			timer1.schedule(new TimerTask() {
				@Override
				public void run() {
					sendToGui(true);
					timer1.cancel();
				}
			}, 0);
			break;
		case 2018:
			gui.frmPatientAmbientGui.setVisible(false);
			// Takes the same class lock as the synchronized rate(), so a cancel cannot interleave
			// with a reschedule.
			synchronized (CreatePatientAmbient.class) {
				if (refresh_task != null) {
					refresh_task.cancel();
				}
				global_timer.purge();
			}
			System.out.println("Stop sending messages");
			break;
		}
	}

	private static void sendToGui(boolean overwrite) {
		if (patientdir.exists() && ambientdir.exists()) {
			// Takes the last entry of each listing, so each directory needs at least one file.
			File[] pf = patientdir.listFiles();
			File[] af = ambientdir.listFiles();
			String pfile = patientdir + "/" + pf[pf.length - 1].getName();
			String afile = ambientdir + "/" + af[af.length - 1].getName();
			try (BufferedReader pr = new BufferedReader(new FileReader(pfile));
					BufferedReader ar = new BufferedReader(new FileReader(afile))) {
				String temp;
				String lastLine = null;
				// Keeps only the final row; rows look like "counter, temp, time", so index 1 is
				// the temperature and index 2 the timestamp, each with a leading space that
				// parseDouble trims.
				while ((temp = pr.readLine()) != null) {
					lastLine = temp;
				}
				String[] str1 = lastLine.split(",");
				while ((temp = ar.readLine()) != null) {
					lastLine = temp;
				}
				String[] str2 = lastLine.split(",");
				KeyValueList msg = new KeyValueList();
				msg.addPair("MsgID", "2017");
				msg.addPair("pDate", str1[2]);
				msg.addPair("pTemp", str1[1]);
				msg.addPair("aDate", str2[2]);
				msg.addPair("aTemp", str2[1]);
				double pt = Double.parseDouble(str1[1]);
				double at = Double.parseDouble(str2[1]);
				// Slider values are offsets from the centre of the displayed range
				int offset = PatientTemperatureID - PatientAmbientTemperatureGUI.POINTS / 2;
				// With pl 0 and ph 10 the bounds are 33..43, so a reading of 43.5 sends an alert
				// whose MsgID is 38.
				if (pt < pl + offset || pt > ph + offset){
					KeyValueList alert = new KeyValueList();
					alert.addPair("MsgID", Integer.toString(PatientTemperatureID));
					alert.addPair("desc", "Patient: " + pt + ", Ambient: " + at);
					mEncoder.sendMsg(alert, universal.getOutputStream());
				}
				int aoffset = AmbientTemperatureID - PatientAmbientTemperatureGUI.POINTS / 2;
				if (at < al + aoffset || at > ah + aoffset){
					KeyValueList alert = new KeyValueList();
					alert.addPair("MsgID", Integer.toString(AmbientTemperatureID));
					alert.addPair("desc", "Patient: " + pt + ", Ambient: " + at);
					mEncoder.sendMsg(alert, universal.getOutputStream());
				}
				if (!alerts_only){
					mEncoder.sendMsg(msg, universal.getOutputStream());
				}
				pr.close();
				ar.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	public static synchronized void rate(int rate) {
		System.out.println("Changing the rate to " + REFRESH_RATES[rate] + "s");
		if (refresh_task != null) {
			refresh_task.cancel();
		}
		global_timer.purge();
		refresh_task = new TimerTask(){
			@Override
			public void run(){
				// A bad row must not end global_timer, or every later rate() would throw.
				try {
					sendToGui(false);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		};
		// A delay of 0 sends at once; index 2 gives 60 s, scheduled as 60000 ms.
		global_timer.schedule(refresh_task, 0, REFRESH_RATES[rate] * 1000);
	}

	/**
	 * Called from the GUI's updateValues; the timer thread reads these fields on its next run.
	 */
	public static void update(int pl, int ph, int al, int ah) {
		CreatePatientAmbient.pl = pl;
		CreatePatientAmbient.al = al;
		CreatePatientAmbient.ph = ph;
		CreatePatientAmbient.ah = ah;
	}
}
