/*
 * Keeps the game's HUD counters in one static array and animates the end-of-round bonus tally.
 * values holds score, stage, lives, medals and kills, in the same order as widgetSet. reset loads
 * the starting values, and beginRound clears medals and kills for a new stage. drawResultScreen is
 * called once per frame and steps through phases: a box grows, result rows appear, medal and kill
 * counts run down into a total, the box shrinks, and the total is written back. It returns true
 * only on that last frame, and animPhase keeps its final value until beginRound or reset clears
 * it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameState {
	private static final int[][] modes={
					{0, 0, 2},
					{0, 23, 500}
					};
/**
 * Each row holds the HUD x, y and starting value for the values slot with the same index. Rows
 * with a negative x or y get a value but are not drawn by drawHud.
 */
private static int[][] widgetSet={
				//scoreboard
			{21,12,0},		//score
			{154,5,1},		//level
			{217,5,0},		//lives
			{-1,-1,0},		//Medals
			{-1,-1,0},		//Kills
			{-1,-1,0}
			};
/**
 * The private field level indexes the next threshold here; it counts thresholds already passed and
 * is not the stage number kept in values[1].
 */
private static final int[] extraLifeScores={5000,12000,20000,32000,45000,58000,70000,85000,100000};
/**
 * Each outer group is revealed in one step of the result screen. Six-int entries are image regions
 * passed to drawImageRegion. Three-int entries are x, y and a values index for the total. Four-int
 * entries add a per-unit point value, for example medals at 8 and kills at 15.
 */
private static final int[][][] screenPositions={
					{{91,113,1,31,59,17}},
					{{98,138,60,31,11,16}, {118,139,62,49,7,7}, {132,138,3,8}},
					{{98,159,87,31,15,16}, {118,161,62,49,7,7},{132,161,4,15}},
					{{106,187,0}}};
/**
 * Each four-int entry uses one row of countdowns. The row after the last one must stay -1,
 * because that ends the count-down.
 */
private static int level=0, values[]=new int[widgetSet.length],countdowns[][]=new int[5][],awardTotal[]=new int[3],countdownCount=0,animPhase=0,cursor=0;

/**
 * The result box grows from 0 by 0 up to finalBoxX by finalBoxY, then shrinks back to 0, so the
 * next result screen starts small again.
 */
private static int finalBoxX=100,finalBoxY=120,boxX=0,boxY=0,borderWidth=1;
static {
	// This allocates 5 rows of 3 ints, so at most four four-int entries can be counted while the
	// last row still holds the -1 end marker.
	for (int i=0;i<countdowns.length;i++) countdowns[i]=new int [3];
}
/**
 * An index past the end returns -999 instead of throwing; a negative index still throws.
 */
