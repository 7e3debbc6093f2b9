/*
 * Stand-in for the native video engine behind com.jalvatra.webrtc.VideoEngineWrapperJNI.
 * It keeps the values it is given and returns them; it renders nothing and drops camera frames
 * after counting them.
 */
#include <jni.h>

static jint camera_width;
static jint camera_height;
static jint camera_fps;
static jint video_fps;
static jint video_width;
static jint video_height;
static jint video_bitrate;
static jboolean video_nack;
static jint key_frame_request_method;
static jlong frames_received;

JNIEXPORT void JNICALL Java_com_jalvatra_webrtc_VideoEngineWrapperJNI_setCameraCapability(JNIEnv *env, jclass cls, jint width, jint height, jint fps) {
    camera_width = width;
    camera_height = height;
    camera_fps = fps;
}

JNIEXPORT void JNICALL Java_com_jalvatra_webrtc_VideoEngineWrapperJNI_setVideoFps(JNIEnv *env, jclass cls, jint fps) {
    video_fps = fps;
}

JNIEXPORT void JNICALL Java_com_jalvatra_webrtc_VideoEngineWrapperJNI_setVideoWidth(JNIEnv *env, jclass cls, jint width) {
    video_width = width;
}

JNIEXPORT void JNICALL Java_com_jalvatra_webrtc_VideoEngineWrapperJNI_setVideoHeight(JNIEnv *env, jclass cls, jint height) {
    video_height = height;
}

JNIEXPORT void JNICALL Java_com_jalvatra_webrtc_VideoEngineWrapperJNI_setVideoBitrate(JNIEnv *env, jclass cls, jint bitrate) {
    video_bitrate = bitrate;
}

JNIEXPORT void JNICALL Java_com_jalvatra_webrtc_VideoEngineWrapperJNI_provideCameraFrame(JNIEnv *env, jclass cls, jbyteArray buffer, jint length, jint width, jint height, jint clock_ms) {
    frames_received++;
}

JNIEXPORT jint JNICALL Java_com_jalvatra_webrtc_VideoEngineWrapperJNI_getVideoFps(JNIEnv *env, jclass cls) {
    return video_fps;
}

JNIEXPORT jint JNICALL Java_com_jalvatra_webrtc_VideoEngineWrapperJNI_getVideoWidth(JNIEnv *env, jclass cls) {
    return video_width;
}

JNIEXPORT jint JNICALL Java_com_jalvatra_webrtc_VideoEngineWrapperJNI_getVideoHeight(JNIEnv *env, jclass cls) {
    return video_height;
}

JNIEXPORT jint JNICALL Java_com_jalvatra_webrtc_VideoEngineWrapperJNI_getVideoBitrate(JNIEnv *env, jclass cls) {
    return video_bitrate;
}

JNIEXPORT void JNICALL Java_com_jalvatra_webrtc_VideoEngineWrapperJNI_setVideoNACK(JNIEnv *env, jclass cls, jboolean nack) {
    video_nack = nack;
}

JNIEXPORT jboolean JNICALL Java_com_jalvatra_webrtc_VideoEngineWrapperJNI_getVideoNACK(JNIEnv *env, jclass cls) {
    return video_nack;
}

JNIEXPORT void JNICALL Java_com_jalvatra_webrtc_VideoEngineWrapperJNI_setKeyFrameRequestMethod(JNIEnv *env, jclass cls, jint method) {
    key_frame_request_method = method;
}

JNIEXPORT jint JNICALL Java_com_jalvatra_webrtc_VideoEngineWrapperJNI_getKeyFrameRequestMethod(JNIEnv *env, jclass cls) {
    return key_frame_request_method;
}
