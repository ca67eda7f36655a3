/*
 * Decodes the video track of a file path or asset into an OpenGL texture through MediaCodec and a
 * SurfaceTexture, and also offers static helpers that list the device's video decoders and test
 * whether a file can be decoded. A caller runs StartDecode to open the extractor, pick a decoder
 * and bind it to the texture. It then calls DecodeInputFrame and DecodeOutputFrame in turn, may
 * call SeekTo between them, and ends with StopDecode. The input and output sides share the end
 * flags, the seek time and the last decoded time, all kept in instance fields. getAllDecodecInfo
 * must fill the decoder table before IsSupportDecode or ChooseDecodec can find anything in it, and
 * StartDecode also starts a background key-frame scan once for each new file and range.
 */
package com.velvovan.yjvideolib;

import android.annotation.SuppressLint;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.VideoCapabilities;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;
import android.util.Range;
import android.view.Surface;

import app.log.DebugLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.log.AppLogger;

public class MediaCodecDecode
{
	private static final String TAG = "VidLibFfmpeg";

	public String mMp4File = null;

	/**
	 * Start and end of the requested range in microseconds, converted from the milliseconds given
	 * to StartDecode. Both the input and output sides stop once timestamps reach half a second
	 * past mPtsEnd.
	 */
	public  long mPtsBegin;
	public  long mPtsEnd;
	public  long mVideoLength;
	/**
	 * StartDecode overwrites these with the size read from the track format, not the size the
	 * caller passed.
	 */
	public  int mVideoWidth = 0;
	public  int mVideoHeight = 0;
	/**
	 * Size reported by the decoder's output format, which can differ from the track size; the
	 * difference is passed on through setVideoDecodeSize.
	 */
	public  int mOutWidth = 0;
	public  int mOutHeight = 0;
    public  int mVideoTrack;
	public  int mTextureId;

	/**
	 * With the default mFrameRate of 30 this starts at 1000/30 = 33; StartDecode replaces it when
	 * the track declares a rate from 1 to 120.
	 */
	public  int mFrameLength = 1000/mFrameRate;	//每帧的时长(毫秒)
	/**
	 * Flags holding 0 or 1: input is set once end of stream has been queued, output once the last
	 * frame has come out. SeekTo clears both.
	 */
	public  int mVideoInputEnd;
	public  int mVideoOutputEnd;
	/**
	 * Milliseconds. It is set on each queued sample and reset to mSeekPts when the output format
	 * arrives.
	 */
	public  int mLastDecodePts;

	public  MediaExtractor mExtractor = null;			//视频分离器
	public  MediaCodec mVideoDecoder = null;

	public SurfaceTexture mTextureView;

	/**
	 * Counts consecutive empty output polls after input has ended; any dequeued buffer resets it.
	 */
	public  int mOutErrorCount = 0;
	/**
	 * Milliseconds. Decoded frames earlier than this are released without rendering. StartDecode
	 * sets it to -1 so that every frame renders until a seek.
	 */
	public  int mSeekPts = 0;
	public  int mInColorFormat;
	public  int mOutColorFormat;
	/**
	 * Becomes true when the decoder first reports its output format; SeekTo flushes the decoder
	 * only after that.
	 */
	public  boolean mEverPlay;

	/**
	 * Keyed by codec name, so a later entry with the same name replaces the earlier one. It stays
	 * empty until getAllDecodecInfo runs.
	 */
	static public Map<String, DecodecInfo> DecodecInfoMap = new HashMap<String, DecodecInfo>();

	public MediaCodecDecode() {
		mExtractor = null;
		mVideoDecoder = null;
		mTextureView = null;
	}

	/**
	 * One decoder's first supported video type, with its advertised size ranges, size alignment
	 * and instance limit.
	 */
	public static class DecodecInfo
	{
		public String codecName;
		public String mimeType;
		public Range<Integer> widthRange;
		public Range<Integer> heightRange;
		public int maxSupportedInstances;
		public int widthAlign, heightAlign;
	};

