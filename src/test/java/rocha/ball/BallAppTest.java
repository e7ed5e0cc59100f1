/*
 * Launches the program through BallApp.main, then finds the new window and its canvas by walking
 * the component tree. Each test clicks the Run, Stop and Reset buttons and checks the result
 * against the simulation's ball state and against pixels painted into an offscreen image. Every
 * test gets a fresh window from openWindow, and closeWindow stops the simulation and disposes that
 * window on the event thread. Clicks go through invokeAndWait, so any state read after a click
 * already reflects it.
 */
package rocha.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the real window: needs a display (Xvfb on a machine without one).
 */
public class BallAppTest implements BallConstants {

  JFrame frame;
  BallGUI.BallCanvas canvas;
  BallSimulation sim;

  @Before
  public void openWindow() throws Exception {
    // Records the frames that were open before main runs, so the one main creates can be told
    // apart afterwards.
    List<Frame> before = Arrays.asList(Frame.getFrames());
    BallApp.main(new String[0]);
    // createGUI was queued on the event thread by BallGUI's constructor.
    SwingUtilities.invokeAndWait(new Runnable() {
      // The body is empty on purpose: invokeAndWait returns only after all earlier queued
      // event-thread tasks have run, including the window setup.
      public void run() {
      }
    });
    // Any frame not in the earlier list is taken as the test's window, and the cast assumes it is
    // a JFrame.
    for (Frame f : Frame.getFrames())
      if (!before.contains(f))
        frame = (JFrame) f;
    // A null text matches the first component of that class, without reading any button text.
    canvas = (BallGUI.BallCanvas) find(frame, BallGUI.BallCanvas.class, null);
    sim = canvas.gui.sim;
  }

  @After
  public void closeWindow() throws Exception {
    // dispose, never the close box: the frame exits the JVM on close.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        sim.stop();
        frame.dispose();
      }
    });
  }

  @Test
  public void mainOpensTheWindow() {
    assertEquals("Ball Simulation", frame.getTitle());
    assertTrue(frame.isShowing());
    assertNotNull(button("Run"));
    assertNotNull(button("Stop"));
    assertNotNull(button("Reset"));
    assertEquals(300, canvas.getWidth());
    assertEquals(300, canvas.getHeight());
  }

  @Test
  public void runMovesTheBallsAndDrawsThem() throws Exception {
    // Before any run the canvas paints no ball pixels, so all 300 rows count as white.
    assertEquals(0, drawnPixels(picture(), 300));
    float[][] start = positions();

    click("Run");
    assertTrue(sim.isRunning());
    Thread.sleep(500);
    click("Stop");

    // deepEquals compares every ball's copied position, so a single moved ball is enough to pass.
    assertFalse(Arrays.deepEquals(start, positions()));
    assertTrue(drawnPixels(picture(), 300) > 0);
  }

  @Test
  public void stopFreezesTheBallsAndRunGoesOn() throws Exception {
    click("Run");
    Thread.sleep(200);
    click("Stop");
    assertFalse(sim.isRunning());

    float[][] stopped = positions();
    Thread.sleep(200);
    // Positions are compared exactly, so any drift while stopped fails the test.
    assertTrue(Arrays.deepEquals(stopped, positions()));

    click("Run");
    Thread.sleep(200);
    click("Stop");
    assertFalse(Arrays.deepEquals(stopped, positions()));
  }

  @Test
  public void resetThrowsNewBallsAndWipesTheNextFrame() throws Exception {
    click("Run");
    Thread.sleep(1000);
    click("Stop");
    // Velocities are copied before Reset so that each new velocity can be shown to differ from its
    // old one.
    float[][] velocities = new float[BallSimulation.BALL_COUNT][];
    for (int i = 0; i < velocities.length; i++)
      velocities[i] = sim.getBall(i).vel.clone();
    // Trails in the top half of the box.
    int trails = drawnPixels(picture(), 150);
    assertTrue(trails > 0);

    click("Reset");
    for (int i = 0; i < velocities.length; i++) {
      Ball b = sim.getBall(i);
      // Reset puts each ball exactly 0.01 above its radius (a zero delta means an exact match) and
      // at an x between 0.4 and 0.6.
      assertEquals(0.01f + b.radius, b.pos[Y], 0.0f);
      assertTrue(b.pos[X] >= 0.4f && b.pos[X] <= 0.6f);
      assertFalse(Arrays.equals(velocities[i], b.vel));
    }
    // Nothing is drawn while stopped, so the old trails stay until the next running frame.
    assertEquals(trails, drawnPixels(picture(), 150));

    // A one-element array lets the anonymous Runnable hand the painted image back to the test.
    final BufferedImage[] frameWhileRunning = new BufferedImage[1];
    // Run, paint and Stop happen in one event-thread task, so picture() paints a running frame of
    // the balls right after Reset.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        button("Run").doClick();
        frameWhileRunning[0] = picture();
        button("Stop").doClick();
      }
    });
    // The new balls are still near the floor, far below the top half.
    assertEquals(0, drawnPixels(frameWhileRunning[0], 150));
    // The full 300 rows still show the new balls, so the blank top half comes from their position
    // and not from an empty frame.
    assertTrue(drawnPixels(frameWhileRunning[0], 300) > 0);
  }

  void click(final String text) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        button(text).doClick();
      }
    });
  }

  /**
   * find casts a match to AbstractButton when text is given, so a text lookup works only for
   * button types.
   */
  AbstractButton button(String text) {
    return (AbstractButton) find(frame, AbstractButton.class, text);
  }

  float[][] positions() {
    float[][] p = new float[BallSimulation.BALL_COUNT][];
    for (int i = 0; i < p.length; i++)
      p[i] = sim.getBall(i).pos().clone();
    return p;
  }

  /** Paints the canvas as Swing would, into an image; a frame is drawn only while running. */
  BufferedImage picture() {
    BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
    Graphics g = img.createGraphics();
    canvas.paint(g);
    g.dispose();
    return img;
  }

  /**
   * Counts non-white pixels in the top rows of the image; with rows at 150 on a 300-pixel image,
   * only the upper half is scanned.
   */
  static int drawnPixels(BufferedImage img, int rows) {
    int n = 0;
    for (int y = 0; y < rows; y++)
      for (int x = 0; x < img.getWidth(); x++)
        if (img.getRGB(x, y) != Color.WHITE.getRGB())
          n++;
    return n;
  }

  /**
   * Searches depth-first in component order and returns the first match, or null if nothing in the
   * tree matches.
   */
  static Component find(Container c, Class<?> type, String text) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child)
          && (text == null || text.equals(((AbstractButton) child).getText())))
        return child;
      if (child instanceof Container) {
        Component found = find((Container) child, type, text);
        if (found != null)
          return found;
      }
    }
    return null;
  }

}
