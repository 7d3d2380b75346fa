/*
 * Stand-in for the outside two-thumb slider that the window names slider.RangeSlider: a subclass of
 * JIDE's com.jidesoft.swing.RangeSlider (jide-oss), whose getValue/setValue are the low thumb,
 * with the high thumb under the names the window calls.
 */
package slider;

public class RangeSlider extends com.jidesoft.swing.RangeSlider {

	public int getUpperValue() {
		return getHighValue();
	}

	public void setUpperValue(int value) {
		setHighValue(value);
	}
}
