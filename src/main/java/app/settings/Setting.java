/*
 * Stores one setting's key, current value and number, plus an optional OptionList that stays null
 * until withOptions is called. The value is untyped and holds an Integer, Float or String.
 * SettingsRegistry overrides setValue in anonymous subclasses to add side effects. withOptions
 * returns this so it can be chained.
 */
package app.settings;

/**
 * A single setting with its key, value, number and options.
 */
class Setting {

    private String key;
    private Object value;
    private int number;
    private OptionList options;

    Setting(String key, Object value, int number) {
        this.key = key;
        this.value = value;
        this.number = number;
    }
    
    public OptionList getOptions() {
        return options;
    }

    public String getKey() {
        return key;
    }

    public int getNumber() {
        return number;
    }

    public Object getValue() {
        return value;
    }

    protected Setting withOptions(String... options) {
        this.options = new OptionList(options);
        return this;
    }
    
    public void setNumber(int number) {
        this.number = number;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
