import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * This program acts as a temperature simulator of a computer based device used
 * in the health care industry. This program appends temperatures emulating
 * one of a human body and the outside temperature to two files.
 */
public class TemperatureSimulator {

	// Temp constraints
	private final static int BODY_DEFAULT = 98;
	private final static int AMBIENT_DEFAULT = 75;
	private final static String DIR = "C:\\Users\\jdoe\\Desktop\\Temp\\TempSensor\\";
	/**
	 * Row number shared by both files, so matching rows carry the same counter; only the timer
	 * thread changes it.
	 */
	private static int counter = 0;
	
	/**
	 * Centre temperatures, which must match CreatePatientAmbient.
	 */
	final static int AmbientTemperatureID = 25;
	final static int PatientTemperatureID = 38;

	// Directories for the two files
	private final static String PATIENT_DIR = "C:\\Users\\jdoe\\Desktop\\Temp\\Patient\\";
	private final static String AMBIENT_DIR = "C:\\Users\\jdoe\\Desktop\\Temp\\Ambient\\";

	// Generic objects needed for the program
	private static Random rand = new Random();
	/**
	 * SimpleDateFormat isn't thread-safe, but only the single timer thread uses it.
	 */
	private static DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * This is the main method which makes use of Timer and TimerTask to repeat
	 * the event of outputting a new temperature every second.
	 */
	public static void main(String[] args) {
		Logger mainLog = Logger.getGlobal();
		LogManager.getLogManager().addLogger(mainLog);

		mainLog.log(Level.INFO, "Temperature Simulator Started");

		// If the directories do not exist, we should create them
		for (String dir : new String[] { PATIENT_DIR, AMBIENT_DIR }) {
			File folder = new File(dir);
			if (!folder.exists()) {
				folder.mkdirs();
				mainLog.log(Level.INFO, "Created output folder");
			}
		}

		// Append new readings every second
		Timer timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				File patient = new File(PATIENT_DIR, "patient.csv");
				File ambient = new File(AMBIENT_DIR, "ambient.csv");
				// Append mode keeps earlier rows; the reader takes the last line.
				try (FileWriter pf = new FileWriter(patient, true);
						FileWriter af = new FileWriter(ambient, true)) {

					// Get the current time and randomly generate the
					// temperatures
					String now = df.format(Calendar.getInstance().getTime());
					// nextDouble lies in [0,1), so patient readings fall in [33, 43) and ambient
					// in [20, 30), the spans the GUI sliders cover.
					double pr = rand.nextDouble() * 10 + PatientTemperatureID - 5;
					double ar = rand.nextDouble() * 10 + AmbientTemperatureID - 5;

					// Write the new data and increment our counter
					// Locale.ROOT keeps the decimal point, as the reader splits rows on commas.
					pf.write(String.format(Locale.ROOT, "%d, %.2f, %s\n", counter, pr, now));
					af.write(String.format(Locale.ROOT, "%d, %.2f, %s\n", counter, ar, now));
					++counter;

					pf.close();
					af.close();
					mainLog.log(Level.INFO, "Files have been updated");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}, 0, 1000);
	}
}