	/**
	 * Returns true only if some listed decoder for the file's video mime accepts both its width
	 * and height and its name is not excluded. It returns false when the file has no video track,
	 * cannot be opened, or the table is empty.
	 */
	static public boolean IsSupportDecode(String videopath)
	{
		boolean BeSupportDecode = false;

		MediaExtractor extractor = new MediaExtractor();
		int width, height;
		String mime = null;
		width = height = 0;
		try {
			// A leading slash marks a file-system path; anything else is opened as an asset and
			// needs mAssetManager.
			if(videopath.startsWith("/")) {
				extractor.setDataSource(videopath);
			} else {
				if (mAssetManager == null) {	//不播放asset资源文件
					Log.e(TAG, "playspeed: quit");
					AppLogger.error("MediaCodecDecode IsSupportDecode fileerror");
					return BeSupportDecode;
				}
				AssetFileDescriptor fd = mAssetManager.openFd(videopath);
				try {
					extractor.setDataSource(fd);
				} finally {
					fd.close();
				}
			}

			// Only the first track whose mime starts with "video" is examined.
			int trackCount = extractor.getTrackCount();
			for(int i=0; i< trackCount; i++)
			{
				MediaFormat format = extractor.getTrackFormat(i);
				String _mime = format.getString(MediaFormat.KEY_MIME);

				if(_mime.startsWith("video")) {
					mime = _mime;
					width = format.getInteger(MediaFormat.KEY_WIDTH);
					height = format.getInteger(MediaFormat.KEY_HEIGHT);
					break;
				}
			}
		} catch (Exception e) {
			// A failure here leaves mime null or the size at 0, so the check below returns false.
			AppLogger.exception(e);
		}
		extractor.release();
		if(mime == null || width<=0 || height<=0)
			return BeSupportDecode;

		for (DecodecInfo decodecInfo : DecodecInfoMap.values()) { 
			if(!decodecInfo.mimeType.equalsIgnoreCase(mime))
				continue;
			if(!decodecInfo.widthRange.contains(width))
				continue;
			if(!decodecInfo.heightRange.contains(height)) 
				continue;
			if(decodecInfo.codecName.contains(".google.")) {
				continue;	//不使用Google软解码器
			}
			BeSupportDecode = true;
			break;
		}
		return BeSupportDecode;
	}
	
	/**
	 * Walks every codec on the device, skips encoders, and stores one entry per decoder in
	 * DecodecInfoMap. The summary goes to the log, and the return value is always 0.
	 */
	public static int getAllDecodecInfo()
	{
		String output = "getAllDecodecInfo: ";
		try
		{
			int codecCount = MediaCodecList.getCodecCount();
	        for (int i = 0; i < codecCount; i++) {
	        	MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
	            if (info.isEncoder()) {
	                continue;
	            }
	            String codecName = info.getName();
	            String[] types = info.getSupportedTypes();
				for(int j=0; j<types.length; j++)
		        {
		            String type = types[ j ];
		            if (type.startsWith("video")) {
		            	MediaCodecInfo.CodecCapabilities codecCap = info.getCapabilitiesForType(type);
		 
		            	DecodecInfo decodecInfo = new DecodecInfo(); 
		            	decodecInfo.codecName = codecName;
		            	decodecInfo.mimeType = type;
		            	decodecInfo.maxSupportedInstances = codecCap.getMaxSupportedInstances();

		            	MediaCodecInfo.VideoCapabilities videoCap = codecCap.getVideoCapabilities();
		            	decodecInfo.widthRange = videoCap.getSupportedWidths();
		            	decodecInfo.heightRange = videoCap.getSupportedHeights();
		            	decodecInfo.widthAlign = videoCap.getWidthAlignment();
		            	decodecInfo.heightAlign = videoCap.getHeightAlignment();
		            	DecodecInfoMap.put(decodecInfo.codecName, decodecInfo); 

		            	output += "\r\n" + ".codecName=" + decodecInfo.codecName + ", .mimeType=" + decodecInfo.mimeType + ", "
		            			+ ".widthRange=" + decodecInfo.widthRange + ", .heightRange=" + decodecInfo.heightRange + ", "
		            			+ ".widthAlign=" + decodecInfo.widthAlign + ", .heightAlign=" + decodecInfo.heightAlign + ", "
		            			+ ".maxSupportedInstances=" + decodecInfo.maxSupportedInstances;

			            // Only the first video type of each decoder is recorded, since the table
			            // holds one entry per codec name.
			            break;
		            }
		        }
	        }
		}
		catch(Exception e)
		{
			output = "Exception: MediaCodecDecode.getAllDecodecInfo()= " + e.toString();
			yjvideolib.WriteLog(output);
		}
        yjvideolib.WriteLog(output);
		return 0;
	}
	
