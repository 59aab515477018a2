/*
 * Checks that Config.getGameUrl gives the production address while Config.boo is true and the dev
 * address once false, restoring the static flag afterwards.
 */
package com.dorratia.h5;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConfigTest {
    @Test
    public void booPicksProductionOrTestAddress() {
        try {
            assertEquals("https://isp.game-portal.example/index/YOUR_GAME_ID", Config.getGameUrl());
            Config.boo = false;
            assertEquals("https://isp-dev.game-portal.example/index/YOUR_GAME_ID", Config.getGameUrl());
        } finally {
            Config.boo = true;
        }
    }
}
