/*
 * Tests of the Life applet's Board run each board in a shown Frame and check several behaviours:
 * generations advance only while the Running box is checked and the board is showing, a glider
 * drifts and wraps on the 10 by 10 grid, the mouse edits cells, the grid is redrawn after a
 * resize, and the thread follows the applet's start and stop. Each test gets fresh frame, box and
 * board fields, and close() pauses the board before stopping it. Tests compare deep copies of
 * board.board taken before each step.
 */
package au.com.valratix.example;

import static java.awt.event.MouseEvent.*;
import static org.junit.Assert.*;

import java.awt.Checkbox;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.IntBinaryOperator;
import org.junit.After;
import org.junit.Test;

//
// Tests of the Life program, run under a display: a Board paints and
// propagates only while it is shown, so each board here is in a shown Frame.
//

public class LifeTest {

    private Frame frame = new Frame();
    private Checkbox running = new Checkbox("Running");
    /**
     * The grid is 10 cells by 10 and drawn 100 pixels square, the sizes the glider, mouse and
     * pixel tests assume; running is the box that gates generations.
     */
    private Board board = new Board(10, 10, 100, 100, running);

    private void show() {
	running.setState(true);
	// With a null layout the frame keeps the board's own bounds, which the mouse and pixel
	// coordinates rely on.
	frame.setLayout(null);
	frame.add(board);
	frame.resize(300, 300);
	frame.show();
    }

    // Board.stop() ends its thread by Thread.stop(), which can leave AWT's lock held when it
    // lands while the thread paints, so threads are stopped only while they wait unchecked.

    private void pause() throws InterruptedException {
	board.running.setState(false);
	Thread.sleep(100);
    }

    @After
    public void close() throws InterruptedException {
	pause();
	board.stop();
	frame.dispose();
    }

    private static boolean[][] copy(boolean[][] cells) {
	boolean[][] copy = new boolean[cells.length][];
	for (int x = 0; x < cells.length; x++)
	    copy[x] = cells[x].clone();
	return copy;
    }

