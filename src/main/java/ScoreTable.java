import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class ScoreTable {
    // Экранная клавиатура для набора имени
    private static char[][] keyRows = new char[][]{
        {'A','B','C','D','E','F','G'},
        {'H','I','J','K','L','M','N'},
        {'O','P','Q','R','S','T','U'},
        {'V','W','X','Y','Z','-','='}
    };
    private String currentName = ""; // Набираемое имя
    private String[] names = new String[5]; // Имена в таблице
    private int[] scores = new int[5]; // Очки в таблице
    private int selectedSlot = -1; // Номер выделенной строки
    private boolean initialized = true;
    private int lastSlot = -1;
    private boolean entryDirty = true; // Флаг изменения окошка ввода
    private boolean cursorDirty = true; // Флаг изменения положения курсора
    private int cursorCol = 0; // Позиция курсора в строке
    private int cursorRow = 0; // Позиция курсора в столбце
    private int prevCol = 0; // Предыдущая позиция в строке
    private int prevRow = 0; // Предыдущая позиция в столбце
    private int slotCount = 5; // Капасити таблицы результатов

    public ScoreTable(){
        for(int i=0; i<this.slotCount; i++){ // Предзаполняем строки:
            names[i] = "    "; // Четыре пробела,
            scores[i] = 0; // И нулевые очки
        }
    }

    // Выполняем вставку результатов в таблицу
    public int insertScore(int score){ // Аргумент - набранные в игре очки
        // Uses a strict greater-than test, so a tie never pushes out an older entry. Example: with
        // scores {1000,500,0,0,0}, inserting 700 lands in slot 1, 500 moves to slot 2 and the last
        // entry drops off. Returns the slot, or -1 when no slot is beaten.
        for(int i=0; i<slotCount; i++){
            if(score > scores[i]){ // Поиск слота с подходящими очками
                for(int j=slotCount-1; j>i; j--){ // Смещение таблицы
                    names[j] = names[j-1];
                    scores[j] = scores[j-1];
                }
                names[i] = currentName; // Вставка данных...
                scores[i] = score;
                selectedSlot = i;
                return i;
            }
        }
        return -1; // Рекорд не произошел
    }

    // Вивод таблицы результатов на эран
    public void drawTable(Graphics g, Image img){
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        g.setColor(0x000000);//черным заполнить экран
        g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);

        int coordY = 100, coordX = 110;
        Painter.drawImageRegion(g, img, coordX, coordY, 58, 13, 30, 13);
        coordY = 120; coordX = 66;
        Painter.drawImageRegion(g, img, coordX, coordY, 0, 28, 23, 13);
        coordX = 110;
        Painter.drawImageRegion(g, img, coordX, coordY, 23, 28, 23, 13);
        coordX = 154;
        Painter.drawImageRegion(g, img, coordX, coordY, 46, 28, 23, 13);
        coordY = 138; coordX = 75;
        Painter.drawImageRegion(g, img, coordX, coordY, 77, 27, 8, 62);

        for(int i=0; i<slotCount; i++){
            // Rows are 12 px apart: row 0 at y=140 and row 4 at y=188.
            int y = 140+i*12;
            //строка по которой только что попали - вывеленна красным
            if(i == selectedSlot){
                // The red band starts at y-1 and is 12 high, so it covers the row's digits.
                g.setClip(0, y-1, Config.screenWidth, 12);
                g.setColor(0xCC0000);
                g.fillRect(0, y-1, Config.screenWidth, 12);
                Painter.drawNumber(g, img, i+1, 75, y, 0, 80, 7, 10);
            }
            //а здесь результаты и имена набора очков
            Painter.drawNumber(g, img, scores[i], 150, y, 0, 80, 7, 10);
            // An empty slot is shown as four placeholder glyphs at x=101,111,121,131.
            if(names[i].equals("    ")){
                for(int j=0; j<4; j++){
                    Painter.drawImageRegion(g, img, 101+j*10, y, 63, 71, 9, 9);
                }
            }else{
                Painter.drawLetters(g, img, 89, y, 0, 41, names[i]);
            }
        }
        // The highlight is shown once, because the next drawTable call finds selectedSlot at -1.
        // This also ends any use of selectedSlot by drawEntry or handleKey.
        selectedSlot = -1; // Убрать выделение
    }

    // Вывод окошка с курсором на экран
    public void drawEntry(Graphics g, Image img){
        // entryDirty forces a full redraw of the entry box. This requires selectedSlot to be a valid
        // slot set by insertScore.
        if(entryDirty){
            entryDirty = false; //окошко перерисовывается целиком
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
            g.setColor(0x000000);
            g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);

            int coordX = 75;
            int coordY = 115;
            Painter.drawImageRegion(g, img, coordX, coordY, 0, 0, 90, 12);
            coordY += 12;
            Painter.drawImageRegion(g, img, coordX, coordY, 0, 12, 57, 16);

            //выведем очки в ввиде цифр
            Painter.drawNumber(g, img, scores[selectedSlot], 108, 100, 0, 80, 7, 10);

            //выведем строку с набираемым именем
            Painter.drawLetters(g, img, 91, 148, 0, 41, currentName);

            //выведем клавиатуру
            Painter.drawImageRegion(g, img, 91, 160, 0, 41, 62, 39);
            //установим цвет курсора
            g.setColor(0xFF0000);
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
            //выведем курсор на текущую позицию клавы
            g.drawRect(90+cursorCol*9, 159+cursorRow*10, 9, 10);
        }
        // Only the name line and cursor are redrawn. The black frame at the old position is drawn
        // first, so when prev equals the current position the red frame still ends up on top.
        if(cursorDirty){
            cursorDirty = false;
            //стираем строку с набранным именем (и тут же выводим его на экран)
            g.setColor(0x000000);
            // The clip limits the black fill to the 60x10 name box.
            g.setClip(91, 148, 60, 10);
            g.fillRect(91, 148, 60, 10);
            Painter.drawLetters(g, img, 91, 148, 0, 41, currentName);

            //переезд курсора
            g.setColor(0x000000);
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
            g.drawRect(90+prevCol*9, 159+prevRow*10, 9, 10);//стираем старый курсор
            g.setColor(0xFF0000);
            g.drawRect(90+cursorCol*9, 159+cursorRow*10, 9, 10);//рисуем новый курсор
        }
    }

    // Перемещение по клавиатуре
    public void moveUp(){
        cursorDirty = true;
        prevCol = cursorCol;
        prevRow = cursorRow;
        cursorRow--;
        // Vertical moves wrap around in both directions.
        if(cursorRow < 0) cursorRow = keyRows.length-1;
    }
    public void moveDown(){
        cursorDirty = true;
        prevCol = cursorCol;
        prevRow = cursorRow;
        cursorRow++;
        if(cursorRow > keyRows.length-1) cursorRow = 0;
    }
    public void moveLeft(){
        // Does nothing on the first key; otherwise it wraps to the end of the previous row.
        if(cursorCol > 0 || cursorRow > 0){
            cursorDirty = true;
            prevCol = cursorCol;
            prevRow = cursorRow;
            cursorCol--;
            if(cursorCol < 0){
                cursorCol = keyRows[prevRow].length-1;
                cursorRow--;
            }
        }
    }
    public void moveRight(){
        // Does nothing on the last key; otherwise it wraps to the start of the next row.
        if(cursorCol < keyRows[cursorRow].length-1 ||
           cursorRow < keyRows.length-1){
            cursorDirty = true;
            prevCol = cursorCol;
            prevRow = cursorRow;
            cursorCol++;
            if(cursorCol > keyRows[prevRow].length-1){
                cursorCol = 0;
                cursorRow++;
            }
        }
    }
    public boolean handleKey(){
        cursorDirty = true;
        // The key index is cursorCol + cursorRow*7, since every row has seven keys. For example,
        // the '-' key at row 3, col 5 gives 5+21=26 and acts as Backspace, and '=' gives 27 and
        // acts as Enter.
        switch(cursorCol + cursorRow*keyRows[cursorRow].length){
        case 26: //клавиша Backspace
            if(currentName.length() > 0){
                currentName = currentName.substring(0, currentName.length()-1);//текущее имя укорачиваем на последнюю букву
            }
            break;
        case 27: //клавиша ВВОД
            names[selectedSlot] = currentName;//в таблицу заносим текущую строку с именем
            // Padding to four chars is required because saveScores writes exactly charAt(0..3),
            // and drawTable treats "    " as an empty slot.
            while(names[selectedSlot].length() < 4){
                names[selectedSlot] += " ";//до четырех символов дополняем пробелами
            }
            entryDirty = true;
            return true;
        default://любая другая клавиша добавляет букву к имени
            // The name holds at most four letters. A fifth key press replaces the last letter
            // instead of appending.
            if(currentName.length() < 4){
                currentName += keyRows[cursorRow][cursorCol];
            }else{
                currentName = currentName.substring(0, 3)+keyRows[cursorRow][cursorCol];
            }
            // Once four letters are typed, the cursor jumps to the Enter key. The old position is
            // kept in prev so drawEntry can erase the old frame.
            if(currentName.length() == 4){//введены четыре буквы
                prevCol = cursorCol;
                prevRow = cursorRow;
                cursorCol = keyRows[prevRow].length-1;//перевод курсора на клавишу ВВОД
                cursorRow = keyRows.length-1;
            }
        }
        return false;
    }

    // Отмена ввода
    public void cancelEntry(){
        // Empties the reserved slot and clears selectedSlot, so a later handleKey Enter needs a
        // new insertScore first.
        names[selectedSlot] = "    ";//почистим от буковок тот сюрреализм который был тут недавно
        entryDirty = true;
        selectedSlot = -1;
    }

    //запись/чтение результатов
    public void saveScores(String name){
        //создадим выходящий байтовый поток
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        //создадим выходящий поток данных (в виде обертки)
        DataOutputStream data = new DataOutputStream(byteArrayOutputStream);
        //заносим в нашу обертку параметры
        try{
            // Record layout is eight ints of game state, then five slots of four chars and one int
            // each: 32 + 5*12 = 92 bytes. loadScores must read in this same order.
            data.writeInt(OptionsScreen.options[0]);
            data.writeInt(Game.score);
            data.writeInt(Game.coins);
            data.writeInt(Game.volume);
            data.writeInt(Game.round);
            data.writeInt(Game.ammo);
            data.writeInt(Game.bombs);
            data.writeInt(Game.wins);
        }catch(Exception e){System.out.println("save error "+e.getMessage());}
        //каждый результат в виде строки и числа распишем по 2-байтовым регистрам
        for(int i=0; i<slotCount; i++){
            try{
                // writeChar takes 2 bytes per letter, and names must be at least four chars long
                // here.
                for(int j=0; j<4; j++){
                    data.writeChar(names[i].charAt(j));
                }
                data.writeInt(scores[i]);
            }catch(Exception e){
                System.out.println(e.getMessage());
            }
        }
        try{
            //открываем (или создаем) хранилище с переданным именем
            RecordStore recordStore = RecordStore.openRecordStore(name, true);
            //запишем в нее из имеющегося выходящего байтового потока превращенном в массив байтов
            if(recordStore.getNumRecords() < 1){
                recordStore.addRecord(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.size());
            }else{
                // The store keeps a single record with id 1. It is added when the store is empty
                // and overwritten afterwards.
                recordStore.setRecord(1, byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.size());
            }
            recordStore.closeRecordStore(); //закрываем БД
        }catch(Exception e){
            System.out.println(e.getMessage());
        }
    }
    public void loadScores(String name){
        byte[] data = null;
        int size = -1;
        try{
            //открываем хранилище с переданным именем
            RecordStore recordStore = RecordStore.openRecordStore(name, true);
            if(recordStore.getNumRecords() < 1){
            
            }else{
            //определяем длину входящего массива байтов (храняшегося в БД)
            size = recordStore.getRecordSize(1);
            //создаем массив байтов нужного размера
            data = new byte[size];
            //записываем данные с базы в массив
            recordStore.getRecord(1, data, 0);
            }
            recordStore.closeRecordStore(); //закрываем БД
        }catch(Exception e){ //если не загрузилось
            System.out.println(e.getMessage());
        }

        // size stays -1 when the store is empty or opening fails, so the in-memory table is kept
        // as it is.
        if(size > 0){
            //создаем входящий байтовый поток из массива
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
            //создаем входящий поток данных (в виде обертки)
            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            try{
                //читаем все ранее записанные переменные
                OptionsScreen.options[0] = dataInputStream.readInt();
                Game.score = dataInputStream.readInt();
                Game.coins = dataInputStream.readInt();
                Game.volume = dataInputStream.readInt();
                Game.round = dataInputStream.readInt();
                Game.ammo = dataInputStream.readInt();
                Game.bombs = dataInputStream.readInt();
                Game.wins = dataInputStream.readInt();
            }catch(Exception e){
                System.out.println("read error"+e.getMessage());
            }
            //попытаться получить имена и результаты
            for(int i=0; i<slotCount; i++){
                try{
                    // The name is rebuilt from scratch by appending four chars read from the
                    // record.
                    names[i] = "";
                    for(int j=0; j<4; j++){
                        names[i] += dataInputStream.readChar();
                    }
                    scores[i] = dataInputStream.readInt();
                }catch(Exception e){
                    System.out.println(e.getMessage());
                }
            }
        }
        //если сохраненок раньше не было, то
        if(scores[0] == 0){
            names[0] = "NOVA";
            scores[0] = 1000;
        }
    }
}
