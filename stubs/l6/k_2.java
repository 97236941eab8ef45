// Stand-in for an outside app-set-id client under its shortened name, as wrapper.TaggedWrapper
// names it: b is the fallback client whose a() starts a new request.
package l6;

import com.google.android.gms.tasks.Task;

public class k_2 {
    public final Fallback b;

    public k_2(Fallback b) {
        this.b = b;
    }

    public interface Fallback {
        Task<?> a();
    }
}
