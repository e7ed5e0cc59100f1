/*
 * Indices X and Y select the components of the two-element vector arrays.
 */
package rocha.ball;

public interface BallConstants {

  final static int X = 0;
  final static int Y = 1;

}
