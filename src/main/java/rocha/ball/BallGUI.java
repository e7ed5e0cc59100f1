/*
 * Builds a Swing window with a canvas that draws every ball of a shared simulation and a toolbar
 * whose buttons start, stop and reset it. The constructor only stores the simulation and defers
 * building the frame to the event dispatch thread. On each timer tick, loop reads the ball
 * positions and traces their outlines onto a persistent image, so faint strokes build up into
 * motion trails. Reset sets a flag so that the next drawn frame wipes that image first.
 */
package rocha.ball;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import rocha.util.AnimatedCanvas;

public class BallGUI implements BallConstants {

  public static class BallCanvas extends AnimatedCanvas {

    Ellipse2D.Float e;

    boolean clean;

    final BallGUI gui;

    public BallCanvas(BallGUI gui) {
      super(FRAMERATE);
      this.gui = gui;

      e = new Ellipse2D.Float(0.0f, 0.0f, 1.0f, 1.0f);
      clean = false;

      setPreferredSize(new Dimension(CANVAS_WIDTH, CANVAS_HEIGHT));
    }

    protected void loop(Graphics2D g) {

      // Nothing is drawn while the worker thread is stopped, so a pending clean waits until Run is
      // pressed again.
      if (!gui.sim.isRunning())
        return;

      // The off-screen image keeps earlier frames, so this one-time white fill is what erases the
      // accumulated trails.
      if (clean) {
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, getWidth(), getHeight());
        clean = false;
      }

      int id, size = BallSimulation.BALL_COUNT;
      for (id = 0; id < size; id++) {
        Ball b = gui.sim.getBall(id);
        float[] pos = b.pos();
        // The radius is in world units and is converted per axis, so a non-square canvas would
        // draw an ellipse.
        float rx = screenWidth(b.radius), ry = screenHeight(b.radius);
        // Shifts from the ball's centre to the bounding box's top-left corner, which Ellipse2D
        // expects.
        float sx = screenX(pos) - rx;
        float sy = screenY(pos) - ry;

        e.width = rx * 2;
        e.height = ry * 2;
        e.x = sx;
        e.y = sy;

        // An alpha of 0.1 makes each outline faint, so a ball's positions over many frames overlap
        // into darker trails.
        g.setColor(new Color(0.2f, 0.5f, 0.8f, 0.1f));
        g.draw(e);

      }

    }

    public void clean() {
      clean = true;
    }

  }

  BallSimulation sim;
  BallCanvas canvas;

  public BallGUI(BallSimulation simulation) {
    sim = simulation;
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        createGUI();
      }
    });
  }

  static final int CANVAS_WIDTH = 300;
  static final int CANVAS_HEIGHT = 300;
  /**
   * AnimatedCanvas turns this into a 1000 / 400 = 2 ms repaint delay.
   */
  static final int FRAMERATE = 400;

  private void createGUI() {
    JFrame frame = new JFrame("Ball Simulation");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    addComponents(frame);
    frame.pack();

    frame.setResizable(false);
    frame.setVisible(true);
  }

  private void addComponents(JFrame frame) {
    Container container = frame.getContentPane();
    container.setLayout(new BorderLayout());

    canvas = new BallCanvas(this);

    JButton startAction = new JButton("Run");
    startAction.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        sim.start();
      }
    });

    JButton stopAction = new JButton("Stop");
    stopAction.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        sim.stop();
      }
    });

    JButton resetAction = new JButton("Reset");
    resetAction.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        // Resetting before clean means the wiped image is followed only by new positions.
        sim.reset();
        canvas.clean();
      }
    });

    JToolBar toolBar = new JToolBar("Control", JToolBar.HORIZONTAL);
    toolBar.setFloatable(false);
    toolBar.setRollover(true);

    toolBar.add(startAction);
    toolBar.add(stopAction);
    toolBar.addSeparator();
    toolBar.add(resetAction);

    container.add(toolBar, BorderLayout.PAGE_START);
    container.add(canvas, BorderLayout.CENTER);

  }

}
