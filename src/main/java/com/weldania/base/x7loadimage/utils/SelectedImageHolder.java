/*
 * Bitmap helpers: sampled decoding from a file path, plain decoding, scaling to exact sizes,
 * Drawable rendering, rounded corners and a faded reflection. The two effect methods draw onto a
 * new ARGB_8888 bitmap and return the input unchanged if anything throws. decodeSampledBitmap
 * rethrows IOException unchecked through sneakyThrow. A static ImageItem list and counter are kept
 * for callers to share the selected images.
 */
package com.weldania.base.x7loadimage.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7loadimage.bean.ImageItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/*
 * 选中图片列表及位图处理工具
 */
public class SelectedImageHolder {
    public static ArrayList<ImageItem> imageItems = new ArrayList<>();
    public static int imageCounter = 0;


    //按宽高不超过 2500 计算采样率后解码图片
    public static Bitmap decodeSampledBitmap(String srcPath) {
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(new File(srcPath)));
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the dimensions into options; no pixels are allocated and
            // the decode returns null.
            options.inJustDecodeBounds = true;
            options.inPurgeable = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            BitmapFactory.decodeStream(in, null, options);
            // The bounds pass consumes the stream, so the loop reopens the file for the real
            // decode.
            in.close();
            int i = 0;
            Bitmap bitmap = null;
            while (true) {
                // Finds the smallest shift that keeps both sides at most 2500. For example,
                // 6000x4000 fails at i=0 and at i=1 (3000), then passes at i=2 (1500x1000).
                if ((options.outWidth >> i <= 2500)
                        && (options.outHeight >> i <= 2500)) {
                    in = new BufferedInputStream(
                            new FileInputStream(new File(srcPath)));
                    options.inSampleSize = (int) Math.pow(2.0D, i);
                    // The factor is capped at 3, so the 6000x4000 case asks for 3 rather than 4;
                    // factors 1 and 2 pass through unchanged.
                    if (options.inSampleSize >= 3) {
                        options.inSampleSize = 3;
                    }
                    options.inJustDecodeBounds = false;
                    // Returns null if the file cannot be decoded; an undecodable file leaves
                    // outWidth at -1, which passes the size check at i=0.
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                    in.close();
                    break;
                }
                i += 1;
            }
            return bitmap;
        } catch (IOException e) {
            // 不声明受检异常，原样向上抛出
            throw SelectedImageHolder.<RuntimeException>sneakyThrow(e);
        }
    }

    public static Bitmap decodeFile(String filePath) {
        return BitmapFactory.decodeFile(filePath);
    }

    public static Bitmap scaleBitmap(Bitmap src, int dstWidth, int dstHeight) {
        int width = src.getWidth();
        int height = src.getHeight();
        Matrix matrix = new Matrix();
        // Each axis scales on its own, so the aspect ratio is not kept: 200x100 scaled to 100x100
        // uses factors 0.5 and 1.0.
        matrix.postScale((float) dstWidth / (float) width, (float) dstHeight / (float) height);
        return Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
    }

    /**
     * Drawable → Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Drawables without an intrinsic size report -1, and createBitmap then throws
        // IllegalArgumentException.
        int width = drawable.getIntrinsicWidth();   //获取drawable的宽
        int height = drawable.getIntrinsicHeight(); //获取drawable的高
        //drawable的透明度（该方法本质上就是判断是否有透明度）
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;//若透明，则使用ARGB_8888,不透明则使用RGB_565
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);//创建bitmap位图
        Canvas canvas = new Canvas(bitmap);//创建画布
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);//将drawable内容画到画布中
        return bitmap;
    }

    //设置圆角
    public static Bitmap toRoundedCorners(Bitmap bitmap, float roundNum) {
        Bitmap rounded = bitmap;
        try {
            rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);//创建一个与位图大小相同的新位图
            Canvas canvas = new Canvas(rounded);
            final Paint paint = new Paint();
            paint.setAntiAlias(true);//是指抗锯齿，让图片变得清晰
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());//创建一个矩形的
            final RectF rectF = new RectF(rect);
            // The rounded rect is drawn first as the mask; roundNum is the corner radius in pixels
            // on both axes.
            canvas.drawRoundRect(rectF, roundNum, roundNum, paint);//用来绘制圆角矩形的
            //设置图像的叠加模式 PorterDuff.Mode为图像的渲染模式
            // ，SRC_IN：取两层绘制交集。显示上层。
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // With SRC_IN the bitmap shows only where the mask is opaque, so corners outside the
            // rounded rect stay transparent.
            canvas.drawBitmap(bitmap, rect, rect, paint);//绘制图像
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getExceptionInfo(e));
            e.printStackTrace();
            rounded = bitmap;
        }
        return rounded;
    }

    //添加倒影
    public static Bitmap addReflection(Bitmap bitmap) {
        Bitmap reflectionImage = bitmap;
        // Worked example for height 200: the lower 100 rows are flipped and the canvas is 300
        // tall. A 4-pixel strip in the default black paint fills rows 200 to 204, and the flipped
        // half starts at row 204. A DST_IN gradient from alpha 0x70 down to 0 then fades the
        // reflection.
        try {
            // 图片宽度
            int width = bitmap.getWidth();
            // 图片高度
            int height = bitmap.getHeight();
            // 实例化矩阵
            Matrix matrix = new Matrix();
            //矩阵拉伸/缩放
            matrix.preScale(1, -1);
            // 倒影图片=原图下半部分,左上角x,左上角y,宽度,高度,matrix 矩阵
            Bitmap reflectionImageTemp = Bitmap.createBitmap(bitmap, 0, height / 2, width, height / 2,
                    matrix, false);
            // 新建一个同宽、1.5 倍高度的 Bitmap
            reflectionImage = Bitmap
                    .createBitmap(width, (height + height / 2), Bitmap.Config.ARGB_8888);
            // 实例化画布
            Canvas canvas = new Canvas(reflectionImage);
            // 在画布上，绘制原图
            canvas.drawBitmap(bitmap, 0, 0, null);
            // 实例化画笔
            Paint paint = new Paint();
            // 在原图下方 距离4像素
            canvas.drawRect(0, height, width, height + 4, paint);
            // 在画布上，绘制倒影图
            canvas.drawBitmap(reflectionImageTemp, 0, height + 4, null);
            // 重置画笔
            paint = new Paint();
            // 画布颜色  Shader 着色效果
            LinearGradient shader = new LinearGradient(0, bitmap.getHeight(), 0,
                    reflectionImage.getHeight() + 4, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
            // 在画笔上设置颜色，模式
            paint.setShader(shader);
            // 设置上下覆盖模式
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // 绘制
            canvas.drawRect(0, height, width,
                    reflectionImage.getHeight() + 4, paint);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getExceptionInfo(e));
            e.printStackTrace();
            reflectionImage = bitmap;
        }
        return reflectionImage;
    }

    /**
     * The cast to T is erased, so a checked Throwable leaves without a throws clause. The
     * RuntimeException return type only lets callers write throw; the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
