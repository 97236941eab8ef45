/*
 * Extracts elementary streams from an MPEG program stream one step per read call: 0 asks to be
 * called again, 1 asks the caller to move the input to output.position, and -1 ends extraction.
 * When the input length is known, the first calls measure duration by jumping to the last 20000
 * bytes for the final pack timestamp, then to the start for the first one, and only then publish a
 * seek index. Later calls walk start codes, skipping pack and system headers and routing each PES
 * packet by stream id to a reader created during an initial track search.
 */
package app.media;

import android.util.Log;
import android.util.SparseArray;

import app.extract.SeekPosition;
import app.parsing.ParsableBytes;
import app.tracks.TrackIds;
import java.util.Objects;

public final class PsExtractor implements StreamExtractor {
    /**
     * Shared with every PesPacketReader created here, so the reset done in seek affects all
     * streams at once.
     */
    public final TimestampNormalizer timestampNormalizer;
    /**
     * Reused for 4-byte start codes, header length fields and whole PES packets.
     */
    public final ParsableBytes scratchBuffer;
    /**
     * Keyed by the stream id byte of the PES start code.
     */
    public final SparseArray<PesPacketReader> pesPayloadReaders;
    public final PsDurationReader durationReader;
    public ExtractorSink output;
    /**
     * Once true, no new readers are created and packets from unknown stream ids are skipped.
     */
    public boolean foundAllTracks;
    public boolean foundAudioTrack;
    public boolean foundVideoTrack;
    public long lastTrackPosition;
    public PsSearchSeeker searchSeeker;
    /**
     * Ensures the seek index is handed to the output only once.
     */
    public boolean hasOutputSeekMap;

