/*
 * Serves System.currentTimeMillis through TimeSource as one lazily created instance. The
 * constructor is private, so getInstance is the only way to obtain it.
 */
package app.time;

/**
 * Uses the system time as the time source.
 */
public class SystemTimeSource implements TimeSource {

    private static SystemTimeSource instance = null;
    
    public static SystemTimeSource getInstance() {
        if(instance == null) {
            instance = new SystemTimeSource();
        }
        return instance;
    }
    
    private SystemTimeSource() { }
    
    @Override
    public long now() {
        return System.currentTimeMillis();
    }
}
