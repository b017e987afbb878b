package com.renlelin.video;

/**
 * Android 5.0 以上播放班级空间、作业视频（extra "videoPath"），做法同 ClassSpaceVideoPlayActivityLowerVersion。
 */
public class ClassSpaceVideoPlayActivity_2 extends ClassSpaceVideoPlayActivityLowerVersion {
}
