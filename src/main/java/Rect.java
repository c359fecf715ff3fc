/**
 * Integer axis-aligned rectangle used for hit boxes, with an overlap test and a classifier for
 * where b lies relative to a.
 */
public class Rect {
  public int x = 0;
  public int y = 0;
  public int width = 0;
  public int height = 0;

  public Rect(int _x, int _y, int _w, int _h) {
    x = _x;
    y = _y;
    width = _w;
    height = _h;
  }

  public void set(int _x, int _y, int _w, int _h) {
    x = _x;
    y = _y;
    width = _w;
    height = _h;
  }

  public static boolean intersects(Rect a, Rect b) {
    if(a == null || b == null) return false;
    int maxX1 = (a.x > b.x   ? a.x : b.x);
    int minX2 = (a.x + a.width < b.x + b.width ? a.x + a.width : b.x + b.width);
    int maxY1 = (a.y > b.y   ? a.y : b.y);
    int minY2 = (a.y + a.height < b.y + b.height ? a.y + a.height : b.y + b.height);
    // Overlap must be strict, so shared edges and zero-size rectangles never intersect.
    return (minX2 > maxX1) && (minY2 > maxY1);
  }

  public static int getDirection(Rect a, Rect b) {
    if(!intersects(a, b)) return 0;
    int dx = b.x - a.x;
    int dy = b.y - a.y;
    // Order matters, because the dx < 0 cases must be taken before the dx < width/2 ones. Codes
    // 1-3 are left (above, beside, below), 4 and 6 are middle, 7-9 are right, and a middle-beside
    // offset returns 0.
    if(dx < 0 &&                 dy > a.height/2)                 return 3;
    if(dx < a.width/2 &&      dy > a.height/2)                 return 6;
    if(dx >= a.width/2 &&     dy > a.height/2)                 return 9;
    if(dx >= a.width/2 &&     dy < 0)                          return 7;
    if(dx >= a.width/2 &&     dy <= a.height/2)                return 8;
    if(dx < 0 &&                 dy < 0)                          return 1;
    if(dx < 0 &&                 dy <= a.height/2)                return 2;
    if(dx < a.width/2 &&  dy < 0)                          return 4;
    return 0;
  }

  public void setPosition(int _x, int _y) {
    x = _x;
    y = _y;
  }
}
