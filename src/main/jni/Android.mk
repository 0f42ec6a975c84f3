LOCAL_PATH := $(call my-dir)

include $(CLEAR_VARS)
LOCAL_MODULE := native_process_frame
LOCAL_SRC_FILES := native_process_frame.c
LOCAL_CFLAGS := -O2 -std=c99
LOCAL_LDLIBS := -lm
include $(BUILD_SHARED_LIBRARY)
