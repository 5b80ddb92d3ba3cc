package app.engine;

import javax.microedition.midlet.MIDlet;

/** The running game. */
public abstract class GameHost extends MIDlet {
    public static GameHost instance;
    /** music on or off */
    public boolean musicOn = true;
}