    @Override
    public final int read(MediaInput input, SeekPosition output) throws MediaParseException {
        long bytesLeft;
        int packHeaderLength;
        // init must run before read, or this check fails.
        Objects.requireNonNull(this.output);
        long inputLength = input.getLength();
        // An unknown length skips duration measurement entirely; otherwise no packet is parsed
        // until the duration reader has finished.
        if (inputLength == -1 || durationReader.durationReadFinished) {
            if (!hasOutputSeekMap) {
                hasOutputSeekMap = true;
                // A known duration gets a searching seeker over the whole input; an unset one gets
                // a single-entry index starting at position 0.
                if (durationReader.getDuration() != -9223372036854775807L) {
                    this.searchSeeker = new PsSearchSeeker(durationReader.timestampNormalizer, durationReader.getDuration(), inputLength);
                    this.output.setSeekIndex(this.searchSeeker.seekIndex);
                } else {
                    this.output.setSeekIndex(new SingleSeekIndex(durationReader.getDuration(), 0L));
                }
            }
            // While a seek is pending the seeker drives each call and may return 1 to reposition
            // the input.
            if (this.searchSeeker != null && this.searchSeeker.isSeeking()) {
                return this.searchSeeker.handlePendingSeek(input, output);
            }
        } else {
            // The duration is read from the last and then the first pack timestamp of the stream.
            PsDurationReader reader = durationReader;
            // The end of the stream is scanned first and the start second; each phase returns
            // after one step so the caller calls read again.
            if (reader.lastScrRead) {
                // With no valid timestamp at the end, duration stays unset and measurement
                // finishes at once.
                if (reader.lastScr == -9223372036854775807L) {
                    reader.finishRead(input);
                    return 0;
                }
                if (reader.firstScrRead) {
                    long firstScr = reader.firstScr;
                    if (firstScr != -9223372036854775807L) {
                        long firstTime = reader.timestampNormalizer.adjust(firstScr);
                        // For example, adjusted first and last timestamps of 1,000,000 and
                        // 61,000,000 give a duration of 60,000,000.
                        long duration = reader.timestampNormalizer.adjust(reader.lastScr) - firstTime;
                        reader.durationUs = duration;
                        if (duration < 0L) {
                            // The value -9223372036854775807L serves throughout as the unset
                            // marker, as this message names it.
                            Log.w("PsDurationReader",
                                    "Invalid duration: " + duration + ". Using TIME_UNSET instead.");
                            reader.durationUs = -9223372036854775807L;
                        }
                    }
                    // Also reached when no first timestamp was found, leaving the duration unset.
                    reader.finishRead(input);
                    return 0;
                }
                // At most 20000 bytes from the start are scanned; a shorter input is scanned
                // whole.
                int searchLength = (int) Math.min(20000L, input.getLength());
                // Returning 1 with position 0 makes the caller rewind the input before the next
                // call.
                if (input.getPosition() != 0L) {
                    output.position = 0L;
                    return 1;
                }
                reader.buffer.reset(searchLength);
                input.resetPeekPosition();
                input.peekFully(reader.buffer.data, 0, searchLength, false);
                ParsableBytes buffer = reader.buffer;
                long scr = -9223372036854775807L;
                int position = buffer.getPosition();
                // Stopping at limit - 3 keeps each 4-byte peek in bounds; a pack whose timestamp
                // is invalid lets the scan continue.
                int limit = buffer.limit();
                // Search forwards for the first pack with a valid timestamp.
                for (; position < limit - 3; position++) {
                    if (PsDurationReader.peekIntAt(buffer.data, position) == PACK_START_CODE) {
                        buffer.setPosition(position + 4);
                        long value = PsDurationReader.readScr(buffer);
                        if (value != -9223372036854775807L) {
                            scr = value;
                            break;
                        }
                    }
                }
                reader.firstScr = scr;
                reader.firstScrRead = true;
                return 0;
            }
            long length = input.getLength();
            int searchLength = (int) Math.min(20000L, length);
            // For a 1,000,000-byte input the search starts at 980,000; a 5,000-byte input starts
            // at 0.
            long searchStart = length - searchLength;
            if (input.getPosition() != searchStart) {
                output.position = searchStart;
                return 1;
            }
            reader.buffer.reset(searchLength);
            input.resetPeekPosition();
            input.peekFully(reader.buffer.data, 0, searchLength, false);
            ParsableBytes buffer = reader.buffer;
            long scr = -9223372036854775807L;
            // Scanning starts at limit - 4 so the 4-byte peek stays in bounds, and runs backwards
            // so the latest pack wins.
            int start = buffer.getPosition();
            // Search backwards for the last pack with a valid timestamp.
            for (int position = buffer.limit() - 4; position >= start; position--) {
                if (PsDurationReader.peekIntAt(buffer.data, position) == PACK_START_CODE) {
                    buffer.setPosition(position + 4);
                    long value = PsDurationReader.readScr(buffer);
                    if (value != -9223372036854775807L) {
                        scr = value;
                        break;
                    }
                }
            }
            reader.lastScr = scr;
            // Marks the end phase done, so the next call moves on to scanning from the start.
            reader.lastScrRead = true;
            return 0;
        }
        input.resetPeekPosition();
        if (inputLength != -1) {
            // Bytes left are counted from the current read position, since the peek position was
            // just reset to it.
            bytesLeft = inputLength - input.getPeekPosition();
        } else {
            bytesLeft = -1;
        }
        // Fewer than 4 bytes left, or end of input during the tolerant peek, ends extraction.
        if ((bytesLeft != -1 && bytesLeft < 4)
                || !input.peekFully(scratchBuffer.data, 0, 4, true)) {
            return -1;
        }
        scratchBuffer.setPosition(0);
        int nextStartCode = scratchBuffer.readInt();
        if (nextStartCode == MPEG_PROGRAM_END_CODE) {
            return -1;
        }
        if (nextStartCode == PACK_START_CODE) {
            input.peekFully(scratchBuffer.data, 0, 10, false);
            scratchBuffer.setPosition(9);
            // A pack header is 14 bytes plus a stuffing length held in the low 3 bits of its tenth
            // byte, so 0x03 there skips 17 bytes.
            packHeaderLength = 14 + (scratchBuffer.readUnsignedByte() & 0x07);
            ((DefaultMediaInput) input).skipFully(packHeaderLength, false);
            return 0;
        }
        if (nextStartCode == SYSTEM_HEADER_START_CODE) {
            input.peekFully(scratchBuffer.data, 0, 2, false);
            scratchBuffer.setPosition(0);
            // The peek continues after the 4 start-code bytes, so these 2 bytes are the length
            // field; 0x0012 skips 6 + 18 = 24 bytes.
            int headerLength = 6 + scratchBuffer.readUnsignedShort();
            ((DefaultMediaInput) input).skipFully(headerLength, false);
            return 0;
        }
        // Anything that is not a start code is passed one byte at a time until the stream
        // resynchronizes.
        if ((nextStartCode >> 8) != START_CODE_PREFIX) {
            ((DefaultMediaInput) input).skipFully(1, false);
            return 0;
        }
        int streamId = nextStartCode & 0xFF;
        PesPacketReader payloadReader = pesPayloadReaders.get(streamId);
        // Readers are created only during the track search; after it ends, unknown ids get no
        // reader.
        if (!foundAllTracks) {
            if (payloadReader == null) {
                StreamPayloadReader elementaryStreamReader = null;
                // 0xBD is matched first, then ids 0xC0 to 0xDF as audio and 0xE0 to 0xEF as video;
                // for example 0xC3 & 0xE0 = 0xC0 and 0xE1 & 0xF0 = 0xE0, while other ids get no
                // reader.
                if (streamId == AUDIO_STREAM_EXTENDED) {
                    elementaryStreamReader = new PrivateStreamReader(null);
                    foundAudioTrack = true;
                    lastTrackPosition = input.getPosition();
                } else if ((streamId & 0xE0) == AUDIO_STREAM) {
                    elementaryStreamReader = new AudioStreamReader(null);
                    foundAudioTrack = true;
                    lastTrackPosition = input.getPosition();
                } else if ((streamId & 0xF0) == VIDEO_STREAM) {
                    elementaryStreamReader = new VideoStreamReader(null);
                    foundVideoTrack = true;
                    lastTrackPosition = input.getPosition();
                }

                if (elementaryStreamReader != null) {
                    elementaryStreamReader.createTracks(this.output, new TrackIds(Integer.MIN_VALUE, streamId, 256));
                    payloadReader = new PesPacketReader(elementaryStreamReader, timestampNormalizer);
                    pesPayloadReaders.put(streamId, payloadReader);
                }
            }

            long trackSearchEnd;
            // With both kinds found, the search ends 8192 bytes past the last new track, e.g. at
            // 13192 for a track found at 5000; otherwise it ends 1048576 bytes into the input.
            if (foundAudioTrack && foundVideoTrack) {
                trackSearchEnd = lastTrackPosition + MAX_SEARCH_LENGTH;
            } else {
                trackSearchEnd = MAX_INITIAL_SEARCH_LENGTH;
            }
            if (input.getPosition() > trackSearchEnd) {
                // Runs once, because foundAllTracks guards the whole block.
                foundAllTracks = true;
                this.output.endTracks();
            }
        }

        input.peekFully(scratchBuffer.data, 0, 2, false);
        scratchBuffer.setPosition(0);
        // The packet spans the 6 bytes of start code and length plus the length field, so 2028
        // gives 2034 bytes.
        int packetLength = 6 + scratchBuffer.readUnsignedShort();
        if (payloadReader == null) {
            ((DefaultMediaInput) input).skipFully(packetLength, false);
        } else {
            // The whole packet is read into the scratch buffer, and position 6 puts parsing just
            // after the start code and length field.
            scratchBuffer.reset(packetLength);
            ((DefaultMediaInput) input).readFully(scratchBuffer.data, 0, packetLength, false);
            scratchBuffer.setPosition(6);
            ParsableBytes packet = this.scratchBuffer;
            // Parse the PES header flags and the optional PTS/DTS fields.
            packet.readBytes(payloadReader.headerBits.data, 0, 3);
            payloadReader.headerBits.setPosition(0);
            payloadReader.headerBits.skipBits(8);
            payloadReader.ptsFlag = payloadReader.headerBits.readBit();
            payloadReader.dtsFlag = payloadReader.headerBits.readBit();
            payloadReader.headerBits.skipBits(6);
            // The flags byte was skipped; this byte says how many optional header bytes follow,
            // and exactly that many are loaded next.
            int headerDataLength = payloadReader.headerBits.readBits(8);
            packet.readBytes(payloadReader.headerBits.data, 0, headerDataLength);
            payloadReader.headerBits.setPosition(0);
            long timeUs = 0L;
            if (payloadReader.ptsFlag) {
                payloadReader.headerBits.skipBits(4);
                int ptsHigh = payloadReader.headerBits.readBits(3);
                payloadReader.headerBits.skipBits(1);
                int ptsMiddle = payloadReader.headerBits.readBits(15);
                payloadReader.headerBits.skipBits(1);
                // The 33-bit PTS is rebuilt from 3, 15 and 15 bit parts separated by single marker
                // bits.
                long pts = (long) ptsHigh << 30 | ptsMiddle << 15 | payloadReader.headerBits.readBits(15);
                payloadReader.headerBits.skipBits(1);
                // Only the first DTS a reader sees after creation or a seek is passed to the
                // normalizer, ahead of the PTS, and its adjusted value is discarded.
                if (!payloadReader.seenFirstDts && payloadReader.dtsFlag) {
                    payloadReader.headerBits.skipBits(4);
                    int dtsHigh = payloadReader.headerBits.readBits(3);
                    payloadReader.headerBits.skipBits(1);
                    int dtsMiddle = payloadReader.headerBits.readBits(15);
                    payloadReader.headerBits.skipBits(1);
                    int dtsLow = payloadReader.headerBits.readBits(15);
                    payloadReader.headerBits.skipBits(1);
                    payloadReader.timestampNormalizer.adjust(dtsMiddle << 15 | (long) dtsHigh << 30 | dtsLow);
                    payloadReader.seenFirstDts = true;
                }
                timeUs = payloadReader.timestampNormalizer.adjust(pts);
            }
            payloadReader.streamReader.packetStarted(timeUs, 4);
            payloadReader.streamReader.consume(packet);
            payloadReader.streamReader.packetFinished();
            // Restores the buffer's limit to its full capacity so later peeks into it are not
            // bounded by this packet's length.
            scratchBuffer.setLimit(scratchBuffer.capacity());
        }
        return 0;
    }


