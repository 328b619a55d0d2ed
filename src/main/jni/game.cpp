// libgame: skin detection for com.rennero.opencv.OpenCV.getSkin.
#include <jni.h>
#include <cstdio>
#include <string>
#include <vector>
#include <opencv2/core.hpp>
#include <opencv2/imgcodecs.hpp>
#include <opencv2/imgproc.hpp>

static std::string toString(JNIEnv *env, jstring s)
{
	const char *chars = env->GetStringUTFChars(s, NULL);
	std::string result(chars);
	env->ReleaseStringUTFChars(s, chars);
	return result;
}

// Writes a mask of the original: skin pixels white (255), all others black (0), as a
// single-channel JPEG at quality 100, so flat areas decode back to exactly 0 and 255.
extern "C" JNIEXPORT jboolean JNICALL
Java_com_rennero_opencv_OpenCV_getSkin(JNIEnv *env, jclass, jstring originalFilePath,
		jstring outputFilePath)
{
	// Android's BitmapFactory ignores EXIF orientation, so the mask must too to keep the same size.
	cv::Mat original = cv::imread(toString(env, originalFilePath),
			cv::IMREAD_COLOR | cv::IMREAD_IGNORE_ORIENTATION);
	if (original.empty())
		return JNI_FALSE;

	// Skin range in YCrCb (Y any, Cr 133..173, Cb 77..127).
	cv::Mat ycrcb, mask;
	cv::cvtColor(original, ycrcb, cv::COLOR_BGR2YCrCb);
	cv::inRange(ycrcb, cv::Scalar(0, 133, 77), cv::Scalar(255, 173, 127), mask);

	// Encoded in memory so the output is a JPEG whatever its file name, and nothing is written
	// if the file can't be opened.
	std::vector<uchar> jpeg;
	std::vector<int> params;
	params.push_back(cv::IMWRITE_JPEG_QUALITY);
	params.push_back(100);
	if (!cv::imencode(".jpg", mask, jpeg, params))
		return JNI_FALSE;

	FILE *out = fopen(toString(env, outputFilePath).c_str(), "wb");
	if (out == NULL)
		return JNI_FALSE;
	bool written = fwrite(jpeg.data(), 1, jpeg.size(), out) == jpeg.size();
	return (fclose(out) == 0 && written) ? JNI_TRUE : JNI_FALSE;
}
