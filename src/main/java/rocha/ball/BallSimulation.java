/*
 * Advances 250 balls under gravity and velocity damping inside a box from 0 to 1 on each axis, on
 * the Worker thread. Each onLoop advances every ball by a fixed step of 0.001, whatever real time
 * has passed. reset and update are synchronized on the simulation, so a Reset from the GUI waits
 * until a step in progress has finished.
 */
package rocha.ball;

import rocha.util.Worker;

public class BallSimulation extends Worker implements BallConstants {

  float oldTime;

  public void onStart() {
    oldTime = getTime();
  }

  public void onLoop() {
    float t = getTime();
    update(0.001f);
    oldTime = t;
  }

  public void onStop() {
  }

  public BallSimulation() {
    this("BallSimulation", 1);
  }

  private BallSimulation(String name, int sleepTime) {
    super(name, sleepTime);
    for (int i = 0; i < BALL_COUNT; i++) {
      balls[i] = new Ball();
    }
    reset();
  }

  final static int BALL_COUNT = 250;
  Ball[] balls = new Ball[BALL_COUNT];

  float elas = 0.8f;
  float damp = 0.002f;
  float tol = 0.001f;

  float[] grav = { 0.0f, -9.8f };

  /**
   * Scratch vectors shared by all balls; this is sound only while updates run one at a time, which
   * the synchronized update provides.
   */
  float[] tvel = { 0.0f, 0.0f },
      tpos = { 0.0f, 0.0f };

  public synchronized void reset() {
    for (int i = 0; i < BALL_COUNT; i++) {
      Ball b = balls[i];
      // Radius lies in [0, 0.02), and each ball starts on the floor (y = radius) near the middle
      // with an upward speed below 4.3.
      b.radius = (float) Math.random() * 0.02f;
      b.pos[X] = 0.4f + (float) Math.random() * 0.2f;
      b.pos[Y] = 0.01f + b.radius;
      b.vel[X] = 0.5f - (float) Math.random();
      b.vel[Y] = 4.3f * (float) Math.random();
      b.mass = b.radius + 0.2f;
    }
  }

  public synchronized void update(float dt) {
    for (int i = 0; i < BALL_COUNT; i++) {
      updateBall(balls[i], dt);
    }
  }

  /**
   * Velocity is updated first and position then uses the new velocity, so this is semi-implicit
   * Euler.
   */
  void updateBall(Ball b, float dt) {
    b.forc[X] = -b.vel[X] * damp;
    b.forc[Y] = -b.vel[Y] * damp;
    b.acc[X] = grav[X] + b.forc[X] / b.mass;
    b.acc[Y] = grav[Y] + b.forc[Y] / b.mass;
    tvel[X] = b.vel[X] + b.acc[X] * dt;
    tvel[Y] = b.vel[Y] + b.acc[Y] * dt;
    tpos[X] = b.pos[X] + tvel[X] * dt;
    tpos[Y] = b.pos[Y] + tvel[Y] * dt;

    // When a step would cross a wall, the velocity on that axis is reversed and scaled by elas,
    // and the position is recomputed from the old one; for example, vy -2 becomes 1.6.
    if (tpos[X] < b.radius || tpos[X] > 1.0f - b.radius) {
      tvel[X] = -tvel[X] * elas;
      tpos[X] = b.pos[X] + tvel[X] * dt;
    }

    if (tpos[Y] < b.radius || tpos[Y] > 1.0f - b.radius) {
      tvel[Y] = -tvel[Y] * elas;
      tpos[Y] = b.pos[Y] + tvel[Y] * dt;
    }

    // Speeds below tol are set to zero and the position is held, so a ball comes to rest instead
    // of bouncing ever smaller.
    if (Math.abs(tvel[X]) < tol) {
      tvel[X] = 0.0f;
      tpos[X] = b.pos[X];
    }

    if (Math.abs(tvel[Y]) < tol) {
      tvel[Y] = 0.0f;
      tpos[Y] = b.pos[Y];
    }

    b.vel[X] = tvel[X];
    b.vel[Y] = tvel[Y];

    b.pos[X] = tpos[X];
    b.pos[Y] = tpos[Y];

  }

  public Ball getBall(int i) {
    return balls[i];
  }

}