	/**
	 * Creates the platform's default decoder for the mime. If its table entry says the size is out
	 * of range, it releases that decoder and creates another one for the same mime whose ranges
	 * contain the size. With no table entry or no better match, the default is kept; on any
	 * exception null is returned and StartDecode falls back to createDecoderByType.
	 */
	public MediaCodec ChooseDecodec(String mime, int mVideoWidth, int mVideoHeight) {
		MediaCodec decoder = null;
		String codecName = "";
		Range<Integer> widthRange, heightRange;
		widthRange = new Range(0, 0);
		heightRange = new Range(0, 0);
		int maxSupportedInstances = 0;
		String output = "ChooseDecodec: mInstancesCount=" + mInstancesCount + "\r\n"
				+ mMp4File + ":" + mPtsBegin + "-" + mPtsEnd;

		output += "\r\n" + "mime=" + mime + ", width=" + mVideoWidth 
				+ ", height=" + mVideoHeight;
		try {
			decoder = MediaCodec.createDecoderByType(mime);
			codecName = decoder.getName();
			DecodecInfo decodecInfo = DecodecInfoMap.get(codecName); 
			if(decodecInfo != null) {

				widthRange = decodecInfo.widthRange;
				heightRange = decodecInfo.heightRange;
            	maxSupportedInstances = decodecInfo.maxSupportedInstances;
            	// Example: a 3840x2160 stream whose default decoder only accepts widths up to 1920
            	// moves to the first other decoder that accepts 3840 by 2160.
            	if(!widthRange.contains(mVideoWidth) || !heightRange.contains(mVideoHeight)) {
					for (DecodecInfo info : DecodecInfoMap.values()) {
						if(info.codecName.equalsIgnoreCase(codecName))
							continue;
						if(!info.mimeType.equalsIgnoreCase(mime))
							continue;
						if(!info.widthRange.contains(mVideoWidth))
							continue;
						if(!info.heightRange.contains(mVideoHeight))
							continue;
						decodecInfo = info;
						output += "\r\n" + codecName + " be release: decodecInfo.widthRange=" + decodecInfo.widthRange 
								+ ", decodecInfo.heightRange=" + decodecInfo.heightRange;
						// The default instance is released before the replacement is created, so
						// at most one of them is alive.
						decoder.release();
						decoder = null;
						codecName = decodecInfo.codecName;
						widthRange = decodecInfo.widthRange;
						heightRange = decodecInfo.heightRange;
						maxSupportedInstances = decodecInfo.maxSupportedInstances;
						decoder = MediaCodec.createByCodecName(codecName);
						break;
					}
				}
			}
		} catch (Exception e) {
			output += "\r\n" + "Exception=" + e.toString();
			if(decoder != null) {
				decoder.release();
				decoder = null;
			}
		}
		output += "\r\n" + "CodecName=" + codecName + ", widthRange=" + widthRange 
				+ ", heightRange=" + heightRange 
				+ ", maxSupportedInstances=" + maxSupportedInstances;
        yjvideolib.WriteLog(output);

		return decoder;
	}

	/**
	 * Builds a text listing for diagnostics: each supported type, plus the size ranges for video
	 * types. It returns an empty string for a null codec.
	 */
	public String CollectCodecInfo(MediaCodec codec) {
		String output = "";
		if(codec == null)
			return output;
		
		MediaCodecInfo mediaCodecInfo = codec.getCodecInfo();
		String CodecName = mediaCodecInfo.getName();

		String[] types = mediaCodecInfo.getSupportedTypes();
		output += "types.length=" + types.length;
        for(int i=0; i<types.length; i++) {
			output += "\r\n" + "types[" + i + "]=" + types[ i ];
            if(types[ i ].startsWith( "video/" )) {
            	CodecCapabilities codecCap = mediaCodecInfo.getCapabilitiesForType(types[ i ]);
            	VideoCapabilities videoCap = codecCap.getVideoCapabilities();
            	Range<Integer> widthRange = videoCap.getSupportedWidths();
            	Range<Integer> heightRange = videoCap.getSupportedHeights();

				output += ", CodecName=" + CodecName + ", widthRange=" + widthRange + ", heightRange=" + heightRange;
            }
        }

		return output;
	}

