/*
 * Posted with a delay by UpdateChecker.resumeCheck; when it runs, it starts the check by binding
 * the update service.
 */
package melmera.sport.lemonrunning.update;

class CheckRunnable implements Runnable
{
    final UpdateChecker checker;

    CheckRunnable(UpdateChecker checker)
    {
        this.checker = checker;
    }

    @Override
    public void run()
    {
        checker.bindService();
    }

}