    @Override
    public final void seek(long position, long timeUs) {
        // The normalizer is reset when it has no offset yet, or when its first timestamp is known,
        // nonzero and different from the seek time.
        if (timestampNormalizer.getTimestampOffset() != -9223372036854775807L) {
            long firstTimestamp = timestampNormalizer.getFirstTimestamp();
            if (firstTimestamp != -9223372036854775807L && firstTimestamp != 0L && firstTimestamp != timeUs) {
                timestampNormalizer.reset(timeUs);
            }
        } else {
            timestampNormalizer.reset(timeUs);
        }
        // A seeker exists only when a duration was measured, so other streams skip retargeting.
        if (searchSeeker != null) {
            searchSeeker.setSeekTarget(timeUs);
        }
        // Each reader forgets its first DTS and resets, so the next packet's DTS feeds the
        // normalizer again.
        for (int i = 0; i < pesPayloadReaders.size(); i++) {
            PesPacketReader payloadReader = pesPayloadReaders.valueAt(i);
            payloadReader.seenFirstDts = false;
            payloadReader.streamReader.seek();
        }
    }


    private static final long MPEG_PROGRAM_END_CODE = 0x000001B9L;
    private static final long PACK_START_CODE = 0x000001BAL;
    private static final long SYSTEM_HEADER_START_CODE = 0x000001BBL;
    private static final int AUDIO_STREAM = 0xC0;
    private static final int AUDIO_STREAM_EXTENDED = 0xBD;
    private static final int VIDEO_STREAM = 0xE0;
    private static final int START_CODE_PREFIX = 0x000001;
    /**
     * Track-search distances used by read, in bytes.
     */
    private static final long MAX_SEARCH_LENGTH = 8192;
    private static final long MAX_INITIAL_SEARCH_LENGTH = 1048576L;

