package com.evredor.kid.bean.event;

/**
 * 停止播放音乐事件
 */
public class MusicStopEvent
{
}
