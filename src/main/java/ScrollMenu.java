/*
 * Paints a string list either as a paged menu with a scroll bar and arrows, or as text rising line
 * by line. Most state is static and shared by all instances. moveUp and moveDown change the page
 * counters and mark the menu dirty, and paint redraws only when dirty, clamping the pages first.
 * setItems must be called before painting, because it supplies menuItems and resets the shared
 * counters.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScrollMenu {
	public int height=0, width=0;
	public String [] menuItems;
	public static int margins=0, titleMargin=0, itemHeight=18, lineSpacing=2,
			 textColour=0xf7ff1a;
	public static boolean menuDirty=true;
	public static int scrollBarWidth=9, selectionColour=0xf7ff1a, accentColour=((255<<16)|// Red
			 (110<<8)|// Green
			 12// Blue
			);
	
	/**
	 * scrollPosition starts at minus itemHeight, so the rising text begins one item height higher.
	 */
	public static int border=4,scrollPosition=0-itemHeight,currentPage=0,selectedPage=0,scrollTime=0;
	public static boolean scrollEnded=false;
	/**
	 * Field initialisers run before the constructor body, so this is 0 until setItems calls reset.
	 */
	public int textY=height/2;

	private void reset(){
	menuDirty=true;
	currentPage=0;selectedPage=0;scrollTime=0;
	scrollEnded=false;
	textY=height/2;
	}
	public ScrollMenu(int newWidth, int newHeight){
		this.width=newWidth;
		this.height=newHeight;
	}
	public void setItems(String [] values){
		reset();
		menuItems=values;
	}
	public static void moveDown(){
			menuDirty=true;
			currentPage++;
			selectedPage++;
	}
	public static void moveUp(){
			menuDirty=true;
			currentPage--;
			selectedPage--;
	}
	
	public void paint(Graphics g){
		if (menuDirty){
			menuDirty=false;
			final int totalItemHeight=itemHeight+lineSpacing;
			// For example, height 200 and titleMargin 0 give 200/20 = 10 lines per page, so 25
			// items make 3 pages.
			final int visibleLines=(height-titleMargin)/(totalItemHeight);
			int pageCount=0;
			int lineWidth=0;
			g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
			if (menuItems.length%visibleLines==0) pageCount=menuItems.length/visibleLines;else pageCount=menuItems.length/visibleLines+1;
			
			// Clamping here lets moveUp and moveDown run past either end without leaving the valid
			// page range.
			if (currentPage>pageCount-1) currentPage=pageCount-1;else if (currentPage<0) currentPage=0;
			g.setClip(0,0,Config.screenWidth,Config.screenHeight);
			g.setColor(0,0,0);
			g.fillRect(0,0,width,height);
				g.setColor(255,0,0);
				g.fillRect(width-scrollBarWidth-1,border+4,scrollBarWidth,height-2*border-8);
				g.setColor(selectionColour);
				// Each page gets an equal slice of the track; with height 200 and border 4, three
				// pages give (200-8-8-1)/3 = 61 pixels each.
				final int barheight=(height-2*border-8-1)/(pageCount);
				if (selectedPage>pageCount-1) selectedPage=pageCount-1;
				else if (selectedPage<0) selectedPage=0;
				
				g.fillRect(width-scrollBarWidth,border+4+1+selectedPage*barheight,scrollBarWidth-2,barheight);
				// Up arrow + down arrow
				if (selectedPage!=0) drawArrow(g,width-scrollBarWidth-1,1,0,accentColour);
				if (selectedPage!=pageCount-1) drawArrow(g,width-scrollBarWidth-1,height-border-1,1,accentColour);
				// Page p shows items p*visibleLines up to p*visibleLines+visibleLines-1, skipping
				// any indexes past the end.
				for (int i=0;i<visibleLines;i++){
					if ( (currentPage*visibleLines+(i))<menuItems.length){
						lineWidth=g.getFont().stringWidth(menuItems[currentPage*visibleLines+i]);
						Painter.drawStringCentered(
								g,
								menuItems[currentPage*visibleLines+i],
								textColour,
								getCenteredX(margins,lineWidth),
								(titleMargin+(totalItemHeight)*i),
								lineWidth,
								itemHeight);
					}
				}
		}
	}

	public int getCenteredX (int pad, int size){
		// Space for the scroll bar is removed before centring; width 176, pad 0 and text 60 give
		// (176-60-10)/2 = 53.
		final int result=(width-2*pad-size-(scrollBarWidth+1))/2;
		if (result<0) return 0;
		else return result;
	}
	/**
	 * Time is summed across calls, and a frame is drawn once 200 ms have built up. Each frame
	 * lifts the text 2 pixels, and when textY reaches 0 it resets to one line spacing and the
	 * first shown item advances.
	 */
	public void paintAnimated(Graphics g,long mDeltaTime){
		scrollTime+=mDeltaTime;
		if (scrollTime>=200 && !scrollEnded){
			g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
		
			int lineWidth=0;
			scrollTime=0;
			final int spacing=itemHeight+lineSpacing;
			final int visibleLines=(height-scrollPosition)/(spacing)+2;
			g.setClip(0,0,width,height);
			g.setColor(0,0,0);
			g.fillRect(0,0,width,height);
			
			// textColour is static, so it stays white for later paged menus too.
			textColour=0xffffff;
			for (int i=0;i<visibleLines;i++)
				if (currentPage+i<menuItems.length){
					lineWidth=g.getFont().stringWidth(menuItems[currentPage+i]);
					int x=(width-2*margins-lineWidth)/2;
					if (x<0) x=0;
					Painter.drawStringCentered(
							g,
							menuItems[currentPage+i],
						    textColour,
						    x,
						    (scrollPosition+textY+(spacing)*i),
							lineWidth,
							itemHeight);
			}
			textY-=2;
			
			if (textY<=0){
				textY=spacing;
				currentPage++;
			}	
			// Scrolling stops when the first shown item reaches length minus half the visible
			// lines minus 1. With height 200, 12 lines are visible, so 30 items stop at index 23.
			if (currentPage>menuItems.length-visibleLines/2-1){
				currentPage =menuItems.length-visibleLines/2-1;
				scrollEnded=true;
			}
		}
	}
	
	// direction 0 draws an up arrow, 1 a down arrow
	public static void drawArrow(Graphics g, int x, int y, int direction, int colour){
	// Each of the border+1 rows draws one horizontal line, clipped to 9 by 5. With border 4, the
	// up arrow widens from 1 to 9 pixels and the down arrow narrows from 9 to 1.
	g.setColor(colour);
		g.setClip(x,y,9,5);
		int centre=x+4;
		switch (direction){
		case 0:
			for (int i=0;i<border+1;i++){
				g.drawLine(centre-i,y+i,centre+i,y+i);
			}
		break;
		case 1:
			for (int i=0;i<border+1;i++){
				g.drawLine(centre+i-border,y+i,centre-(i)+border,y+i);
			}
		break;	
		}
	}
}
