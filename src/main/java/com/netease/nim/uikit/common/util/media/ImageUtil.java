package com.netease.nim.uikit.common.util.media;

/**
 * Picture helpers: whether a file is a GIF, and the size a thumbnail is shown at.
 */
public class ImageUtil {

    public static class ImageSize {
        public int width;
        public int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /** True for an extension, file name or path ending in "gif", in any case. */
    public static boolean isGif(String extensionOrPath) {
        return extensionOrPath != null && extensionOrPath.toLowerCase().endsWith("gif");
    }

    /**
     * The picture scaled to fit maxEdge on its longer side, keeping its aspect ratio; no side
     * goes below minEdge. An unknown size (0 or less) gives a square of minEdge.
     */
    public static ImageSize getThumbnailDisplaySize(float srcWidth, float srcHeight, float maxEdge, float minEdge) {
        if (srcWidth <= 0 || srcHeight <= 0) {
            return new ImageSize((int) minEdge, (int) minEdge);
        }
        float scale = maxEdge / Math.max(srcWidth, srcHeight);
        if (scale > 1) {
            scale = Math.max(1, minEdge / Math.min(srcWidth, srcHeight));
        }
        int width = (int) Math.max(minEdge, Math.min(maxEdge, srcWidth * scale));
        int height = (int) Math.max(minEdge, Math.min(maxEdge, srcHeight * scale));
        return new ImageSize(width, height);
    }
}
