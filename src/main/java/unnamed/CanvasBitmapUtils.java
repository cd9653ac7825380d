/*
 * Composes bitmaps from CanvasImageModel entries. Three grid builders each allocate a
 * width-by-height ARGB_8888 canvas and paint it white. They then lay out two to four models as
 * half-width columns or quarter squares, separated by one-pixel white gaps. A model with a
 * non-empty pic contributes its own bitmap, scaled to its cell by resizeImage; a model without one
 * becomes a cell filled with its parsed color, with its name centred in white text. The other
 * static helpers scale a bitmap, crop one to an oval, write a PNG to external storage, and turn a
 * model list into one bitmap per model, where models without a pic get a 60x60 colored circle from
 * getBitmapByPaint. The class has no fields, so calls share no state.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.my.baselibrary.manage.datamanage.beans.CanvasImageModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods with no shared fields. Each grid builder owns the Canvas and Paint
 * objects it creates and hands back only the finished Bitmap.
 */
public class CanvasBitmapUtils {
    /**
     * Builds the grid image with an anti-aliased fill paint. Only list sizes 2, 3 and 4 produce
     * cells. Every cell's size and position is derived from width alone, and height is used only
     * to allocate the bitmap. So the grid exactly fills the canvas only when height equals width;
     * a taller canvas keeps a white strip at the bottom, and a shorter one clips the lower cells.
     */
    public static Bitmap createBitmap(final int width, final int height, final List<CanvasImageModel> canvasImageModels) {
//1.创建bitMap
        Bitmap outBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        //2.创建画布
        Canvas canvas = new Canvas(outBitmap);
        // The fill paint is shared by image cells and color cells. Each color cell overwrites its
        // color and the value is not reset, so later cells in the same call start from the last
        // parsed color instead of gray.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Text paint: white glyphs at size 16, used to measure and draw every model name. Its
        // metrics are identical for every cell, so the computed textHeight is the same for all
        // names.
        Paint mPaint = new Paint();
        mPaint.setTextSize(16);
        mPaint.setColor(0xFFFFFFFF);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.FILL);
        // The white fill is what remains visible in the one-pixel gaps between cells. It also
        // shows in any cell whose model has a pic but a null bitmap.
        canvas.drawColor(0xFFFFFFFF);


