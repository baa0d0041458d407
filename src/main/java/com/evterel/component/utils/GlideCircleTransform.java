/*
 * Glide transformation that crops images to a circle, reusing CircleCrop unchanged.
 */
package com.evterel.component.utils;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class GlideCircleTransform extends CircleCrop {
}
