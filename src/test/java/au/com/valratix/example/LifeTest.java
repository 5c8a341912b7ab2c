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
import org.junit.After;
import org.junit.Test;

//
// The jobs of the Life program, run under a display: a Board paints and
// propagates only while it is shown, so each board here is in a shown Frame.
//

public class LifeTest {

    private Frame frame = new Frame();
    private Checkbox running = new Checkbox("Running");
    private Board board = new Board(10, 10, 100, 100, running);

    private void show() {
	running.setState(true);
	frame.setLayout(null);
	frame.add(board);
	frame.resize(300, 300);
	frame.show();
    }

    @After
    public void close() {
	board.stop();
	frame.dispose();
    }

    private static boolean[][] copy(boolean[][] cells) {
	boolean[][] copy = new boolean[cells.length][];
	for (int x = 0; x < cells.length; x++)
	    copy[x] = cells[x].clone();
	return copy;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
	for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
	    Thread.sleep(20);
	assertTrue(condition.getAsBoolean());
    }

    private void mouse(int id, int x, int y) {
	board.dispatchEvent(new MouseEvent(board, id, 0, 0, x, y, 1, false));
    }

    // Job 1.

    @Test
    public void mainShowsTheAppletInAWindowTitledLife() {
	Life.main(new String[0]);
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

    // Jobs 2 and 3.

    @Test
    public void runningAdvancesTheBoardAndUncheckingFreezesIt() throws Exception {
	show();
	boolean[][] start = copy(board.board);
	board.start();
	await(() -> !Arrays.deepEquals(start, board.board));
	running.setState(false);
	Thread.sleep(50);
	boolean[][] held = copy(board.board);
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
	board.Propagate();
	assertTrue(Arrays.deepEquals(start, board.board));
    }

    // Job 4.

    @Test
    public void pressTogglesDragOffUndoesAndBackRedoesWhileGenerationsWait() {
	show();
	boolean[][] start = copy(board.board);
	mouse(MOUSE_PRESSED, 5, 5);
	assertTrue(board.board[0][0]);
	boolean[][] pressed = copy(board.board);
	board.Propagate();
	assertTrue(Arrays.deepEquals(pressed, board.board));
	mouse(MOUSE_DRAGGED, 25, 5);
	assertTrue(Arrays.deepEquals(start, board.board));
	mouse(MOUSE_DRAGGED, 5, 5);
	mouse(MOUSE_RELEASED, 5, 5);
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
	board.Propagate();
	assertFalse(Arrays.deepEquals(start, board.board));
    }

    // Job 5.

    @Test
    public void gridIsDrawnAgainAtTheNewSize() throws Exception {
	show();
	Robot robot = new Robot();
	board.resize(200, 200);
	Point at = board.location();
	at.translate(frame.getLocationOnScreen().x, frame.getLocationOnScreen().y);
	// At 200 pixels the live cell (2, 2) covers 39 to 59; at 100, 50 is inside dead cell (5, 5).
	await(() -> (robot.getPixelColor(at.x + 50, at.y + 50).getRGB() & 0xffffff) == 0);
	assertEquals(0, robot.getPixelColor(at.x + 199, at.y + 150).getRGB() & 0xffffff);
	assertEquals(0, robot.getPixelColor(at.x + 150, at.y + 139).getRGB() & 0xffffff);
	assertNotEquals(0, robot.getPixelColor(at.x + 150, at.y + 150).getRGB() & 0xffffff);
    }

    // Job 6.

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
	life.start();
	assertSame(first, board.thread);
	life.stop();
	first.join(1000);
	assertFalse(first.isAlive());
	boolean[][] held = copy(board.board);
	Thread.sleep(200);
	assertTrue(Arrays.deepEquals(held, board.board));
	life.start();
	assertNotSame(first, board.thread);
	await(() -> !Arrays.deepEquals(held, board.board));
    }
}
