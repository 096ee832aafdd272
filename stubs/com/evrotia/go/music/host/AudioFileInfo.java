// Stand-in for the Android media scanner's reading of an audio file (host side, not app code):
// what the media store knows of one file — its duration, read from the file itself, and its
// title, artist and album, from the file's tags or else from its name and folder. WAV files
// (RIFF, with an optional LIST/INFO chunk for the tags) are read; other formats are not.
package com.evrotia.go.music.host;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

public class AudioFileInfo {

    public final File file;
    public final long durationMs;
    public final String title;
    public final String artist;
    public final String album;

    private AudioFileInfo(File file, long durationMs, String title, String artist, String album) {
        this.file = file;
        this.durationMs = durationMs;
        this.title = title;
        this.artist = artist;
        this.album = album;
    }

    public static boolean isAudioFile(File file) {
        return file.isFile() && file.getName().toLowerCase().endsWith(".wav");
    }

    /**
     * Reads the file's header; null if it is not a readable WAV file.
     */
    public static AudioFileInfo read(File file) {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            Wav wav = Wav.parse(raf.getChannel());
            if (wav == null) {
                return null;
            }
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String baseName = dot > 0 ? name.substring(0, dot) : name;
            File parent = file.getAbsoluteFile().getParentFile();
            String folder = parent != null ? parent.getName() : "";
            return new AudioFileInfo(file, wav.durationMs(),
                    orElse(wav.title, baseName), orElse(wav.artist, folder), orElse(wav.album, folder));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Duration in milliseconds of the WAV data behind an open channel, read without moving the
     * channel's position; -1 if it is not WAV.
     */
    public static long readDurationMs(FileChannel channel) throws IOException {
        Wav wav = Wav.parse(channel);
        return wav != null ? wav.durationMs() : -1;
    }

    private static String orElse(String value, String fallback) {
        return value != null && !value.trim().isEmpty() ? value.trim() : fallback;
    }

    private static class Wav {
        long byteRate;
        long dataSize = -1;
        String title;
        String artist;
        String album;

        long durationMs() {
            return byteRate > 0 && dataSize >= 0 ? dataSize * 1000L / byteRate : -1;
        }

        /** Walks the RIFF chunks with positional reads. */
        static Wav parse(FileChannel channel) throws IOException {
            long size = channel.size();
            ByteBuffer head = read(channel, 0, 12);
            if (head == null || !tag(head, 0).equals("RIFF") || !tag(head, 8).equals("WAVE")) {
                return null;
            }
            Wav wav = new Wav();
            long pos = 12;
            while (pos + 8 <= size) {
                ByteBuffer chunk = read(channel, pos, 8);
                String id = tag(chunk, 0);
                long length = chunk.getInt(4) & 0xffffffffL;
                long body = pos + 8;
                if (id.equals("fmt ")) {
                    ByteBuffer fmt = read(channel, body, 16);
                    if (fmt != null) {
                        wav.byteRate = fmt.getInt(8) & 0xffffffffL;
                    }
                } else if (id.equals("data")) {
                    wav.dataSize = Math.min(length, size - body);
                } else if (id.equals("LIST") && length >= 4) {
                    ByteBuffer list = read(channel, body, (int) Math.min(length, 64 * 1024));
                    if (list != null && tag(list, 0).equals("INFO")) {
                        wav.readInfo(list);
                    }
                }
                pos = body + length + (length & 1);
            }
            return wav.byteRate > 0 && wav.dataSize >= 0 ? wav : null;
        }

        void readInfo(ByteBuffer list) {
            int pos = 4;
            while (pos + 8 <= list.limit()) {
                String id = tag(list, pos);
                int length = list.getInt(pos + 4);
                int start = pos + 8;
                if (length < 0 || start + length > list.limit()) {
                    return;
                }
                byte[] bytes = new byte[length];
                for (int i = 0; i < length; i++) {
                    bytes[i] = list.get(start + i);
                }
                int end = 0;
                while (end < length && bytes[end] != 0) {
                    end++;
                }
                String value = new String(bytes, 0, end, StandardCharsets.UTF_8);
                if (id.equals("INAM")) {
                    title = value;
                } else if (id.equals("IART")) {
                    artist = value;
                } else if (id.equals("IPRD")) {
                    album = value;
                }
                pos = start + length + (length & 1);
            }
        }

        static ByteBuffer read(FileChannel channel, long position, int length) throws IOException {
            ByteBuffer buffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
            while (buffer.hasRemaining()) {
                int n = channel.read(buffer, position + buffer.position());
                if (n < 0) {
                    return null;
                }
            }
            buffer.flip();
            return buffer;
        }

        static String tag(ByteBuffer buffer, int offset) {
            byte[] id = new byte[4];
            for (int i = 0; i < 4; i++) {
                id[i] = buffer.get(offset + i);
            }
            return new String(id, StandardCharsets.US_ASCII);
        }
    }
}