    public PsExtractor() {
        timestampNormalizer = new TimestampNormalizer();
        scratchBuffer = new ParsableBytes(4096);
        pesPayloadReaders = new SparseArray<>();
        durationReader = new PsDurationReader();
    }

    /**
     * Accepts input whose first 14 bytes form a pack header with its fixed marker bits; for byte 4
     * the mask 0xC4 must leave 0x44, i.e. top bits 01 and bit 2 set. After skipping the stuffing
     * bytes, the next 3 bytes must be a start code prefix.
     */
    @Override
    public final boolean sniff(MediaInput input) {
        byte[] psHeader = new byte[14];
        DefaultMediaInput defaultInput = (DefaultMediaInput) input;
        defaultInput.peekFully(psHeader, 0, 14, false);
        int startCode = (psHeader[0] & 0xFF) << 24 | (psHeader[1] & 0xFF) << 16
                | (psHeader[2] & 0xFF) << 8 | (psHeader[3] & 0xFF);

        if (startCode != PACK_START_CODE) {
            return false;
        }
        if ((psHeader[4] & 0xC4) != 0x44) {
            return false;
        }
        if ((psHeader[6] & 0x04) != 0x04) {
            return false;
        }
        if ((psHeader[8] & 0x04) != 0x04) {
            return false;
        }
        if ((psHeader[9] & 0x01) != 0x01) {
            return false;
        }
        if ((psHeader[12] & 0x03) != 0x03) {
            return false;
        }
        // Stuffing length comes from the low 3 bits of the last header byte, as in read.
        defaultInput.advancePeekPosition(psHeader[13] & 0x07, false);

        defaultInput.peekFully(psHeader, 0, 3, false);
        startCode = (psHeader[0] & 0xFF) << 16 | (psHeader[1] & 0xFF) << 8
                | (psHeader[2] & 0xFF);

        if (startCode != START_CODE_PREFIX) {
            return false;
        }
        return true;
    }

    /**
     * Must be called before read, which requires the sink to be set.
     */
    @Override
    public final void init(ExtractorSink output) {
        this.output = output;
    }

}