        // A null list or a single entry yields null rather than a blank image. The bitmap
        // allocated above is dropped, so callers must null-check the result.
        if (canvasImageModels == null || canvasImageModels.size() < 2) {
            LogUtils.w("upfile", "----------------------1");
            outBitmap = null;
            return outBitmap;
        } else {
            // The loop index j picks the cell and the list size picks the layout. The switch is
            // re-evaluated on every pass with the same size, so only the branch for that size ever
            // runs. Sizes above 4 match no case, and the white bitmap is returned with nothing
            // drawn on it.
            for (int j = 0; j < canvasImageModels.size(); j++) {
                LogUtils.w("upfile", "----------------------sdsddsds____________" + canvasImageModels.size());
                switch (canvasImageModels.size()) {
                    // Two models form two columns. With width 200, the left cell covers x 0..99
                    // and the right cell starts at x 101; both are 200 tall. Column 100 is never
                    // painted and stays white as a divider.
                    case 2:
                        if (j == 0) {
                            CanvasImageModel canvasImageModel = canvasImageModels.get(j);
                            if (!TextUtils.isEmpty(canvasImageModel.getPic())) {
                                Bitmap bitmap = canvasImageModel.getBitmap();
                                if (bitmap != null) {
                                    // Scales the model's bitmap to exactly width/2 by width,
                                    // ignoring its aspect ratio. For example, a 400x400 source
                                    // becomes 100x200 when width is 200, so it is stretched
                                    // vertically.
                                    Bitmap latestBitmap = resizeImage(bitmap, (width / 2), width);
                                    canvas.drawBitmap(latestBitmap, 0, 0, paint);
                                    LogUtils.w("upfile", "----------------------2");
                                } else {
                                    // A model that names a pic but holds no bitmap leaves its cell
                                    // white. Nothing is drawn in its place.
                                    LogUtils.w("upfile", "----------------------3");
                                }
                            } else {
                                // An empty pic makes this a color cell. getColor and getName must
                                // then both be usable, because the color is parsed and the name is
                                // measured and drawn.
                                String text = canvasImageModel.getName();
                                float textWidth = mPaint.measureText(text);//获取文本的长度
                                Paint.FontMetrics fm = mPaint.getFontMetrics();
                                // Line height in pixels. ascent is negative and descent positive,
                                // so their difference is the full glyph span. For example, ascent
                                // -15 and descent 4 give 19 after rounding up.
                                float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
                                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"
                                // and throws IllegalArgumentException on anything it cannot parse,
                                // which aborts the whole image.
                                paint.setColor(Color.parseColor(canvasImageModel.getColor()));
                                // Rect edges are exclusive on the right and bottom. With width 200
                                // this fills columns 0..99 over rows 0..199, matching the area the
                                // scaled bitmap would cover.
                                canvas.drawRect(0, 0, width / 2, width, paint);

                                // drawText places the baseline at y. Adding half the line height
                                // to the cell's vertical centre lowers the text so it sits roughly
                                // centred. With width 200, textWidth 40 and textHeight 19, the
                                // call draws at x 30 and baseline 109.5.
                                canvas.drawText(canvasImageModel.getName(), width / 4 - textWidth / 2, (width / 2 + textHeight / 2), mPaint);
                            }
                        } else if (j == 1) {
                            CanvasImageModel canvasImageModel = canvasImageModels.get(j);
                            if (!TextUtils.isEmpty(canvasImageModel.getPic())) {
                                Bitmap bitmap = canvasImageModel.getBitmap();
                                if (bitmap != null) {
                                    Bitmap latestBitmap = resizeImage(bitmap, (width / 2), width);
                                    // Offsetting by width/2 + 1 leaves column width/2 blank. With
                                    // width 200, the 100-wide image spans x 101..200, and its last
                                    // column lies outside the canvas and is clipped. With width
                                    // 201, it spans 101..200 and fits exactly.
                                    canvas.drawBitmap(latestBitmap, (width / 2 + 1), 0, paint);
                                    LogUtils.w("upfile", "----------------------2");
                                } else {
                                    LogUtils.w("upfile", "----------------------3");
                                }
                            } else {
                                String text = canvasImageModel.getName();
                                float textWidth = mPaint.measureText(text);//获取文本的长度
                                Paint.FontMetrics fm = mPaint.getFontMetrics();
                                float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
                                paint.setColor(Color.parseColor(canvasImageModel.getColor()));
                                // Covers x from width/2 + 1 to width + 1; anything past the canvas
                                // edge is simply clipped.
                                canvas.drawRect(width / 2 + 1, 0, width + 1, width, paint);
                                // width / 4 * 3 uses integer division before multiplying. With
                                // width 200 the centre is 150. With width 202 it is 50 * 3 = 150
                                // rather than 151.5, so text can sit slightly left of the true
                                // column centre.
                                canvas.drawText(canvasImageModel.getName(), (width / 4 * 3 - textWidth / 2), (width / 2 + textHeight / 2), mPaint);
                            }

                        }
                        break;
                    // Three models: the first fills the whole left column, and the right column is
                    // split into two width/2 squares. With width 200, these are rows 0..99 and
                    // rows 101..200, with row 100 left white.
                    case 3:
                        if (j == 0) {
                            CanvasImageModel canvasImageModel = canvasImageModels.get(j);
                            if (!TextUtils.isEmpty(canvasImageModel.getPic())) {
                                Bitmap bitmap = canvasImageModel.getBitmap();
                                if (bitmap != null) {
                                    // The first of three keeps the full column height width, the
                                    // same as in the two-model layout.
                                    Bitmap latestBitmap = resizeImage(bitmap, width / 2, width);
                                    canvas.drawBitmap(latestBitmap, 0, 0, paint);
                                    LogUtils.w("upfile", "----------------------2");
                                } else {
                                    LogUtils.w("upfile", "----------------------3");
                                }
                            } else {
                                String text = canvasImageModel.getName();
                                float textWidth = mPaint.measureText(text);//获取文本的长度
                                Paint.FontMetrics fm = mPaint.getFontMetrics();
                                float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
                                paint.setColor(Color.parseColor(canvasImageModel.getColor()));
                                canvas.drawRect(0, 0, width / 2, width, paint);

                                canvas.drawText(canvasImageModel.getName(), width / 4 - textWidth / 2, (width / 2 + textHeight / 2), mPaint);
                            }
                        } else if (j == 1) {
                            CanvasImageModel canvasImageModel = canvasImageModels.get(j);
                            if (!TextUtils.isEmpty(canvasImageModel.getPic())) {
                                Bitmap bitmap = canvasImageModel.getBitmap();
                                if (bitmap != null) {
                                    // The top-right cell is square: width/2 on both sides.
                                    Bitmap latestBitmap = resizeImage(bitmap, (width / 2), width / 2);
                                    canvas.drawBitmap(latestBitmap, (width / 2 + 1), 0, paint);
                                    LogUtils.w("upfile", "----------------------2");
                                } else {
                                    LogUtils.w("upfile", "----------------------3");
                                }
                            } else {
                                String text = canvasImageModel.getName();
                                float textWidth = mPaint.measureText(text);//获取文本的长度
                                Paint.FontMetrics fm = mPaint.getFontMetrics();
                                float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
                                paint.setColor(Color.parseColor(canvasImageModel.getColor()));
                                canvas.drawRect(width / 2 + 1, 0, width + 1, width / 2, paint);
                                // The baseline is centred on the top square: width/4 plus half the
                                // line height.
                                canvas.drawText(canvasImageModel.getName(), (width / 4 * 3 - textWidth / 2), (width / 4 + textHeight / 2), mPaint);
                            }

                        } else if (j == 2) {
                            CanvasImageModel canvasImageModel = canvasImageModels.get(j);
                            if (!TextUtils.isEmpty(canvasImageModel.getPic())) {
                                Bitmap bitmap = canvasImageModel.getBitmap();
                                if (bitmap != null) {
                                    // The bottom-right square starts one pixel past the half-way
                                    // mark on both axes, so the white cross of gaps stays visible.
                                    Bitmap latestBitmap = resizeImage(bitmap, (width / 2), (width / 2));
                                    canvas.drawBitmap(latestBitmap, (width / 2 + 1), (width / 2 + 1), paint);
                                    LogUtils.w("upfile", "----------------------2");
                                } else {
                                    LogUtils.w("upfile", "----------------------3");
                                }
                            } else {
                                String text = canvasImageModel.getName();
                                float textWidth = mPaint.measureText(text);//获取文本的长度
                                Paint.FontMetrics fm = mPaint.getFontMetrics();
                                float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
                                paint.setColor(Color.parseColor(canvasImageModel.getColor()));
                                canvas.drawRect(width / 2 + 1, width / 2 + 1, width + 1, width + 1, paint);//paint绘制颜色
                                // This cell puts its baseline at exactly three quarters of width
                                // with no half-line-height shift. The name therefore sits higher
                                // in its square than names in the other cells.
                                canvas.drawText(canvasImageModel.getName(), (width / 4 * 3 - textWidth / 2), (width / 4 * 3), mPaint);
                            }

                        }

                        break;
                    // Four models form a 2x2 grid of width/2 squares in list order: top-left,
                    // top-right, bottom-left, bottom-right. Row and column width/2 stay white
                    // between them.
                    case 4:
                        if (j == 0) {
                            CanvasImageModel canvasImageModel = canvasImageModels.get(j);
                            if (!TextUtils.isEmpty(canvasImageModel.getPic())) {
                                Bitmap bitmap = canvasImageModel.getBitmap();
                                if (bitmap != null) {
                                    // Every cell in this layout scales its bitmap to a width/2
                                    // square, whatever the source proportions.
                                    Bitmap latestBitmap = resizeImage(bitmap, (width / 2), (width / 2));
                                    canvas.drawBitmap(latestBitmap, 0, 0, paint);
                                    LogUtils.w("upfile", "----------------------2");
                                } else {
                                    LogUtils.w("upfile", "----------------------3");
                                }
                            } else {
                                String text = canvasImageModel.getName();
                                float textWidth = mPaint.measureText(text);//获取文本的长度
                                Paint.FontMetrics fm = mPaint.getFontMetrics();
                                float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
                                paint.setColor(Color.parseColor(canvasImageModel.getColor()));//指定颜色
                                canvas.drawRect(0, 0, width / 2, width / 2, paint);//paint绘制颜色

                                // The centre of the top-left square is (width/4, width/4). With
                                // width 200, textWidth 40 and textHeight 19, this draws at x 30
                                // and baseline 59.5.
                                canvas.drawText(canvasImageModel.getName(), (width / 4 - textWidth / 2), (width / 4 + textHeight / 2), mPaint);
                            }

                        } else if (j == 1) {
                            CanvasImageModel canvasImageModel = canvasImageModels.get(j);
                            if (!TextUtils.isEmpty(canvasImageModel.getPic())) {
                                Bitmap bitmap = canvasImageModel.getBitmap();
                                if (bitmap != null) {
                                    Bitmap latestBitmap = resizeImage(bitmap, (width / 2), (width / 2));
                                    // Unlike the cells above, this branch has no else. A null
                                    // bitmap here leaves the square white without any log call.
                                    canvas.drawBitmap(latestBitmap, (width / 2 + 1), 0, paint);
                                }
                            } else {
                                String text = canvasImageModel.getName();
                                float textWidth = mPaint.measureText(text);//获取文本的长度
                                Paint.FontMetrics fm = mPaint.getFontMetrics();
                                float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
                                paint.setColor(Color.parseColor(canvasImageModel.getColor()));
                                canvas.drawRect(width / 2 + 1, 0, width + 1, width / 2, paint);
                                canvas.drawText(canvasImageModel.getName(), (width / 4 * 3 - textWidth / 2), (width / 4 + textHeight / 2), mPaint);
                            }

                        } else if (j == 2) {
                            CanvasImageModel canvasImageModel = canvasImageModels.get(j);
                            if (!TextUtils.isEmpty(canvasImageModel.getPic())) {
                                Bitmap bitmap = canvasImageModel.getBitmap();
                                if (bitmap != null) {
                                    Bitmap latestBitmap = resizeImage(bitmap, (width / 2), (width / 2));
                                    // The bottom-left square starts at y width/2 + 1 and x 0.
                                    canvas.drawBitmap(latestBitmap, 0, width / 2 + 1, paint);
                                }
                            } else {
                                String text = canvasImageModel.getName();
                                float textWidth = mPaint.measureText(text);//获取文本的长度
                                Paint.FontMetrics fm = mPaint.getFontMetrics();
                                float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
                                paint.setColor(Color.parseColor(canvasImageModel.getColor()));
                                canvas.drawRect(0, width / 2 + 1, width / 2, width + 1, paint);//paint绘制颜色
                                // Same vertical rule as the bottom-right cell: the baseline is
                                // fixed at width/4*3 without the half-height offset.
                                canvas.drawText(canvasImageModel.getName(), (width / 4 - textWidth / 2), (width / 4 * 3), mPaint);
                            }

                        } else if (j == 3) {
                            CanvasImageModel canvasImageModel = canvasImageModels.get(j);
                            if (!TextUtils.isEmpty(canvasImageModel.getPic())) {
                                Bitmap bitmap = canvasImageModel.getBitmap();
                                if (bitmap != null) {
                                    Bitmap latestBitmap = resizeImage(bitmap, (width / 2), (width / 2));
                                    // Offset on both axes by width/2 + 1, the same position as the
                                    // third cell of the three-model layout.
                                    canvas.drawBitmap(latestBitmap, (width / 2 + 1), (width / 2 + 1), paint);
                                }
                            } else {
                                String text = canvasImageModel.getName();
                                float textWidth = mPaint.measureText(text);//获取文本的长度
                                Paint.FontMetrics fm = mPaint.getFontMetrics();
                                float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
                                paint.setColor(Color.parseColor(canvasImageModel.getColor()));
                                canvas.drawRect(width / 2 + 1, width / 2 + 1, width + 1, width + 1, paint);//paint绘制颜色
                                // The rect and text of the last cell mirror the bottom-right cell
                                // of the three-model layout, including the baseline without a
                                // half-height shift.
                                canvas.drawText(canvasImageModel.getName(), (width / 4 * 3 - textWidth / 2), (width / 4 * 3), mPaint);
                            }

                        }
                        break;

                }

            }
        }


