package com.mivorio.dev660743.app830017;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

public class GlideConfiguration implements a
{
	@Override
	public void a(final f_2 builder)
	{
		// Every builder passed in gets PREFER_ARGB_8888 here. No other setting is changed.
		builder.g = com.bumptech.glide.load.a_2.PREFER_ARGB_8888;
	}
}
