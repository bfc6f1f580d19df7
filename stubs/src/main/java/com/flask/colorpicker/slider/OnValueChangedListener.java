// Replacement for the colour picker library's slider listener: receives the slider value, 0..1.
package com.flask.colorpicker.slider;

public interface OnValueChangedListener {
    void onValueChanged(float value);
}
