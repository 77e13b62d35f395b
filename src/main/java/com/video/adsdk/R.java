package com.video.adsdk;

public final class R {
	public static final class drawable{
		public  static final int closebox = 0x7f02006b;
	}
}
