/* Plain stand-in for MPAndroidChart (no registry serves it; a renderer): only the members the app calls. */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
    public float getScaleX() {
        return 1f;
    }

    public float getMaxScaleX() {
        return Float.MAX_VALUE;
    }
}
