/*
 * Plain holder for a byte array with width and height; null and -1 mean not yet set.
 */
package com.velvovan.yjvideolib;

public class BitInfo {

    public byte[] info = null;
    public int width = -1;
    public int height = -1;;
    
    /****************************************
    *
    *    SPS&PPS信息，用于初始化解码器时用
    *    格式:h264的sps,pps 或是mpeg4的vol,vos,vis
************************************************/
}
