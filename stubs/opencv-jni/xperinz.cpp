// Stand-in for the OpenCV 3.4 Java bindings' JNI library (libopencv_java342.so of the openpnp
// jar, which DataPreviewActivity loads as "xperinz") on machines for which that jar carries none
// that loads (its "ARMv8" library is a 32-bit armhf build). Built over Debian's OpenCV 4 by
// tools/android-prep.sh. It implements the native methods of org.opencv.core.Mat,
// MatOfKeyPoint and org.opencv.features2d.FeatureDetector that the app reaches, as the 3.4.2
// library does (same checks, same return values, same exceptions), with real feature detection.
#include <jni.h>

#include <cstring>
#include <string>
#include <vector>

#include <opencv2/core.hpp>
#include <opencv2/features2d.hpp>

using cv::Mat;

// A cv::Exception becomes an org.opencv.core.CvException, any other one a java.lang.Exception.
static void throwJavaException(JNIEnv *env, const std::exception *e) {
    std::string what = "unknown exception";
    jclass je = 0;
    if (e) {
        std::string type = "std::exception";
        if (dynamic_cast<const cv::Exception *>(e)) {
            type = "cv::Exception";
            je = env->FindClass("org/opencv/core/CvException");
        }
        what = type + ": " + e->what();
    }
    if (!je) je = env->FindClass("java/lang/Exception");
    env->ThrowNew(je, what.c_str());
}

#define TRY try {
#define CATCH(ret) } catch (const std::exception &e) { throwJavaException(env, &e); } \
    catch (...) { throwJavaException(env, 0); } return ret;

// Copies count elements of T between buff and the matrix from (row, col) on, row by row when
// the matrix is not continuous; returns the number of bytes copied.
template <typename T>
static int copyElems(Mat *m, int row, int col, int count, char *buff, bool toMat) {
    if (!buff) return 0;
    int bytes = count * (int) sizeof(T);
    int rest = ((m->rows - row) * m->cols - col) * (int) m->elemSize();
    if (bytes > rest) bytes = rest;
    int res = bytes;
    int inRow = m->isContinuous() ? bytes : (m->cols - col) * (int) m->elemSize();
    while (bytes > 0) {
        int len = std::min(bytes, inRow);
        uchar *data = m->ptr(row++, col);
        if (toMat) memcpy(data, buff, len); else memcpy(buff, data, len);
        bytes -= len;
        buff += len;
        col = 0;
        inRow = m->cols * (int) m->elemSize();
    }
    return res;
}

// The 3.4 FeatureDetector.create constants (FAST = 1 ... AKAZE = 12; GRID_, PYRAMID_ and
// DYNAMIC_ variants add 1000, 2000, 3000 and give the plain detector, as in 3.4). STAR, SIFT,
// SURF and DENSE were not available in the 3.4 bindings either.
static cv::Ptr<cv::Feature2D> createDetector(int type) {
    if (type > 3000) type -= 3000;
    if (type > 2000) type -= 2000;
    if (type > 1000) type -= 1000;
    switch (type) {
        case 1: return cv::FastFeatureDetector::create();
        case 5: return cv::ORB::create();
        case 6: return cv::MSER::create();
        case 7: return cv::GFTTDetector::create();
        case 8: {
            cv::Ptr<cv::GFTTDetector> gftt = cv::GFTTDetector::create();
            gftt->setHarrisDetector(true);
            return gftt;
        }
        case 9: return cv::SimpleBlobDetector::create();
        case 11: return cv::BRISK::create();
        case 12: return cv::AKAZE::create();
        default:
            CV_Error(cv::Error::StsBadArg, "Specified feature detector type is not supported.");
    }
}

