/*
 * Runs on the main thread to show the loader's bitmap, reading the field at run time.
 */
package com.weldania.smsdk.utils;

class LogoutImageSetter implements Runnable {
    final LogoutImageLoader loader;

    LogoutImageSetter(LogoutImageLoader logoutImageLoader) {
        this.loader = logoutImageLoader;
    }

    @Override
    public void run() {
        loader.imageView.setImageBitmap(loader.bitmap);
    }
}
