/**
 * Holds the game's layout, timing and text settings as static fields, most of them public and
 * non-final, so any class can read or change them at run time. ScoreTable reads screenWidth and
 * screenHeight to clear and clip the whole display before drawing the score table or the
 * name-entry box.
 */
public class Config {
    public static int lineHeight = 20;
    public static String leftKeyName = "erdo" + "NTl";
    public static String rightKeyName = "erdo" + "NTr";
    public static int menuHeight = 180;
    public static int rowSpacing = 40;
    public static int fontSize = 16;
    public static int waveInterval = 1000;
    public static int unitInterval = 1500;
    public static int initialDelay = 1000;
    public static int leftEdge = 0;
    public static int bufferWidth = 240;
    public static int topEdge = 0;
    public static int bufferHeight = 320;

    //ширина эрана и высота
    public static int screenWidth = 240;
    /**
     * ScoreTable fills and clips from 0 to screenWidth by 0 to screenHeight, but its images and
     * text sit at fixed coordinates chosen for 240 by 320, so changing these sizes does not move
     * them.
     */
    public static int screenHeight = 320;


    /**
     * Eight values in ascending order; final fixes only the array reference, so its elements can
     * still be changed.
     */
    public static final int[] scoreThresholds = {
        2500, 5000, 8000, 12000, 15000, 20000, 24000, 29500
    };
    //текст раздела "Об игре"
    public static String[] creditLines = {
        "","",
        "-====Об игре====-","",
        "перевёл на русский", "NightSonata", "сайт http://gamesite.example","Заходите на форум,","там всегда новые","интересные игры.",
        "-====Контроль====-",
        "2 - лететь вверх",
        "8 - лететь вниз",
        "4 - лететь влево",
        "6 - лететь вправо",
        "5 - супербомба",
        "-==Разработчик==-",
        "NOVA, 2008 год",
        "=Идея игры=", "Falcon", "",
        "=Директор=", "MarkOrin",
        "=Графика=", "TedVale",
        "=Звук=", "RoyHale",
        "-========-", "Приятной игры от", "Gamesite.example Team",
        "-========-", " ", " ", "", " ", " ", " ", "  ", " ", " ", " ", " ", " ", " ", " ", " ",
        " ", " ", "  ", " ", "", " ", " ", " ", " ", " ", " ", " ", " ", " Больше нет тут ничего=)", "-========-"
    };
    /**
     * Eighteen entries, each empty or made only of spaces; final again fixes only the reference.
     */
    public static final String[] spacerLines = { "", " ", " ", " ", "  ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", "  ", " ", "" };
    
    //текст финальных титров после конца игры
    public static final String[] ball = {
        "КОНЕЦ ИГРЫ",
        "перевёл на русский", "NightSonata", "Заходите на gamesite.example", "за новыми играми!", "",
        "-=Разработка=-","",
        "=Идея игры=", "Falcon", "",
        "=Директор=", "MarkOrin", "nova", "",
        "=Графика=", "TedVale", "", "=Звук=", "RoyHale", "",
        "=Компания=", "nova", "Falcon", "MarkOrin", "",
        "NOVA, Китай", "MarkOrin", "", "2008 год"
    };
}
