/*
 * Reads a byte range of a local file named by a URI through a RandomAccessFile. open seeks to the
 * spec's position and fixes how many bytes remain, read counts that number down until it returns
 * -1, and close releases the file. The base class's transfer callbacks bracket this sequence, with
 * onTransferEnded fired only after a successful open. Every failure surfaces as a
 * FileSourceException carrying a numeric code.
 */
package app.media;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Objects;

public final class FileDataSource extends TransferDataSource {
    public Uri uri;
    public RandomAccessFile file;
    public long bytesRemaining;

    public boolean opened;

    public FileDataSource() {
        super(false);
    }

    @Override
    public final long open(SourceSpec dataSpec) throws FileSourceException {
        Uri uri = dataSpec.uri;
        this.uri = uri;
        // The initializing callback fires before the path is resolved, so it is reported even when
        // open throws later on.
        onTransferInitializing(dataSpec);
        String filePath;
        try {
            filePath = uri.getPath();
        } catch (SecurityException e) {
            throw new FileSourceException(e, 2006);
        } catch (RuntimeException e) {
            throw new FileSourceException(e, 2000);
        }
        Objects.requireNonNull(filePath);
        RandomAccessFile file;
        try {
            file = new RandomAccessFile(filePath, "r");
        } catch (FileNotFoundException e) {
            // A missing file whose URI carries a query or fragment gets a more specific message,
            // because those parts are not part of the path that was opened.
            if (!TextUtils.isEmpty(uri.getQuery()) || !TextUtils.isEmpty(uri.getFragment())) {
                String message = String.format("uri has query and/or fragment, which are not supported. Did you call Uri.parse() on a string containing '?' or '#'? Use Uri.fromFile(new File(path)) to avoid this. path=%s,query=%s,fragment=%s",
                        uri.getPath(), uri.getQuery(), uri.getFragment());
                throw new FileSourceException(message, e, 1004);
            }
            // On Lollipop and later, a cause recognized as permission denial is reported with the
            // same code as a SecurityException; every other not-found case gets its own code.
            int code = Platform.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && FilePermissions.isPermissionDenied(e.getCause()) ? 2006 : 2005;
            throw new FileSourceException(e, code);
        } catch (SecurityException e) {
            throw new FileSourceException(e, 2006);
        } catch (RuntimeException e) {
            throw new FileSourceException(e, 2000);
        }
        this.file = file;
        long length;
        try {
            file.seek(dataSpec.position);
            long specLength = dataSpec.length;
            // A spec length of -1 means read to the end of the file, so a 1000-byte file opened at
            // position 200 leaves 800 bytes.
            length = specLength == -1 ? file.length() - dataSpec.position : specLength;
            bytesRemaining = length;
        } catch (IOException e) {
            throw new FileSourceException(e, 2000);
        }
        // A position past the end gives a negative length, such as 1000 - 1200 = -200, which is
        // rejected here.
        if (length < 0) {
            throw new FileSourceException(null, null, 2008);
        }
        // Set only after every check has passed, so close fires onTransferEnded only for an open
        // that succeeded.
        opened = true;
        onTransferStarted(dataSpec);
        return bytesRemaining;
    }

    @Override
    public final int read(byte[] buffer, int offset, int readLength) throws FileSourceException {
        if (readLength == 0) {
            return 0;
        }

        long bytesRemaining = this.bytesRemaining;
        if (bytesRemaining == 0) {
            return -1;
        }
        int bytesRead;
        try {
            // The request is capped by bytesRemaining so reads stop at the end of the range; the
            // cast holds because the minimum never exceeds readLength.
            bytesRead = file.read(buffer, offset, (int) Math.min(bytesRemaining, readLength));
        } catch (IOException e) {
            throw new FileSourceException(e, 2000);
        }

        // RandomAccessFile returns -1 at end of file, so only positive counts reduce the remaining
        // total and reach the listeners.
        if (bytesRead > 0) {
            this.bytesRemaining -= bytesRead;
            onBytesTransferred(bytesRead);
        }
        return bytesRead;
    }

    @Override
    public final void close() throws FileSourceException {
        this.uri = null;
        try {
            if (this.file != null) {
                this.file.close();
            }
        } catch (IOException e) {
            throw new FileSourceException(e, 2000);
        } finally {
            // Runs even when closing the file throws, so the reference is dropped and the end
            // callback still fires.
            this.file = null;
            if (opened) {
                opened = false;
                onTransferEnded();
            }
        }
    }

    @Override
    public final Uri getUri() {
        return uri;
    }

}
