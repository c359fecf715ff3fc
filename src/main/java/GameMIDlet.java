/*
 * Runs the game as a MIDlet. The first startApp stores the Display in a static field and starts
 * the Game view. Later calls only show the view again, and exit stops it.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {

	private Game gameView=new Game(this);
	public static Display display;
	
	public void startApp() {
		if (display==null) {
			display = Display.getDisplay(this); // display is static field
			gameView.start();
		}
		display.setCurrent(gameView);			
   
	}

	public void pauseApp() {}

	public void destroyApp(boolean unconditional) {
		gameView.stop();
	}
	public void exit() {
		gameView.stop();
		destroyApp(true);
		notifyDestroyed();
	}
}
