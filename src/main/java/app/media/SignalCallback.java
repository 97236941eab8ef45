package app.media;

import android.os.IInterface;

public interface SignalCallback extends IInterface {
}
