package app.engine;

/** The SMS product table: for each product its number, filter, confirmation text, reply number and charge. */
public class Draw implements ProductSource {
    protected String[] phoneNumbers;
    protected byte[] filters;
    protected String[] messages;
    protected String[] respondNumbers;
    protected byte[] charges;

    public int getId(int index) {
        return index;
    }

    public String getName(int index) {
        return messages[index];
    }
}
