/*
 * Detects beats in FFT capture bytes by comparing each new level with an adaptive threshold built
 * from a 40-frame ring of past levels. In band mode, computeBins turns the bytes into bin
 * magnitudes and then into 20 octave band values. analyzeBands then keeps a level history, a
 * residual history and a last-beat time for each band. The single mode works on one RMS level of
 * the whole capture instead. Both modes share ringIndex, and the beat flags read through isBeat,
 * hasBeats and the bass, mid and treble helpers reflect only the latest analyze call.
 */
package com.evrotia.go.music.visualization.analysis;

import java.util.Arrays;

public class AudioAnalyzer {
	private int mode;
	private long lastBeatTime;
	private boolean beat;
	private boolean beats[];
	private int ringIndex;
	private int holdTime;
	private float edgeMargin;
	private float energyHistory[];
	private float residualHistory[];
	private int historySize;
	private float bandResiduals[][];
	private float levelHistory[][];
	private long lastBeatTimes[];
	// Samples, bins and ranges
	private int binCount;
	private int range;
	private float binPower[];
	private float bandValues[];
	private int binMode;
	private int octaveCount;
	private int bandsPerOctave;
	
	/**
	 * Band beats (mode 0) of an FFT capture of captureSize bytes, of audio sampled at
	 * samplingRate Hz: 10 octaves of 2 bands each (binMode 2), a history of 40 frames per band,
	 * and a band beats at most once in 100 ms.
	 */
	public AudioAnalyzer(int captureSize, int samplingRate) {
		octaveCount = 10;
		bandsPerOctave = 2;
		historySize = octaveCount * bandsPerOctave;
		binMode = 2;
		holdTime = 100;
		binCount = captureSize;
		range = samplingRate;
		// Width in Hz of one bin, about 43.07 for 44100 and 1024; binIndex uses half of it to snap
		// frequencies near 0 or near the top to the end bins.
		edgeMargin = (float) range / binCount;
		// One magnitude per bin from bin 0 to the last bin inclusive, so 513 entries for a
		// 1024-byte capture.
		binPower = new float[captureSize / 2 + 1];
		bandValues = new float[historySize];
		beats = new boolean[historySize];
		lastBeatTimes = new long[historySize];
		levelHistory = new float[historySize][40];
		bandResiduals = new float[historySize][40];
		energyHistory = new float[40];
		residualHistory = new float[40];
	}

	/**
	 * Clears only the beat flags; level histories, residual histories and last-beat times are
	 * kept, so thresholds carry over when analysis resumes.
	 */
	public void reset() {
		beat = false;
		if(beats != null)
			Arrays.fill(beats, false);
	}

	public void analyze(byte raw[]) {
		switch(mode) {
		case 0:
			analyzeBands(raw);
			break;

		case 1:
			analyzeSingle(raw);
			break;
		}
	}

	public boolean isBeat(int band) {
		// band must lie in 0 to historySize - 1, since unlike hasBeats there is no clamping here.
		return mode != 1 ? beats[band] : false;
	}

	public boolean isBass() {
		// With 20 bands this needs at least 2 beating bands among bands 1 to 6.
		return mode != 1 ? hasBeats(1, Math.min(historySize, 6), 2) : false;
	}

	public boolean isMid() {
		if(mode == 1)
			return false;
		int s = Math.min(historySize, 8);
		int e = historySize - 1;
		// With 20 bands s is 8 and e is 19, so the threshold is 11 / 3 + 1 = 4 beating bands.
		return hasBeats(s, e, (e - s) / 3 + 1);
	}

	public boolean isTreble() {
		// With 20 bands this checks bands 13 to 19, and one beat is enough.
		return mode != 1 ? hasBeats(Math.max(historySize - 7, 0), historySize - 1, 1) : false;
	}

	public boolean hasBeats(int startBand, int endBand, int threshold) {
		if(mode == 1)
			return false;
		// Both ends are clamped into the band range and the range is inclusive; if startBand ends
		// up above endBand nothing is counted, so only a threshold of 0 or less passes.
		startBand = Math.max(0, Math.min(startBand, historySize - 1));
		endBand = Math.max(0, Math.min(endBand, historySize - 1));
		int count = 0;
		for(int i = startBand; i < endBand + 1; i++)
			if(isBeat(i))
				count++;

		return count >= threshold;
	}

	private void analyzeSingle(byte raw[]) {
		float level = 0.0F;
		for(int i = 0; i < raw.length; i++)
			level += raw[i] * raw[i];

		// RMS of the signed bytes scaled by 100; an empty array gives NaN here.
		level = (float) Math.sqrt(level / raw.length);
		level *= 100F;
		float energy = mean(energyHistory);
		float variance = variance(energyHistory, energy);
		// The multiplier falls as the history gets noisier: variance 0 gives about 1.514 times the
		// mean, and variance 200 gives 1.0.
		float retroThreshold = -0.0025714F * variance + 1.5142857F;
		float threshold = energy * retroThreshold;
		float residual = level - threshold;
		residual = Math.max(residual, 0.0F);
		// A spike must exceed the typical recent overshoot, not just the threshold; with no
		// positive residual in the history, 0 is subtracted.
		float cleanResidual = residual - meanPositive(residualHistory);
		cleanResidual = Math.max(cleanResidual, 0.0F);
		// Within holdTime ms of the last beat no beat is reported; otherwise a beat also needs a
		// level above 2.
		if(System.currentTimeMillis() - lastBeatTime < (long) holdTime)
			beat = false;
		else
		if(cleanResidual > 0.0F && level > 2.0F)
		{
			beat = true;
			lastBeatTime = System.currentTimeMillis();
		} else
		{
			beat = false;
		}
		// The residual before subtracting the positive mean is stored, so later frames compare
		// against raw overshoots.
		energyHistory[ringIndex] = level;
		residualHistory[ringIndex] = residual;
		ringIndex++;
		if(ringIndex == energyHistory.length)
			ringIndex = 0;
	}

