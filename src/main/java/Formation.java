/*
 * Runs a wave of three reused enemies. start spawns the first at (startX, -10), and render draws
 * and updates the active ones, spawning the next member every 30 calls until all three are out.
 * When all three report offscreen, render calls Game.spawnDrop once per wave at the last positive
 * position seen. When none is active, the wave stops.
 */
import javax.microedition.lcdui.Graphics;

public class Formation {

    public Enemy[] members = new Enemy[3];
    private int memberCount = 3;
    public boolean active = false;
    private int nextIndex = 1;
    private int tick = 0;
    private int pattern = 0;
    private int startX = 0;
    private int startY = -10;
    private int enemyType = 0;
    private int level = 0;
    private int lastX = 0;
    private int lastY = 0;
    public boolean allArrived = false;

    public Formation() {
        for (int i = 0; i < members.length; i++) {
            members[i] = new Enemy(0, 0);
        }
    }

    public void start(int enemyType, int startX, int pattern, int level) {
        active = true;
        memberCount = 3;
        nextIndex = 1;
        tick = 0;
        startY = -10;
        this.startX = startX;
        this.pattern = pattern;
        allArrived = false;
        this.enemyType = enemyType;
        this.level = level;

        // reuse the old members
        for (int i = 0; i < 3; i++) {
            // Clears offscreen left over from the previous wave; otherwise the arrival check in
            // render would see the old flags and fire at once.
            members[i].offscreen = false;
        }

        members[0].spawn(enemyType, level, pattern, startX, -10);
        members[0].loadImages(enemyType);
    }

    public void render(Graphics g, Player2 player, int sx, int sy) {
        for (int i = 0; i < memberCount; i++) {
            if (members[i].active) {
                // lastX and lastY keep the last positive position seen, which is reported on
                // arrival.
                if (members[i].posX > 0) {
                    lastX = members[i].posX;
                }
                if (members[i].posY > 0) {
                    lastY = members[i].posY;
                }


                members[i].drawAndAct(g, player, sx, sy);
            }
        }

        tick++;

        // Counting from tick 0 at start, member 1 spawns on the 30th render call and member 2 on
        // the 60th.
        if (tick >= 30) // wait a bit
        {
            tick = 0;
            if (nextIndex < memberCount) // try spawn more
            {
                members[nextIndex].spawn(enemyType, level, pattern, startX, startY);
                members[nextIndex].loadImages(enemyType);
                nextIndex++;
            }
        }

        if (!allArrived && members[0].offscreen && members[1].offscreen && members[2].offscreen) {
            allArrived = true;
            Game.spawnDrop(0, lastX, lastY);
        }

        // no active member. spawn stops.
        if (!members[0].active && !members[1].active && !members[2].active) {
            System.out.println("group stop");
            stop();
        }
    }

    private void stop() {
        this.active = false;
        this.allArrived = false;
    }
}