extern "C" {

// ---- org.opencv.core.Mat ----

JNIEXPORT jlong JNICALL Java_org_opencv_core_Mat_n_1Mat__(JNIEnv *env, jclass) {
    TRY return (jlong) new Mat();
    CATCH(0)
}

JNIEXPORT jlong JNICALL Java_org_opencv_core_Mat_n_1clone(JNIEnv *env, jclass, jlong self) {
    TRY return (jlong) new Mat(((Mat *) self)->clone());
    CATCH(0)
}

JNIEXPORT void JNICALL Java_org_opencv_core_Mat_n_1create__JIII(JNIEnv *env, jclass, jlong self,
                                                               jint rows, jint cols, jint type) {
    TRY ((Mat *) self)->create(rows, cols, type);
    CATCH()
}

JNIEXPORT jlong JNICALL Java_org_opencv_core_Mat_n_1total(JNIEnv *env, jclass, jlong self) {
    TRY return (jlong) ((Mat *) self)->total();
    CATCH(0)
}

JNIEXPORT jint JNICALL Java_org_opencv_core_Mat_n_1type(JNIEnv *env, jclass, jlong self) {
    TRY return ((Mat *) self)->type();
    CATCH(0)
}

JNIEXPORT void JNICALL Java_org_opencv_core_Mat_n_1delete(JNIEnv *, jclass, jlong self) {
    delete (Mat *) self;
}

JNIEXPORT jint JNICALL Java_org_opencv_core_Mat_nPutB(JNIEnv *env, jclass, jlong self, jint row,
                                                      jint col, jint count, jbyteArray vals) {
    TRY
        Mat *me = (Mat *) self;
        if (!self) return 0;
        if (me->depth() != CV_8U && me->depth() != CV_8S) return 0;
        if (me->rows <= row || me->cols <= col) return 0;
        char *values = (char *) env->GetPrimitiveArrayCritical(vals, 0);
        int res = copyElems<char>(me, row, col, count, values, true);
        env->ReleasePrimitiveArrayCritical(vals, values, JNI_ABORT);
        return res;
    CATCH(0)
}

JNIEXPORT jint JNICALL Java_org_opencv_core_Mat_nGetF(JNIEnv *env, jclass, jlong self, jint row,
                                                      jint col, jint count, jfloatArray vals) {
    TRY
        Mat *me = (Mat *) self;
        if (!self) return 0;
        if (me->depth() != CV_32F) return 0;
        if (me->rows <= row || me->cols <= col) return 0;
        char *values = (char *) env->GetPrimitiveArrayCritical(vals, 0);
        int res = copyElems<float>(me, row, col, count, values, false);
        env->ReleasePrimitiveArrayCritical(vals, values, 0);
        return res;
    CATCH(0)
}

// ---- org.opencv.features2d.FeatureDetector (nativeObj: a Ptr to the detector) ----

JNIEXPORT jlong JNICALL Java_org_opencv_features2d_FeatureDetector_create_10(JNIEnv *env, jclass,
                                                                           jint type) {
    TRY return (jlong) new cv::Ptr<cv::Feature2D>(createDetector(type));
    CATCH(0)
}

// detect(Mat image, MatOfKeyPoint keypoints): the keypoints as an N x 1 CV_32FC(7) matrix of
// (x, y, size, angle, response, octave, class_id), the layout MatOfKeyPoint.toArray reads.
JNIEXPORT void JNICALL Java_org_opencv_features2d_FeatureDetector_detect_11(
        JNIEnv *env, jclass, jlong self, jlong image, jlong keypoints) {
    TRY
        std::vector<cv::KeyPoint> kps;
        (*(cv::Ptr<cv::Feature2D> *) self)->detect(*(Mat *) image, kps);
        Mat &mat = *(Mat *) keypoints;
        mat.create((int) kps.size(), 1, CV_32FC(7));
        for (size_t i = 0; i < kps.size(); i++) {
            const cv::KeyPoint &kp = kps[i];
            mat.at<cv::Vec<float, 7> >((int) i, 0) = cv::Vec<float, 7>(
                    kp.pt.x, kp.pt.y, kp.size, kp.angle, kp.response, (float) kp.octave,
                    (float) kp.class_id);
        }
    CATCH()
}

JNIEXPORT void JNICALL Java_org_opencv_features2d_FeatureDetector_delete(JNIEnv *, jclass,
                                                                       jlong self) {
    delete (cv::Ptr<cv::Feature2D> *) self;
}

}  // extern "C"
