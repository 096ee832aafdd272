/*
 * Float tangents for 45 and 70 degrees, computed from radian values once, when the interface is
 * initialized.
 */
package com.evrotia.go.music.settings;

public interface TrigConstants {
    final static float TAN_45_DEG = (float) Math.tan(0.78539815);
    final static float TAN_45_DEG_COPY = (float) Math.tan(0.78539815);

    float TAN_70_DEG = (float) Math.tan(1.2217304763615013);

}
