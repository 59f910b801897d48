/*
 * Counts steps from accelerometer events in one of two modes, picked by whether callback is set.
 * With a callback it gathers up to three seconds of acceleration magnitudes and calibrates
 * stepAverage. Without one it smooths magnitudes with a moving average and notifies every
 * StepCounter when the middle of the recentAverages window is a peak passing the baseline tests.
 * sampleSize and specimenSize are static, so all instances share them.
 */
package melmera.sport.lemonrunning.pedometer.detector;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.ArrayList;

import melmera.sport.lemonrunning.pedometer.listener.StatusListener;
import melmera.sport.lemonrunning.pedometer.listener.StepCounter;
import melmera.sport.lemonrunning.pedometer.settings.PreferenceStore;

public class StepDetector implements SensorEventListener {
	private static long calibrationState = 0; // is calibrating?
	private long calibrationStart; // start time of calibration
	private long currentTime;
	private long lastSampleTime; // last updated time
	private long lastStepTime; // last step time
	double magnitude; // 三轴综合加速度
	double lastMagnitude = -1; // last vector value
	double axisX;
	double axisY;
	double axisZ;
	private double scale;
	double minInterval;

	int sampleIndex; // 采样总数
	int calibrationCount; // 校准次数

	/**
	 * saveSettings overwrites these, and a value of -1 makes onSensorChanged reload them from
	 * PreferenceStore with defaults 11 and 7.
	 */
	public static double sampleSize = 11;
	public static int specimenSize = 7;

	/**
	 * Samples are stored while calibrationCount <= 150, so up to 151 entries (indices 0 to 150)
	 * can be written.
	 */
	double[] calibrationData = new double[152]; // 校准数据(最大 150)

	double[] samples = new double[1100];
	double[] recentAverages = new double[100]; // 采集数据的平均值
	int averageIndex;
	double filteredValue;
	int outlierCount;
	public double stepAverage; // set during calibration with average

	StatusListener callback;
	private ArrayList<StepCounter> stepListeners = new ArrayList<StepCounter>();
	private long lastTimestamp;
	private int quickCount;

	/**
	 * Zeros add nothing to sum, so dividing by the non-zero count gives the mean of non-zero
	 * entries, e.g. {2, 0, 4} gives 6 / 2 = 3; all zeros give NaN.
	 */
	private double nonZeroAverage(double[] array) { // 去除为0的数值取平均值
		double sum = 0;
		int cnt = 0;

		for (double i : array) {
			sum += i;
			if (i != 0)
				cnt++;
		}

		return sum / cnt;
	}

	/**
	 * Derives window sizes from a count: 50 gives sampleValue 11 (50 / 4.5 truncated) and specimen
	 * 7, while any count up to 30 forces 7 and 5.
	 */
	private void saveSettings(int count) { // 设置参数
		int specimenValue = 7;
		int sampleValue = (int) (count / 4.5);
		if (count <= 30) {
			sampleValue = 7;
			specimenValue = 5;
		}
		PreferenceStore.getInstance().putInt("STEPSAMPLEVALUE", sampleValue);
		PreferenceStore.getInstance().putInt("STEPSPECIMENVALUE", specimenValue);

		sampleSize = sampleValue;
		specimenSize = specimenValue;
	}

	/**
	 * Counts calls within one second of the first timestamp; lastTimestamp is set only once, so
	 * every later call stores settings from the count reached by then.
	 */
	private void checkQuickCount(long ts) {
		if (lastTimestamp == 0) {
			lastTimestamp = ts;
		}
		if (ts - lastTimestamp > 1000) {
			saveSettings(quickCount);
		} else {
			quickCount++;
		}
	}

	private double scaledStep() {
		return stepAverage * scale;
	}

	public double calibrationAverage() {
		double sum = 0;
		for (int i = 0; i <= calibrationCount; i++)
			sum += calibrationData[i];

		return sum / calibrationCount;
	}

	double truncate3(double v) {
		// The int cast truncates toward zero, so 9.80665 becomes 9.806 and -1.2345 becomes -1.234.
		return ((int) (v * 1000)) / 1000.0;
	}

	/**
	 * Runs only while calibrationState is 0 and reports through callback; onSensorChanged calls it
	 * on every sample once collection ends, and fewer than 5 samples are rejected before
	 * averaging.
	 */
	public void calibrate() { // 校准
		if (calibrationState == 0) {
			if (calibrationCount < 5) { // 校准次数要大于5
				callback.onStatusChanged("数据异常");
			} else {
				double avg = calibrationAverage();
				double maxVal = avg * 1.1;
				double minVal = avg * 0.9;
				outlierCount = 0;

				for (double d : calibrationData) {
					if (d < minVal || d > maxVal) { // outside ±10% of the average
						if (d != 0) // don't count zero values
							outlierCount++;
					}
				}

				// With 150 samples the limit is 50, which saveSettings turns into window sizes 11
				// and 7; calibration is accepted only with fewer than 50 outliers outside avg
				// ±10%.
				final int outlierLimit = calibrationCount / 3;
				saveSettings(outlierLimit);

				if (outlierCount < outlierLimit) {
					stepAverage = truncate3(avg);
					if (callback != null) {
						if (stepAverage == 0) {
							callback.onStatusChanged("失败");
						} else {
							callback.onStatusChanged("保存");
						}
					}
				} else { // need to re-calibrate
					if (callback != null) {
						callback.onStatusChanged("重新开始");
					}
				}
			}
		}
	}

