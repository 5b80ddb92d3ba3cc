package unnamed;

/** Base of the flags a transition keeps */
public abstract class Toggles {
    /**
     * Both flags start false, as Java defaults them.
     */
    protected boolean done;
    protected boolean visible;
}