	/**
	 * Feeds at most one sample to the decoder. It returns the sample's time in milliseconds when
	 * one is queued, and -1 when input has already ended or an empty end-of-stream buffer was
	 * queued. It returns 0 when no input buffer became free within 1 ms or no non-empty sample was
	 * found.
	 */
	public int DecodeInputFrame(int filter) {
		int sampSize = 0;
		int inBufIndex = -1;
		int pts = -1;
		
		// filter 1 selects the video track again before reading.
		if(filter == 1) {
			mExtractor.selectTrack(mVideoTrack);
		}

        // While the extractor's current sample belongs to the video track, real data is fed.
        // Otherwise the track is exhausted and end of stream is signalled.
        if(mExtractor.getSampleTrackIndex() == mVideoTrack) {
        	if ( (mVideoInputEnd != 0) || (mVideoOutputEnd != 0))
				return pts;		

			try {
				// The timeout is in microseconds, so this waits at most 1 ms for a free input
				// buffer.
				inBufIndex = mVideoDecoder.dequeueInputBuffer(1000);
			} catch (Exception e) {
				Log.e(TAG, "Exception: mVideoDecoder.dequeueInputBuffer(), " + e.toString());
			}
        	
            if (inBufIndex >= 0) {
               	ByteBuffer inBuffer;
				inBuffer = mVideoDecoder.getInputBuffer(inBufIndex);
            	
            	boolean readloop = true;
            	int inFlags = 0;
            	long timePts;
            	
	       		sampSize = mExtractor.readSampleData(inBuffer, 0);
            	// Skips zero-size samples until one has data or advance reports no more samples.
            	while(sampSize == 0 && readloop) {	//找到可以播放的帧
	        	   	readloop = mExtractor.advance();
		       		sampSize = mExtractor.readSampleData(inBuffer, 0);
				}
            	timePts = mExtractor.getSampleTime();
				int sampFlags = mExtractor.getSampleFlags();
				if ((sampFlags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
					Log.e("sampFlags", "sampFlags = MediaCodec.BUFFER_FLAG_CODEC_CONFIG");
				}

				if(sampSize > 0) {
					// Microseconds to milliseconds, for example 2,533,333 becomes 2533; negative
					// times are clamped to 0.
					pts = (int)(timePts / 1000);
					if(pts < 0) {
						pts = 0;
					}
					mLastDecodePts = pts;

					// Advancing before queueing shows whether another sample exists, so the last
					// sample can carry the end-of-stream flag itself. Example: with a range ending
					// at 5000 ms, a sample at 5,500,000 µs or later ends the input.
					readloop = mExtractor.advance();
					if((timePts >= mPtsEnd + 500000) || ((timePts >= mVideoLength + 500000)) || !readloop) {
						inFlags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
						mVideoInputEnd = 1;
						Log.d(TAG, "video input last frame timePts=" + timePts + ", sampSize=" + sampSize);
					}
					mVideoDecoder.queueInputBuffer(inBufIndex,
												   0,
											       sampSize, 
											       timePts, 
											       inFlags);
					return pts;
				}
        	}
        }
        else {
        	// The end-of-stream buffer is queued only once, guarded by mVideoInputEnd.
        	if (mVideoInputEnd != 0)
        		return pts;

			try {
				inBufIndex = mVideoDecoder.dequeueInputBuffer(1000);
        		if(inBufIndex >= 0) {
					mVideoInputEnd = 1;
					// An empty buffer stamped 20 ms past the track length carries the
					// end-of-stream flag.
					long timePts = 20000 + mVideoLength;
					mVideoDecoder.queueInputBuffer(inBufIndex,
												   0,
											       0,
											       timePts,
											       MediaCodec.BUFFER_FLAG_END_OF_STREAM);
					Log.e(TAG, "mExtractor. add out BUFFER_FLAG_END_OF_STREAM");
					return pts;
				}
			}
			catch(Exception ee) {
				// If the decoder throws here, input is still marked ended so later calls return at
				// once.
				mVideoInputEnd = 1;
				return pts;
			}
        }
		return 0;
	}	

	/**
	 * Polls one output event. It returns the frame time in milliseconds only when a frame was
	 * rendered and the texture updated. It returns -2 when filter is not 1, when output has
	 * already ended, or after too many empty polls once input ended, and -1 in every other case.
	 */
	@SuppressLint("WrongConstant")
	public int DecodeOutputFrame(int filter) {
		int outBufIndex = -1;
		int pts = -2;

		if((filter == 1) && (mVideoOutputEnd == 0)) {
			MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
			try {
				outBufIndex = mVideoDecoder.dequeueOutputBuffer(bufferInfo, 1000);
			} catch (Exception e) {
				Log.e(TAG, "Exception: mVideoDecoder.dequeueOutputBuffer(), " + e.toString());
			}
			if (outBufIndex >= 0) {
				boolean render = false;
				mOutErrorCount = 0;
	            long timePts = bufferInfo.presentationTimeUs;
	            pts = (int)(timePts / 1000);

				// The frame is the last when it is half a second past the range or the track
				// length, or when its flags equal exactly end of stream.
				if((timePts >= mPtsEnd + 500000) || ((timePts >= mVideoLength + 500000)) || ((bufferInfo.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM))) {
					mVideoOutputEnd = 1;
					Log.d(TAG, "video output last frame bufferInfo.flags=" + bufferInfo.flags 
						+ "  bufferInfo.presentationTimeUs=" + bufferInfo.presentationTimeUs);
				}
	            // Frames before the seek target come from decoding forward from the previous sync
	            // frame; they are dropped instead of shown.
	            if(pts >= mSeekPts && bufferInfo.size > 0) {
	            	render = true;
				}
            	mVideoDecoder.releaseOutputBuffer(outBufIndex, render);
	            // releaseOutputBuffer with render true only queues the frame to the surface.
	            // updateTexImage is called after onFrameAvailable signals, and gives up after 100
	            // ms, returning -1.
	            if (render && 1 == WaitSurfaceReady()) {
					mTextureView.updateTexImage();
		           	return pts;
				}
            }
			else if (outBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				// The first output format marks the decoder as having produced output, which
				// SeekTo needs before it flushes.
				mLastDecodePts = mSeekPts;
				mEverPlay = true;
				MediaFormat mediaFormat = mVideoDecoder.getOutputFormat();
				mOutColorFormat = mediaFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
				mOutWidth = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
				mOutHeight = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
				
				Log.d(TAG, "mInColorFormat=" + mInColorFormat + "mOutColorFormat=" + mOutColorFormat + ", VideoSize=" + mVideoWidth + "X" + mVideoHeight + ", OutSize=" + mOutWidth + "X" + mOutHeight);
				Log.d(TAG, "out video Format " + mediaFormat.toString());
				// Example: a 1920x1080 track decoded to 1920x1088 in a format IsClipFormat accepts
				// sends the padding 0 by 8.
				if(mVideoWidth <= mOutWidth && mVideoHeight<= mOutHeight && ((mVideoWidth != mOutWidth) || (mVideoHeight != mOutHeight))) {//解码后尺寸变大
					if (IsClipFormat(mOutColorFormat)) {
						yjvideolib.setVideoDecodeSize(mMp4File, mOutWidth - mVideoWidth, mOutHeight - mVideoHeight);
					}
				}
				else if (((mOutWidth < mVideoWidth) || (mOutHeight < mVideoHeight)) && IsClipFormat(mOutColorFormat)) {//解码后尺寸变小,裁剪到目标尺寸
					int VWidth, VHeight, OutWidth, OutHeight;
					VWidth = mVideoWidth;
					VHeight = mVideoHeight;
					OutWidth = mOutWidth;
					OutHeight = mOutHeight;
					float outratio = OutWidth * 1.0f / OutHeight;
					float ratio =  (VWidth * 1.0f / VHeight);
					// The decoded aspect ratio is kept while the output is scaled to cover the
					// track size. Example: track 1920x1080, output 1440x1088, outratio 1.3235 <
					// 1.7778, so the width stays 1920 and the height becomes (int)(1920/1.3235) =
					// 1450, sending 0 by 370.
					if (outratio >= ratio) {//按原高度和解码后的宽高比计算宽度
						OutHeight = VHeight;
						OutWidth = (int)(OutHeight * outratio);
					}
					else {
						OutWidth = VWidth;
						OutHeight = (int) (OutWidth / outratio);
					}
					yjvideolib.setVideoDecodeSize(mMp4File, OutWidth - mVideoWidth, OutHeight - mVideoHeight);
				}
			}
			else if (outBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                Log.d(TAG, "---------------------MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED ");
			}
			else if(mVideoInputEnd == 1) {
				// Each empty poll after input ended waits the 1 ms timeout plus a 1 ms sleep. Past
				// 100 such polls the output is treated as ended.
				mOutErrorCount ++;
				try {
					Thread.sleep(1);
				}
				catch(Exception e) {
				}
				if(mOutErrorCount > 100) {
					mVideoOutputEnd = 1;
					Log.d(TAG, "MediaCodecDecode::DecodeOutputFrame unexpected End, mVideoInputEnd=" + mVideoInputEnd);
					return pts;
				}
			}

            // Any path that did not return a rendered frame reports -1.
            pts = -1;
		}
	    	
		return pts;
	}

	/**
	 * Returns true only for the three formats listed with true; every other value, including
	 * unlisted ones, gives false.
	 */
	public boolean IsClipFormat(int outformat) {
			switch (outformat) {
				case 768:
					return false;
				case 781:
					return true;
				case 842094201:
					return false;
				case 2141391876:
					return true;
				case 2141391878:
					return true;
				default:
					return false;
			}
	}
	
	
	public int GetDecodePts() {
		return mLastDecodePts;
	}
	
	public int GetFrameLength() {
		return mFrameLength;
	}
	
	/**
	 * Track length in microseconds, cast to int.
	 */
	public int GetVideoLength() {
		return (int)mVideoLength;
	}
	
	///////////////////////////////////////////////////////////////
	static public int mFrameRate = 30;	//帧率
	
	/**
	 * Needed to open any path that does not start with a slash. While it is null those files are
	 * rejected.
	 */
	public static AssetManager mAssetManager = null;

	static public Map<String,Integer> ScanedMp4FileMap = new HashMap<String,Integer>();//记录正在扫描关键帧的文件名
	/**
	 * Returns 1 if the key was seen before. Otherwise it records the key and returns 0, so each
	 * key triggers a scan once per process.
	 */
	public int IsScaned(String file) {
		int script = 0;
		
		if(ScanedMp4FileMap.containsKey(file)) {
			script = 1;
		}
		else {
			ScanedMp4FileMap.put(file, 1);
		}
		return script;
	}

	// The key-frame index lived in the native library, which the Java stand-in replaces: nothing records it.
	public int AddKeyFrame(String file, int pts) {	//记录视频关键帧
		return 0;
	}
	public int SetSeekPts(int Pts) {
		return 0;
	}
	
	/**
	 * Seeks to the sync frame at or before ptsbegin and collects key-frame times in milliseconds
	 * up to ptsend, jumping from one sync frame to the next instead of reading every sample.
	 */
	public int ScanMp4File(String file, int ptsbegin, int ptsend) {
		MediaExtractor extractor = new MediaExtractor();

		int extractject = -1;

		try {
			if(file.startsWith("/")) {
				extractor.setDataSource(file);
			} else {
				if (mAssetManager == null) {	//不播放asset资源文件
					Log.e(TAG, "playspeed: quit");
					return -1;
				}
				AssetFileDescriptor fd = mAssetManager.openFd(file);
				try {
					extractor.setDataSource(fd);
				} finally {
					fd.close();
				}
			}
			
			int trackCount = extractor.getTrackCount();

			List<Integer> keyFrameList = new ArrayList<Integer>();
			int VideoTrackIndex = -1;
            for(int i=0; i< trackCount; i++)
            {
            	MediaFormat format = extractor.getTrackFormat(i);
				String mime = format.getString(MediaFormat.KEY_MIME);
            	
            	if(mime.startsWith("video"))
            	{
                    VideoTrackIndex = i;
            		extractor.selectTrack(i);
            		break;
            	}
            }
            if (VideoTrackIndex >= 0) { //扫描视频关键帧
            	long timePts = ptsbegin;
        		// The start time is in milliseconds; the extractor expects microseconds.
        		extractor.seekTo(timePts * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC); //定位到视频关键帧
            
            	long timePervFrame = -1;
            	boolean flag = true; //扫描结束标志
            	while(flag) {
					// timePts is in milliseconds here, as is ptsend.
					if(timePts >= ptsend)
						break;
            		extractor.selectTrack(VideoTrackIndex);

					extractject = extractor.getSampleTrackIndex();
	            	if(extractject == VideoTrackIndex) {
			            timePts = extractor.getSampleTime();
			            timePts /= 1000;
	            		int sampFlags = extractor.getSampleFlags();

	            		// When a seek leaves the extractor on the same time as before, it has
	            		// stopped moving, and the scan ends.
	            		if(timePervFrame == timePts) {
	            			break;
	            		}
	            		timePervFrame = timePts;
	            		// A negative time is skipped without advancing; the next pass sees the
	            		// same time and stops at the check above.
	            		if(timePts < 0) {
	            			continue;
	            		}
						// A value of 1 is the sync-sample flag.
						if(sampFlags == 1) { //关键帧
							int keyFramePts = (int)timePts;
							keyFrameList.add(keyFramePts);
							AddKeyFrame(file, keyFramePts);
							// Seeks 50 ms past the key frame to the next sync frame. Example: a
							// key frame at 2000 ms seeks from 2,050,000 µs.
							long timeDecodePts = (timePts * 1000 + 50000);
							extractor.seekTo(timeDecodePts, MediaExtractor.SEEK_TO_NEXT_SYNC);
							continue;
						}
	            		flag = extractor.advance();
	            	}
	            	else if(extractject < 0) {
	            		// A negative track index means no samples remain.
	            		break;
	            	}
	            }
            }
		 }catch(Exception e) {
			Log.e(TAG, "playspeed: " + e.toString());
		 }
		 extractor.release();

		 return -1;
	}

	private Object frameSyncObject =  new Object();
	private boolean frameAvailable = false;     // guarded by frameSyncObject
    /**
     * Consumes the frame-available flag. It returns 1 if a frame arrived before the call or within
     * 100 ms of waiting, and 0 otherwise.
     */
    public synchronized int WaitSurfaceReady() {
		synchronized (frameSyncObject) {
			if(frameAvailable == false) {
				try {
					frameSyncObject.wait(100);		//最多等待100ms
					if (!frameAvailable) {
						Log.d(TAG, "Surface frame wait timed out");
					}
				} catch (InterruptedException ie) {
					Log.d(TAG, "catch InterruptedException");
				}
			}
			boolean BeReady = frameAvailable;
			// The flag is cleared so that each signalled frame is used for at most one
			// updateTexImage.
			frameAvailable = false;
			return  BeReady ? 1 : 0;
		}
	}
	
	/**
	 * Called from the SurfaceTexture listener when a new frame reaches the texture. It sets the
	 * flag and wakes any thread waiting in WaitSurfaceReady.
	 */
	public void SetSurfaceReady() {
		synchronized (frameSyncObject) {
	         if (frameAvailable) {
	            Log.d(TAG, "frameAvailable already set, frame could be dropped");
	         }
	         frameAvailable = true;
	         frameSyncObject.notifyAll();
		}
	}
	
	public static volatile int mInstancesCount = 0;	//解码器实例数量
	/**
	 * Opens the file, selects its first video track and starts a decoder that renders into a
	 * SurfaceTexture on the given texture id. It returns the track size packed as width in the
	 * high 16 bits and height in the low 16. It returns 0 on failure, when an asset path has no
	 * asset manager, or when no video track exists.
	 */
	public int StartDecode(String file, int ptsbegin, int ptsend, int width, int height, int TextureId) {
		int mOutSize = 0;
		mMp4File = file;
		mVideoWidth = width;
		mVideoHeight = height;
		// Milliseconds are stored as microseconds; the long literal keeps large values from
		// overflowing int.
		mPtsBegin = ptsbegin * 1000L;
		mPtsEnd = ptsend * 1000L;
		mTextureId = TextureId;
		mVideoInputEnd = 0;
		mVideoOutputEnd = 0;
		mLastDecodePts = -1;
		mSeekPts = -1;
		mVideoDecoder = null;
		mOutColorFormat = -1;
		mInColorFormat = -1;
		mEverPlay = false;
		String mime = null;

		try {
			// The scan key includes the range, so the same file with a different range is scanned
			// again.
			if (IsScaned(file + ":" + ptsbegin + "-" + ptsend) == 0) {
				//开启扫描线程
				new Thread(new Runnable() {
					public void run() {
						ScanMp4File(file, ptsbegin, ptsend);
					}
				}).start();
			}
		}
        catch (Exception e) {
			AppLogger.error("Exception: MediaCodecDecode.StartDecode() " + e.toString()
					+ ", filename:" + file
					+ ", WxH=" + mVideoWidth + "x" + mVideoHeight
					+ ", length=" + mVideoLength
					+ ", mime=" + mime);
			AppLogger.exception(e);
		}

		MediaFormat format = null;
		try {
			mExtractor = new MediaExtractor();
			if(file.startsWith("/")) {
				mExtractor.setDataSource(file);
			} else {
				if(mAssetManager == null)
					return 0;
				AssetFileDescriptor fd = mAssetManager.openFd(file);
				try {
					mExtractor.setDataSource(fd);
				} finally {
					fd.close();
				}
			}

			int trackCount = mExtractor.getTrackCount();
            for(int i=0; i< trackCount; i++)
            {
            	format = mExtractor.getTrackFormat(i);
                Log.d(TAG, "mExtractor Format " + format.toString());
                mime = format.getString(MediaFormat.KEY_MIME);

            	if(mime.startsWith("video"))
            	{
					// The width, height and duration of the track replace the values passed by the
					// caller.
					mVideoLength = format.getLong(MediaFormat.KEY_DURATION); //微妙, 1000微妙=1毫秒;
					mVideoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
					mVideoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);

					if(format.containsKey(MediaFormat.KEY_COLOR_FORMAT)) {
						mInColorFormat = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
					}
					if(format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
						int frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
						if(frameRate > 0 && frameRate <= 120) {		//120FPS超高帧率
							mFrameLength = 1000 / frameRate;
							Log.d(TAG, "mFrameLength=" + mFrameLength);
						}
					}

					// Example: 1920x1080 gives (1920 << 16) + 1080 = 125,830,200; the height must
					// fit in 16 bits.
					mOutSize = (mVideoWidth << 16) & 0xFFFF0000;
					mOutSize += mVideoHeight;

					// The listener has to be set before the decoder starts, or frame signals for
					// WaitSurfaceReady would be missed.
					mTextureView = new SurfaceTexture(TextureId);
					mTextureView.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
		                public void onFrameAvailable(SurfaceTexture st) {
		                	SetSurfaceReady();
		                }
		            });

			        Surface surface = new Surface(mTextureView);
					// The count is raised before ChooseDecodec, so its log line includes this
					// instance.
					mInstancesCount ++;
					mVideoDecoder = ChooseDecodec(mime, mVideoWidth, mVideoHeight);
			        if(mVideoDecoder == null) {
			        	mVideoDecoder = MediaCodec.createDecoderByType(mime);
			        }
					// Configuring with the surface sends decoded frames to the texture instead of
					// to output byte buffers.
					mVideoDecoder.configure(format, surface, null, 0);
					mVideoDecoder.start();
            		mVideoTrack = i;
					mExtractor.selectTrack(i);
        			break;
            	}
            }
		}
        catch (Exception e) {
			String output = "Exception: MediaCodecDecode.StartDecode() " + e.toString()
				+ ", filename:" + file
				+ ", WxH=" + mVideoWidth + "x" + mVideoHeight
				+ ", length=" + mVideoLength
				+ ", mime=" + mime;
			if(format != null) {
				output += "\r\n" + format.toString();
			}
        	String cinfo = CollectCodecInfo(mVideoDecoder);
            if(cinfo != null) {
				output += "\r\n" + cinfo;
			}
            AppLogger.error(output);
        	yjvideolib.WriteLog(output);
		    DebugLog.write(output);

			AppLogger.exception(e);
			return 0;
		}
		return mOutSize;
	}
	
	/**
	 * Releases the extractor, decoder and texture in that order. Stop and release each sit in
	 * their own try, so release still runs if stop throws. The instance count drops only when a
	 * decoder existed.
	 */
	public int StopDecode() {
		if(mExtractor != null) {
			mExtractor.release();
			mExtractor = null;
		}

		if(mVideoDecoder != null) {
			try {
				mVideoDecoder.stop();
			} catch(Exception e) {
				String output = "Exception: MediaCodecDecode.StopDecode()->mVideoDecoder.stop() " + e.toString()
						+ ", " + mMp4File;
				yjvideolib.WriteLog(output);
			}
			try {
				mVideoDecoder.release();
			} catch(Exception e) {
				String output = "Exception: MediaCodecDecode.StopDecode()->mVideoDecoder.release() " + e.toString()
						+ ", " + mMp4File;
				yjvideolib.WriteLog(output);
			}
			mInstancesCount --;
			mVideoDecoder = null;
		}
		
		if(mTextureView != null) {
			try {
				mTextureView.release();
				mTextureView = null;
			}catch(Exception e) {
				String output = "Exception: MediaCodecDecode.StopDecode()->mTextureView " + e.toString();
	            yjvideolib.WriteLog(output);
			}
		}
		
		return 0;
	}

	/**
	 * Repositions the extractor for a new start time in milliseconds and clears both end flags. It
	 * returns 1 if the seek was issued and 0 if the time lies past the track or the seek threw.
	 */
	public int SeekTo(int pts) {
		boolean flag = false;
		mVideoInputEnd = 0;
		mVideoOutputEnd = 0;

		// Example: length 10,000,000 µs and pts 10000 gives 10,000,999, which reaches the end, so
		// pts becomes 9950 and the seek goes ahead.
		if((pts * 1000L + 999) >= mVideoLength) {	//最后一帧seek回退50ms
			pts -= 50;
		}
		if(pts * 1000L <= mVideoLength) {
			try {
				mSeekPts = pts;
				// Flushing drops queued buffers from before the seek; it runs only after the
				// decoder has reported its output format.
				if(mEverPlay)
					mVideoDecoder.flush();
				// mSeekPts keeps the unclamped time, so early frames still render; only the
				// extractor position is clamped to at least 100 ms.
				if(pts <= 100)
					pts = 100;
				// The extra 999 µs lets a sync frame lying within that millisecond be chosen
				// instead of the one before it.
				mExtractor.seekTo((pts * 1000L + 999), MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
				flag = true;
			}
			catch(Exception e) {
				Log.e(TAG, "Exception: SeekTo: " + mMp4File + pts + ", Exception=" + e.toString());
			}
		}
		
		return flag ? 1 : 0;
	}

}