	/**
	 * Shifts value into the last of the first specimenSize slots, then requires the middle slot
	 * (index 3 for 7, 2 for 5) to be at least every entry of the whole array.
	 */
	public boolean isStep(double value) { // 判断步数
		boolean isSteps = true; // 默认为步数
		double scaledStep = scaledStep();
		for (int i = 1; i < specimenSize; i++)
			recentAverages[i - 1] = recentAverages[i];
		recentAverages[specimenSize - 1] = value;

		int targetIdx = (int) Math.floor(specimenSize / 2); // middle of the window
		for (double val : recentAverages) {
			if (recentAverages[targetIdx] >= val) {
				continue;
			} else {
				isSteps = false;  // 非步数
				break;
			}
		}

		// A peak must reach the scaled baseline, and if it exceeds it by less than 1 it must also
		// exceed the non-zero average by 0.2 for a window of 7, 0.15 otherwise.
		if (isSteps) {
			if (recentAverages[targetIdx] >= scaledStep) {
				if (recentAverages[targetIdx] - scaledStep < 1) {
					double nonzeroAverage = nonZeroAverage(recentAverages);

					double diff = recentAverages[targetIdx] - nonzeroAverage;

					if (diff < (specimenSize == 7 ? 0.2f : 0.15f))
						isSteps = false; // 过滤规则二
				}

			} else {
				isSteps = false; // 过滤规则一 峰值小于基准值
			}
		}

		return isSteps;
	}

	/**
	 * Sums the first sampleSize slots while shifting them left, then decrements sampleIndex so the
	 * next sample lands in the freed last slot; 11 samples return their sum / 11.
	 */
	public double movingAverage() { // 移动平均值
		double sum = samples[0];
		for (int i = 1; i < sampleSize; i++) {
			sum += samples[i];
			samples[i - 1] = samples[i];
		}
		sampleIndex--;
		return sum / (sampleIndex + 1);
	}

	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		synchronized (this) {
			if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
				return;
			}
			currentTime = System.currentTimeMillis(); // 当前时间

			axisX = truncate3(event.values[0]); //  X轴加速度
			axisY = truncate3(event.values[1]); // Y轴加速度
			axisZ = truncate3(event.values[2]); // Z 轴加速度

			double avgAxis = Math.sqrt(axisX * axisX + axisY * axisY + axisZ * axisZ);

			magnitude = truncate3(avgAxis); // 3轴综合加速度

			if (lastMagnitude == -1) {
				lastMagnitude = magnitude;
			}

			if (currentTime - lastSampleTime >= minInterval) { // 步频判断

				if (callback != null) { // 校准

					if (calibrationCount == 0) {
						calibrationStart = currentTime;
					}
					long diff = currentTime - calibrationStart;

					if (diff < 3000 && (calibrationCount <= 10 * 15)) { // collect for up to 3 seconds, at most 150 samples
						calibrationData[calibrationCount++] = magnitude;
					} else {
						calibrate();
					}

					lastSampleTime = currentTime; // 更新采样时间
				} else {
					double delta = magnitude - lastMagnitude;

					// A change of more than 8 counts as a step directly, subject to the 280 ms
					// gap, and returns before the sample enters the smoothing window.
					if (Math.abs(delta) > 8) { // 设定的误差
						lastMagnitude = magnitude;
						// 统计步数
						if (currentTime - lastStepTime > 280) {
							lastStepTime = currentTime;

							for (StepCounter l : stepListeners)
								l.countStep();

						}
						return; // 避免走到下面程序
					}
					if (PreferenceStore.getInstance().getInt("STEPSAMPLEVALUE", -1) == -1) {
						checkQuickCount(currentTime);
					}
					if (sampleSize == -1 || specimenSize == -1) {
						sampleSize = PreferenceStore.getInstance().getInt("STEPSAMPLEVALUE", 11);
						specimenSize = PreferenceStore.getInstance().getInt("STEPSPECIMENVALUE", 7);
					}
					lastSampleTime = currentTime;
					lastMagnitude = magnitude;

					samples[sampleIndex++] = magnitude;

					if (sampleIndex < sampleSize) // fill sample array
						return;

					filteredValue = truncate3(movingAverage());

					if (averageIndex < specimenSize) { // fill average array
						recentAverages[averageIndex++] = filteredValue;
					} else {

						long stepInterval = currentTime - lastStepTime;

						// Steps less than 280 ms after the previous one are ignored, which caps
						// counting at about 3.5 steps per second.
						if (stepInterval > 280) { // 时间为基准值
							if (isStep(filteredValue)) {

								for (StepCounter l : stepListeners)
									l.countStep(); // 步数计算

								lastStepTime = currentTime;
							}
						}
					}
				}
			}
		}
	}
}
