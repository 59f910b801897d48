package melmera.sport.lemonrunning.pedometer.service;

import melmera.sport.lemonrunning.pedometer.listener.StepListener;

/**
 * 当计步监听器的步数发生变化时，将步数转发给服务的回调。
 */
class StepListenerAdapter implements StepListener {
	
	//------------------- Fields ------------------------

	final PedometerService service;	// 宿主service
	
	//-----------------------1-Methods-------------------------

	StepListenerAdapter(PedometerService service) {
		this.service = service;
	}

	@Override
	public void onStepsChanged(int value) {
		// Forwards to the callbacks list the handler loops over.
		for (PedometerCallback callback : service.callbacks)
			callback.onStepUpdate(value);
	}
}
