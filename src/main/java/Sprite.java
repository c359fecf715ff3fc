import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Animator{
    //положение спрайта
    public int posX = -1; public int posY = -1;
    //результат упора в границы и отрисовки
    public int hitState = 0;
    public void place(int x, int y){//выставление спрайта в нужную позицию
        setPos(x, y); start();
    }
    public void switchOff(){//отключение спрайта
        stop();
    }
    /**
     * leftLimit bounds x in the direction of motion: it is a floor when dx<0 and a ceiling
     * otherwise. topLimit works the same for y.
     */
    public int advance(Graphics g, Image img,
                       int[][] effect, int effectIndex, int dir,
                       int leftLimit, int topLimit,
                       int dx, int dy){
        if(running) { // если активен
            int limit = 0;
            this.posX+=dx; this.posY += dy;
            if(dx < 0){//движение влево: упор в границу
                if((this.posX) <= leftLimit) {this.posX = leftLimit; limit = 2;}
            }else if((this.posX) >= leftLimit){//движение вправо: упор в границу
                this.posX = leftLimit; limit = 2;
            }
            if(dy < 0){//та же фигня с вертикальной границей
                if((this.posY) <= topLimit){//смотри выше
                    // The horizontal clamp result (2) reaches hitState only when the vertical
                    // clamp also fires.
                    this.posY = topLimit; hitState = limit;
                }
            }else if((this.posY) >= topLimit){
                this.posY = topLimit; hitState = limit;
            }
            if(draw(g, img, posX+offsetX,
                            this.posY+offsetY,
                            effect, effectIndex, dir) == 1) hitState++;
            // Returns the clamp code plus 1 when draw returns 1. For example, clamped on both axes
            // and drawn gives 3. hitState is cleared so every call starts at zero.
            limit = hitState; hitState = 0;
            return limit;
        }
        // An inactive sprite neither moves nor draws.
        return 0;
    }
    private void setPos(int x, int y) {
        this.posX = x; this.posY = y;
    }
}
