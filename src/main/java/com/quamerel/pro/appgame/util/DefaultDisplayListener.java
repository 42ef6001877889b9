package com.quamerel.pro.appgame.util;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * The image listener the list adapters pass to the image loader: the image is shown as loaded,
 * with nothing more done.
 */
public class DefaultDisplayListener extends SimpleImageLoadingListener {
}
