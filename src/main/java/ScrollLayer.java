import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollLayer extends Animator {
	public int baseX=-1,baseY=-1,width=-1,height=-1,index=0, tileX=0, tileY=0;
	private int weird_x=0,weird_y=0,offsetX2=0,offsetY2=0;
	private boolean active=false;
	public Rect sprites[] =new Rect [2];
	private static int sprites_array[][]=	{
								{15,0},{156,0}
							};

	public ScrollLayer() {
		super();
	}
	public void setup(int gloBasex, int gloBasey, int globWidth, int globHeight){
			baseX=gloBasex; 
			baseY=gloBasey;
			width=globWidth; 
			height=globHeight;
			weird_x=0;
			weird_y=0;
			offsetX2=0;
			offsetY2=0;
			tileX=globWidth;
			tileY=globHeight;
			start();
	}
	public void initSprites(){
		sprites [0]= new Rect (0,0,20,208);
		sprites [1]= new Rect (0,0,20,208);
		active=true;
	}
	public void stop2(){
		active=false;
	}
	public int drawTiles(Graphics g, Image bm, final int c[][], final int sprite_width, final int sprite_height,int offx, int offy){
		int retour=0;
		// Start and end rows shift with the scroll offset, and 3 extra rows cover partial tiles at
		// both edges.
		for (int k=-offsetY2/sprite_height;k<(height/sprite_height+3-offsetY2/sprite_height);k++){
			final int y=baseY+(k-1)*sprite_height+offsetY2;
							// Only rows overlapping the layer's area are drawn.
							if (y>baseY-sprite_height && y<baseY+height){	
								for (int l=-offsetX2/sprite_width;l<(width/sprite_width+3-offsetX2/sprite_width);l++){
									final int x=baseX+(l-1)*sprite_width+offsetX2;
									if (x>baseX-(sprite_width) && x<baseX+width) {
										// Only the last tile's result is returned.
										retour=draw(g,bm,x+offx,y+offy,c,sprite_width, sprite_height);
										// Sprites move only after initSprites and until stop2;
										// each one follows the last drawn row whose y is on
										// screen.
										if (active)
										for (int i=0;i<sprites.length;i++)
											if (y+sprites_array[i][1]>0)
								    	   if (y+sprites_array[i][1]<Config.screenHeight)
							sprites[i].setPosition(sprites_array[i][0],y);
									}
								}
							}
						}
			return retour;	
	}
	public int drawScrolling(Graphics g, Image bm, final int c[][],final int sprite_width, final int sprite_height, final int percent_width,
							 final int percent_height, int offx ,int offy) {
		if (super.running) {
			int retour= 0 ;
					// Speeds build up in hundredths of a pixel. At 30 per call, the fourth call
					// reaches 120, moves one pixel and keeps 20. The % keeps the sign, so negative
					// speeds scroll back.
					weird_x+=percent_width;
					weird_y+=percent_height;
					if (Math.abs(weird_x)>100) {
						offsetX2+=(weird_x/100);
						tileX+=(weird_x/100);
						weird_x=weird_x%100;
					}
					if (Math.abs(weird_y)>100) {
						offsetY2+=(weird_y/100);
						tileY+=(weird_y/100);
						weird_y=weird_y%100;
					}
				return drawTiles(g,bm,c,sprite_width,sprite_height,offx,offy);
		}
		return 0;
	}
}
