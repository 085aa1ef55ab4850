package com.norvenia.app.clipphoto;

/**
 * 选中的图片 (an entry of Bimp.tempSelectBitmap). Nothing reads its fields yet.
 */
public class ImageItem {
}
