/*
 * Holds three implicitly static final strings: two keys and a file name.
 */
package app.api;

public interface TipConstants {

    public String doneKey = "isDone";
    public String firstShowKey = "showTipFist";
    public String fileName = "showTipFile";
}