public static int getValue(int i){
	if (i<values.length){
		return values[i];
	}
	return -999;
}
	public static void reset(){
		for (int i=0;i<widgetSet.length;i++) values[i]=widgetSet[i][2];
		level=0;
		beginRound(0);	
	}
	public static void addScore(int points){
		values[0]+=points;
			// Only one level is gained per call, even if the points pass several thresholds.
			// Past the last threshold no more lives are given.
			if (level<extraLifeScores.length && values[0]>=extraLifeScores[level]){
				addLife();
				level++;
			}
	}
	
	public static void beginRound(int stage){
			values[4]=0;//Kills
			values[3]=0;//Medals
			animPhase=0;	
			values[1]=stage;
	}
	
	public static void addLife(){
		// This caps lives at 10: a count of 9 becomes 10, and 10 stays 10.
		if (values[2]<=9)values[2]++;
	}
	
	public static void setLives(int val){
		values[2]=val;
	}
	public static void removeLife(){
		values[2]--;
	}
	public static void incrementMedals(){
		values[3]++;
	}
	public static void incrementKills(){
		values[4]++;
	}
	public static int insertScore(ScoreTable scoreTable){
		return  scoreTable.insertScore(values[0]);
	}
	private GameState(){}
	
	/**
	 * Only rows with non-negative x and y are drawn; the score passes different Painter arguments
	 * than the other widgets.
	 */
	public static void drawHud(Graphics g, Image numbers){
		for (int i = 0; i < values.length; i++) {	
			if (widgetSet[i][0]>=0 && widgetSet[i][1]>=0)
				if ( i==0 )
								Painter.drawNumber(g, numbers,values[i], widgetSet[i][0], widgetSet[i][1], 0, 93, 8, 10);
								else
								Painter.drawNumber(g, numbers,values[i], widgetSet[i][0], widgetSet[i][1], 0, 103, 8, 10);
		}

	}
	/**
	 * -1 marks every countdown row and the total as unused, which case 3 relies on to find the
	 * last row.
	 */
	private static void resetSlide(){
		for (int i=0;i<countdowns.length;i++){
			for (int j=0;j<countdowns[i].length;j++){
				countdowns[i][j]=-1;
			}
		}
		for (int i=0;i<awardTotal.length;i++){	awardTotal[i]=-1;	}
				animPhase=0;cursor=0;countdownCount=0;anim=0;
	}
	private static int anim=0;
	
	/**
	 * Phase 0 widens each side by 4 pixels per frame, so from 0 by 0 the box reaches 100 wide
	 * after 25 frames and 120 high after 30. It moves on only on the following call, once both
	 * sizes have reached their targets.
	 */
	public static boolean drawResultScreen(Graphics g, Image bm){
		switch (animPhase){
			case 0: {
				// The box is centred on the screen, and the clip keeps the fill inside it.
				int boxLeft=(Config.screenWidth-boxX)/2;
				int boxTop=(Config.screenHeight-boxY)/2;
				g.setClip(boxLeft,boxTop,boxX,boxY);
				if (borderWidth>0) {
					g.setColor(0x000000);
					// Outer
					g.fillRect(boxLeft,boxTop,boxX,boxY);
				}
				g.setColor(0xffffff);
				// Inner
				g.fillRect(boxLeft+borderWidth,boxTop+borderWidth,(boxX-borderWidth*2),(boxY-borderWidth*2));
				if (boxX>=finalBoxX && boxY>=finalBoxY){
					resetSlide();
					animPhase++;
					cursor=0;
					anim=0;
				}else {
					boxX+=4;
					if (boxX>finalBoxX) boxX=finalBoxX;
					boxY+=4;
					if (boxY>finalBoxY) boxY=finalBoxY;
				}
			}
			break;
			case 1:
				// anim counts 0 to 4 across calls, so each group is drawn on every fifth call.
				if (anim>3) {
					anim=0;

					if (cursor<screenPositions.length){
						for (int i=0;i<screenPositions[cursor].length;i++){
							final int entryLength=screenPositions[cursor][i].length;
							if (entryLength==6){
								Painter.drawImageRegion(g, bm,
														screenPositions[cursor][i][0],screenPositions[cursor][i][1],
														screenPositions[cursor][i][2],screenPositions[cursor][i][3],
														screenPositions[cursor][i][4],screenPositions[cursor][i][5]);
							}
							if (entryLength ==3 || entryLength ==4){
								Painter.drawStringInColor(g,String.valueOf(values[screenPositions[cursor][i][2]]),
												screenPositions[cursor][i][0],
												screenPositions[cursor][i][1],
												0);

								// Countdown rows are filled in reveal order; with this table
								// medals take row 0 and kills row 1, so row 2 stays -1.
								if (entryLength==4){
									countdowns[countdownCount][0]=cursor;
									countdowns[countdownCount][1]=i;
									countdowns[countdownCount][2]=values[screenPositions[cursor][i][2]];
									countdownCount++;
								}
								// Only one total is tracked, so a later three-int entry would
								// replace an earlier one.
								if (entryLength==3){
									awardTotal[0]=cursor;
									awardTotal[1]=i;
									awardTotal[2]=values[screenPositions[cursor][i][2]];
								}
							}
						}
						cursor++;
					}else {
							animPhase++;cursor=0;
					}
				} else
					anim++;
			break;
			// This pause lasts 22 calls, because anim runs from 0 until it exceeds 20.
			case 2:if (anim>20) {animPhase++;anim=0;}else anim++;break;
			case 3:
				final int [] r=screenPositions[countdowns[cursor][0]][countdowns[cursor][1]];
				// Counts down a tenth of the widget's starting value per frame, at least 1; medals
				// and kills start at 0, so they count down by 1.
				final int delta=widgetSet[r[2]][2]/10;
				int movement=(delta==0)?1:delta;
				countdowns[cursor][2]-=movement;
				// When the count would go below zero, movement is cut back to the units actually
				// left. With 0 medals, for example, the count becomes -1, so movement becomes 0
				// and nothing is added.
				if (countdowns[cursor][2]<=0) {movement+=countdowns[cursor][2];countdowns[cursor][2]=0;}
				// For example, 4 medals at 8 points each add 32 to the total.
				awardTotal[2]+=movement*r[3];
				Painter.forced_length=3;
				Painter.drawStringHighlighted(g, String.valueOf(countdowns[cursor][2]),r[0],r[1],0,0xffffff);
				Painter.forced_length=5;
				Painter.drawStringHighlighted(g, String.valueOf(awardTotal[2]),screenPositions[awardTotal[0]][awardTotal[1]][0],screenPositions[awardTotal[0]][awardTotal[1]][1],0,0xffffff);
				// When a row reaches zero, the next row is checked; finding its -1 marker ends the
				// countdown phase.
				if (countdowns[cursor][2]==0) {
						cursor++;
						if (countdowns[cursor][2]==-1) animPhase++;
				}	
			break;
			case 4:if (anim>20) {animPhase++;anim=0;}else anim++;break;
			// Phase 5 shrinks the box by 4 per side per frame until both sizes are 0.
			case 5:
				int boxLeft=(Config.screenWidth-boxX)/2;
				int boxTop=(Config.screenHeight-boxY)/2;
				g.setClip(boxLeft,boxTop,boxX,boxY);
				if (borderWidth>0) {
					g.setColor(0x000000);
					// Outer
					g.fillRect(boxLeft,boxTop,boxX,boxY);
				}
				g.setColor(0xffffff);
				// Inner
				g.fillRect(boxLeft+borderWidth,boxTop+borderWidth,(boxX-borderWidth*2),(boxY-borderWidth*2));
				
				if (boxX>0 || boxY>0){
					boxX-=4;
					if (boxX<0) boxX=0;
					boxY-=4;
					if (boxY<0) boxY=0;					
				}
				else {
					// The bonus replaces the score directly. For example, a score of 1000 with 3
					// medals and 2 kills becomes 1000+24+30=1054. It bypasses addScore, so
					// extra-life thresholds are not checked here.
					values[screenPositions[awardTotal[0]][awardTotal[1]][2]]=awardTotal[2];
					return true;
				}
			break;
		}
		return false;
	}
}
