/**
 * Runs Game.loop at maximum priority, set before the thread starts.
 */
public class GameThread extends Thread{
    private Game game; // Игра, цикл которой выполняет поток
    public GameThread(Game g) { // Конструктор
        // Установка приоритета
        this.setPriority(MAX_PRIORITY);
        this.game = g;
    }
    public void run() {
        game.loop(); // Запуск цикла игра
    }
}
