/*
 * Builds a hidden, fixed-size Swing frame with a refresh-rate combo box, a patient and an ambient
 * range slider each flanked by labels showing the low and high bound in degrees, and a "Send
 * Alerts Only" checkbox. Its listeners write straight into CreatePatientAmbient's static state:
 * the combo box calls rate(), the checkbox sets alerts_only, and both sliders go through
 * updateValues, which refreshes all four bound labels and then calls update(). The frame is shown
 * and hidden by CreatePatientAmbient in response to server messages rather than by this class.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import slider.RangeSlider;

public class PatientAmbientTemperatureGUI {
	public JFrame frmPatientAmbientGui;
	/**
	 * Labels for the combo box; the selected index goes unchanged to CreatePatientAmbient.rate(),
	 * which indexes its own seconds table, so both arrays must keep the same five entries in the
	 * same order.
	 */
	public static final String[] REFRESH_RATES = {"5s", "30s", "1min", "5min", "30min"};
	/**
	 * Each slider spans 0..POINTS and the bound shown is position + centre - POINTS/2, so the
	 * range covers POINTS degrees centred on the centre value; with 10 the patient slider covers
	 * 33..43 and the ambient one 20..30.
	 */
	public static final int POINTS = 10;
	/**
	 * These starting texts are replaced when initialize() ends with its call to updateValues, so
	 * the frame never shows 35 and 45.
	 */
	JLabel rangeSliderLabel1 = new JLabel("35");
	JLabel rangeSliderValue1 = new JLabel("45");
	JLabel rangeSliderLabel2 = new JLabel("35");
	JLabel rangeSliderValue2 = new JLabel("45");
	


	/**
	 * Create the application.
	 */
	public PatientAmbientTemperatureGUI() {
		// All components and listeners are created here, so the frame is complete but invisible
		// once the constructor returns.
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		// Apply system look and feel
		try {
			// Set before any component is created so every widget takes the system look; if it
			// fails the trace is printed and the default look is used.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (ClassNotFoundException | InstantiationException
				| IllegalAccessException | UnsupportedLookAndFeelException e1) {
			e1.printStackTrace();
		}
		
		frmPatientAmbientGui = new JFrame();
		frmPatientAmbientGui.setFont(new Font("Tahoma", Font.PLAIN, 12));
		frmPatientAmbientGui.setTitle("Patient Ambient GUI");
		frmPatientAmbientGui.setResizable(false);
		frmPatientAmbientGui.setBounds(100, 100, 451, 175);
		// Closing only hides the frame; the refresh task in CreatePatientAmbient keeps running
		// until message 2018 cancels it.
		frmPatientAmbientGui.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		((JComponent) frmPatientAmbientGui.getContentPane()).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		frmPatientAmbientGui.setVisible(false);
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] {0, 0, 0, 0, 0, 0, 0};
		gridBagLayout.rowHeights = new int[]{0, 0, 0, 0, 0};
		// Only column 5 takes a weight, so any extra width lands to the right of the controls and
		// the widgets keep their preferred sizes.
		gridBagLayout.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		frmPatientAmbientGui.getContentPane().setLayout(gridBagLayout);
		
		JLabel lblSampleRefreshRate = new JLabel("Sample Refresh Rate");
		lblSampleRefreshRate.setHorizontalAlignment(SwingConstants.RIGHT);
		lblSampleRefreshRate.setFont(new Font("Lao UI", Font.PLAIN, 14));
		GridBagConstraints gbc_lblSampleRefreshRate = new GridBagConstraints();
		gbc_lblSampleRefreshRate.insets = new Insets(0, 0, 5, 5);
		// Grid columns: 1 holds the row captions, 2 the low bound label or the checkbox, 3 the
		// combo box or slider, and 4 the high bound label; rows 1, 2, 4 and 5 are used.
		gbc_lblSampleRefreshRate.gridx = 1;
		gbc_lblSampleRefreshRate.gridy = 1;
		frmPatientAmbientGui.getContentPane().add(lblSampleRefreshRate, gbc_lblSampleRefreshRate);
		
		JComboBox<String> comboBox = new JComboBox<String>(REFRESH_RATES);
		comboBox.setMaximumRowCount(5);
		GridBagConstraints gbc_comboBox = new GridBagConstraints();
		gbc_comboBox.insets = new Insets(0, 0, 5, 0);
		gbc_comboBox.gridwidth = 1;
		gbc_comboBox.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBox.gridx = 3;
		gbc_comboBox.gridy = 1;
		frmPatientAmbientGui.getContentPane().add(comboBox, gbc_comboBox);
		
		JLabel lblPatientTemperatureRange = new JLabel("Patient Temperature Range");
		lblPatientTemperatureRange.setFont(new Font("Lao UI", Font.PLAIN, 14));
		GridBagConstraints gbc_lblPatientTemperatureRange = new GridBagConstraints();
		gbc_lblPatientTemperatureRange.insets = new Insets(0, 0, 0, 15);
		gbc_lblPatientTemperatureRange.gridx = 1;
		gbc_lblPatientTemperatureRange.gridy = 2;
		frmPatientAmbientGui.getContentPane().add(lblPatientTemperatureRange, gbc_lblPatientTemperatureRange);
		
		// Patient range slider setup
		final RangeSlider rangeSlider = new RangeSlider();
		// The low thumb starts at 0 and the high thumb at POINTS, so the initial alert range is
		// the full displayed range.
		rangeSlider.setMinimum(0);
		rangeSlider.setMaximum(POINTS);
		rangeSlider.setValue(0);
		rangeSlider.setUpperValue(POINTS);
		GridBagConstraints gbc_sliderPatientTemperatureRange = new GridBagConstraints();
		gbc_sliderPatientTemperatureRange.insets = new Insets(0, 0, 0, 5);
		gbc_sliderPatientTemperatureRange.gridx = 3;
		gbc_sliderPatientTemperatureRange.gridy = 2;
		frmPatientAmbientGui.getContentPane().add(rangeSlider, gbc_sliderPatientTemperatureRange);
		
			// First two labels
		rangeSliderLabel1.setFont(new Font("Lao UI", Font.PLAIN, 10));
		// A fixed 10x10 preferred size keeps the grid columns from shifting as the bound text
		// changes width.
		rangeSliderLabel1.setPreferredSize(new Dimension(10, 10));
		GridBagConstraints label1_constraints = new GridBagConstraints();
		label1_constraints.insets = new Insets(0, 0, 0, 0);
		label1_constraints.gridx = 2;
		label1_constraints.gridy = 2;
		frmPatientAmbientGui.getContentPane().add(rangeSliderLabel1, label1_constraints);
		
		rangeSliderValue1.setFont(new Font("Lao UI", Font.PLAIN, 10));
		rangeSliderValue1.setPreferredSize(new Dimension(10, 10));
		GridBagConstraints value1_constraints = new GridBagConstraints();
		value1_constraints.insets = new Insets(0, 0, 0, 0);
		value1_constraints.gridx = 4;
		value1_constraints.gridy = 2;
		frmPatientAmbientGui.getContentPane().add(rangeSliderValue1, value1_constraints);
		 
		
		JLabel lblAmbientTemperatureRange = new JLabel("Ambient Temperature Range");
		lblAmbientTemperatureRange.setFont(new Font("Lao UI", Font.PLAIN, 14));
		GridBagConstraints gbc_lblAmbientTemperatureRange = new GridBagConstraints();
		gbc_lblAmbientTemperatureRange.insets = new Insets(0, 0, 0, 5);
		gbc_lblAmbientTemperatureRange.gridx = 1;
		gbc_lblAmbientTemperatureRange.gridy = 4;
		frmPatientAmbientGui.getContentPane().add(lblAmbientTemperatureRange, gbc_lblAmbientTemperatureRange);
		
		// Ambient range slider setup
		final RangeSlider rangeSlider1 = new RangeSlider();
		rangeSlider1.setMinimum(0);
		rangeSlider1.setMaximum(POINTS);
		rangeSlider1.setValue(0);
		rangeSlider1.setUpperValue(POINTS);
		GridBagConstraints gbc_sliderAmbientTemperatureRange = new GridBagConstraints();
		gbc_sliderAmbientTemperatureRange.insets = new Insets(0, 0, 0, 5);
		gbc_sliderAmbientTemperatureRange.gridx = 3;
		gbc_sliderAmbientTemperatureRange.gridy = 4;
		frmPatientAmbientGui.getContentPane().add(rangeSlider1, gbc_sliderAmbientTemperatureRange);
		
			// Second two labels
		rangeSliderLabel2.setFont(new Font("Lao UI", Font.PLAIN, 10));
		rangeSliderLabel2.setPreferredSize(new Dimension(10, 10));
		GridBagConstraints label2_constraints = new GridBagConstraints();
		label2_constraints.insets = new Insets(0, 0, 0, 0);
		label2_constraints.gridx = 2;
		label2_constraints.gridy = 4;
		frmPatientAmbientGui.getContentPane().add(rangeSliderLabel2, label2_constraints);
		
		rangeSliderValue2.setFont(new Font("Lao UI", Font.PLAIN, 10));
		rangeSliderValue2.setPreferredSize(new Dimension(10, 10));
		GridBagConstraints value2_constraints = new GridBagConstraints();
		value2_constraints.insets = new Insets(0, 0, 0, 0);
		value2_constraints.gridx = 4;
		value2_constraints.gridy = 4;
		frmPatientAmbientGui.getContentPane().add(rangeSliderValue2, value2_constraints);
		
			// alerts only message
		final JLabel alerts_label = new JLabel("Send Alerts Only");
		alerts_label.setFont(new Font("Lao UI", Font.PLAIN, 14));
		GridBagConstraints alerts_constraints = new GridBagConstraints();
		alerts_constraints.insets = new Insets(0, 0, 0, 0);
		alerts_constraints.gridx = 1;
		alerts_constraints.gridy = 5;
		frmPatientAmbientGui.getContentPane().add(alerts_label, alerts_constraints);
		
			// checkbox
		final JCheckBox checkbox = new JCheckBox();
		GridBagConstraints cb_constraints = new GridBagConstraints();
		cb_constraints.insets = new Insets(0, 0, 0, 0);
		cb_constraints.gridx = 2;
		cb_constraints.gridy = 5;
		frmPatientAmbientGui.getContentPane().add(checkbox, cb_constraints);
		
		
		// Clicking the caption toggles the checkbox, which fires its change listener, so
		// alerts_only follows either click target.
		alerts_label.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				checkbox.setSelected(!checkbox.isSelected());
			}
		});
		
		// Event listeners		
		comboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Fires for both the deselect and the select event of one change, but each rate()
				// call replaces the scheduled task, so only one task remains.
				CreatePatientAmbient.rate(comboBox.getSelectedIndex());
			}
		});
		
		checkbox.addChangeListener(new ChangeListener(){
			@Override
			public void stateChanged(ChangeEvent e){
				// The change listener also fires on press and hover, but since it copies
				// isSelected() each time the flag stays correct.
				CreatePatientAmbient.alerts_only = checkbox.isSelected();
			}
		});
		
		// Both sliders pass all four positions, so moving either one refreshes all four labels and
		// sends a complete set to update().
		rangeSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				updateValues(rangeSlider.getValue(), rangeSlider.getUpperValue(), rangeSlider1.getValue(), rangeSlider1.getUpperValue());
			}
		});
		rangeSlider1.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				updateValues(rangeSlider.getValue(), rangeSlider.getUpperValue(), rangeSlider1.getValue(), rangeSlider1.getUpperValue());
			}
		});
		
		// Initialize values
		updateValues(rangeSlider.getValue(), rangeSlider.getUpperValue(), rangeSlider1.getValue(), rangeSlider1.getUpperValue());
	}

	/**
	 * For the patient, pl 0 gives 0 + 38 - 5 = 33 and ph 10 gives 43; ambient positions 0..10
	 * show 20..30. Only the raw positions go to update().
	 */
	public void updateValues(int pl, int ph, int al, int ah){
		// Uses the same centre offset that sendToGui adds before comparing readings, so the shown
		// numbers are the alert thresholds.
		rangeSliderLabel1.setText(String.valueOf(pl + CreatePatientAmbient.PatientTemperatureID - POINTS/2));
		rangeSliderValue1.setText(String.valueOf(ph + CreatePatientAmbient.PatientTemperatureID - POINTS/2));
		rangeSliderLabel2.setText(String.valueOf(al + CreatePatientAmbient.AmbientTemperatureID - POINTS/2));
		rangeSliderValue2.setText(String.valueOf(ah + CreatePatientAmbient.AmbientTemperatureID - POINTS/2));
		// Passes raw positions, not degrees; sendToGui adds the offset again on its side.
		CreatePatientAmbient.update(pl, ph, al, ah);
	}
}