        // Reached for list sizes 2 through 4 and for larger lists. Larger lists get the plain
        // white canvas.
        return outBitmap;
    }

    /**
     * Produces the same layouts, cell sizes, offsets and text placement as createBitmap. The one
     * difference is that the fill paint here is not anti-aliased, which affects scaled-bitmap and
     * rect edges. Its inputs and failure rules are the same: height only sizes the bitmap, and an
     * unparseable color throws.
     */
    public static Bitmap createBitmaps(final int width, final int height, final List<CanvasImageModel> canvasImageModels) {
        //1.创建bitMap
        Bitmap outBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        //2.创建画布
        Canvas canvas = new Canvas(outBitmap);
        // Created without setAntiAlias, unlike the paint in createBitmap. Its color is still
        // overwritten by each color cell and carried forward.
        Paint paint = new Paint();
        Paint mPaint = new Paint();
        mPaint.setTextSize(16);
        mPaint.setColor(0xFFFFFFFF);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawColor(0xFFFFFFFF);


        // The same rule applies as in createBitmap: a null list or a single model gives null
        // rather than a blank image.
        if (canvasImageModels == null || canvasImageModels.size() < 2) {
            LogUtils.w("upfile", "----------------------1");
            outBitmap = null;
            return outBitmap;
        } else {
            for (int j = 0; j < canvasImageModels.size(); j++) {
                LogUtils.w("upfile", "----------------------sdsddsds____________" + canvasImageModels.size());
                // The list size alone selects the layout, and it is checked on every pass. A list
                // of five or more leaves the canvas white.
                switch (canvasImageModels.size()) {
                    // Two half-width columns, each width tall, separated by a blank column at x
                    // width/2.
                    case 2:
                        if (j == 0) {
                            CanvasImageModel canvasImageModel = canvasImageModels.get(j);
                            if (!TextUtils.isEmpty(canvasImageModel.getPic())) {
                                Bitmap bitmap = canvasImageModel.getBitmap();
                                if (bitmap != null) {
                                    // The left column image is forced to width/2 by width. A
                                    // landscape source is squeezed horizontally to fit.
                                    Bitmap latestBitmap = resizeImage(bitmap, (width / 2), width);
                                    canvas.drawBitmap(latestBitmap, 0, 0, paint);
                                    LogUtils.w("upfile", "----------------------2");
                                } else {
                                    LogUtils.w("upfile", "----------------------3");
                                }
                            } else {
                                String text = canvasImageModel.getName();
                                float textWidth = mPaint.measureText(text);//获取文本的长度
                                Paint.FontMetrics fm = mPaint.getFontMetrics();
                                float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
                                // This parse happens before the rect is drawn, so a bad color
                                // string throws before anything of this cell appears.
                                paint.setColor(Color.parseColor(canvasImageModel.getColor()));
                                canvas.drawRect(0, 0, width / 2, width, paint);

                                canvas.drawText(canvasImageModel.getName(), width / 4 - textWidth / 2, (width / 2 + textHeight / 2), mPaint);
                            }
                        } else if (j == 1) {
                            CanvasImageModel canvasImageModel = canvasImageModels.get(j);
                            if (!TextUtils.isEmpty(canvasImageModel.getPic())) {
                                Bitmap bitmap = canvasImageModel.getBitmap();
                                if (bitmap != null) {
                                    Bitmap latestBitmap = resizeImage(bitmap, (width / 2), width);
                                    // The right column begins at width/2 + 1; for even widths its
                                    // last pixel column lies beyond the canvas.
                                    canvas.drawBitmap(latestBitmap, (width / 2 + 1), 0, paint);
                                    LogUtils.w("upfile", "----------------------2");
                                } else {
                                    LogUtils.w("upfile", "----------------------3");
                                }
                            } else {
                                String text = canvasImageModel.getName();
                                float textWidth = mPaint.measureText(text);//获取文本的长度
                                Paint.FontMetrics fm = mPaint.getFontMetrics();
                                float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
                                paint.setColor(Color.parseColor(canvasImageModel.getColor()));
                                canvas.drawRect(width / 2 + 1, 0, width + 1, width, paint);
                                canvas.drawText(canvasImageModel.getName(), (width / 4 * 3 - textWidth / 2), (width / 2 + textHeight / 2), mPaint);
                            }

                        }
                        break;
                    // The left column is full height and the right column holds two stacked
                    // squares, the same geometry as createBitmap.
                    case 3:
                        if (j == 0) {
                            CanvasImageModel canvasImageModel = canvasImageModels.get(j);
                            if (!TextUtils.isEmpty(canvasImageModel.getPic())) {
                                Bitmap bitmap = canvasImageModel.getBitmap();
                                if (bitmap != null) {
                                    Bitmap latestBitmap = resizeImage(bitmap, width / 2, width);
                                    canvas.drawBitmap(latestBitmap, 0, 0, paint);
                                    LogUtils.w("upfile", "----------------------2");
                                } else {
                                    LogUtils.w("upfile", "----------------------3");
                                }
                            } else {
                                String text = canvasImageModel.getName();
                                float textWidth = mPaint.measureText(text);//获取文本的长度
                                Paint.FontMetrics fm = mPaint.getFontMetrics();
                                float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
                                paint.setColor(Color.parseColor(canvasImageModel.getColor()));
                                canvas.drawRect(0, 0, width / 2, width, paint);

                                canvas.drawText(canvasImageModel.getName(), width / 4 - textWidth / 2, (width / 2 + textHeight / 2), mPaint);
                            }
                        } else if (j == 1) {
                            CanvasImageModel canvasImageModel = canvasImageModels.get(j);
                            if (!TextUtils.isEmpty(canvasImageModel.getPic())) {
                                Bitmap bitmap = canvasImageModel.getBitmap();
                                if (bitmap != null) {
                                    // The top-right image is scaled to a width/2 square and placed
                                    // one pixel to the right of the centre line.
                                    Bitmap latestBitmap = resizeImage(bitmap, (width / 2), width / 2);
                                    canvas.drawBitmap(latestBitmap, (width / 2 + 1), 0, paint);
                                    LogUtils.w("upfile", "----------------------2");
                                } else {
                                    LogUtils.w("upfile", "----------------------3");
                                }
                            } else {
                                String text = canvasImageModel.getName();
                                float textWidth = mPaint.measureText(text);//获取文本的长度
                                Paint.FontMetrics fm = mPaint.getFontMetrics();
                                float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
                                paint.setColor(Color.parseColor(canvasImageModel.getColor()));
                                canvas.drawRect(width / 2 + 1, 0, width + 1, width / 2, paint);
                                canvas.drawText(canvasImageModel.getName(), (width / 4 * 3 - textWidth / 2), (width / 4 + textHeight / 2), mPaint);
                            }

                        } else if (j == 2) {
                            CanvasImageModel canvasImageModel = canvasImageModels.get(j);
                            if (!TextUtils.isEmpty(canvasImageModel.getPic())) {
                                Bitmap bitmap = canvasImageModel.getBitmap();
                                if (bitmap != null) {
                                    Bitmap latestBitmap = resizeImage(bitmap, (width / 2), (width / 2));
                                    // The bottom-right image starts at (width/2 + 1, width/2 + 1).
                                    // For even widths its last row and column fall outside the
                                    // canvas.
                                    canvas.drawBitmap(latestBitmap, (width / 2 + 1), (width / 2 + 1), paint);
                                    LogUtils.w("upfile", "----------------------2");
                                } else {
                                    LogUtils.w("upfile", "----------------------3");
                                }
                            } else {
                                String text = canvasImageModel.getName();
                                float textWidth = mPaint.measureText(text);//获取文本的长度
                                Paint.FontMetrics fm = mPaint.getFontMetrics();
                                float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
                                paint.setColor(Color.parseColor(canvasImageModel.getColor()));
                                canvas.drawRect(width / 2 + 1, width / 2 + 1, width + 1, width + 1, paint);//paint绘制颜色
                                canvas.drawText(canvasImageModel.getName(), (width / 4 * 3 - textWidth / 2), (width / 4 * 3), mPaint);
                            }

                        }

                        break;
                    // A 2x2 grid in list order, each square width/2 on a side.
                    case 4:
                        if (j == 0) {
                            CanvasImageModel canvasImageModel = canvasImageModels.get(j);
                            if (!TextUtils.isEmpty(canvasImageModel.getPic())) {
                                Bitmap bitmap = canvasImageModel.getBitmap();
                                if (bitmap != null) {
                                    Bitmap latestBitmap = resizeImage(bitmap, (width / 2), (width / 2));
                                    canvas.drawBitmap(latestBitmap, 0, 0, paint);
                                    LogUtils.w("upfile", "----------------------2");
                                } else {
                                    LogUtils.w("upfile", "----------------------3");
                                }
                            } else {
                                String text = canvasImageModel.getName();
                                float textWidth = mPaint.measureText(text);//获取文本的长度
                                Paint.FontMetrics fm = mPaint.getFontMetrics();
                                float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
                                paint.setColor(Color.parseColor(canvasImageModel.getColor()));//指定颜色
                                canvas.drawRect(0, 0, width / 2, width / 2, paint);//paint绘制颜色

                                canvas.drawText(canvasImageModel.getName(), (width / 4 - textWidth / 2), (width / 4 + textHeight / 2), mPaint);
                            }

                        } else if (j == 1) {
                            CanvasImageModel canvasImageModel = canvasImageModels.get(j);
                            if (!TextUtils.isEmpty(canvasImageModel.getPic())) {
                                Bitmap bitmap = canvasImageModel.getBitmap();
                                if (bitmap != null) {
                                    Bitmap latestBitmap = resizeImage(bitmap, (width / 2), (width / 2));
                                    // No else here, so a model with a pic but a null bitmap leaves
                                    // this square white and is not logged.
                                    canvas.drawBitmap(latestBitmap, (width / 2 + 1), 0, paint);
                                }
                            } else {
                                String text = canvasImageModel.getName();
                                float textWidth = mPaint.measureText(text);//获取文本的长度
                                Paint.FontMetrics fm = mPaint.getFontMetrics();
                                float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
                                paint.setColor(Color.parseColor(canvasImageModel.getColor()));
                                canvas.drawRect(width / 2 + 1, 0, width + 1, width / 2, paint);
                                canvas.drawText(canvasImageModel.getName(), (width / 4 * 3 - textWidth / 2), (width / 4 + textHeight / 2), mPaint);
                            }

                        } else if (j == 2) {
                            CanvasImageModel canvasImageModel = canvasImageModels.get(j);
                            if (!TextUtils.isEmpty(canvasImageModel.getPic())) {
                                Bitmap bitmap = canvasImageModel.getBitmap();
                                if (bitmap != null) {
                                    Bitmap latestBitmap = resizeImage(bitmap, (width / 2), (width / 2));
                                    // Bottom-left square: x 0 and y width/2 + 1.
                                    canvas.drawBitmap(latestBitmap, 0, width / 2 + 1, paint);
                                }
                            } else {
                                String text = canvasImageModel.getName();
                                float textWidth = mPaint.measureText(text);//获取文本的长度
                                Paint.FontMetrics fm = mPaint.getFontMetrics();
                                float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
                                paint.setColor(Color.parseColor(canvasImageModel.getColor()));
                                canvas.drawRect(0, width / 2 + 1, width / 2, width + 1, paint);//paint绘制颜色
                                canvas.drawText(canvasImageModel.getName(), (width / 4 - textWidth / 2), (width / 4 * 3), mPaint);
                            }

                        } else if (j == 3) {
                            CanvasImageModel canvasImageModel = canvasImageModels.get(j);
                            if (!TextUtils.isEmpty(canvasImageModel.getPic())) {
                                Bitmap bitmap = canvasImageModel.getBitmap();
                                if (bitmap != null) {
                                    Bitmap latestBitmap = resizeImage(bitmap, (width / 2), (width / 2));
                                    // Bottom-right square at (width/2 + 1, width/2 + 1). For width
                                    // 200 it covers 101..200 on both axes, clipped at 199.
                                    canvas.drawBitmap(latestBitmap, (width / 2 + 1), (width / 2 + 1), paint);
                                }
                            } else {
                                String text = canvasImageModel.getName();
                                float textWidth = mPaint.measureText(text);//获取文本的长度
                                Paint.FontMetrics fm = mPaint.getFontMetrics();
                                float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
                                paint.setColor(Color.parseColor(canvasImageModel.getColor()));
                                canvas.drawRect(width / 2 + 1, width / 2 + 1, width + 1, width + 1, paint);//paint绘制颜色
                                canvas.drawText(canvasImageModel.getName(), (width / 4 * 3 - textWidth / 2), (width / 4 * 3), mPaint);
                            }

                        }
                        break;

                }

            }
        }


        // Non-null for list sizes of two or more. Sizes outside 2..4 return the white background
        // only.
        return outBitmap;
    }

    /**
     * Produces the same grid as createBitmaps: a non-anti-aliased fill paint, 16-size white text,
     * and cells sized from width alone. Callers get null for fewer than two models and a blank
     * white bitmap for more than four.
     */
    public static Bitmap createQQBitmap(final int width, final int height, final List<CanvasImageModel> canvasImageModels) {
        //1.创建bitMap
        Bitmap outBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        //2.创建画布
        Canvas canvas = new Canvas(outBitmap);
        // A plain Paint without anti-aliasing. Each color cell leaves its color on it for the
        // cells that follow.
        Paint paint = new Paint();
        Paint mPaint = new Paint();
        mPaint.setTextSize(16);
        mPaint.setColor(0xFFFFFFFF);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawColor(0xFFFFFFFF);


        // Same early exit as the other builders: null for a null list or one model.
        if (canvasImageModels == null || canvasImageModels.size() < 2) {
            LogUtils.w("upfile", "----------------------1");
            outBitmap = null;
            return outBitmap;
        } else {
            for (int j = 0; j < canvasImageModels.size(); j++) {
                LogUtils.w("upfile", "----------------------sdsddsds____________" + canvasImageModels.size());
                // The switch on list size is inside the loop, so each pass re-selects the same
                // layout and j alone decides which cell is drawn.
                switch (canvasImageModels.size()) {
                    // Two full-height half-width columns with a one-pixel white divider at x
                    // width/2.
                    case 2:
                        if (j == 0) {
                            CanvasImageModel canvasImageModel = canvasImageModels.get(j);
                            if (!TextUtils.isEmpty(canvasImageModel.getPic())) {
                                Bitmap bitmap = canvasImageModel.getBitmap();
                                if (bitmap != null) {
                                    Bitmap latestBitmap = resizeImage(bitmap, (width / 2), width);
                                    canvas.drawBitmap(latestBitmap, 0, 0, paint);
                                    LogUtils.w("upfile", "----------------------2");
                                } else {
                                    LogUtils.w("upfile", "----------------------3");
                                }
                            } else {
                                // Text cell: the rect takes the model's color and the name is
                                // drawn in white at the column centre.
                                String text = canvasImageModel.getName();
                                float textWidth = mPaint.measureText(text);//获取文本的长度
                                Paint.FontMetrics fm = mPaint.getFontMetrics();
                                float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
                                paint.setColor(Color.parseColor(canvasImageModel.getColor()));
                                canvas.drawRect(0, 0, width / 2, width, paint);

                                canvas.drawText(canvasImageModel.getName(), width / 4 - textWidth / 2, (width / 2 + textHeight / 2), mPaint);
                            }
                        } else if (j == 1) {
                            CanvasImageModel canvasImageModel = canvasImageModels.get(j);
                            if (!TextUtils.isEmpty(canvasImageModel.getPic())) {
                                Bitmap bitmap = canvasImageModel.getBitmap();
                                if (bitmap != null) {
                                    Bitmap latestBitmap = resizeImage(bitmap, (width / 2), width);
                                    canvas.drawBitmap(latestBitmap, (width / 2 + 1), 0, paint);
                                    LogUtils.w("upfile", "----------------------2");
                                } else {
                                    LogUtils.w("upfile", "----------------------3");
                                }
                            } else {
                                String text = canvasImageModel.getName();
                                float textWidth = mPaint.measureText(text);//获取文本的长度
                                Paint.FontMetrics fm = mPaint.getFontMetrics();
                                float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
                                paint.setColor(Color.parseColor(canvasImageModel.getColor()));
                                canvas.drawRect(width / 2 + 1, 0, width + 1, width, paint);
                                canvas.drawText(canvasImageModel.getName(), (width / 4 * 3 - textWidth / 2), (width / 2 + textHeight / 2), mPaint);
                            }

                        }
                        break;
                    // One full-height left column and two stacked squares on the right.
                    case 3:
                        if (j == 0) {
                            CanvasImageModel canvasImageModel = canvasImageModels.get(j);
                            if (!TextUtils.isEmpty(canvasImageModel.getPic())) {
                                Bitmap bitmap = canvasImageModel.getBitmap();
                                if (bitmap != null) {
                                    Bitmap latestBitmap = resizeImage(bitmap, width / 2, width);
                                    canvas.drawBitmap(latestBitmap, 0, 0, paint);
                                    LogUtils.w("upfile", "----------------------2");
                                } else {
                                    LogUtils.w("upfile", "----------------------3");
                                }
                            } else {
                                String text = canvasImageModel.getName();
                                float textWidth = mPaint.measureText(text);//获取文本的长度
                                Paint.FontMetrics fm = mPaint.getFontMetrics();
                                float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
                                paint.setColor(Color.parseColor(canvasImageModel.getColor()));
                                canvas.drawRect(0, 0, width / 2, width, paint);

                                canvas.drawText(canvasImageModel.getName(), width / 4 - textWidth / 2, (width / 2 + textHeight / 2), mPaint);
                            }
                        } else if (j == 1) {
                            CanvasImageModel canvasImageModel = canvasImageModels.get(j);
                            if (!TextUtils.isEmpty(canvasImageModel.getPic())) {
                                Bitmap bitmap = canvasImageModel.getBitmap();
                                if (bitmap != null) {
                                    // The top-right image becomes a width/2 square regardless of
                                    // source proportions.
                                    Bitmap latestBitmap = resizeImage(bitmap, (width / 2), width / 2);
                                    canvas.drawBitmap(latestBitmap, (width / 2 + 1), 0, paint);
                                    LogUtils.w("upfile", "----------------------2");
                                } else {
                                    LogUtils.w("upfile", "----------------------3");
                                }
                            } else {
                                String text = canvasImageModel.getName();
                                float textWidth = mPaint.measureText(text);//获取文本的长度
                                Paint.FontMetrics fm = mPaint.getFontMetrics();
                                float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
                                paint.setColor(Color.parseColor(canvasImageModel.getColor()));
                                canvas.drawRect(width / 2 + 1, 0, width + 1, width / 2, paint);
                                canvas.drawText(canvasImageModel.getName(), (width / 4 * 3 - textWidth / 2), (width / 4 + textHeight / 2), mPaint);
                            }

                        } else if (j == 2) {
                            CanvasImageModel canvasImageModel = canvasImageModels.get(j);
                            if (!TextUtils.isEmpty(canvasImageModel.getPic())) {
                                Bitmap bitmap = canvasImageModel.getBitmap();
                                if (bitmap != null) {
                                    // The bottom-right image starts just past both centre lines,
                                    // leaving the white cross visible.
                                    Bitmap latestBitmap = resizeImage(bitmap, (width / 2), (width / 2));
                                    canvas.drawBitmap(latestBitmap, (width / 2 + 1), (width / 2 + 1), paint);
                                    LogUtils.w("upfile", "----------------------2");
                                } else {
                                    LogUtils.w("upfile", "----------------------3");
                                }
                            } else {
                                String text = canvasImageModel.getName();
                                float textWidth = mPaint.measureText(text);//获取文本的长度
                                Paint.FontMetrics fm = mPaint.getFontMetrics();
                                float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
                                paint.setColor(Color.parseColor(canvasImageModel.getColor()));
                                canvas.drawRect(width / 2 + 1, width / 2 + 1, width + 1, width + 1, paint);//paint绘制颜色
                                canvas.drawText(canvasImageModel.getName(), (width / 4 * 3 - textWidth / 2), (width / 4 * 3), mPaint);
                            }

                        }

                        break;
                    // A 2x2 grid; models map to squares in list order, row by row.
                    case 4:
                        if (j == 0) {
                            CanvasImageModel canvasImageModel = canvasImageModels.get(j);
                            if (!TextUtils.isEmpty(canvasImageModel.getPic())) {
                                Bitmap bitmap = canvasImageModel.getBitmap();
                                if (bitmap != null) {
                                    Bitmap latestBitmap = resizeImage(bitmap, (width / 2), (width / 2));
                                    canvas.drawBitmap(latestBitmap, 0, 0, paint);
                                    LogUtils.w("upfile", "----------------------2");
                                } else {
                                    LogUtils.w("upfile", "----------------------3");
                                }
                            } else {
                                String text = canvasImageModel.getName();
                                float textWidth = mPaint.measureText(text);//获取文本的长度
                                Paint.FontMetrics fm = mPaint.getFontMetrics();
                                float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
                                paint.setColor(Color.parseColor(canvasImageModel.getColor()));//指定颜色
                                canvas.drawRect(0, 0, width / 2, width / 2, paint);//paint绘制颜色

                                canvas.drawText(canvasImageModel.getName(), (width / 4 - textWidth / 2), (width / 4 + textHeight / 2), mPaint);
                            }

                        } else if (j == 1) {
                            CanvasImageModel canvasImageModel = canvasImageModels.get(j);
                            if (!TextUtils.isEmpty(canvasImageModel.getPic())) {
                                Bitmap bitmap = canvasImageModel.getBitmap();
                                if (bitmap != null) {
                                    // Without an else branch, a missing bitmap silently leaves
                                    // this square white.
                                    Bitmap latestBitmap = resizeImage(bitmap, (width / 2), (width / 2));
                                    canvas.drawBitmap(latestBitmap, (width / 2 + 1), 0, paint);
                                }
                            } else {
                                String text = canvasImageModel.getName();
                                float textWidth = mPaint.measureText(text);//获取文本的长度
                                Paint.FontMetrics fm = mPaint.getFontMetrics();
                                float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
                                paint.setColor(Color.parseColor(canvasImageModel.getColor()));
                                canvas.drawRect(width / 2 + 1, 0, width + 1, width / 2, paint);
                                canvas.drawText(canvasImageModel.getName(), (width / 4 * 3 - textWidth / 2), (width / 4 + textHeight / 2), mPaint);
                            }

                        } else if (j == 2) {
                            CanvasImageModel canvasImageModel = canvasImageModels.get(j);
                            if (!TextUtils.isEmpty(canvasImageModel.getPic())) {
                                Bitmap bitmap = canvasImageModel.getBitmap();
                                if (bitmap != null) {
                                    Bitmap latestBitmap = resizeImage(bitmap, (width / 2), (width / 2));
                                    // The bottom-left square begins one row below the horizontal
                                    // divider at y width/2.
                                    canvas.drawBitmap(latestBitmap, 0, width / 2 + 1, paint);
                                }
                            } else {
                                String text = canvasImageModel.getName();
                                float textWidth = mPaint.measureText(text);//获取文本的长度
                                Paint.FontMetrics fm = mPaint.getFontMetrics();
                                float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
                                paint.setColor(Color.parseColor(canvasImageModel.getColor()));
                                canvas.drawRect(0, width / 2 + 1, width / 2, width + 1, paint);//paint绘制颜色
                                canvas.drawText(canvasImageModel.getName(), (width / 4 - textWidth / 2), (width / 4 * 3), mPaint);
                            }

                        } else if (j == 3) {
                            CanvasImageModel canvasImageModel = canvasImageModels.get(j);
                            if (!TextUtils.isEmpty(canvasImageModel.getPic())) {
                                Bitmap bitmap = canvasImageModel.getBitmap();
                                if (bitmap != null) {
                                    Bitmap latestBitmap = resizeImage(bitmap, (width / 2), (width / 2));
                                    // The final square at (width/2 + 1, width/2 + 1). For even
                                    // widths its last row and column are clipped at the canvas
                                    // edge.
                                    canvas.drawBitmap(latestBitmap, (width / 2 + 1), (width / 2 + 1), paint);
                                }
                            } else {
                                String text = canvasImageModel.getName();
                                float textWidth = mPaint.measureText(text);//获取文本的长度
                                Paint.FontMetrics fm = mPaint.getFontMetrics();
                                float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
                                paint.setColor(Color.parseColor(canvasImageModel.getColor()));
                                canvas.drawRect(width / 2 + 1, width / 2 + 1, width + 1, width + 1, paint);//paint绘制颜色
                                canvas.drawText(canvasImageModel.getName(), (width / 4 * 3 - textWidth / 2), (width / 4 * 3), mPaint);
                            }

                        }
                        break;

                }

            }
        }


        // The returned bitmap belongs to the caller. The Canvas and Paint objects created here go
        // out of scope.
        return outBitmap;
    }



    /**
     * Draws one model, chosen by index j, over the whole width by height area starting at the
     * canvas origin. A model with a pic gets its bitmap stretched to width by height; a model
     * without one gets a color rect with its name centred. Unlike the grid builders, it uses
     * height for the vertical size. j must be a valid index, or List.get throws.
     */
    public static void canvasSet(Canvas canvas, List<CanvasImageModel> canvasImageModels, int j, Paint paint, Paint mPaint, int width, int height) {
        // The caller's paints are used as given, so the font size and text color come from mPaint
        // as configured by the caller.
        CanvasImageModel canvasImageModel = canvasImageModels.get(j);
        if (!TextUtils.isEmpty(canvasImageModel.getPic())) {
            Bitmap bitmap = canvasImageModel.getBitmap();
            if (bitmap != null) {
                // Stretched to the full width by height area, so the source aspect ratio is not
                // kept.
                Bitmap latestBitmap = resizeImage(bitmap, width, height);
                canvas.drawBitmap(latestBitmap, 0, 0, paint);
                LogUtils.w("upfile", "----------------------2");
            } else {
                LogUtils.w("upfile", "----------------------3");
            }
        } else {
            String text = canvasImageModel.getName();
            float textWidth = mPaint.measureText(text);//获取文本的长度
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
            // The color is written into the caller's fill paint and stays there after the call
            // returns. An unparseable string makes parseColor throw IllegalArgumentException.
            paint.setColor(Color.parseColor(canvasImageModel.getColor()));
            // Fills the whole target area, so any earlier drawing in that area is covered.
            canvas.drawRect(0, 0, width, height, paint);

            // Integer width/2 and height/2 give the centre. With width 60, height 60, textWidth 20
            // and textHeight 19, the name starts at x 20 with its baseline at 39.5.
            canvas.drawText(canvasImageModel.getName(), width / 2 - textWidth / 2, height / 2 + textHeight / 2, mPaint);
        }
    }



    //缩放
    public static Bitmap resizeImage(final Bitmap bitmap, int w, int h) {
        // A null source short-circuits to null. Callers that pass the result straight to
        // drawBitmap need a non-null source.
        if (bitmap == null) return null;
        Bitmap BitmapOrg = bitmap;
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();

        // create a matrix for the manipulation
        Matrix matrix = new Matrix();

        // Independent x and y factors stretch the source to w by h exactly. For example, 400x300
        // resized to 100x200 uses factors 0.25 and about 0.667, so the proportions change.
        matrix.postScale(((float) w) / width, ((float) h) / height);
        // recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0,
                width, height, matrix, true);
        // The BitmapDrawable wrapper is only read back through getBitmap, so the scaled bitmap
        // itself is what is returned.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(resizedBitmap);
        // When w and h equal the source size, the matrix is identity, and Bitmap.createBitmap may
        // return the source object itself rather than a copy.
        return bitmapDrawable.getBitmap();
    }






    //裁剪成椭圆形
    public static Bitmap getOvalBitmap(final Bitmap bitmap) {
        // A null input yields null instead of an empty bitmap.
        if (bitmap == null) {
            return null;
        }
        // The output matches the source size and starts fully transparent, which SRC_IN relies on:
        // pixels outside the oval must have zero alpha.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Clears the output to transparent black so only the oval drawn next carries alpha.
        canvas.drawARGB(0, 0, 0, 0);
        // Only the opaque alpha of this color matters. SRC_IN keeps the source's colors and uses
        // just the destination alpha painted by the oval.
        paint.setColor(0xff424242);
        // The oval is inscribed in the full bitmap rect. A square source gives a circle, and a
        // 200x100 source gives an ellipse 200 wide and 100 tall. Anti-aliasing softens its edge.
        canvas.drawOval(rectF, paint);
        // The mode must be set after the oval is drawn. Otherwise the oval itself would be
        // composited with SRC_IN against a transparent canvas and leave nothing.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Source and destination rects are identical, so the bitmap is copied 1:1. Only pixels
        // inside the oval survive, weighted by its anti-aliased alpha.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Writes the bitmap as a PNG under dsbCoolImage in external storage and returns that File. It
     * returns null when external storage is not mounted. If the stream cannot be opened, the
     * exception is printed and null is returned.
     */
    public static File saveBitmap(Bitmap bitmap) {
        Log.e("w-h", "保存图片");
        // Any external storage state other than mounted skips the write and falls through to
        // return null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The directory string is built by concatenation, so it ends with a slash before the
            // file name is appended.
            String saveDir = Environment.getExternalStorageDirectory() + "/dsbCoolImage/";
            File dir = new File(saveDir);
            // The boolean result of mkdirs is not checked. If the directory still cannot be
            // created, opening the stream below fails and the method returns null.
            if (!dir.exists()) {
                dir.mkdirs();//mkdirs创建多级目录
            }
            // The file name uses the current millisecond. Two saves within the same millisecond
            // target the same path, and the second overwrites the first.
            File file = new File(saveDir, "dsb_" + System.currentTimeMillis() + ".png");//将要保存图片的路径
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // PNG is lossless, so the quality argument 90 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                System.out.println("_________保存到____sd______指定目录文件夹下____________________");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
            // Flush and close run only after the write attempt. An IOException here is printed,
            // and the file is still returned.
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The returned File points at the saved PNG path even if closing the stream failed
            // above.
            return file;
        }
        Log.e("w-h", "保存图片-------------------");
        return null;
    }







    /**
     * Maps each model to one bitmap in list order, so index i of the result belongs to model i. A
     * null or empty list returns null rather than an empty list.
     */
    public static List<Bitmap> getBitmaps(List<CanvasImageModel> canvasImageModels) {
        List<Bitmap> result = null;
        // An empty list counts the same as null, so callers must null-check before iterating.
        if (canvasImageModels != null && canvasImageModels.size() > 0) {
            result = new ArrayList<Bitmap>();
            for (CanvasImageModel canvasImageModel : canvasImageModels) {
                // A model with an empty pic gets a generated 60x60 circle in its color. Its name
                // is not drawn into that bitmap.
                if (TextUtils.isEmpty(canvasImageModel.getPic())) {
                    result.add(getBitmapByPaint(60, 60, canvasImageModel));
                } else {
                    // The model's own bitmap is added as is and may be null. The result list can
                    // therefore contain null entries alongside drawn circles.
                    result.add(canvasImageModel.getBitmap());
                }
            }
        }
        // When non-null, the list has exactly as many entries as the input.
        return result;
    }



    /**
     * Draws a filled circle in the model's parsed color on a white width by height bitmap. The
     * circle is centred at (width/2, width/2) with radius width/2, so it fits only when height is
     * at least width. For 60x60 it is centred at (30, 30) with radius 30.
     */
    public static Bitmap getBitmapByPaint(int width, int height, CanvasImageModel mCanvasImageModel) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        final Paint bitPaint = new Paint();
        Paint mPaint = new Paint();
        // The text paint is sized 24 here, larger than the 16 used by the grid builders.
        mPaint.setTextSize(24);
        mPaint.setColor(0xFFFFFFFF);
        bitPaint.setAntiAlias(true);
        bitPaint.setColor(Color.GRAY);
        bitPaint.setStyle(Paint.Style.FILL);
        // White fills the corners outside the circle; the output is not transparent there.
        canvas.drawColor(0xFFFFFFFF);
        float textWidth = mPaint.measureText(mCanvasImageModel.getName());//获取文本的长度
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
        // An unknown color string makes parseColor throw IllegalArgumentException before the
        // circle is drawn.
        bitPaint.setColor(Color.parseColor(mCanvasImageModel.getColor()));
        // All three circle values come from width. A bitmap wider than it is tall clips the bottom
        // of the circle, and a taller one leaves white below it.
        canvas.drawCircle(width / 2, width / 2, width / 2, bitPaint);
        return bitmap;
    }



}
