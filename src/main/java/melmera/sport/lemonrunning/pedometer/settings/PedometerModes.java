package melmera.sport.lemonrunning.pedometer.settings;

/**
 * 计步器模式
 */
public class PedometerModes {
	/** 计步模式1 */
	public static int MODE_ONE = 1;

	/** 计步模式2 */
	public static int MODE_TWO = 2;

	/** 计步模式3 */
	public static int MODE_THREE = 3;
}
