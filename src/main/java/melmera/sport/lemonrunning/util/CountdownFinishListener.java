package melmera.sport.lemonrunning.util;

/**
 * Receives the requestCode of the CountdownTextTimer that finished.
 */
public interface CountdownFinishListener {
    void onCountdownFinish(int requestCode);
}
