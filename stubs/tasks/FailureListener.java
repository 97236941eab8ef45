// Stand-in for Google Play services' OnFailureListener (com.google.android.gms.tasks).
package tasks;

public interface FailureListener {
    void onFailure(Exception exc);
}
