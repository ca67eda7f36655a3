/*
 * Stand-in for the native video library (libyjvideolib: the OpenGL renderer, player and video
 * encoder of the slideshow). It loads no native library. It keeps the one shared player state
 * that preview, the gallery clip player and export poll: the played time in ms on the project
 * timeline advances from the seek point while playing and is -1 when stopped or at the end. It
 * draws no preview frames. Export (StartOpenglThread with a null Surface) reads the project JSON
 * given to YjAddJsonPara, encodes plain black H.264 frames for the project's total length into
 * the MP4 at "outfile" (a short placeholder file where no encoder is available), and reports the
 * encoded time as played time until the file is closed. Live edits during preview only matter to
 * the renderer, so they are accepted and dropped.
 */
package com.velvovan.yjvideolib;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import org.json.JSONObject;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class yjvideolib {
    private static final String TAG = "yjvideolib";
    private static final int EXPORT_FPS = 10;

    private static Surface surface;
    private static int glWidth, glHeight;
    private static int videoWidth, videoHeight;
    private static boolean exportMode;
    private static Object seekSync;

    private static int totalLength;
    private static String outfile;

    private static volatile boolean playing;
    private static long playStart;
    private static int seekPos;

    private static volatile int exportTime;
    private static volatile boolean exportDone;
    private static Thread exportThread;

    private static volatile int extractProgress = -1;
    private static volatile boolean extractStop;

    public static synchronized void YjInitFfplay() {
        YjFfmpegStop();
        surface = null;
        glWidth = glHeight = videoWidth = videoHeight = 0;
        exportMode = false;
        totalLength = 0;
        outfile = null;
        seekPos = 0;
    }

    /**
     * A null surface means export: rendering goes offscreen at w x h into the output file.
     */
    public static synchronized int StartOpenglThread(Surface s, int w, int h) {
        surface = s;
        glWidth = w;
        glHeight = h;
        exportMode = s == null;
        return 0;
    }

    public static synchronized void StopOpenglThread() {
        YjFfmpegStop();
        surface = null;
    }

    public static void setSeekSynchronized(Object sync) {
        seekSync = sync;
    }

    /**
     * Takes the whole project (VideoInfo as JSON); the stand-in needs its total length in ms and
     * the output file.
     */
    public static synchronized void YjAddJsonPara(String json) {
        try {
            JSONObject info = new JSONObject(json);
            totalLength = info.optInt("totallength", 0);
            outfile = info.optString("outfile", null);
        } catch (Exception e) {
            Log.e(TAG, "bad project json", e);
        }
    }

    public static synchronized void YjFfmpegSeek(int ms) {
        seekPos = Math.max(0, Math.min(ms, totalLength));
        playStart = SystemClock.uptimeMillis();
    }

    public static synchronized void YjFfmpegPlay() {
        if (playing) return;
        playing = true;
        playStart = SystemClock.uptimeMillis();
        if (exportMode) {
            exportTime = 0;
            exportDone = false;
            final String path = outfile;
            final int w = glWidth, h = glHeight, total = totalLength;
            exportThread = new Thread(() -> writeOutput(path, w, h, total), "yjvideolib-export");
            exportThread.start();
        }
    }

    public static void YjFfmpegStop() {
        playing = false;
        Thread t = exportThread;
        if (t != null) {
            try {
                t.join(2000);
            } catch (InterruptedException ignored) {
            }
            exportThread = null;
        }
    }

    /**
     * Preview: seek point plus the time since play, -1 once the total length is reached. Export:
     * the time encoded so far, -1 once the output file is written and closed.
     */
    public static synchronized int YjGetFfmpegPlayedTime() {
        if (!playing) return -1;
        if (exportMode) {
            if (exportDone) {
                playing = false;
                return -1;
            }
            return exportTime;
        }
        long played = seekPos + SystemClock.uptimeMillis() - playStart;
        if (played >= totalLength) {
            playing = false;
            seekPos = totalLength;
            return -1;
        }
        return (int) played;
    }

    public static void setVideosize(int w, int h) {
        videoWidth = w;
        videoHeight = h;
    }

    public static void setVideoSize(int w, int h) {
        setVideosize(w, h);
    }

    /**
     * Bytes of an export at w x h: about 3 bits per pixel and second of video plus 128 kbit/s of
     * audio. Example: 1920x1080 for 10 s gives 7.8 MB + 160 KB.
     */
    public static long YjEstimateOutVideoSize(int w, int h) {
        return (long) w * h * 3L * totalLength / 1000 / 8 + totalLength * 16L;
    }

    public static void setTransitionInfo(int startMs, int type, int durMs, String tranVideo) {
    }

    public static void setTransitionInfo(int startMs, int type, int durMs, String tranVideo, int clipTag) {
    }

    public static void setVideoTime(String uri, int start, int stop, int videoStart, int videoStop, int showMs) {
    }

    public static void setPhotoPosition(int cx, int cy, int w, int h, int timeMs) {
    }

    public static void setPhotoPosition(int cx, int cy, int w, int h, int a, int b, int c, int d, int e, int timeMs) {
    }

    public static void setVideoZoomVolume(float volume, int timeMs) {
    }

    public static int addStickerItem(String json, int timeMs, int tag) {
        return 0;
    }

    public static void setStickerChange(String json, int timeMs) {
    }

    public static void removeStickerItem2(int tag, int timeMs) {
    }

    public static void changeStickershow(int show, int timeMs) {
    }

    public static void changeStickertofirst(int tag, int timeMs) {
    }

    public static int splitStickerItem(String json1, String json2, int timeMs) {
        return 0;
    }

    public static void WriteLog(String log) {
        Log.d(TAG, log);
    }

    public static void setVideoDecodeSize(String file, int padWidth, int padHeight) {
    }

    /**
     * Waveform of the first audio track: {min level, max level, cuts (or the audio length in ms
     * when cuts is -1), one peak level per cut (or per msPerSample ms)}. Null when the file has no
     * readable audio.
     */
    public static int[] YjGetAudioVolume(String path, int cuts, int msPerSample) {
        MediaExtractor ex = new MediaExtractor();
        MediaCodec dec = null;
        try {
            ex.setDataSource(path);
            MediaFormat format = null;
            for (int i = 0; i < ex.getTrackCount(); i++) {
                MediaFormat f = ex.getTrackFormat(i);
                if (f.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    format = f;
                    ex.selectTrack(i);
                    break;
                }
            }
            if (format == null) return null;
            int duration = (int) (format.getLong(MediaFormat.KEY_DURATION) / 1000);
            int n = cuts > 0 ? cuts : Math.max(1, duration / Math.max(msPerSample, 1));
            int[] levels = new int[n];
            dec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            dec.configure(format, null, null, 0);
            dec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            while (true) {
                if (!inputDone) {
                    int in = dec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        int size = ex.readSampleData(dec.getInputBuffer(in), 0);
                        if (size < 0) {
                            dec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            dec.queueInputBuffer(in, 0, size, ex.getSampleTime(), 0);
                            ex.advance();
                        }
                    }
                }
                int out = dec.dequeueOutputBuffer(info, 10000);
                if (out < 0) continue;
                ByteBuffer pcm = dec.getOutputBuffer(out);
                int bucket = (int) Math.max(0, Math.min(n - 1, info.presentationTimeUs / 1000 * n / Math.max(duration, 1)));
                for (int i = info.offset; i + 1 < info.offset + info.size; i += 2) {
                    int v = Math.abs((short) ((pcm.get(i) & 0xff) | (pcm.get(i + 1) << 8)));
                    if (v > levels[bucket]) levels[bucket] = v;
                }
                dec.releaseOutputBuffer(out, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break;
            }
            int min = Integer.MAX_VALUE, max = 0;
            for (int v : levels) {
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
            int[] result = new int[n + 3];
            result[0] = min;
            result[1] = max;
            result[2] = cuts > 0 ? cuts : duration;
            System.arraycopy(levels, 0, result, 3, n);
            return result;
        } catch (Exception e) {
            Log.e(TAG, "YjGetAudioVolume " + path, e);
            return null;
        } finally {
            if (dec != null) dec.release();
            ex.release();
        }
    }

    /**
     * Copies the audio between startMs and stopMs of a video into an .m4a at out, on a worker
     * thread. Progress: above 0 while running, -1 when finished or stopped, -2 when the video has
     * no audio or it cannot be copied.
     */
    public static void YjExtractorMusic(String in, int startMs, int stopMs, String out) {
        extractStop = false;
        extractProgress = 1;
        new Thread(() -> {
            MediaExtractor ex = new MediaExtractor();
            MediaMuxer muxer = null;
            try {
                ex.setDataSource(in);
                int track = -1;
                MediaFormat format = null;
                for (int i = 0; i < ex.getTrackCount(); i++) {
                    format = ex.getTrackFormat(i);
                    if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                        track = i;
                        break;
                    }
                }
                if (track < 0) {
                    extractProgress = -2;
                    return;
                }
                ex.selectTrack(track);
                ex.seekTo(startMs * 1000L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                muxer = new MediaMuxer(out, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                int outTrack = muxer.addTrack(format);
                muxer.start();
                ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                long stopUs = stopMs * 1000L;
                while (!extractStop) {
                    int size = ex.readSampleData(buffer, 0);
                    long t = ex.getSampleTime();
                    if (size < 0 || t > stopUs) break;
                    info.set(0, size, t - startMs * 1000L, ex.getSampleFlags());
                    if (info.presentationTimeUs >= 0) muxer.writeSampleData(outTrack, buffer, info);
                    extractProgress = 1 + (int) (98 * (t / 1000 - startMs) / Math.max(stopMs - startMs, 1));
                    ex.advance();
                }
                muxer.stop();
                extractProgress = -1;
            } catch (Exception e) {
                Log.e(TAG, "YjExtractorMusic " + in, e);
                extractProgress = extractStop ? -1 : -2;
            } finally {
                if (muxer != null) {
                    try {
                        muxer.release();
                    } catch (Exception ignored) {
                    }
                }
                ex.release();
            }
        }, "yjvideolib-extract").start();
    }

    public static int yjExtractorMusicProgress() {
        return extractProgress;
    }

    public static void yjExtractorMusicStop() {
        extractStop = true;
        extractProgress = -1;
    }

    /**
     * Export worker: frames at EXPORT_FPS, each reported as encoded time (kept below the total so
     * that only the closed file ends the export). Stops early when YjFfmpegStop clears playing.
     */
    private static void writeOutput(String path, int w, int h, int totalMs) {
        try {
            encodeMp4(path, Math.max(2, w & ~1), Math.max(2, h & ~1), totalMs);
        } catch (Throwable e) {
            Log.w(TAG, "no H.264 encoder, writing a placeholder file", e);
            writePlaceholder(path, totalMs);
        }
        exportDone = true;
    }

    private static void encodeMp4(String path, int w, int h, int totalMs) throws Exception {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, w, h);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 1000000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, EXPORT_FPS);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        MediaMuxer muxer = null;
        boolean muxing = false;
        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int frames = Math.max(1, totalMs * EXPORT_FPS / 1000);
            int frame = 0;
            int track = -1;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (playing) {
                if (frame <= frames) {
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        ByteBuffer buf = codec.getInputBuffer(in);
                        buf.clear();
                        // Black in YUV 4:2:0: luma 16, chroma 128, planar or semi-planar alike.
                        int size = Math.min(buf.capacity(), w * h * 3 / 2);
                        for (int i = 0; i < size; i++) buf.put(i < w * h ? (byte) 16 : (byte) 128);
                        long ptsUs = frame * 1000000L / EXPORT_FPS;
                        codec.queueInputBuffer(in, 0, size, ptsUs, frame == frames ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        frame++;
                    }
                }
                int out = codec.dequeueOutputBuffer(info, 10000);
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    track = muxer.addTrack(codec.getOutputFormat());
                    muxer.start();
                    muxing = true;
                } else if (out >= 0) {
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && muxing && info.size > 0) {
                        muxer.writeSampleData(track, codec.getOutputBuffer(out), info);
                        exportTime = (int) Math.min(info.presentationTimeUs / 1000, Math.max(totalMs - 1, 0));
                    }
                    codec.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break;
                }
            }
        } finally {
            codec.release();
            if (muxer != null) {
                if (muxing) muxer.stop();
                muxer.release();
            }
        }
    }

    /**
     * Where no encoder runs (a host without codecs), the output is the MP4 file-type box alone,
     * written in steps so that progress still rises.
     */
    private static void writePlaceholder(String path, int totalMs) {
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        try (FileOutputStream fos = new FileOutputStream(path)) {
            fos.write(ftyp);
            int step = Math.max(totalMs / 10, 1);
            for (int t = 0; t < totalMs && playing; t += step) {
                exportTime = t;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot write " + path, e);
        }
    }
}
