import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Controllable;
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
	
	/**
	 * The only instance; every static call goes through it, so new music always stops what is
	 * playing.
	 */
	private static MusicPlayer DUMMY=new MusicPlayer();
	private MusicPlayer(){
	}
	// these are the static methods
	public static void playOnce(String val){DUMMY.loop=1;DUMMY.start(val);}
	/**
	 * Plays 99 times, not indefinitely.
	 */
	public static void playLooped(String val){DUMMY.loop=99;DUMMY.start(val);DUMMY.current_music=val;}
	public static void stopMusic(){DUMMY.stop();DUMMY.current_music="";}
	
	public synchronized void start(String val){
		stop();
		this.name=val;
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
		// run does nothing unless start has set a name again.
		name=null;
	}
	public void run(){
			DUMMY.player=null;
				try {
					if (name!=null){
						is=(this.getClass()).getResourceAsStream(name);
						player=Manager.createPlayer(is,"audio/midi");
						// Only DUMMY exists, so this is the player just created.
						DUMMY.player.realize();
						((VolumeControl)((Controllable)player).getControl("VolumeControl")).setLevel(100);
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
