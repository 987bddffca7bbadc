/*
 * Opens an 800 by 480 desktop window titled Zen Garden and runs ZenGardenGame in it through
 * libGDX's LWJGL3 backend.
 */
package ca.qualanix.cs.av;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Opens the game's desktop window
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Zen Garden");
        config.setWindowedMode(800, 480);
        // The window takes its title and size from config.
        new Lwjgl3Application(new ZenGardenGame(), config);
    }
}
