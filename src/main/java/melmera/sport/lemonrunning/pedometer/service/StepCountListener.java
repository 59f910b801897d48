package melmera.sport.lemonrunning.pedometer.service;

/**
 * Interface for a listener that will be called when step count changes.
 */
public interface StepCountListener {

    /**
     * Called when step count changes.
     *
     * @param total step count
     */
    void onStepCountChanged(int total);
}
