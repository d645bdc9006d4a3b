package app.ui.adapter;

/**
 * One setting shown in the grid: its key, the texts shown for it and the callbacks its cells call.
 */
public class Option {

    /**
     * Called with the sub index of the cell that was tapped or long pressed.
     */
    public interface Callback {
        void onSelected(int index);
    }

    private final String key;
    private final String title;
    private final String summary;
    private final String source;
    /**
     * Both callbacks stay null until set, and the getters then return null.
     */
    private Callback clickCallback;
    private Callback longClickCallback;

    /**
     * source is the name the option was created from, under which its use is logged.
     */
    public Option(String key, String title, String summary, String source) {
        this.key = key;
        this.title = title;
        this.summary = summary;
        this.source = source;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getSource() {
        return source;
    }

    public Callback getClickCallback() {
        return clickCallback;
    }

    /**
     * Sets the tap callback that getClickCallback returns.
     */
    public void setOnAction(Callback callback) {
        this.clickCallback = callback;
    }

    public Callback getLongClickCallback() {
        return longClickCallback;
    }

    /**
     * Sets the long-press callback that getLongClickCallback returns.
     */
    public void setOnDelete(Callback callback) {
        this.longClickCallback = callback;
    }
}
