package com.fensatia.game.demo;

import com.fensatia.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class WebActivityTest extends AppTestBase {
    @Test
    public void firstLaunchAgreedLoadsTheGamePage() throws Exception {
        WebActivity activity = startApp();
        assertEquals("https://h5.gamesdk.example/game/index.html", lastPageCall(activity));
    }
}
