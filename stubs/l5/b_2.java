// Stand-in for an outside library's digest data source under its shortened name, as
// wrapper.TaggedWrapper names it: its size (zza_4) and feeding one chunk to digests (e).
package l5;

import java.security.MessageDigest;

public interface b_2 {
    long zza_4();

    void e(MessageDigest[] digests, long offset, int size);
}
