import java.util.Date;

/** Information for searching */
public class ProgressInfo {
    private int progress = 0;
    private Date start = new Date(), stop = start;
    
    /**
     * Synchronized because the search thread writes these values while the dialog loop reads them.
     */
    public synchronized void setProgress(int i) { progress = i; }
    public synchronized int getProgress() { return progress; }
    public synchronized void startTimer() { start = new Date(); }
    public synchronized void stopTimer() { stop = new Date(); }
    /**
     * Milliseconds between startTimer and stopTimer; 0 before any search has run.
     */
    public synchronized float getTimer() { return stop.getTime() - start.getTime(); }
}
