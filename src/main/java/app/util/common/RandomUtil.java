/*
 * Random helpers that all share one static Random.
 */
package app.util.common;

import java.util.Random;

public class RandomUtil {

    public static final Random random = new Random();//随机数

    // 产生随机浮点数：[0, max)
    public static float randomFloat(float max){
        // Scales a value in [0, 1) by max; for example, 0.5 with max 10 gives 5.
        return random.nextFloat() * max;
    }
    // 产生某个范围内的随机浮点数：[min, max)
    public static float randomFloatInRange(float min, float max){
        if(min == max){
            return min;
        }
        return min + (max - min) * random.nextFloat();
    }

    // 产生某个范围内的随机整数：[min, max)
    public static int randomIntInRange(int min, int max){
        if(min == max){
            return min;
        }
        // nextInt needs a positive bound, so max must exceed min; for example, min 3 and max 7
        // gives 3 plus a value from 0 to 3.
        return min + random.nextInt(max - min);
    }

    // 产生真伪随机数
    public static boolean randomBoolean(){
        return random.nextBoolean();
    }
}
