/*
 * Receives update results from UpdateChecker, which holds implementers only weakly.
 */
package melmera.sport.lemonrunning.update;

import com.lemon.update.toolkit.SelfUpdateResult;

public interface UpdateResultListener
{
    public void onUpdateResult(SelfUpdateResult updateResult);
}
