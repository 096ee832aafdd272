package com.evrotia.go.music.view;

/**
 * Audio data for the visualizers (MusicPlayerClient fills it from the Visualizer captures).
 */
public interface AudioDataSource {

    /**
     * The last capture as floats: the waveform when waveform is true, else the FFT magnitudes.
     * Null before the first capture.
     */
    float[] getCaptureData(boolean waveform);

    /**
     * The last capture's raw bytes: the waveform when waveform is true, else the FFT.
     */
    byte[] getCaptureBytes(boolean waveform);
}
