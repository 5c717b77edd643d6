/*
 * Glide module that makes Glide prefer decoding bitmaps as ARGB_8888, keeping the alpha channel
 * and full colour depth; registerComponents adds no components.
 */
package com.mivorio.dev660743.app830017;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule
{
	@Override
	public void applyOptions(final Context context, final GlideBuilder builder)
	{
		builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
	}

	@Override
	public void registerComponents(final Context context, final Glide glide)
	{
	}
}
