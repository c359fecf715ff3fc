/*
 * Plays MIDI resources through one shared Player. The static helpers set the loop count on the
 * single instance and start a tune. Starting first closes any previous player and stream, then
 * opens the named resource and starts it at full volume. Only one tune plays at a time.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MusicPlayer {
	public String name=null;
	private String current_music="";
	public int loop;
	public Player player=null;
	public InputStream is = null;
	
	private static MusicPlayer instance=new MusicPlayer();
	private MusicPlayer(){
	}
	public static void playOnce(String tune){instance.loop=1;instance.start(tune);}
	/**
	 * current_music is set after start and is cleared only by stopMusic.
	 */
	public static void playLooped(String tune){instance.loop=99;instance.start(tune);instance.current_music=tune;}
	public static void stopMusic(){instance.stop();instance.current_music="";}
	
	public synchronized void start(String tune){
		stop();
		this.name=tune;
		run();
	}
	public void stop(){
		if (player!=null){
			player.close();
			player=null;
		}
		if (is!=null){
			try {
				is.close();
			} catch (Exception e){}
			is=null;
		}
		// With name cleared, run does nothing until start supplies a new tune.
		name=null;
	}
	public void run(){
			player=null;
				try {
					if (name!=null){
						is=getClass().getResourceAsStream(name);
						player=Manager.createPlayer(is,"audio/midi");
						player.realize();
						((VolumeControl)player.getControl("VolumeControl")).setLevel(100);
						player.setLoopCount(loop);
						player.start();
					}
				} catch (IOException ioe) {
					ioe.printStackTrace();
				} catch (MediaException me) {
					me.printStackTrace();
				}
	}
}
