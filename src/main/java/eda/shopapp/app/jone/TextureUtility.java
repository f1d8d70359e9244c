/*
 * Adds a fixed RGB color to every pixel of a bitmap, clamping each channel at 255 and keeping each
 * pixel's alpha, then returns the bitmap that holds the result.
 */
package eda.shopapp.app.jone;

import android.graphics.Bitmap;

public class TextureUtility {
    // Tints the bitmap: the lowest byte of each pixel is added to each channel of the given RGB color, alpha is kept.
    static Bitmap ConvertColor(Bitmap _Bitmap, int _sColorRGB)
    {
        if(_Bitmap == null)
        {
            return null;
        }
        // setPixels needs a mutable bitmap, so an immutable input is copied to a mutable ARGB_8888
        // bitmap and the copy is returned; a mutable input is changed in place.
        if (!_Bitmap.isMutable())
        {
            _Bitmap = _Bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        int sWidth = _Bitmap.getWidth();
        int sHeight = _Bitmap.getHeight();
        int sPixels[] = new int[sWidth * sHeight];
        // Reads all pixels row by row, with a stride of sWidth, into one packed-int array.
        _Bitmap.getPixels(sPixels, 0, sWidth, 0, 0, sWidth, sHeight);
        // The tint color is split into its channels, for example 0x336699 gives red 51, green 102
        // and blue 153.
        int sDstRed = (_sColorRGB & 0x00FF0000) >> 16;
        int sDstGreen = (_sColorRGB & 0x0000FF00) >> 8;
        int sDstBlue = (_sColorRGB & 0x000000FF);
        for (int sPixel = 0; sPixel < sWidth * sHeight; sPixel++)
        {
            int sAlpha = sPixels[sPixel] & 0xFF000000;
            int sSrcRed = sPixels[sPixel] & 0x000000FF;
            int sSrcGreen = sPixels[sPixel] & 0x000000FF;
            int sSrcBlue = sPixels[sPixel] & 0x000000FF;

            sSrcRed += sDstRed;
            // The sum is clamped, for example a source byte of 200 plus red 51 stays 251, while
            // 200 plus green 102 is 302 and becomes 255.
            sSrcRed = 255 < sSrcRed ? 255 : sSrcRed;
            sSrcRed = sSrcRed << 16;

            sSrcGreen = sSrcGreen + sDstGreen;
            sSrcGreen = 255 < sSrcGreen ? 255 : sSrcGreen;
            sSrcGreen = sSrcGreen << 8;

            sSrcBlue += sDstBlue;
            sSrcBlue = 255 < sSrcBlue ? 255 : sSrcBlue;

            // After shifting, the channels sit in separate bit ranges, so adding them builds the
            // packed ARGB value.
            sPixels[sPixel] = sAlpha + sSrcRed + sSrcGreen + sSrcBlue;
        }
        _Bitmap.setPixels(sPixels, 0, sWidth, 0, 0, sWidth, sHeight);
        return _Bitmap;
    }
}
