package unnamed;

/** Clase general para control de banderas */
public abstract class Toggles {
    protected boolean active;
    protected boolean visible;
}
