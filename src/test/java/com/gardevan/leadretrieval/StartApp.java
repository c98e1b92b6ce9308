package com.gardevan.leadretrieval;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): the host starts the app from its launcher intent against the
 * replacement server and prints the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Host.launch();
        Host.run(Long.getLong("start.millis", 4000L));
        System.out.println("Screen: " + Host.screen());
    }
}
