/**
 * Holds the screen width and height as public statics that start at 0. Static initialisation
 * prints a fixed string and tries to parse it as width, "x", height.
 */
public final class ScreenSize {

  public static int width = 0;

  public static int height = 0;

  static {

    final String s = "%display%";
    System.out.println("fullCanvasSize: " + s);
    try {
      // A failed parse is ignored, and any field not yet assigned stays 0.
      width = Integer.parseInt(s.substring(0, s.indexOf("x")));
      height = Integer.parseInt(s.substring(s.indexOf("x") + 1));
    }
    catch (Exception e) {}
    
    int[][] data = new int[][] {
     {237, 3, 69},
     {255, 255, 50},
     {125, 237, 0},
     {1, 255, 255},
     {254, 129, 0 },
     {255, 108, 145},
     
     {34, 255, 179},    
     {255, 0, 114},    
     {255, 179, 0},     

     {72, 93, 252}, 
     {0, 255, 111},    
     {254, 73, 20},    
     {255, 255, 255},
     {185, 1, 129},
     {1, 196, 1},
     {225, 165, 141}
    };
    
  }

}
