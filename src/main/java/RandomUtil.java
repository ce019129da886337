/*
 * Hands out uniform random ints from one shared java.util.Random.
 */
import java.util.Random;

final class RandomUtil {

    private static Random random = new Random();

    /**
     * Uniform in 0..n-1.
     */
    static int randomInt(int n) {
        return random.nextInt(n);
    }
}
