// Stand-in for com.flask.colorpicker.OnColorSelectedListener (QuadFlask colour picker, which no
// registry serves): told each time the user picks a colour in the picker.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
