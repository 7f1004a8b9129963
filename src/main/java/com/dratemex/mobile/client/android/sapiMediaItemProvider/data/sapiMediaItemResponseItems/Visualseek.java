package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import h.g.c.z.b;

/**
 * Visual seek data: frame size, a frequency value and the images, each read from its named JSON
 * key.
 */
public class Visualseek {
    @b("width")
    public int width;

    @b("height")
    public int height;

    @b("frequency")
    public int frequency;

    @b("images")
    public Image[] images;
}
