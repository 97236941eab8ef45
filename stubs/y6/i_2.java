// Stand-in for an outside tasks API's task under its shortened name, as wrapper.TaggedWrapper names
// it: a finished task that succeeded (q, result m), was cancelled (o) or failed (l).
package y6;

public class i_2 {
    private final boolean successful;
    private final boolean canceled;
    private final Object result;
    private final Exception exception;

    public i_2(boolean successful, boolean canceled, Object result, Exception exception) {
        this.successful = successful;
        this.canceled = canceled;
        this.result = result;
        this.exception = exception;
    }

    public boolean q() {
        return successful;
    }

    public boolean o() {
        return canceled;
    }

    public Object m() {
        if (!successful) {
            throw new IllegalStateException("Task has no result", exception);
        }
        return result;
    }

    public Exception l() {
        return exception;
    }
}