	private void analyzeBands(byte raw[]) {
		computeBins(raw);
		for(int i = 0; i < levelHistory.length; i++) {
			float bandLevel = bandValue(i);
			float energy = mean(levelHistory[i]);
			float variance = variance(levelHistory[i], energy);
			float retroThreshold = -0.0025714F * variance + 1.5142857F;
			float threshold = energy * retroThreshold;
			float residual = bandLevel - threshold;
			residual = Math.max(residual, 0.0F);
			float cleanResidual = residual - meanPositive(bandResiduals[i]);
			cleanResidual = Math.max(cleanResidual, 0.0F);
			// Each band may beat at most once per holdTime ms; lastBeatTimes start at 0, so no
			// band is held at first.
			if(System.currentTimeMillis() - lastBeatTimes[i] < (long) holdTime)
				beats[i] = false;
			else
			if(cleanResidual > 0.0F)
			{
				beats[i] = true;
				lastBeatTimes[i] = System.currentTimeMillis();
			} else
			{
				beats[i] = false;
			}
			levelHistory[i][ringIndex] = bandLevel;
			bandResiduals[i][ringIndex] = residual;
		}

		// Advanced once after all bands, so every band writes the same slot in a frame.
		if(++ringIndex == levelHistory[0].length)
			ringIndex = 0;
	}

	/**
	 * Divides by the full length, so before 40 frames are analyzed the unwritten zero slots pull
	 * the mean, and with it the threshold, down.
	 */
	private float mean(float data[]) {
		float ave = 0.0F;
		for(int i = 0; i < data.length; i++)
			ave += data[i];

		return ave /= data.length;
	}

	private float meanPositive(float data[]) {
		float ave = 0.0F;
		float count = 0.0F;
		for(int i = 0; i < data.length; i++)
			if(data[i] > 0.0F)
			{
				ave += data[i];
				count++;
			}

		// Returns 0 when no entry is positive.
		if(count > 0.0F)
			ave /= count;
		return ave;
	}

	private float variance(float v[], float avg) {
		float var = 0.0F;
		for(int i = 0; i < v.length; i++)
			var += (float) Math.pow(v[i] - avg, 2D);

		return var /= v.length;
	}

	private void computeBins(byte raw[]) {
		// Byte 0 feeds bin 0 and byte 1 the last bin; bin i in between takes the hypot of bytes 2i
		// and 2i+1.
		binPower[0] = (float) Math.hypot(raw[0], raw[0]);
		binPower[binPower.length - 1] = (float) Math.hypot(raw[1], raw[1]);
		for(int i = 1; i < binPower.length - 1; i++)
			binPower[i] = (float) Math.hypot(raw[i * 2], raw[i * 2 + 1]);

		if(binMode == 1) {
			// 513 / 20 gives 25 bins per band for a 1024-byte capture.
			int bandWidth = binPower.length / bandValues.length;
			for(int i = 0; i < bandValues.length; i++) {
				float sum = 0.0F;
				int j = 0;
				for(; j < bandWidth; j++) {
					if(i * bandWidth + j >= binPower.length)
						break;
					
					sum += binPower[i * bandWidth + j];
				}

				bandValues[i] = sum / (j + 1);
			}

		} else
		if(binMode == 2) {
			// Octave i spans range/2 / 2^(10-i) to range/2 / 2^(9-i), with octave 0 starting at 0,
			// and each octave is cut into equal parts. At 44100 Hz, octave 9 is 11025 to 22050 Hz,
			// so band 18 averages bins 256 to 384 and band 19 averages bins 384 to 512, because
			// its top edge snaps to the last bin.
			for(int i = 0; i < octaveCount; i++) {
				float octStartFreq;
				if(i == 0)
					octStartFreq = 0.0F;
				else
					octStartFreq = (float) (range / 2) / (float) Math.pow(2D, octaveCount - i);
				float octEndFreq = (float) (range / 2) / (float) (Math.pow(2D, octaveCount - i - 1));
				float octWidth = (octEndFreq - octStartFreq) / (float) bandsPerOctave;
				for(int j = 0; j < bandsPerOctave; j++) {
					bandValues[bandsPerOctave * i + j] = averageRange(octStartFreq, octStartFreq
							+ octWidth);
					octStartFreq += octWidth;
				}
			}
		}
	}

	public float bandValue(int band) {
		return bandValues.length <= 0 ? 0.0F : bandValues[band];
	}

	public float averageRange(float start, float end) {
		int startIndex = binIndex(start);
		int endIndex = binIndex(end);
		float sum = 0.0F;
		for(int i = startIndex; i <= endIndex; i++)
			sum += binPower[i];

		// Inclusive average over the snapped range; start and end in the same bin average that one
		// bin.
		return sum / (float) (endIndex - startIndex + 1);
	}

	/**
	 * Rounds to the nearest bin at range / binCount Hz per bin, e.g. 11025 Hz gives 11025 / 44100
	 * × 1024 = 256.
	 */
	public int binIndex(float freq) {
		if(freq < edgeMargin / 2.0F)
			return 0;
		if(freq > (float) (range / 2) - edgeMargin / 2.0F)
			return binPower.length - 1;
		else
			return Math.round(freq / (float) range * (float) binCount);
	}
}
