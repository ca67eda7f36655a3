/*
 * Plain holder for recording settings: output file path, video size, video and audio presence
 * flags and a length limit, all set together by the constructor.
 */
package com.velvovan.yjvideolib;

public class MediaInfo {
    public String OutFileName;                //< 输出的文件名(包括路径)，按照扩展名的不同进行封装，默认为MP4格式
    public int    Width;                        //< 视频宽
    public int    Height;                        //< 视频高
    public int    HaveVideo;                    //< 0 ：没有视频，1 ：有视频
    public int    HaveAudio;                    //< 0 ：没有音频，1 ：有音频
    public int    VideoLength;                //< 录像时长,0：不限制长度
    
    public MediaInfo( String dOutFileName,        //视频信息
            int dWidth,
            int dHeight,
            int dHaveVideo,
            int dHaveAudio,
            int dVideoLength )
    {
        // Values are stored as given and never validated, so zero sizes or other flag values pass
        // through; public fields stay changeable afterwards.
        this.OutFileName    = dOutFileName;
        this.Width          = dWidth;
        this.Height         = dHeight;
        this.HaveVideo      = dHaveVideo;
        this.HaveAudio      = dHaveAudio;
        this.VideoLength    = dVideoLength;
    }
}