    /**
     * Polls up to 100 times at 20 ms, about two seconds, and then asserts, so a timeout fails the
     * test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
	for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
	    Thread.sleep(20);
	assertTrue(condition.getAsBoolean());
    }

    private void mouse(int id, int x, int y) {
	// dispatchEvent delivers the event on this thread, so the board has handled it before the next
	// assertion.
	board.dispatchEvent(new MouseEvent(board, id, 0, 0, x, y, 1, false));
    }

    // Starting the program.

    @Test
    public void mainShowsTheAppletInAWindowTitledLife() {
	Life.main(new String[0]);
	// frame is set to the program's own window so that close() disposes it.
	for (Frame f : Frame.getFrames())
	    if (f.isShowing() && "Life".equals(f.getTitle()))
		frame = f;
	Life life = (Life) frame.getComponent(0);
	board = life.board;
	assertEquals(300, life.size().width);
	assertEquals(300, life.size().height);
	Checkbox box = (Checkbox) life.getComponent(0);
	assertEquals("Running", box.getLabel());
	assertTrue(box.getState());
	assertSame(board, life.getComponent(1));
	assertTrue(board.isShowing());
	assertTrue(board.thread.isAlive());
    }

    // Generations, pausing and resuming.

    @Test
    public void runningAdvancesTheBoardAndUncheckingFreezesIt() throws Exception {
	show();
	boolean[][] start = copy(board.board);
	board.start();
	await(() -> !Arrays.deepEquals(start, board.board));
	pause();
	boolean[][] held = copy(board.board);
	// Waiting twice the poll interval of await gives a frozen board time to show any change.
	Thread.sleep(200);
	assertTrue(Arrays.deepEquals(held, board.board));
	running.setState(true);
	await(() -> !Arrays.deepEquals(held, board.board));
    }

    @Test
    public void gliderMovesOneCellDiagonallyEachFourGenerationsAndWraps() {
	show();
	boolean[][] start = copy(board.board);
	for (int n = 1; n <= 40; n++) {
	    board.Propagate();
	    // Every fourth generation each cell (x, y) holds start's cell one step further back on
	    // both axes per four generations, wrapping; at n = 4 cell (0, 0) holds start[9][9]. After
	    // 40 generations that is ten steps, a full lap, so the board equals start.
	    if (n % 4 == 0)
		for (int x = 0; x < 10; x++)
		    for (int y = 0; y < 10; y++)
			assertEquals(start[(x + 10 - n/4) % 10][(y + 10 - n/4) % 10],
				     board.board[x][y]);
	}
	assertTrue(Arrays.deepEquals(start, board.board));
    }

    @Test
    public void noGenerationWithoutGraphics() {
	boolean[][] start = copy(board.board);
	// The board is not shown here, so no generation runs.
	board.Propagate();
	assertTrue(Arrays.deepEquals(start, board.board));
    }

    // Editing cells with the mouse.

    @Test
    public void pressTogglesDragOffUndoesAndBackRedoesWhileGenerationsWait() {
	show();
	boolean[][] start = copy(board.board);
	// Pixel (5, 5) lies in cell (0, 0), since cells are 10 pixels wide, and that cell starts dead.
	mouse(MOUSE_PRESSED, 5, 5);
	assertTrue(board.board[0][0]);
	boolean[][] pressed = copy(board.board);
	// While the button is held, generations wait.
	board.Propagate();
	assertTrue(Arrays.deepEquals(pressed, board.board));
	// Dragging onto cell (2, 0) leaves (0, 0) and puts the board back to start.
	mouse(MOUSE_DRAGGED, 25, 5);
	assertTrue(Arrays.deepEquals(start, board.board));
	mouse(MOUSE_DRAGGED, 5, 5);
	mouse(MOUSE_RELEASED, 5, 5);
	// After release, a drag edits nothing.
	mouse(MOUSE_DRAGGED, 25, 5);
	assertTrue(Arrays.deepEquals(pressed, board.board));
	board.Propagate();
	assertFalse(board.board[0][0]);
    }

    @Test
    public void pressOutsideTheGridDoesNothing() {
	show();
	boolean[][] start = copy(board.board);
	mouse(MOUSE_PRESSED, -20, 5);
	mouse(MOUSE_DRAGGED, 5, 5);
	assertTrue(Arrays.deepEquals(start, board.board));
	// The outside press held nothing, so generations still run.
	board.Propagate();
	assertFalse(Arrays.deepEquals(start, board.board));
    }

    // Drawing the board.

    @Test
    public void gridIsDrawnAgainAtTheNewSize() throws Exception {
	show();
	Robot robot = new Robot();
	board.resize(200, 200);
	Point at = board.getLocationOnScreen();
	// Masking drops alpha, so 0 means black.
	IntBinaryOperator rgb = (x, y) -> robot.getPixelColor(at.x + x, at.y + y).getRGB() & 0xffffff;
	// At 200 pixels the live cell (2, 2) covers 39 to 59, the dead cell (7, 7) 139 to 159 and
	// the right outline lies at 199; at 100 pixels, 50 is inside the dead cell (5, 5).
	await(() -> rgb.applyAsInt(50, 50) == 0 && rgb.applyAsInt(199, 150) == 0
		    && rgb.applyAsInt(150, 139) == 0);
	// A dead cell is not black, so the checks above see the grid at its new size and not a blank
	// redraw.
	assertNotEquals(0, rgb.applyAsInt(150, 150));
    }

    // The applet's start and stop.

    @Test
    public void startAndStopFollowTheApplet() throws Exception {
	Life life = new Life();
	life.init();
	life.start();
	board = life.board;
	frame.add("Center", life);
	frame.resize(300, 300);
	frame.show();
	Thread first = board.thread;
	// A second start() keeps the running thread.
	life.start();
	assertSame(first, board.thread);
	pause();
	life.stop();
	first.join(1000);
	assertFalse(first.isAlive());
	// Checking the box again shows that the freeze comes from the stopped thread and not from the
	// box.
	board.running.setState(true);
	boolean[][] held = copy(board.board);
	Thread.sleep(200);
	assertTrue(Arrays.deepEquals(held, board.board));
	life.start();
	assertNotSame(first, board.thread);
	await(() -> !Arrays.deepEquals(held, board.board));
    }
}
