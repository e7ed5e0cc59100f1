/*
 * Checks BallSimulation's step arithmetic against numbers worked out by hand: a full update over
 * all balls, a bounce off two walls in updateBall, and the low-speed cutoff. Each test overwrites
 * ball 0 of a fresh simulation through ball(). The figures imply gravity of -9.8, damping of 0.002
 * and a bounce factor of 0.8. They also imply that velocity is updated first and that position
 * then moves by the new velocity.
 */
package rocha.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BallSimulationTest implements BallConstants {

  BallSimulation sim = new BallSimulation();

  Ball ball(float x, float y, float vx, float vy, float radius, float mass) {
    Ball b = sim.getBall(0);
    b.pos[X] = x;
    b.pos[Y] = y;
    b.vel[X] = vx;
    b.vel[Y] = vy;
    b.radius = radius;
    b.mass = mass;
    return b;
  }

  @Test
  public void updateAppliesGravityAndDampingToEveryBall() {
    Ball b = ball(0.5f, 0.5f, 0.5f, 2.0f, 0.01f, 0.25f);
    float[] oldVelY = new float[BallSimulation.BALL_COUNT];
    for (int i = 0; i < oldVelY.length; i++)
      oldVelY[i] = sim.getBall(i).vel[Y];

    sim.update(0.01f);

    // acc = grav - vel * damp / mass = (-0.004, -9.816)
    assertEquals(0.49996f, b.vel[X], 1e-6f);
    // Velocity y is 2 + (-9.816 × 0.01) = 1.90184, and position x is 0.5 + 0.49996 × 0.01 =
    // 0.5049996.
    assertEquals(1.90184f, b.vel[Y], 1e-6f);
    assertEquals(0.5049996f, b.pos[X], 1e-6f);
    assertEquals(0.5190184f, b.pos[Y], 1e-6f);
    for (int i = 0; i < oldVelY.length; i++)
      assertTrue("ball " + i, sim.getBall(i).vel[Y] != oldVelY[i]);
  }

  @Test
  public void wallCrossingReversesVelocityScaledByElas() {
    // Heading into the right wall and into the floor at once.
    Ball b = ball(0.975f, 0.025f, 2.0f, -2.0f, 0.02f, 1.0f);

    sim.updateBall(b, 0.01f);

    // Velocity x is 2 - 0.00004 = 1.99996. The next x would be 0.9949996, past 1 - 0.02, so the
    // velocity becomes -0.8 × 1.99996, and x becomes 0.975 - 0.01599968.
    assertEquals(-1.599968f, b.vel[X], 1e-5f);
    // Velocity y is -2 - 0.09796 = -2.09796, and reversing it with the 0.8 factor gives 1.678368.
    assertEquals(1.678368f, b.vel[Y], 1e-5f);
    assertEquals(0.95900032f, b.pos[X], 1e-6f);
    assertEquals(0.04178368f, b.pos[Y], 1e-6f);
  }

  @Test
  public void speedBelowTolFreezesOnlyThatAxis() {
    Ball b = ball(0.5f, 0.5f, 0.0005f, 0.0f, 0.02f, 1.0f);

    sim.updateBall(b, 0.001f);

    // A speed of 0.0005 is under the cutoff, so x stops dead, while y's new speed of 0.0098 is
    // above it and keeps moving.
    assertEquals(0.0f, b.vel[X], 0.0f);
    assertEquals(0.5f, b.pos[X], 0.0f);
    assertEquals(-0.0098f, b.vel[Y], 1e-6f);
    assertEquals(0.4999902f, b.pos[Y], 1e-7f);
  }

}
