/**
 * Writes the given string as one line to standard output.
 */
public final class Log {

  public static void print(String string) {
    System.out.println(string);
  }

}
