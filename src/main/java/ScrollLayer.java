/*
 * Draws a tiled background that scrolls at a sub-pixel rate and, when enabled, moves two wall
 * rectangles with the drawn rows. setup fixes the visible area and starts the Animator. Each
 * drawScrolling call adds the speeds, in hundredths of a pixel, to fractional counters, and it
 * draws tiles only while the Animator is running.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollLayer extends Animator {
	public int baseX=-1,baseY=-1,width=-1,height=-1,index=0, tileX=0, tileY=0;
	private int fracX=0,fracY=0,scrollX=0,scrollY=0;
	private boolean active=false;
	public Rect walls[] =new Rect [2];
	private static int wallPositions[][]=	{
								{15,0},{156,0}
							};

	public ScrollLayer() {
		super();
	}
	public void setup(int x, int y, int w, int h){
			baseX=x; 
			baseY=y;
			width=w; 
			height=h;
			fracX=0;
			fracY=0;
			scrollX=0;
			scrollY=0;
			tileX=w;
			tileY=h;
			start();
	}
	public void initWalls(){
		walls [0]= new Rect (0,0,20,208);
		walls [1]= new Rect (0,0,20,208);
		active=true;
	}
	public void stopWalls(){
		active=false;
	}
	public int drawTiles(Graphics g, Image bm, final int frames[][], final int tileWidth, final int tileHeight,int offx, int offy){
		int result=0;
		// Rows start at the scroll offset and run a few tiles past the visible height, so partial
		// tiles fill both edges. Only rows with y inside the open range baseY-tileHeight to
		// baseY+height are drawn.
		for (int k=-scrollY/tileHeight;k<(height/tileHeight+3-scrollY/tileHeight);k++){
			final int y=baseY+(k-1)*tileHeight+scrollY;
							if (y>baseY-tileHeight && y<baseY+height){	
								for (int l=-scrollX/tileWidth;l<(width/tileWidth+3-scrollX/tileWidth);l++){
									final int x=baseX+(l-1)*tileWidth+scrollX;
									if (x>baseX-(tileWidth) && x<baseX+width) {
										// result keeps only the value returned for the last tile
										// drawn.
										result=draw(g,bm,x+offx,y+offy,frames,tileWidth, tileHeight);
										// Walls move only after initWalls and until stopWalls;
										// each one follows the last drawn row whose y is on
										// screen.
										if (active)
										for (int i=0;i<walls.length;i++)
											if (y+wallPositions[i][1]>0)
								    	   if (y+wallPositions[i][1]<Config.screenHeight)
							walls[i].setPosition(wallPositions[i][0],y);
									}
								}
							}
						}
			return result;	
	}
	public int drawScrolling(Graphics g, Image bm, final int frames[][],final int tileWidth, final int tileHeight, final int speedX,
							 final int speedY, int offx ,int offy) {
		if (super.running) {
					fracX+=speedX;
					fracY+=speedY;
					// Only whole pixels move, and only once the counter exceeds 100. At speedY 30
					// the counter reads 30, 60, 90, then 120, so the layer moves 1 pixel on the
					// fourth call and keeps 20.
					if (Math.abs(fracX)>100) {
						scrollX+=(fracX/100);
						tileX+=(fracX/100);
						fracX=fracX%100;
					}
					if (Math.abs(fracY)>100) {
						scrollY+=(fracY/100);
						tileY+=(fracY/100);
						fracY=fracY%100;
					}
				return drawTiles(g,bm,frames,tileWidth,tileHeight,offx,offy);
		}
		return 0;
	}
}
