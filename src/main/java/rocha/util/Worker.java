/*
 * Runs an onStart, repeated onLoop, onStop cycle on its own thread, sleeping sleepTime ms between
 * loops (yielding when 0). start and stop are called from other threads and share the volatile
 * flags.
 */
package rocha.util;

/**
 * Represents a animated object. Create threads that execute updates and
 * control the simulation state.
 */
public abstract class Worker implements Runnable {

	/** Simualtion state and data. **/
	Thread thread;
	volatile boolean stop, running;
	long offset;
	int sleepTime = 0;
	String name;

	public Worker(String animatedName, int threadSleepTime) {
		sleepTime = threadSleepTime;
		name = animatedName;
		stop = false;
		running = false;
		thread = null;
	}

	// Thread control methods
	public void start() {
		if (thread == null) {
			thread = new Thread(this, name);
			// Start thread and wait execution
			thread.start();
			// Spins until run sets running, so isRunning is already true when start returns.
			while (!running)
				Thread.yield();
		}
	}

	public void run() {
		// Resets the clock so that getTime counts seconds from the start of this run.
		offset = System.currentTimeMillis();

		onStart();
		
		// Cleared here so that a worker can run again after a stop.
		stop = false;
		running = true;

		while (!stop) {
			onLoop();

			try {
				if (sleepTime == 0)
					Thread.yield();
				else
					Thread.sleep(sleepTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		onStop();

		running = false;

	}

	public abstract void onStart();

	public abstract void onLoop();

	public abstract void onStop();

	public boolean isRunning() {
		return running;
	}

	public void stop() {
		if (thread != null) {
			stop = true;
			try {
				// Blocks the caller until the loop sees stop and onStop has returned.
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			thread = null;
		}

	}

  public float getTime() {
    return (System.currentTimeMillis() - offset) / 1000.0f;
  }

}
