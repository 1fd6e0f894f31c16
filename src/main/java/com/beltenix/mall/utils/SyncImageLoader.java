package com.beltenix.mall.utils;

/**
 * Image loader type that GuideFragment declares a field of; pictures load through
 * BitmapDownloaderTask.
 */
public class SyncImageLoader {
}
