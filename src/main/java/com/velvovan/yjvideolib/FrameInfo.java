/*
 * Mutable holder for one frame's bytes, length, type code and microsecond timestamp, filled in one
 * call.
 */
package com.velvovan.yjvideolib;

public class FrameInfo {

    public byte[] FrameBuf;		///<帧数据
    public int FrameBufLen;		///<帧数据长度

    public int FrameType;			///<帧类型0:H264或者MPEG4 1:G711A或G711U
    public int PtsMicroSecond;	///<帧的微秒时间

    
    // 设置对应的参数
    public int SetFrameInfo(byte[] dFrameBuf, int dFrameBufLen, int dFrameType, int dPtsMicroSecond)
    {
        // Keeps the caller's array reference, not a copy; the given length is stored separately
        // and never checked against it.
        this.FrameBuf       = dFrameBuf;
        this.FrameBufLen    = dFrameBufLen;
        this.FrameType      = dFrameType;
        this.PtsMicroSecond = dPtsMicroSecond;

        return 1;// OK!
    }

}
