/*
 * Entry point: builds the simulation and gives it to a GUI, where Run starts its thread.
 */
package rocha.ball;

public class BallApp {

    BallSimulation simulation;
    BallGUI gui;

    public BallApp() {
        BallSimulation simulation = new BallSimulation();
        new BallGUI(simulation);
    }

    public static void main(String[] args) {
      new BallApp();
    }

}
