package au.com.valratix.example;

import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Rectangle;

//
// Internal board class for the Life applet.
// The board is toroidal: neighbours wrap around the edges.
//
class Board extends Canvas implements Runnable {

    // Declare variables.

    int x_max, y_max;
    Checkbox running;
    boolean[][] board;

    // Declare private variables.

    private boolean[][] temp_board;

    //
    // Canvas constructor.  Create an x_max by y_max board.
    //

    public Board(int x_max, int y_max, int x_size, int y_size,
		 Checkbox running) {

	this.x_max = x_max;
	this.y_max = y_max;
	// Cells are indexed [x][y] in both arrays. The next generation goes into temp_board so that
	// neighbour counts read only the old state.
	board = new boolean[x_max][y_max];
	temp_board = new boolean[x_max][y_max];
	this.running = running;

	// "Glider".

	board[2][2] = true;
	board[2][3] = true;
	board[2][4] = true;
	board[1][4] = true;
	board[0][3] = true;

	resize(x_size, y_size);
	repaint();
    }

    //
    // Return square corresponding to given X value.
    //

    private int XtoCell(int x) {
	// One is added to the width so that the last pixel column still maps below x_max: at width
	// 100, x=100 gives 1000/101 = 9. Java division truncates toward zero, so x from -10 to 100
	// maps to a cell from 0 to 9.
	int x_total = bounds().width+1;
	return x*x_max/x_total;
    }

    //
    // Return square corresponding to given Y value.
    //

    private int YtoCell(int y) {
	int y_total = bounds().height+1;
	return y*y_max/y_total;
    }

    //
    // Paint a cell.
    //

    private void PaintCell(Graphics g, Rectangle b, int x, int y) {

	// One is taken from the size so that the right and bottom outlines stay on the canvas. At
	// width 100 with 10 cells, cell 0 spans 0 to 9 and cell 9 spans 89 to 99. Neighbouring cells
	// share their border line.
	int x_total = b.width-1;
	int y_total = b.height-1;

	// Cell coordinates.

	int left = x*x_total/x_max;
	int right = (x+1)*x_total/x_max;
	int width = right-left;

	int top = y*y_total/y_max;
	int bottom = (y+1)*y_total/y_max;
	int height = bottom-top;
	
	// Paint a cell.

	g.setColor(Color.black);
	if (board[x][y])
	    g.fillRect(left, top, width, height);
	else {

	    // Draw the outline and clear the inside.

	    g.drawRect(left, top, width, height);
	    // The inset of one pixel keeps the outline drawn above.
	    g.clearRect(left+1, top+1, width-1, height-1);
	}
    }

    private void PaintCell(int x, int y) {
	// getGraphics returns null while the canvas is not displayed.
	Graphics g = getGraphics();
	if (g != null) {
	    PaintCell(g, bounds(), x, y);
	    g.dispose();
	}
    }

    //
    // Called by the paint system to update the picture.
    //

    public void paint(Graphics g) {
	Rectangle b = bounds();
	for (int y = 0; y < y_max; y++)
	    for (int x = 0; x < x_max; x++)
		PaintCell(g, b, x, y);
    }

    //
    // Update the board.  See if any cells should survive.
    //

    boolean dragging = false;
    int drag_x, drag_y;
    boolean inside;
    Thread thread;

    /**
     * Synchronized because this runs on the update thread while the mouse handlers also change
     * board.
     */
    public synchronized void Propagate() {

	// If we're dragging then don't propagate.

	if (dragging)
	    return;

	// Calculate the number of neighbours.

	for (int y = 0; y < y_max; y++)
	    for (int x = 0; x < x_max; x++) {
		int sum = 0;
		for (int dy = -1; dy <= 1; dy++)
		    for (int dx = -1; dx <= 1; dx++)
			if (!(dx == 0 && dy == 0)) {
			    int tx = x+dx, ty = y+dy;
			    // Offsets are only -1 to 1, so one wrap step is enough.
			    if (tx < 0)
				tx = x_max-1;
			    if (tx >= x_max)
				tx = 0;
			    if (ty < 0)
				ty = y_max-1;
			    if (ty >= y_max)
				ty = 0;
			    if (board[tx][ty])
				sum++;
			}

		// Update the new state.

		if (board[x][y] && (sum < 2 || sum >= 4))
		    temp_board[x][y] = false;
		else if (!board[x][y] && sum == 3)
		    temp_board[x][y] = true;
		else
		    temp_board[x][y] = board[x][y];
	    }

	// Update the physical board to the temporary board.

	Graphics g = getGraphics();
	Rectangle b = bounds();
	// Without a Graphics the new generation is dropped and board stays unchanged.
	if (g != null) {
	    for (int y = 0; y < y_max; y++)
		for (int x = 0; x < x_max; x++)
		    if (temp_board[x][y] != board[x][y]) {
			board[x][y] = temp_board[x][y];

			// Update the display.

			PaintCell(g, b, x, y);
		    }
	    g.dispose();
	}
    }

    //
    // Check whether the mouse is still inside the dragged cell and
    // toggle that cell when this changes.  Call this when the mouse
    // is dragged or released.
    //

    private void CheckInside(int x, int y) {

	int tmp_x = XtoCell(x), tmp_y = YtoCell(y);
	// Each change toggles the cell again. Leaving the cell undoes the press, and coming back
	// redoes it.
	boolean tmp_inside = tmp_x == drag_x && tmp_y == drag_y;
	if (tmp_inside != inside) {
	    inside = tmp_inside;
	    board[drag_x][drag_y] = !board[drag_x][drag_y];
	    PaintCell(drag_x, drag_y);
	}
    }

    //
    // Handle mouse down events.
    //

    public boolean mouseDown(Event e, int x, int y) {

	drag_x = XtoCell(x);
	drag_y = YtoCell(y);
	// A press outside the grid starts no drag.
	dragging = drag_x >= 0 && drag_x < x_max &&
		   drag_y >= 0 && drag_y < y_max;
	if (dragging)
	    synchronized (this) {
		inside = true;
		board[drag_x][drag_y] = !board[drag_x][drag_y];
		PaintCell(drag_x, drag_y);
	    }
        return true;
    }

    //
    // Handle mouse up events.
    //

    public boolean mouseUp(Event e, int x, int y) {
	if (dragging) {
	    CheckInside(x, y);
	    dragging = false;
	}
	return true;
    }

    //
    // Handle mouse drag events.
    //

    public boolean mouseDrag(Event e, int x, int y) {
	if (dragging)
	    CheckInside(x, y);
        return true;
    }

    //
    // Start the update thread.
    //

    public void start() {

        // If a thread already exists then don't start a new one.

	if (thread == null) {
	    thread = new Thread(this);
	    thread.start();
	}
    }

    //
    // Stop the update thread.
    //

    public void stop() {

	// Stop previous thread.

	if (thread != null && thread.isAlive())
	    thread.stop();
	// Cleared so that start() will create a new thread.
	thread = null;
    }

    //
    // Update the picture in a separate thread.
    //

    public void run() {
	while (true) {

	    // Wait a bit.

	    try {
		// About 40 generations per second at most.
		Thread.sleep(25);
	    } catch (InterruptedException e) {
	    }

	    // Propagate if running and visible.

	    if (isVisible() && running.getState())
		Propagate();
	}
    }
}
