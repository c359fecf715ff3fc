/*
 * Keeps one sound on/off choice in a static array that the static playback gates read, and draws
 * the options screen for it. cycleOption steps the choice with wraparound, and paint shows its
 * current label between two arrows.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class OptionsScreen {

	/**
	 * Each entry indexes the matching row of labels. options[0] == 0 selects the first label and
	 * enables playback in playOnce and playLooped.
	 */
	public static int[] options = {0};

	public static boolean enabled = false;

	private static final int[] colors = {0xffffff, 0xf7ff1a};

	private static final String[][] labels = {
			{"есть", "нет"}
	};

	private int ind = 0;

  /**
   * Plays tune once, only while options[0] is 0.
   */
  public static void playOnce(String tune) {
		if(OptionsScreen.options[0] == 0) {
			MusicPlayer.playOnce(tune);
		}
  }

    public static void playLooped(String tune) {

    	if(OptionsScreen.options[0] == 0 && tune != null) {
  			MusicPlayer.playLooped(tune);
  		}


  }

	public void stopMusic() {
		MusicPlayer.stopMusic();
	}

	public void paint(Graphics g) {

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);

		g.setColor(0x00, 0x00, 0x00);
		// Each Painter helper resets the clip to its own bounds, so this full-screen clip serves
		// only this fill.
		g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);

		// Label
		g.setColor(0xf7, 0xff , 0x1a);
		Painter.drawString(g, "ОПЦИИ", 100, 80);

		g.setColor(colors[ind]);
		Painter.drawArrow(g, 25 + 100, 109 + 30, 0, 0xff6e0c);
		Painter.drawArrow(g, 85 + 100, 109 + 30, 1, 0xff6e0c);

    	g.setColor(0xffffff);
    	Painter.drawString(g, "Звук", 25 + 26, 109 + 25);
    	Painter.drawStringHighlighted(g, labels[0][options[0]], 25 + 110, 109 + 25, 0xffffff, 0x000000);

	}

	public void cycleOption(int dir) {
		switch(dir) {
			case 0: // влево

				options[ind]--;

				// Wraps around: with two labels, stepping left from 0 gives 1 and stepping right
				// from 1 gives 0. Other dir values change nothing.
				if(options[ind] < 0) options[ind] = labels[ind].length - 1;

				break;
			case 1: // вправо

				options[ind]++;

				if(options[ind] > labels[ind].length - 1) options[ind] = 0;

				break;
		}
	}
}
