/*
 * Drives Worker's lifecycle through a subclass that counts its onStart, onLoop and onStop calls.
 * The tests show that a repeated start or stop does nothing, that looping happens only between
 * start and stop, and that a stopped worker can start again. The counters are volatile because the
 * loop thread writes them while the test thread polls them. getTime is bounded by wall-clock
 * readings taken around start.
 */
package rocha.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WorkerTest {

	static class CountingWorker extends Worker {
		volatile int starts, loops, stops;

		CountingWorker() {
			super("CountingWorker", 1);
		}

		public void onStart() {
			starts++;
		}

		public void onLoop() {
			loops++;
		}

		public void onStop() {
			stops++;
		}
	}

	@Test
	public void startLoopsStopAndStartAgain() throws Exception {
		CountingWorker w = new CountingWorker();
		w.start();
		assertTrue(w.isRunning());
		assertEquals(1, w.starts);

		// A second start while running is ignored; the loop goes on meanwhile.
		w.start();
		// Waits up to 5 seconds for 20 loops, so a slow machine fails the assert instead of
		// hanging.
		long end = System.currentTimeMillis() + 5000;
		while (w.loops < 20 && System.currentTimeMillis() < end)
			Thread.sleep(5);
		assertTrue(w.loops >= 20);
		assertEquals(1, w.starts);

		w.stop();
		assertEquals(1, w.stops);
		assertFalse(w.isRunning());
		int loops = w.loops;
		// The loop count stays unchanged 50 ms after stop, which shows looping ended when stop
		// returned.
		Thread.sleep(50);
		assertEquals(loops, w.loops);

		// Stop on a stopped worker does nothing.
		w.stop();
		assertEquals(1, w.stops);

		w.start();
		assertEquals(2, w.starts);
		assertTrue(w.isRunning());
		w.stop();
		assertEquals(2, w.stops);
	}

	@Test
	public void getTimeCountsSecondsSinceTheRunBegan() throws Exception {
		CountingWorker w = new CountingWorker();
		long before = System.currentTimeMillis();
		w.start();
		Thread.sleep(300);
		float t = w.getTime();
		assertTrue(t >= 0.3f);
		// Elapsed time must lie between the 0.3 s slept and the wall time since just before start.
		assertTrue(t <= (System.currentTimeMillis() - before) / 1000.0f);
		w.stop();

		Thread.sleep(300);
		before = System.currentTimeMillis();
		w.start();
		// After a 300 ms pause, a fresh start must report no more than the time since that
		// restart, so the clock begins again rather than carrying on.
		assertTrue(w.getTime() <= (System.currentTimeMillis() - before) / 1000.0f);
		w.stop();
	}

}
