package com.qualerix.albumlibrary.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked through the album library, shared by the screens that show and upload them.
 * pics, list and selectedImages are the same list.
 */
public class SelectedPics {

    public static final List<ImageItem2> pics = new ArrayList<ImageItem2>();
    public static final List<ImageItem2> list = pics;
    public static final List<ImageItem2> selectedImages = pics;
}
