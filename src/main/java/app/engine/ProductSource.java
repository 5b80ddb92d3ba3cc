package app.engine;

/** The products that can be bought by SMS. */
public interface ProductSource {
    int getId(int index);

    String getName(int index);
}
