/*
 * Holds one ball's position, velocity, acceleration and force as two-element arrays indexed by X
 * and Y, plus its radius and mass.
 */
package rocha.ball;

public class Ball implements BallConstants {

  float[] pos, vel, acc, forc;
  float radius;
  float mass;

  public Ball() {
    pos = new float[] { 0.0f, 0.0f };
    vel = new float[] { 0.0f, 0.0f };
    acc = new float[] { 0.0f, 0.0f };
    forc = new float[] { 0.0f, 0.0f };
    radius = 0.03f;
    mass = 1.0f;
  }

  /**
   * Returns the live array, so the canvas reads positions that the simulation changes in place.
   */
  public float[] pos() {
    return pos;
  }

}
