package au.com.valratix.example;

import com.metrowerks.AppletFrame;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Checkbox;

//
// Life applet.  The main routine starts the applet as a standalone
// application.
//

public class Life extends Applet {

    // The board that init() creates.

    Board board;

    // Initialize the applet.

    public void init() {

        // Handle laying out the components.

	setLayout(new BorderLayout());

	// Create a "Running" checkbox.

	Checkbox running = new Checkbox("Running");
	// The board only advances while this is checked.
	running.setState(true);
	add("North", running);

	// Create the board and start the clock ticking.

	board = new Board(10, 10, 100, 100, running);
	// The board is 10 by 10 cells, and BorderLayout stretches it to fill the center region.
	add("Center", board);
	resize(300, 300);
	board.start();
    }

    //
    // Start the board's update thread when the applet is started.
    //

    public void start() {
	board.start();
    }

    //
    // Stop the board's update thread when the applet is stopped.
    //

    public void stop() {
	board.stop();
    }

    //
    // Start the applet if this is being run as an application.
    //

    public static void main(String args[])
    {
        // The name must match this class's package and class name.
        AppletFrame.startApplet("au.com.valratix.example.Life", "Life", args);
    }
}
