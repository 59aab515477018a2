/*
 * Chooses the game start address. getGameUrl returns the production address while the public flag
 * boo keeps its initial value of true, and the test address once it is set to false.
 */
package com.dorratia.h5;

public class Config {

    private static final String gameTestStartUrl = "https://isp-dev.game-portal.example/index/YOUR_GAME_ID";
    private static final String gameProdStartUrl = "https://isp.game-portal.example/index/YOUR_GAME_ID";
    //true:正式环境 false:测试环境
    public static boolean boo = true;

    public static String getGameUrl() {
        if (boo) {
            return gameProdStartUrl;
        }
        return gameTestStartUrl;
    }

}
