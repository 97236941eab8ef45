// Stand-in for Google Play services' OnSuccessListener (com.google.android.gms.tasks).
package tasks;

public interface SuccessListener<T> {
    void onSuccess(T result);
}
